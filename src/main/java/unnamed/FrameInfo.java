package unnamed;

/**
 * A rectangle: a top-left point and a size.
 */
public class FrameInfo {

	private int x;

	private int y;

	private Size size;

	public FrameInfo(int x, int y, Size size) {
		this.x = x;
		this.y = y;
		this.size = size;
	}

	public FrameInfo(int x, int y, int w, int h) {
		this(x, y, new Size(w, h));
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public Size getSize() {
		return size;
	}

	/**
	 * True when the first rectangle and the second one overlap.
	 */
	public static boolean intersects(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
		return x < x2 + w2 && x2 < x + w && y < y2 + h2 && y2 < y + h;
	}
}
