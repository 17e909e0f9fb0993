package unnamed;

/**
 * AbstractLayout: base class of the layouts that place the items of a container.
 */
public abstract class AbstractLayout
{
    /**
     * Layouts keep any state they need themselves; the base class holds none.
     */
    public AbstractLayout()
	{
	}

    /**
     * Removes component from container.
     */
    public void removeLayoutComponent( Item item )
    {
    }

    /**
     * Add a layout component to the container with specific constraints for
     * custom layouts.
     */
    public void addLayoutComponent( Object constraints, Item item, LayoutContainer container )
    {
        // Layouts that accept constraint objects must override this, because the default rejects
        // every call.
        throw new IllegalStateException( "Layout doesn't support adding with arguments: " + getClass().getName() );
    }
    
	/**
	 * Performs the layout action on the given container.
	 */
	public abstract void layoutContainer( LayoutContainer container );

	/**
	 * Calculates the preferred size dimensions for the specified container.
	 */
	public abstract Size preferredLayoutSize( LayoutContainer container );

	/**
	 * Returns the constraint object of the given item, or null.
	 */
	public Object getConstraints( Item item )
	{
		// null means the item has no constraints.
		return null;
	}
}
