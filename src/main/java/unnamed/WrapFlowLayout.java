/*
 * Lays out items in rows like words in text, starting a new row when the next item would reach the
 * right edge, and sizes each item to at most the width and height available. layoutContainer
 * places items left to right, and whenever a row closes, alignRow shifts that row by the alignment
 * and centres each item in the row's height. preferredLayoutSize assumes all items share one row.
 */
package unnamed;

public final class WrapFlowLayout extends AbstractLayout
{
    /**
     * With the value 1, neither shift case in alignRow applies, so rows stay at the left.
     */
    private int alignment = 1;

    public final void layoutContainer( LayoutContainer container )
    {
        int x = container.getLayoutInfo().getPadding( 1 );
        // x_max is the inner width; maxItemWidth takes the left padding off it once more, and the
        // height is capped at the container's maximum height.
        int x_max = ( container.getPreferredWidth() - container.getHorizontalInsets() - container.getLayoutInfo().getPadding( 3 ) ) - x;
        int y = container.getLayoutInfo().getPadding( 0 );
        int rowHeight = 0;
        // lastItem is the index of the first item in the current row, and rowHeight the tallest
        // item of that row with its margins.
        int lastItem = 0;
        int maxItemWidth = ( x_max - container.getLayoutInfo().getPadding( 1 ) );
        int maxHeight = ( container.getPreferredHeight() - y - container.getLayoutInfo().getPadding( 2 ) );

        if ( maxHeight > container.getMaxHeight() )
        {
            maxHeight = container.getMaxHeight();
        }

        int componentCount = container.getComponentCount();

        for ( int i = 0; i < componentCount; i++ )
        {
            Item item = container.getComponent( i );
            ItemLayout l = item.getLayoutInfo();
            int margins = l.getMargin( 0 ) + l.getMargin( 2 );
            int available_x = maxItemWidth - ( l.getMargin( 1 ) + l.getMargin( 3 ) );
            int available_y = maxHeight - margins;

            item.setWidth( Math.min( available_x, item.getPreferredWidth() ) );
            item.setHeight( Math.min( item.getPreferredHeight(), available_y ) );

            // wrap to a new row unless the item is the first in its row
            if ( ( x != container.getLayoutInfo().getPadding( 1 ) ) && x + item.getPreferredWidth() >= x_max )
            {
                // Closes the row of items lastItem to i - 1 with the width it left free, then
                // starts item i at the left of a row one rowHeight lower. Example: x_max 100, x 70
                // and an item 40 wide: 110 >= 100 wraps, and the closed row has 30 to spare.
                alignRow( container, container.getLayoutInfo().getPadding( 1 ), y, x_max - x, rowHeight, lastItem, i );
                x = container.getLayoutInfo().getPadding( 1 );

                y += rowHeight;
                item.setX( x + item.getLayoutInfo().getMargin( 1 ) );
                item.setY( y + item.getLayoutInfo().getMargin( 0 ) );

                // The new row's height starts from this item alone.
                rowHeight = item.getPreferredHeight() + item.getLayoutInfo().getMargin( 0 ) + item.getLayoutInfo().getMargin( 2 );
                x += item.getPreferredWidth() + item.getLayoutInfo().getMargin( 3 );
                lastItem = i;
            }
            else
            {
                item.setX( x + item.getLayoutInfo().getMargin( 1 ) );
                item.setY( y + item.getLayoutInfo().getMargin( 0 ) );
                x += item.getPreferredWidth() + item.getLayoutInfo().getMargin( 3 );
                rowHeight = Math.max( rowHeight, item.getPreferredHeight() + item.getLayoutInfo().getMargin( 0 ) + item.getLayoutInfo().getMargin( 2 ) );
            }
        }

        // The last row is closed after the loop; with no items the range from 0 to 0 is empty.
        alignRow( container, container.getLayoutInfo().getPadding( 1 ), y, x_max - x, rowHeight, lastItem, componentCount );
    }

    private void alignRow( LayoutContainer container, int xPos, int y, int diffX, int h, int lastItem, int current )
    {
        switch ( alignment )
        {
            case 3:
                xPos += diffX;
                break;

            case 4:
                xPos += diffX / 2;
                break;
        }

        int i = lastItem;

        while ( i < current )
        {
            Item comp = container.getComponent( i );
            // The x values already hold the left padding and margin, so only the shift is added.
            comp.setX( comp.getX() + xPos - container.getLayoutInfo().getPadding( 1 ) );
            // Centres each item in its row: a row 30 high and an item 20 high move it 5 below its
            // top margin.
            comp.setY( y + comp.getLayoutInfo().getMargin( 0 ) + ( h - comp.getPreferredHeight() ) / 2 );
            i++;
        }
    }

    public final Size preferredLayoutSize( LayoutContainer container )
    {
        int cHeight = 0;
        int cWidth = 0;
        int componentCount = container.getComponentCount();

        for ( int i = 0; i < componentCount; i++ )
        {
            Item item = container.getComponent( i );
            // One-row size: widths with margins add up and the height is the tallest item, so
            // wrapping never shows here.
            cHeight = Math.max( cHeight, item.getPreferredHeight() + item.getLayoutInfo().getMargin( 0 ) + item.getLayoutInfo().getMargin( 2 ) );
            cWidth += item.getPreferredWidth() + item.getLayoutInfo().getMargin( 3 ) + item.getLayoutInfo().getMargin( 1 );
        }

        return new Size( cWidth + container.getLayoutInfo().getPadding( 1 ) + container.getLayoutInfo().getPadding( 3 ), cHeight + container.getLayoutInfo().getPadding( 0 ) + container.getLayoutInfo().getPadding( 2 ) );
    }
}
