package unnamed;

import java.io.IOException;

/**
 * An indexed image: one palette of colours and one palette index per pixel. AnimatedImage
 * builds its frames on it.
 */
public class Bitmap extends Image {

	private int width;

	private int height;

	protected int[] palette;

	protected byte[] pixels;

	/**
	 * Reused for one row of colours while drawing.
	 */
	protected int[] rowBuffer;

	public Bitmap(int width, int height, int[] palette, byte[] pixels) {
		super(null);
		this.width = width;
		this.height = height;
		this.palette = palette;
		this.pixels = pixels;
	}

	public static Bitmap load(String path) throws IOException {
		throw new RuntimeException("not written yet");
	}

	public static Bitmap create(int width, int height, int argb) {
		throw new RuntimeException("not written yet");
	}

	public static Bitmap createRgb(int[] rgb, int width, int height) {
		throw new RuntimeException("not written yet");
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Bitmap rotate(int degrees) {
		throw new RuntimeException("not written yet");
	}

	protected void paintFrame(Widget graphics, Object target, int x, int y) {
		drawFrame(graphics, target, x, y);
	}

	/**
	 * Draws the pixels through the palette, row by row.
	 */
	protected void drawFrame(Widget graphics, Object target, int x, int y) {
		throw new RuntimeException("not written yet");
	}

	public void resize(int width, int height) {
		throw new RuntimeException("not written yet");
	}

	/**
	 * The index bytes scaled from this image's size to the given one.
	 */
	byte[] scalePixels(byte[] source, int width, int height) {
		throw new RuntimeException("not written yet");
	}
}
