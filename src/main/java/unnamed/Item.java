package unnamed;

/**
 * The base of every component: bounds, style, parent, focus and enabled state, and the input and
 * paint hooks.
 *
 * Subclasses override some hooks under other names than the ones the form calls. Each such hook
 * is a chain here: the name that is called delegates to the next name, and the last name holds
 * the default. A subclass overriding any one name of a chain is reached.
 * <ul>
 * <li>preferred size: calcPreferredSize, createView, createModel, createLayoutState</li>
 * <li>key pressed: keyPressed, onKeyPressed, onPress, onSelect(int), removeCommand(int)</li>
 * <li>key released: keyReleased, onKeyReleased, onRelease, onDeselect(int), showCommand(int)</li>
 * <li>key repeated: keyRepeated, onTick, hideCommand(int)</li>
 * <li>pointer: handlePointerDown, onPointerDown; handlePointerUp, onPointerUp</li>
 * <li>style: getStyle, getTheme (also reached as getItemLayout, getLayoutInfo, getWidget)</li>
 * <li>style name: getTypeName, getStyleName</li>
 * <li>focus: setFocused, onFocusChanged; isFocused, hasFocus</li>
 * <li>animation: animate, updateTimers</li>
 * </ul>
 */
public abstract class Item implements Drawable {
    private int x;
    private int y;
    private int width;
    private int height;
    private LayoutContainer parent;
    private ItemLayout style;
    private Size preferredSize;
    private boolean sizeValid;
    private boolean enabled = true;
    private boolean focusable = true;
    private boolean selectable = true;
    private boolean focused;
    private boolean visible = true;
    private boolean shown;
    private FrameInfo frameInfo;
    private EventMulticaster focusListeners;

    // ---- geometry ----

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The sum of the parents' x, so that getX() + getPaddingX() is the item's x on the canvas
     * (guess).
     */
    public int getPaddingX() {
        LayoutContainer p = getParent();
        return p == null ? 0 : p.getX() + p.getPaddingX();
    }

    public int getPaddingY() {
        LayoutContainer p = getParent();
        return p == null ? 0 : p.getY() + p.getPaddingY();
    }

    public void setPadding(int padding) {
        getStyle().setPadding(padding);
    }

    public int getPreferredWidth() {
        return getPreferredSize().getWidth();
    }

    public int getPreferredHeight() {
        return getPreferredSize().getHeight();
    }

    /**
     * The preferred size, computed once through calcPreferredSize until setValid(true) or a
     * set call replaces it.
     */
    public Size getPreferredSize() {
        if (preferredSize == null || !sizeValid) {
            preferredSize = calcPreferredSize();
            sizeValid = true;
        }
        return preferredSize;
    }

    public void setPreferredSize(Size size) {
        preferredSize = size;
        sizeValid = true;
    }

    /**
     * Same as setPreferredSize.
     */
    public void add(Size size) {
        setPreferredSize(size);
    }

    public void setPreferredHeight(int height) {
        setPreferredSize(new Size(getPreferredWidth(), height));
    }

    public void setPreferredWidth(int width) {
        setPreferredSize(new Size(width, getPreferredHeight()));
    }

    protected Size calcPreferredSize() {
        return createView();
    }

    protected Size createView() {
        return createModel();
    }

    protected Size createModel() {
        return createLayoutState();
    }

    /**
     * The last link of the preferred-size chain: an item that draws nothing has no size.
     */
    protected Size createLayoutState() {
        return new Size(0, 0);
    }

    public int getMinWidth() {
        throw new RuntimeException("not written yet");
    }

    public int getMinHeight() {
        throw new RuntimeException("not written yet");
    }

    public int getMaxWidth() {
        throw new RuntimeException("not written yet");
    }

    public int getMaxHeight() {
        throw new RuntimeException("not written yet");
    }

    /**
     * Room taken by the scroll bar and the style's left and right margins.
     */
    public int getHorizontalInsets() {
        throw new RuntimeException("not written yet");
    }

    public int getVerticalInsets() {
        throw new RuntimeException("not written yet");
    }

    /**
     * The size the content needs, which may exceed the item's bounds when it scrolls.
     */
    public Size getAvailableSize() {
        throw new RuntimeException("not written yet");
    }

    public boolean containsPoint(int px, int py) {
        throw new RuntimeException("not written yet");
    }

    public FrameInfo getFrame() {
        return new FrameInfo(getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Scrolls so that the given rectangle of the given child becomes visible.
     */
    public void setBounds(FrameInfo rect, Item cmp) {
        throw new RuntimeException("not written yet");
    }

    /**
     * Scrolls the given child into view; only scroll containers react.
     */
    protected void placeComponent(Item cmp) {
        throw new RuntimeException("not written yet");
    }

    // ---- style ----

    public ItemLayout getStyle() {
        return getTheme();
    }

    /**
     * The style in use; the theme's style for getTypeName() until setStyle gives another.
     * A subclass may give another style while it is pressed.
     */
    protected Style getTheme() {
        if (style == null) {
            style = ThemeManager.getInstance().getLayout(getTypeName());
        }
        return (Style) style;
    }

    public Style getPressedStyle() {
        throw new RuntimeException("not written yet");
    }

    public void setStyle(ItemLayout style) {
        this.style = style;
    }

    public ItemLayout getItemLayout() {
        return getStyle();
    }

    public ItemLayout getLayoutInfo() {
        return getStyle();
    }

    public ItemLayout getWidget() {
        return getStyle();
    }

    /**
     * Sets the style's layout option (only 1 is passed; meaning unknown).
     */
    public void setLayout(int layout) {
        throw new RuntimeException("not written yet");
    }

    protected String getTypeName() {
        return getStyleName();
    }

    protected String getStyleName() {
        return "Component";
    }

    // ---- tree ----

    public LayoutContainer getParent() {
        return parent;
    }

    public void setParent(LayoutContainer parent) {
        this.parent = parent;
    }

    /**
     * Puts this item under the given form.
     */
    public void attach(Registry registry) {
        setParent(registry);
    }

    /**
     * The nearest Form among the ancestors, or null.
     */
    public Form getForm() {
        LayoutContainer p = getParent();
        while (p != null && !(p instanceof Form)) {
            p = p.getParent();
        }
        return (Form) p;
    }

    public boolean isShown() {
        return shown;
    }

    void onShow() {
        shown = true;
    }

    void onHide() {
        shown = false;
    }

    void onReset() {
        throw new RuntimeException("not written yet");
    }

    void dispose() {
        onHide();
    }

    /**
     * Called when the form holding this item becomes current.
     */
    protected void onActivate() {
        throw new RuntimeException("not written yet");
    }

    protected String describe() {
        return "x=" + x + " y=" + y + " width=" + width + " height=" + height;
    }

    public String toString() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1) + "[" + describe() + "]";
    }

    // ---- state ----

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabledInternal() {
        return isEnabled();
    }

    protected boolean isFocusable() {
        return focusable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isFocused() {
        return focused;
    }

    public boolean hasFocus() {
        return isFocused();
    }

    public void setFocused(boolean focused) {
        onFocusChanged(focused);
    }

    public void onFocusChanged(boolean focused) {
        this.focused = focused;
    }

    /**
     * Adds a listener told when this item gains focus (onShow) or loses it (onHide).
     */
    public void setListener(PaintListener listener) {
        if (focusListeners == null) {
            focusListeners = new EventMulticaster();
        }
        focusListeners.addListener(listener);
    }

    public void requestFocus() {
        Form form = getForm();
        if (form != null) {
            form.setFocusedItem(this);
        }
    }

    /**
     * Gives the focus to a focusable item if none has it.
     */
    public void updateFocus() {
        throw new RuntimeException("not written yet");
    }

    /**
     * True while the item is drawn pressed or highlighted by the pointer.
     */
    public boolean isHighlighted() {
        throw new RuntimeException("not written yet");
    }

    public boolean isScrollableX() {
        return (this instanceof LayoutContainer) && ((LayoutContainer) this).needsHorizontalScroll();
    }

    public boolean isScrollableY() {
        return (this instanceof LayoutContainer) && ((LayoutContainer) this).needsVerticalScroll();
    }

    public boolean isScrollContainer() {
        return isScrollableX() || isScrollableY();
    }

    public boolean isPointerLocked() {
        throw new RuntimeException("not written yet");
    }

    /**
     * true marks the preferred size for recalculation.
     */
    protected void setValid(boolean valid) {
        if (valid) {
            sizeValid = false;
        }
    }

    // ---- painting ----

    public void paint(Widget g) {
        throw new RuntimeException("not written yet");
    }

    /**
     * Paints the item at its place inside its parent: background, content (paintContent) and
     * border.
     */
    public void paint(Widget g, boolean background) {
        throw new RuntimeException("not written yet");
    }

    /**
     * The item's own content.
     */
    public void paintContent(Widget g) {
        paint(g);
    }

    public void repaint() {
        Platform.getInstance().getPaintCanvas().enqueue(this);
    }

    public void refresh() {
        repaint();
    }

    public FrameInfo getFrameInfo() {
        return frameInfo;
    }

    public void setFrameInfo(FrameInfo frameInfo) {
        this.frameInfo = frameInfo;
    }

    public boolean animate() {
        return updateTimers();
    }

    public boolean updateTimers() {
        throw new RuntimeException("not written yet");
    }

    // ---- input ----

    public void keyPressed(int keyCode) {
        onKeyPressed(keyCode);
    }

    public void onKeyPressed(int keyCode) {
        onPress(keyCode);
    }

    public void onPress(int keyCode) {
        onSelect(keyCode);
    }

    public void onSelect(int keyCode) {
        removeCommand(keyCode);
    }

    public void removeCommand(int keyCode) {
        throw new RuntimeException("not written yet");
    }

    public void keyReleased(int keyCode) {
        onKeyReleased(keyCode);
    }

    public void onKeyReleased(int keyCode) {
        onRelease(keyCode);
    }

    public void onRelease(int keyCode) {
        onDeselect(keyCode);
    }

    public void onDeselect(int keyCode) {
        showCommand(keyCode);
    }

    public void showCommand(int keyCode) {
        throw new RuntimeException("not written yet");
    }

    public void keyRepeated(int keyCode) {
        onTick(keyCode);
    }

    public void onTick(int keyCode) {
        hideCommand(keyCode);
    }

    public void hideCommand(int keyCode) {
        throw new RuntimeException("not written yet");
    }

    public void handlePointerDown(int px, int py) {
        onPointerDown(px, py);
    }

    public void onPointerDown(int px, int py) {
        throw new RuntimeException("not written yet");
    }

    public void handlePointerUp(int px, int py) {
        onPointerUp(px, py);
    }

    public void onPointerUp(int px, int py) {
        throw new RuntimeException("not written yet");
    }
}
