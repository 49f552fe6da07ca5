/*
 * Sorts small byte arrays in ascending order and classifies a sorted array by the ranks of its
 * values (value / 4), returning a code from -1 to 6 for the first pattern it matches.
 */
package screen;

public final class ByteArrays {
	/**
	 * In-place exchange sort: each position is swapped with any later smaller value, so it ends up
	 * holding the minimum of the rest; classify relies on this ascending order.
	 */
	public static void sort(byte[] values) {
		for (int i = 0; i < values.length - 1; ++i) {
			for (int j = i + 1; j < values.length; ++j) {
				if (values[i] > values[j]) {
					byte tmp = values[i];
					values[i] = values[j];
					values[j] = tmp;
				}
			}
		}
	}

	// values / 4 is the rank; combinations need equal or consecutive ranks
	public static byte classify(byte[] values) {
		// Checks run in a fixed order and the first match wins: one value 0, equal pair 2, three
		// equal 3, three consecutive pairs 4, four consecutive pairs 5, four equal 6, a run of
		// three or more 1, else -1 (also for an empty array).
		boolean matched = false;
		matched = values.length == 1;
		int result;
		if (matched) {
			result = 0;
		} else {
			matched = values.length == 2 && values[0] / 4 == values[1] / 4;
			if (matched) {
				result = 2;
			} else {
				matched = values.length == 3 && values[0] / 4 == values[1] / 4 && values[1] / 4 == values[2] / 4;
				if (matched) {
					result = 3;
				} else {
					matched = values.length == 6;
					int index;
					if (matched) {
						matched = true;

						// Odd positions must equal the previous rank and even positions must be
						// one higher, e.g. {0,1,4,5,8,9} has ranks 0,0,1,1,2,2 and yields 4.
						for (index = 1; index < values.length; ++index) {
							if (index % 2 == 1 && values[index - 1] / 4 != values[index] / 4) {
								matched = false;
								break;
							}

							if (index % 2 == 0 && values[index - 1] / 4 != values[index] / 4 - 1) {
								matched = false;
								break;
							}
						}
					}

					if (matched) {
						result = 4;
					} else {
						matched = values.length == 8;
						if (matched) {
							matched = true;

							for (index = 1; index < values.length; ++index) {
								if (index % 2 == 1 && values[index - 1] / 4 != values[index] / 4) {
									matched = false;
									break;
								}

								if (index % 2 == 0 && values[index - 1] / 4 != values[index] / 4 - 1) {
									matched = false;
									break;
								}
							}
						}

						if (matched) {
							result = 5;
						} else {
							matched = values.length == 4 && values[0] / 4 == values[1] / 4 && values[1] / 4 == values[2] / 4 && values[2] / 4 == values[3] / 4;
							if (matched) {
								result = 6;
							} else {
								matched = false;
								if (values.length >= 3) {
									matched = true;

									for (int i = 1; i < values.length; ++i) {
										if (values[i - 1] / 4 != values[i] / 4 - 1) {
											matched = false;
											break;
										}
									}

									// A run ending at rank 12 is rejected, so {40,44,48} gives -1
									// while {36,40,44} gives 1.
									if (matched && values[values.length - 1] / 4 == 12) {
										matched = false;
									}
								}

								if (matched) {
									result = 1;
								} else {
									result = -1;
								}
							}
						}
					}
				}
			}
		}

		return (byte) result;
	}
}
