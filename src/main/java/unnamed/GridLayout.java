/*
 * Places items in equal cells of a grid, filling each row left to right before moving down.
 * layoutContainer divides the inner area by the column count and by the row count, or by as many
 * rows as the items need when they outnumber the cells. preferredLayoutSize makes every cell fit
 * the largest item and multiplies by the same counts.
 */
package unnamed;

public final class GridLayout extends AbstractLayout
{
    private int rows;
    private int cols;

    public GridLayout( int r, int c )
    {
        rows = r;
        cols = c;
    }

    public final void layoutContainer( LayoutContainer container )
    {
        int width = ( container.getPreferredWidth() - container.getHorizontalInsets() - container.getLayoutInfo().getPadding( 3 ) ) - container.getLayoutInfo().getPadding( 1 );
        int height = ( container.getPreferredHeight() - container.getVerticalInsets() - container.getLayoutInfo().getPadding( 2 ) ) - container.getLayoutInfo().getPadding( 0 );
        int x = container.getLayoutInfo().getPadding( 1 );
        int y = container.getLayoutInfo().getPadding( 0 );
        int componentCount = container.getComponentCount();
        // Cell width rounds down, so up to cols - 1 pixels may stay unused at the right.
        int aW = width / cols;
        int aH;

        // more items than cells: grow the number of rows
        if ( componentCount > ( rows * cols ) )
        {
            // Example: 7 items, 3 columns and 2 rows: 7 > 6, so there are 7 / 3 + 1 = 3 rows and
            // each cell is height / 3 tall.
            aH = height / ( ( componentCount / cols ) + ( componentCount % cols == 0 ? 0 : 1 ) );
        }
        else
        {
            aH = height / rows;
        }

        int relY = 0;

        for ( int i = 0; i < componentCount; i++ )
        {
            Item item = container.getComponent( i );
            ItemLayout layout = item.getLayoutInfo();
            int ml = layout.getMargin( 1 );
            int mt = layout.getMargin( 0 );
            // Each item fills its cell less its margins; i % cols picks the column and relY the
            // row.
            item.setWidth( ( aW - ml ) - layout.getMargin( 3 ) );
            item.setHeight( ( aH - mt ) - layout.getMargin( 2 ) );
            item.setX( x + ( ( i % cols ) * aW ) + ml );
            item.setY( y + ( relY * aH ) + mt );

            // relY moves down once the last column of a row is filled.
            if ( ( i + 1 ) % cols == 0 )
            {
                relY++;
            }
        }
    }

    public final Size preferredLayoutSize( LayoutContainer container )
    {
        int prefW = 0;
        int prefH = 0;
        int componentCount = container.getComponentCount();

        for ( int i = 0; i < componentCount; i++ )
        {
            Item item = container.getComponent( i );
            // Example: a largest item of 30 by 20 with margins, 3 columns, 2 rows and 7 items
            // gives 90 wide and 20 * 3 = 60 tall.
            prefW = Math.max( prefW, item.getPreferredWidth() + item.getLayoutInfo().getMargin( 1 ) + item.getLayoutInfo().getMargin( 3 ) );
            prefH = Math.max( prefH, item.getPreferredHeight() + item.getLayoutInfo().getMargin( 0 ) + item.getLayoutInfo().getMargin( 2 ) );
        }

        // Width is the widest item times the columns; height is the tallest item times the rows,
        // grown when the items overflow, a single row too, as layoutContainer grows them. A count
        // of 1 that the items fit leaves the extent as it is.
        if ( cols > 1 )
        {
            prefW *= cols;
        }

        if ( rows > 1 || componentCount > ( rows * cols ) )
        {
            if ( componentCount > ( rows * cols ) )
            {
                prefH *= ( componentCount / cols ) + ( componentCount % cols == 0 ? 0 : 1 );
            }
            else
            {
                prefH *= rows;
            }
        }

        return new Size( ( prefW + container.getLayoutInfo().getPadding( 1 ) ) + container.getLayoutInfo().getPadding( 3 ), ( prefH + container.getLayoutInfo().getPadding( 0 ) ) + container.getLayoutInfo().getPadding( 2 ) );
    }
}
