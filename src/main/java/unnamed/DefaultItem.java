package unnamed;

import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The paint canvas on MIDP: graphics targets are lcdui Graphics, images are lcdui Images and
 * font handles are lcdui Fonts. It owns the one lcdui Canvas of the suite.
 */
public class DefaultItem extends PaintCanvas implements IFontEngine {

	private ScreenCanvas canvas;

	public DefaultItem() {
		canvas = new ScreenCanvas();
	}

	/**
	 * The lcdui Canvas: paints the queued regions and passes keys, pointer and size changes on.
	 */
	final class ScreenCanvas extends Canvas {

		protected void paint(Graphics g) {
			throw new RuntimeException("not written yet");
		}

		protected void keyPressed(int keyCode) {
			throw new RuntimeException("not written yet");
		}

		protected void keyReleased(int keyCode) {
			throw new RuntimeException("not written yet");
		}

		protected void keyRepeated(int keyCode) {
			throw new RuntimeException("not written yet");
		}

		protected void pointerPressed(int x, int y) {
			throw new RuntimeException("not written yet");
		}

		protected void pointerDragged(int x, int y) {
			throw new RuntimeException("not written yet");
		}

		protected void pointerReleased(int x, int y) {
			throw new RuntimeException("not written yet");
		}

		protected void sizeChanged(int w, int h) {
			onResize();
		}
	}

	public void releaseResource(Object resource) {
		throw new RuntimeException("not written yet");
	}

	public int getAlpha() {
		throw new RuntimeException("not written yet");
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

	public void clearSurface() {
		throw new RuntimeException("not written yet");
	}

	public Object loadImage(String name) {
		throw new RuntimeException("not written yet");
	}

	public Object createImage(int[] row, int w, int h) {
		return javax.microedition.lcdui.Image.createRGBImage(row, w, h, true);
	}

	public Object createEmptyImage(int width, int height, int color) {
		throw new RuntimeException("not written yet");
	}

	public int getImageWidth(Object img) {
		return ((javax.microedition.lcdui.Image) img).getWidth();
	}

	public int getImageHeight(Object img) {
		return ((javax.microedition.lcdui.Image) img).getHeight();
	}

	public int getViewWidth() {
		throw new RuntimeException("not written yet");
	}

	public int getViewHeight() {
		throw new RuntimeException("not written yet");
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

	public void setStrokeWidth(int width) {
		throw new RuntimeException("not written yet");
	}

	public void setFont(Object graphics, Object font) {
		((Graphics) graphics).setFont((Font) font);
	}

	public int getFontAscent(Object font) {
		throw new RuntimeException("not written yet");
	}

	public int getFontDescent(Object font) {
		throw new RuntimeException("not written yet");
	}

	public int getFontLeading(Object font) {
		throw new RuntimeException("not written yet");
	}

	public int getFontStyle(Object font) {
		return ((Font) font).getStyle();
	}

	public int getFontSize(Object font) {
		return ((Font) font).getSize();
	}

	public void fillRect(Object graphics, int x, int y, int width, int height) {
		((Graphics) graphics).fillRect(x, y, width, height);
	}

	public void drawRect(Object graphics, int x, int y, int width, int height) {
		((Graphics) graphics).drawRect(x, y, width, height);
	}

	public void drawLine(Object graphics, int x1, int y1, int x2, int y2) {
		((Graphics) graphics).drawLine(x1, y1, x2, y2);
	}

	public void drawRoundRect(Object graphics, int x, int y, int width, int height) {
		throw new RuntimeException("not written yet");
	}

	public void fillRoundRect(Object graphics, int x, int y, int width, int height) {
		throw new RuntimeException("not written yet");
	}

	public void drawArc(Object graphics, int x, int y, int width, int height, int start, int end) {
		((Graphics) graphics).drawArc(x, y, width, height, start, end);
	}

	public void fillArc(Object graphics, int x, int y, int width, int height, int start, int end) {
		((Graphics) graphics).fillArc(x, y, width, height, start, end);
	}

	public void drawArcSegment(Object graphics, int x, int y, int width, int height, int start, int end) {
		throw new RuntimeException("not written yet");
	}

	public void fillArcSegment(Object graphics, int x, int y, int width, int height, int start, int end) {
		throw new RuntimeException("not written yet");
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

	public void drawTriangle(Object graphics, int x1, int y1, int x2, int y2, int x3, int y3) {
		throw new RuntimeException("not written yet");
	}

	public void drawRgbDirect(Object graphics, int[] row, int start, int x, int y, int width, int height, boolean process) {
		((Graphics) graphics).drawRGB(row, start, width, x, y, width, height, process);
	}

	public Object createBuffer() {
		throw new RuntimeException("not written yet");
	}

	public Object copyImage(Object img) {
		throw new RuntimeException("not written yet");
	}

	public int stringWidth(Object font, char[] text, int offset, int length) {
		return ((Font) font).charsWidth(text, offset, length);
	}

	public int stringWidth(Object font, String text) {
		return ((Font) font).stringWidth(text);
	}

	public int charWidth(Object font, char c) {
		return ((Font) font).charWidth(c);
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
		throw new RuntimeException("not written yet");
	}

	public int[] getPixels(int i) {
		throw new RuntimeException("not written yet");
	}

	public Object create(int face, int style, int size) {
		return Font.getFont(face, style, size);
	}

	public int getHeight(Object font) {
		return ((Font) font).getHeight();
	}

	public int measureChars(Object font, char[] chars, int offset, int length) {
		return ((Font) font).charsWidth(chars, offset, length);
	}
}
