/*
 * Font metrics backed by the platform font engine. The public constructor asks the engine for a
 * handle once, and each measurement passes that handle to whichever engine Platform returns at
 * call time. EMPTY is built with the private constructor and holds a null handle. The two draw
 * methods have empty bodies.
 */
package unnamed;

final class NativeFont extends GlyphMetrics {
    private Object handle;
    static GlyphMetrics EMPTY = new NativeFont((Object)null);

    public NativeFont(int face, int style, int size) {
        IFontEngine fe = Platform.getInstance().getFontEngine();
        this.handle = fe.create(face, style, size);
    }

    /**
     * Stores null whatever handle is passed; only EMPTY is built through this constructor.
     */
    private NativeFont(Object handle) {
        this.handle = null;
    }

    public final int charWidth(char character) {
        IFontEngine fe = Platform.getInstance().getFontEngine();
        return fe.charWidth(this.handle, character);
    }

    public final int measureChars(char[] characters, int offset, int length) {
        IFontEngine fe = Platform.getInstance().getFontEngine();
        return fe.measureChars(this.handle, characters, offset, length);
    }

    /**
     * substring throws StringIndexOutOfBoundsException when offset or endIndex is out of range or
     * endIndex is below offset.
     */
    public final int measureString(String string, int offset, int endIndex) {
        IFontEngine fe = Platform.getInstance().getFontEngine();
        // As in GlyphMetrics, the characters from offset up to endIndex count.
        return fe.stringWidth(this.handle, string.substring(offset, endIndex));
    }

    public final int stringWidth(String string) {
        IFontEngine fe = Platform.getInstance().getFontEngine();
        return fe.stringWidth(this.handle, string);
    }

    public final int getHeight() {
        IFontEngine fe = Platform.getInstance().getFontEngine();
        return fe.getHeight(this.handle);
    }

    final void drawChar(Widget g, char character, int x, int y) {
    }

    final void drawChars(Widget g, char[] text, int offset, int length, int x, int y) {
    }

    final Object getHandle() {
        return this.handle;
    }
}
