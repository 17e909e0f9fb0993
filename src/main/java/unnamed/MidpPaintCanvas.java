package unnamed;

import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The paint canvas on MIDP: graphics targets are lcdui Graphics, images are lcdui Images and
 * font handles are lcdui Fonts. It owns the one lcdui Canvas of the suite.
 */
public class MidpPaintCanvas extends PaintCanvas implements IFontEngine {

	private ScreenCanvas canvas;

	/**
	 * The off-screen image that the paint queue draws into; the Canvas shows it.
	 */
	private javax.microedition.lcdui.Image buffer;

	private int alpha = 255;

	public MidpPaintCanvas() {
		canvas = new ScreenCanvas();
	}

	/**
	 * The lcdui Canvas, for Display.setCurrent.
	 */
	public Canvas getCanvas() {
		return canvas;
	}

	/**
	 * The MIDP game action of a key code, 0 for a key that has none.
	 */
	public int getGameAction(int keyCode) {
		try {
			return canvas.getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	private static Font font(Object font) {
		return font == null ? Font.getDefaultFont() : (Font) font;
	}

	/**
	 * The lcdui Canvas: paints the queued regions and passes keys, pointer and size changes on.
	 */
	final class ScreenCanvas extends Canvas {

		ScreenCanvas() {
			// The toolkit draws its own title and soft buttons.
			setFullScreenMode(true);
		}

		protected void paint(Graphics g) {
			if (buffer != null) {
				g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
		}

		protected void keyPressed(int keyCode) {
			Platform.getInstance().keyPressed(keyCode);
		}

		protected void keyReleased(int keyCode) {
			Platform.getInstance().keyReleased(keyCode);
		}

		protected void keyRepeated(int keyCode) {
			Platform.getInstance().keyRepeated(keyCode);
		}

		protected void pointerPressed(int x, int y) {
			queuePointerPressed(x, y);
		}

		protected void pointerDragged(int x, int y) {
			queuePointerDragged(x, y);
		}

		protected void pointerReleased(int x, int y) {
			queuePointerReleased(x, y);
		}

		protected void sizeChanged(int w, int h) {
			onResize();
		}
	}

	/**
	 * A new off-screen buffer when the Canvas changed size, then the current form is painted
	 * again.
	 */
	public void onResize() {
		if (buffer == null || (buffer.getWidth() == getWidth() && buffer.getHeight() == getHeight())) {
			return;
		}
		setPaintState(new Widget(createBuffer()));
		Platform.getInstance().refreshDisplay();
	}

	/**
	 * lcdui images and fonts are freed by the garbage collector; nothing to do.
	 */
	public void releaseResource(Object resource) {
	}

	/**
	 * The alpha (0-255) that fills use; 255 is opaque.
	 */
	public void setAlpha(int a) {
		alpha = a;
	}

	public int getAlpha() {
		return alpha;
	}

	public int getWidth() {
		return canvas.getWidth();
	}

	public int getHeight() {
		return canvas.getHeight();
	}

	public void drawItem(Item item, int x, int y, String name) {
		throw new RuntimeException("not written yet");
	}

	public void repaintRegion(int x, int y, int w, int h) {
		canvas.repaint(x, y, w, h);
	}

	/**
	 * Fills the off-screen buffer white.
	 */
	public void clearSurface() {
		Graphics g = buffer.getGraphics();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
	}

	public Object loadImage(String name) throws java.io.IOException {
		return javax.microedition.lcdui.Image.createImage(name);
	}

	public Object createImage(int[] row, int w, int h) {
		return javax.microedition.lcdui.Image.createRGBImage(row, w, h, true);
	}

	/**
	 * A mutable image filled with the colour (mutable lcdui images are opaque).
	 */
	public Object createEmptyImage(int width, int height, int color) {
		javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(width, height);
		Graphics g = img.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		return img;
	}

	public int getImageWidth(Object img) {
		return ((javax.microedition.lcdui.Image) img).getWidth();
	}

	public int getImageHeight(Object img) {
		return ((javax.microedition.lcdui.Image) img).getHeight();
	}

	public int getViewWidth() {
		return canvas.getWidth();
	}

	public int getViewHeight() {
		return canvas.getHeight();
	}

	public int getClipWidth(Object graphics) {
		return ((Graphics) graphics).getClipWidth();
	}

	public int getClipHeight(Object graphics) {
		return ((Graphics) graphics).getClipHeight();
	}

	public int getClipX(Object graphics) {
		return ((Graphics) graphics).getClipX();
	}

	public int getClipY(Object graphics) {
		return ((Graphics) graphics).getClipY();
	}

	public int getFontHeight(int i) {
		throw new RuntimeException("not written yet");
	}

	public boolean isClipped() {
		throw new RuntimeException("not written yet");
	}

	public int getColor(Object graphics) {
		return ((Graphics) graphics).getColor();
	}

	public void setColor(Object graphics, int color) {
		((Graphics) graphics).setColor(color);
	}

	/**
	 * lcdui draws one-pixel lines only; the width is not kept.
	 */
	public void setStrokeWidth(int width) {
	}

	/**
	 * A null font (NativeFont.EMPTY) is the default font.
	 */
	public void setFont(Object graphics, Object font) {
		((Graphics) graphics).setFont(font(font));
	}

	public int getFontAscent(Object font) {
		return font(font).getBaselinePosition();
	}

	public int getFontDescent(Object font) {
		return font(font).getHeight() - font(font).getBaselinePosition();
	}

	/**
	 * lcdui fonts include their line spacing in the height.
	 */
	public int getFontLeading(Object font) {
		return 0;
	}

	public int getFontStyle(Object font) {
		return font(font).getStyle();
	}

	public int getFontSize(Object font) {
		return font(font).getSize();
	}

	/**
	 * Below full alpha the colour is blended over what is there.
	 */
	public void fillRect(Object graphics, int x, int y, int width, int height) {
		if (alpha >= 255) {
			((Graphics) graphics).fillRect(x, y, width, height);
			return;
		}
		if (width <= 0 || height <= 0 || alpha <= 0) {
			return;
		}
		int[] row = new int[width];
		int argb = (alpha << 24) | (((Graphics) graphics).getColor() & 0xFFFFFF);
		for (int i = 0; i < width; i++) {
			row[i] = argb;
		}
		for (int i = 0; i < height; i++) {
			((Graphics) graphics).drawRGB(row, 0, width, x, y + i, width, 1, true);
		}
	}

	public void drawRect(Object graphics, int x, int y, int width, int height) {
		((Graphics) graphics).drawRect(x, y, width, height);
	}

	public void drawLine(Object graphics, int x1, int y1, int x2, int y2) {
		((Graphics) graphics).drawLine(x1, y1, x2, y2);
	}

	/**
	 * Corners of the round rectangles: the toolkit passes no arc sizes.
	 */
	private static final int ARC = 6;

	public void drawRoundRect(Object graphics, int x, int y, int width, int height) {
		((Graphics) graphics).drawRoundRect(x, y, width, height, ARC, ARC);
	}

	/**
	 * Below full alpha (Widget.drawWithAlpha) the area is blended as a plain rectangle.
	 */
	public void fillRoundRect(Object graphics, int x, int y, int width, int height) {
		if (alpha < 255) {
			fillRect(graphics, x, y, width, height);
			return;
		}
		((Graphics) graphics).fillRoundRect(x, y, width, height, ARC, ARC);
	}

	public void drawArc(Object graphics, int x, int y, int width, int height, int start, int end) {
		((Graphics) graphics).drawArc(x, y, width, height, start, end);
	}

	public void fillArc(Object graphics, int x, int y, int width, int height, int start, int end) {
		((Graphics) graphics).fillArc(x, y, width, height, start, end);
	}

	public void drawArcSegment(Object graphics, int x, int y, int width, int height, int start, int end) {
		((Graphics) graphics).drawArc(x, y, width, height, start, end);
	}

	public void fillArcSegment(Object graphics, int x, int y, int width, int height, int start, int end) {
		((Graphics) graphics).fillArc(x, y, width, height, start, end);
	}

	/**
	 * Reads pixels of an image into row (rotateImage passes the image here).
	 */
	public void drawRgb(Object img, int[] row, int start, int x, int y, int width, int height) {
		((javax.microedition.lcdui.Image) img).getRGB(row, start, width, x, y, width, height);
	}

	public void drawString(Object graphics, String text, int x, int y) {
		((Graphics) graphics).drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void drawImageAt(Object graphics, Object img, int x, int y) {
		((Graphics) graphics).drawImage((javax.microedition.lcdui.Image) img, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws the image with its pixels' alpha scaled by the given alpha (0-255).
	 */
	public void drawOverlay(Object graphics, Object img, int x, int y, int opacity) {
		int width = getImageWidth(img);
		int height = getImageHeight(img);
		int[] rgb = new int[width * height];
		drawRgb(img, rgb, 0, 0, 0, width, height);
		for (int i = 0; i < rgb.length; i++) {
			int a = ((rgb[i] >>> 24) * opacity) / 255;
			rgb[i] = (a << 24) | (rgb[i] & 0xFFFFFF);
		}
		((Graphics) graphics).drawRGB(rgb, 0, width, x, y, width, height, true);
	}

	public void drawTriangle(Object graphics, int x1, int y1, int x2, int y2, int x3, int y3) {
		Graphics g = (Graphics) graphics;
		g.drawLine(x1, y1, x2, y2);
		g.drawLine(x2, y2, x3, y3);
		g.drawLine(x3, y3, x1, y1);
	}

	public void drawRgbDirect(Object graphics, int[] row, int start, int x, int y, int width, int height, boolean process) {
		((Graphics) graphics).drawRGB(row, start, width, x, y, width, height, process);
	}

	/**
	 * A new off-screen buffer of the Canvas's size, cleared white; returns its Graphics, the
	 * target of the root Widget.
	 */
	public Object createBuffer() {
		buffer = javax.microedition.lcdui.Image.createImage(Math.max(1, getWidth()), Math.max(1, getHeight()));
		clearSurface();
		return buffer.getGraphics();
	}

	public Object copyImage(Object img) {
		return javax.microedition.lcdui.Image.createImage((javax.microedition.lcdui.Image) img);
	}

	public int stringWidth(Object font, char[] text, int offset, int length) {
		return font(font).charsWidth(text, offset, length);
	}

	public int stringWidth(Object font, String text) {
		return font(font).stringWidth(text);
	}

	public int charWidth(Object font, char c) {
		return font(font).charWidth(c);
	}

	public Object createSubImage(int x, int y, int width) {
		throw new RuntimeException("not written yet");
	}

	public Object cropImage(Object graphics, int x, int y) {
		throw new RuntimeException("not written yet");
	}

	public Object decodeImage(byte[] buf, int offset, int length) {
		return javax.microedition.lcdui.Image.createImage(buf, offset, length);
	}

	public Object loadImage(InputStream stream) {
		try {
			return javax.microedition.lcdui.Image.createImage(stream);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public int[] getPixels(int i) {
		throw new RuntimeException("not written yet");
	}

	public Object create(int face, int style, int size) {
		return Font.getFont(face, style, size);
	}

	public int getHeight(Object font) {
		return font(font).getHeight();
	}

	public int measureChars(Object font, char[] chars, int offset, int length) {
		return font(font).charsWidth(chars, offset, length);
	}
}
