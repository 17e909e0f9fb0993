package unnamed;

/**
    
 * Creates new default items.
    
 */


public final class ItemFactory {
    
    
    /**
    
     * Instance for singleton.
    
     */
    
    
    private static ItemFactory instance = new ItemFactory();
    
    
    /**
    
     * Protected Constructor for singleton.
    
     */
    
    
    protected ItemFactory() {
        
    }
    
    
    /**
     * Every call builds a new DefaultItem; the singleton instance plays no part.
     */
    public static PaintCanvas create() {
        
        PaintCanvas i = new DefaultItem();
        return i;
        
    }
    
}
