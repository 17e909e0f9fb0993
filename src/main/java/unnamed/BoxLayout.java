/*
 * Lines up a container's items, top to bottom when orientation is 2 and left to right otherwise.
 * layoutContainer walks the items in order, moving a cursor by each item's size and margins,
 * clipping items that pass the inner edge and capping scrollable ones at the container's maximum
 * extent. preferredLayoutSize adds the same extents along the line and takes the largest across
 * it. Index 0 of padding and margin is the top, 1 the left, 2 the bottom and 3 the right, as the
 * starting x and y show.
 */
package unnamed;

public final class BoxLayout extends AbstractLayout
{
    private int orientation;

    public BoxLayout( int dir )
    {
        orientation = dir;
    }

    /**
     * True when the items stand left to right.
     */
    final boolean isRow()
    {
        return orientation != 2;
    }

    public final void layoutContainer( LayoutContainer container )
    {
        // Inner size is the preferred size less the insets and the padding on both sides; x and y
        // start inside the left and top padding.
        int width = container.getPreferredWidth() - container.getHorizontalInsets() - container.getLayoutInfo().getPadding( 3 ) - container.getLayoutInfo().getPadding( 1 );
        int height = container.getPreferredHeight() - container.getVerticalInsets() - container.getLayoutInfo().getPadding( 2 ) - container.getLayoutInfo().getPadding( 0 );
        int x = container.getLayoutInfo().getPadding( 1 );
        int y = container.getLayoutInfo().getPadding( 0 );
        int numItems = container.getComponentCount();

        for ( int i = 0; i < numItems; i++ )
        {
            int allowedItemH;
            Item item = container.getComponent( i );

            if ( orientation == 2 )
            {
                allowedItemH = item.getPreferredHeight();
                y += item.getLayoutInfo().getMargin( 0 );

                // An item that starts at or past the inner height gets height 0. Example: height
                // 100, y 90 after the top margin, preferred 20 and bottom margin 2 give 100 - 90 -
                // 2 = 8.
                if ( y >= height )
                {
                    allowedItemH = 0;
                }
                else if ( y + allowedItemH > height )
                {
                    // clip the item to the space left below it
                    allowedItemH = height - y;
					allowedItemH -= item.getLayoutInfo().getMargin( 2 );
                }

				// A scrollable item is held to the container's maximum height even when the space
				// left is larger.
				if ( item.isScrollableY() && allowedItemH > container.getMaxHeight() )
				{
					allowedItemH = container.getMaxHeight();
				}

                // Across the line each item takes the full inner width less its own side margins.
                item.setWidth( width - item.getLayoutInfo().getMargin( 1 ) - item.getLayoutInfo().getMargin( 3 ) );
                item.setHeight( allowedItemH );
                item.setX( x + item.getLayoutInfo().getMargin( 1 ) );
                item.setY( y );
                // The cursor moves by the height actually set plus the bottom margin, so a clipped
                // item leaves no gap.
                y += item.getHeight() + item.getLayoutInfo().getMargin( 2 );
            }
            else
            {
                allowedItemH = item.getPreferredWidth();
                x += item.getLayoutInfo().getMargin( 1 );

                // Mirror of the vertical case: an item starting at or past the inner width gets
                // width 0, and one crossing it is cut to the width left less its right margin.
                if ( x >= width )
                {
                    allowedItemH = 0;
                }
                else if ( x + allowedItemH > width )
                {
                    // clip the item to the space left right of it
                    allowedItemH = width - x;
                    allowedItemH -= item.getLayoutInfo().getMargin( 3 );
                }
				
				if ( item.isScrollableX() && allowedItemH > container.getMaxWidth() )
				{
					allowedItemH = container.getMaxWidth();
				}

                item.setWidth( allowedItemH );
                item.setHeight( height - item.getLayoutInfo().getMargin( 0 ) - item.getLayoutInfo().getMargin( 2 ) );
                item.setX( x );
                item.setY( y + item.getLayoutInfo().getMargin( 0 ) );
                x += item.getWidth() + item.getLayoutInfo().getMargin( 3 );
            }
        }
    }

    public final Size preferredLayoutSize( LayoutContainer container )
    {
        int difX = 0;
        int difY = 0;
        int numItems = container.getComponentCount();

        for ( int i = 0; i < numItems; i++ )
        {
			int allowedItemH;
            Item item = container.getComponent( i );

            if ( orientation == 2 )
            {
                // Along a column each item adds its preferred height and both vertical margins,
                // capped for scrollable items as in layoutContainer; the width is the widest item
                // with its side margins.
                allowedItemH = item.getPreferredHeight()
					+ item.getLayoutInfo().getMargin( 0 )
					+ item.getLayoutInfo().getMargin( 2 );

				if ( item.isScrollableY() && allowedItemH > container.getMaxHeight() )
				{
					allowedItemH = container.getMaxHeight();
				}

				difY += allowedItemH;
				difX = Math.max( difX, item.getPreferredWidth() + item.getLayoutInfo().getMargin( 1 ) + item.getLayoutInfo().getMargin( 3 ) );
            }
            else
            {
				allowedItemH = item.getPreferredWidth()
					+ item.getLayoutInfo().getMargin( 1 )
					+ item.getLayoutInfo().getMargin( 3 );

				if ( item.isScrollableX() && allowedItemH > container.getMaxWidth() )
				{
					allowedItemH = container.getMaxWidth();
				}

                difX += allowedItemH;
                difY = Math.max( difY, item.getPreferredHeight() + item.getLayoutInfo().getMargin( 0 ) + item.getLayoutInfo().getMargin( 2 ) );
            }
        }

        // Padding is added last, so an empty container's size is its padding alone.
        return new Size( difX + container.getLayoutInfo().getPadding( 1 ) + container.getLayoutInfo().getPadding( 3 ), difY + container.getLayoutInfo().getPadding( 0 ) + container.getLayoutInfo().getPadding( 2 ) );
    }
}
