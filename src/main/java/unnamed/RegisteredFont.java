package unnamed;

/**
 * A bitmap font: the glyphs sit side by side in one image strip.
 */
public class RegisteredFont extends GlyphMetrics {

	private Image strip;

	private int[] glyphIndices;

	private int[] glyphWidths;

	private String chars;

	public RegisteredFont(Image strip, int[] glyphIndices, int[] glyphWidths, String chars) {
		this.strip = strip;
		this.glyphIndices = glyphIndices;
		this.glyphWidths = glyphWidths;
		this.chars = chars;
	}

	/**
	 * 0 for a character the font lacks.
	 */
	public int charWidth(char ch) {
		int index = chars.indexOf(ch);
		return index < 0 ? 0 : glyphWidths[index];
	}

	public int getHeight() {
		return strip.getHeight();
	}

	/**
	 * Copies the glyph's columns of the strip, starting at its glyph index, to x, y.
	 */
	void drawChar(Widget graphics, char c, int x, int y) {
		int index = chars.indexOf(c);
		if (index < 0 || glyphWidths[index] == 0) {
			return;
		}
		int width = glyphWidths[index];
		int height = strip.getHeight();
		int[] rgb = new int[width * height];
		Platform.getInstance().getPaintCanvas().drawRgb(strip.image, rgb, 0, glyphIndices[index], 0, width, height);
		graphics.drawRgb(rgb, 0, x, y, width, height, true);
	}
}
