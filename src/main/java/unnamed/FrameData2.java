package unnamed;

/**
 * Data record filled by the caller. Only counter is set here.
 */
public final class FrameData2 {
	public int frameTime;

	public short srcX;

	public short srcY;

	public short width;

	public short height;

	public short offsetX;

	public short offsetY;

	public short duration;

	public short flags;

	public byte kind;

	public byte layer;

	public short[] hitBoxs;

	public short[] hitValues;

	public short counter;

	// the -84 effect: its id, mode (0 value popup, 4 weather, else at x, y), frame, delay,
	// kind (1 param1, 2 the points xs/ys)
	public byte effectId;

	public byte mode;

	public byte frameStart;

	public byte frameEnd;

	public short delay;

	public short param1;

	public short[] xs;

	public short[] ys;

	public int value;

	public short x;

	public short y;

	public FrameData2() {
		this.counter = 0;
	}
}
