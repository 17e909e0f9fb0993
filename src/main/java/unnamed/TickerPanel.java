/*
 * One panel is returned for every list row. createComponentWithData overwrites its key and value
 * labels from a PropertyItem and decides whether the value is wider than the panel. Only a
 * selected row drawn with repaint set scrolls, by tickOffset modulo the text width. tick moves the
 * offset 2 pixels left per call and resetTick restarts it. createComponent always hands back the
 * same background label.
 */
package unnamed;

public final class TickerPanel extends LayoutContainer implements ComponentFactory {

    private TextLabel ticker;
    private TextLabel label;
    private TextLabel background;
    private int tickOffset = 0;

    public TickerPanel() {
        setFocusable(true);

        background = new TextLabel();
        background.getStyle().setWidth(90);
        background.getStyle().setColor(0xffffff);
        setLayout(new BorderLayout());

        ticker = styleBox(new TextLabel());
        label = styleBox(new TextLabel());
        label.setAlignment(4);
        
        LayoutContainer center = new LayoutContainer(new BorderLayout());
        addWithConstraint("Center", center);
        center.addWithConstraint("Center", ticker);
        
        LayoutContainer hbox = new LayoutContainer(new BorderLayout());
        LayoutContainer hboxLeft = new LayoutContainer(new BorderLayout());
        hboxLeft.addWithConstraint("Center", label);
        hboxLeft.getStyle().setColor(0);
        hboxLeft.getStyle().setFill(90, true);
        hbox.addWithConstraint("Center", hboxLeft);
        hbox.addWithConstraint("West", new TextLabel(""));
        center.addWithConstraint("South", hbox);
        
        label.getStyle().setBackground(0x0fffff);
        label.getStyle().setColor(0x00ffff);
    }

    public final void resetTick() {
        tickOffset = 0;
    }

    public final void tick() {
        tickOffset -= 2;
    }

    /**
     * Styles the label in place and returns it, so it can be assigned inline.
     */
    private static TextLabel styleBox(TextLabel box) {
        ItemLayout style = box.getStyle();
        style.setWidth(0);
        style.setPadding(1, 1, 3, 1);
        style.setMargin(0, 0, 0, 0);
        return box;
    }

    public final Item createComponentWithData(ListView child, Object data,
    	int index, boolean repaint) {
    
        // Any data that is not a PropertyItem throws ClassCastException here.
        PropertyItem pItem = (PropertyItem) data;

        ticker.setText(pItem.key);
        label.setText(pItem.toString());
        label.getStyle().setWidth(0);
        label.setTickerEnabled(false);

        // Scrolling is needed when the label text is wider than the panel minus 5 pixels; an
        // empty text never scrolls.
        boolean isTick = false;
        String text = label.getText();
        int width = label.getStyle().getFont().stringWidth(text);
        if (width > 0 && width > getWidth() - 5) {
            isTick = true;
        }

        if(repaint && child.isSelected()) {
            setScrollable(true);
            getStyle().setWidth(0);
            if(isTick) {
            System.out.println("Ticker needed");
               // width is above zero here, so the modulo never divides by zero. The result keeps
               // tickOffset's sign: after 80 ticks, -160 % 150 gives -10, so the offset cycles
               // within (-150, 0].
               label.setScrollOffset(tickOffset %
                   label.getStyle().getFont().stringWidth(text));
            }
        } else {
            // Other rows, and calls without repaint, get a fixed width of 200 and no scroll.
            setScrollable(false);
            getStyle().setWidth(200);
            label.setScrollOffset(0);
        }

        return this;
    }

    public final Item createComponent(ListView parent) {
        return background;
    }
}
