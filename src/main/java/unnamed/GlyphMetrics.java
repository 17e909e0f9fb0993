package unnamed;

import java.util.Hashtable;

/**
    
 * Measures and draws the characters of a font.
    
 */

public abstract class GlyphMetrics {
    
    /** The default instance. */
    private static  GlyphMetrics defaultInstance;
    /**
     * Fonts are registered by key. register replaces any earlier font under the same key.
     */
    private static Hashtable registry = new Hashtable();
    
    /** Creates a new instance. */
    GlyphMetrics() {
    }
    
    /**
     * Returns null for an unknown key.
     */
    public static GlyphMetrics lookup(String key) {
        return (GlyphMetrics) registry.get(key);
    }
    
    public void setSpacing(byte spacing) {
    }
    
    public static GlyphMetrics register(String key,
            Image image,
    
            int[] glyphIndices,
    
            int[] glyphWidths,
    
            String canonicalGlyphs) {
        
        RegisteredFont font = new RegisteredFont(image,
                glyphIndices,
                glyphWidths,
                canonicalGlyphs);
        registry.put(key,
                font);
        return  font;
    }
    
    /**
     * Builds a NativeFont from the platform font of the given face, style and size. It is not
     * registered.
     */
    public static GlyphMetrics create(int face,
            int style,
            int size) {
        return new NativeFont(
                face,
                style,
                size);
    }
    
    
    /**
     * Sums charWidth over chars[offset] to chars[offset + length - 1]; a length of 0 gives 0.
     */
    public int measureChars(char[] chars,
    
            int offset,
    
            int length) {
        
        int width = 0;
        
        for (int i = 0; i < length; i++) {
            width += charWidth(chars[i + offset]);
        }
        
        return width;
    }
    
    public int measureString(String string, int beginIndex, int endIndex) {
        return measureChars(string.toCharArray(), beginIndex, endIndex - beginIndex);
    }
    
    /**
     * Null or empty strings measure 0 without calling measureString.
     */
    public int stringWidth(String str) {
        if (str != null && str.length() != 0)
            return measureString(str, 0, str.length());
        else
            return 0;
    }
    
    public abstract int charWidth(char ch);
    
    /**
    
     * Returns the height of the characters.
    
     *
    
     * @return height in pixels
    
     */
    
    public abstract int getHeight();
    
    
    abstract void drawChar(Widget graphics,
    
            char c,
    
            int x,
    
            int y);
    
    /**
    
     * Gets the default font.
    
     *
    
     * @return the default
    
     */
    
    public static GlyphMetrics getDefault() {
        // Falls back lazily to NativeFont.EMPTY; later calls return the same instance.
        if (defaultInstance == null) {
            defaultInstance = NativeFont.EMPTY;
        }
        return defaultInstance;
    }
    
    
    
    
    /**
    
     * Draws an array of characters.
    
     */
    
    void drawChars(Widget graphics,
    
            char[] chars,
    
            int offset,
    
            int length,
    
            int x,
    
            int y) {
        
        
        
        for (int i = 0; i < length; i++) {
            
            char c = chars[i + offset];
            
            
            
            drawChar(graphics,
                    c,
                    x,
                    y);
            
            
            
            x += charWidth(c);
            
        }
    }
    
}
