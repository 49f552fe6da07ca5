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

	public FrameData2() {
		this.counter = 0;
	}
}
