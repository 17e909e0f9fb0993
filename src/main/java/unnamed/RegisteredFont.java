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

	public int charWidth(char ch) {
		throw new RuntimeException("not written yet");
	}

	public int getHeight() {
		return strip.getHeight();
	}

	void drawChar(Widget graphics, char c, int x, int y) {
		throw new RuntimeException("not written yet");
	}
}
