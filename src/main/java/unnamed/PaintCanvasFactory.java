package unnamed;

/**
    
 * Creates the paint canvas of the platform.
    
 */


public final class PaintCanvasFactory {
    
    
    /**
    
     * Instance for singleton.
    
     */
    
    
    private static PaintCanvasFactory instance = new PaintCanvasFactory();
    
    
    /**
    
     * Protected Constructor for singleton.
    
     */
    
    
    protected PaintCanvasFactory() {
        
    }
    
    
    /**
     * Every call builds a new MidpPaintCanvas; the singleton instance plays no part.
     */
    public static PaintCanvas create() {
        
        return new MidpPaintCanvas();
        
    }
    
}
