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

	/**
	 * A bitmap over a native image of the paint canvas: it has no palette and draws as a plain
	 * image. load, create, createRgb and rotate make these.
	 */
	private Bitmap(Object image) {
		super(image);
		this.width = super.getWidth();
		this.height = super.getHeight();
	}

	public static Bitmap load(String path) throws IOException {
		return new Bitmap(Platform.getInstance().getPaintCanvas().loadImage(path));
	}

	public static Bitmap create(int width, int height, int argb) {
		return new Bitmap(Platform.getInstance().getPaintCanvas().createEmptyImage(width, height, argb));
	}

	public static Bitmap createRgb(int[] rgb, int width, int height) {
		return new Bitmap(Platform.getInstance().getPaintCanvas().createImage(rgb, width, height));
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Bitmap rotate(int degrees) {
		PaintCanvas canvas = Platform.getInstance().getPaintCanvas();
		Object source = image;
		if (pixels != null) {
			int[] rgb = new int[width * height];
			for (int i = 0; i < rgb.length; i++) {
				rgb[i] = palette[pixels[i] & 0xFF];
			}
			source = canvas.createImage(rgb, width, height);
		}
		return new Bitmap(canvas.rotateImage(source, degrees));
	}

	public Image scale(int width, int height) {
		if (pixels == null) {
			return super.scale(width, height);
		}
		return new Bitmap(width, height, palette, scalePixels(pixels, width, height));
	}

	protected void paintFrame(Widget graphics, Object target, int x, int y) {
		drawFrame(graphics, target, x, y);
	}

	/**
	 * Draws the pixels through the palette, row by row.
	 */
	protected void drawFrame(Widget graphics, Object target, int x, int y) {
		if (pixels == null) {
			super.paintFrame(graphics, target, x, y);
			return;
		}
		if (rowBuffer == null || rowBuffer.length < width) {
			rowBuffer = new int[width];
		}
		for (int row = 0; row < height; row++) {
			int start = row * width;
			for (int column = 0; column < width; column++) {
				rowBuffer[column] = palette[pixels[start + column] & 0xFF];
			}
			graphics.drawRgb(rowBuffer, 0, x, y + row, width, 1, true);
		}
	}

	public void resize(int width, int height) {
		if (pixels == null) {
			image = super.scale(width, height).image;
		} else {
			pixels = scalePixels(pixels, width, height);
		}
		this.width = width;
		this.height = height;
	}

	/**
	 * The index bytes scaled from this image's size to the given one.
	 */
	byte[] scalePixels(byte[] source, int width, int height) {
		byte[] scaled = new byte[width * height];
		for (int y = 0; y < height; y++) {
			int row = (y * this.height / height) * this.width;
			for (int x = 0; x < width; x++) {
				scaled[x + y * width] = source[row + x * this.width / width];
			}
		}
		return scaled;
	}
}
