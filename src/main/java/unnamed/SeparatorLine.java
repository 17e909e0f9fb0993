/*
 * Form item that never takes focus, paints one line in color 0xC3EFF6 along its top edge across
 * its width, and asks for a 2-pixel-high row as wide as the screen.
 */
package unnamed;

/**
    
 * A form item that draws a thin horizontal separator line.
    
 */

final public class SeparatorLine extends Item {
    
    
    /**
    
     * Constructor.
    
     */
    
    public SeparatorLine() {
        setLayout(1);
        setFocusable(false);
    }

    public final void paint(Widget graphic) {
        graphic.setColor(0xC3EFF6);
        graphic.drawLine(getX(), getY(), getX() + getWidth(), getY());
    }
    
    protected final Size calcPreferredSize() {
        Size itemSize = super.calcPreferredSize();
        itemSize.setHeight(2);
        itemSize.setWidth(Platform.getInstance().getScreenWidth());
        return itemSize;
    }
    
}
