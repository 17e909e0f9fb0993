package unnamed;

import java.io.IOException;

/**
 * A toolkit image. It wraps the native image object of the paint canvas; subclasses that keep
 * their pixels themselves (Bitmap, LazyImage) pass null.
 */
public class Image {

	Object image;

	protected Image(Object image) {
		this.image = image;
	}

	public static Image load(String path) throws IOException {
		return new Image(Platform.getInstance().getPaintCanvas().loadImage(path));
	}

	public static Image createImage(String path) throws IOException {
		return load(path);
	}

	public static Image decode(byte[] data, int offset, int length) {
		return new Image(Platform.getInstance().getPaintCanvas().decodeImage(data, offset, length));
	}

	public static Image createImage(byte[] data, int offset, int length) {
		return decode(data, offset, length);
	}

	/**
	 * A mutable image filled with the given colour.
	 */
	public static Image create(int width, int height, int argb) {
		return new Image(Platform.getInstance().getPaintCanvas().createEmptyImage(width, height, argb));
	}

	public int getWidth() {
		return Platform.getInstance().getPaintCanvas().getImageWidth(image);
	}

	public int getHeight() {
		return Platform.getInstance().getPaintCanvas().getImageHeight(image);
	}

	/**
	 * A copy of the given size, each pixel taken from the nearest source pixel.
	 */
	public Image scale(int width, int height) {
		PaintCanvas canvas = Platform.getInstance().getPaintCanvas();
		int sourceWidth = getWidth();
		int sourceHeight = getHeight();
		int[] source = new int[sourceWidth * sourceHeight];
		canvas.drawRgb(image, source, 0, 0, 0, sourceWidth, sourceHeight);
		int[] scaled = new int[width * height];
		for (int y = 0; y < height; y++) {
			int row = (y * sourceHeight / height) * sourceWidth;
			for (int x = 0; x < width; x++) {
				scaled[x + y * width] = source[row + x * sourceWidth / width];
			}
		}
		return new Image(canvas.createImage(scaled, width, height));
	}

	/**
	 * A copy turned by the given angle in degrees.
	 */
	public Image rotate(int degrees) {
		return new Image(Platform.getInstance().getPaintCanvas().rotateImage(image, degrees));
	}

	/**
	 * A drawing context on a mutable image.
	 */
	public Widget getGraphics() {
		return new Widget(((javax.microedition.lcdui.Image) image).getGraphics());
	}

	/**
	 * Widget.drawSprite lands here.
	 */
	public void paint(Widget graphics, Object target, int x, int y) {
		paintFrame(graphics, target, x, y);
	}

	protected void paintFrame(Widget graphics, Object target, int x, int y) {
		graphics.drawImage(image, x, y, 0);
	}

	public Image getFrame(int index) {
		throw new RuntimeException("not written yet");
	}

	public Image getRow(int index) {
		throw new RuntimeException("not written yet");
	}

	public Image getColumn(int index) {
		throw new RuntimeException("not written yet");
	}

	public Image getRegion(int x, int y) {
		throw new RuntimeException("not written yet");
	}

	public void setPixel(int x, int y) {
		throw new RuntimeException("not written yet");
	}

	void getRgb(int[] rgb, int offset, int scanLength, int x, int y, int width) {
		throw new RuntimeException("not written yet");
	}

	public boolean supportsAlpha() {
		return true;
	}

	/**
	 * True when some pixel is not fully opaque.
	 */
	public boolean checkTransparency() {
		int[] pixels = new int[getWidth() * getHeight()];
		Platform.getInstance().getPaintCanvas().drawRgb(image, pixels, 0, 0, 0, getWidth(), getHeight());
		for (int i = 0; i < pixels.length; i++) {
			if ((pixels[i] >>> 24) != 0xff) {
				return true;
			}
		}
		return false;
	}

	public boolean isAnimated() {
		return false;
	}
}
