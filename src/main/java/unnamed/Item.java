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
 * <li>key pressed: keyPressed, onKeyPressed, onPress, onSelect(int), handleKeyPressed(int)</li>
 * <li>key released: keyReleased, onKeyReleased, onRelease, onDeselect(int), handleKeyReleased(int)</li>
 * <li>key repeated: keyRepeated, onTick, handleKeyRepeated(int)</li>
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
    private int scrollX;
    private int scrollY;
    private Style pressedStyle;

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
     * The sum of the parents' x less their scroll, so that getX() + getOriginX() is the item's x
     * on the canvas.
     */
    public int getOriginX() {
        LayoutContainer p = getParent();
        return p == null ? 0 : p.getX() + p.getOriginX() - ((Item) p).scrollX;
    }

    public int getOriginY() {
        LayoutContainer p = getParent();
        return p == null ? 0 : p.getY() + p.getOriginY() - ((Item) p).scrollY;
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
            // asked again while being measured (a child looking for a scrolling parent): the
            // present bounds answer, instead of measuring without end
            if (measuring) {
                return new Size(getWidth(), getHeight());
            }
            measuring = true;
            try {
                preferredSize = calcPreferredSize();
            } finally {
                measuring = false;
            }
            sizeValid = true;
        }
        return preferredSize;
    }

    private boolean measuring;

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

    /**
     * The size the content asks for (the preferred-size chain), whatever the bounds are.
     */
    public int getMinWidth() {
        return getPreferredSize().getWidth();
    }

    public int getMinHeight() {
        return getPreferredSize().getHeight();
    }

    /**
     * The most an item may take: the size of the form that holds it.
     */
    public int getMaxWidth() {
        Form form = this instanceof Form ? (Form) this : getForm();
        return form == null ? getWidth() : form.getWidth();
    }

    public int getMaxHeight() {
        Form form = this instanceof Form ? (Form) this : getForm();
        return form == null ? getHeight() : form.getHeight();
    }

    /**
     * Room taken on the side by the vertical scroll bar.
     */
    public int getHorizontalInsets() {
        return isScrollableY() ? ThemeManager.getInstance().getRenderer().getScrollBarWidth() : 0;
    }

    /**
     * Room taken at the bottom by the horizontal scroll bar.
     */
    public int getVerticalInsets() {
        return isScrollableX() ? ComponentRenderer.getScrollBarHeight() : 0;
    }

    /**
     * The size the content needs, which may exceed the item's bounds when it scrolls.
     */
    public Size getAvailableSize() {
        return getPreferredSize();
    }

    /**
     * Whether the point, in canvas coordinates, falls inside the item.
     */
    public boolean containsPoint(int px, int py) {
        int ax = getX() + getOriginX();
        int ay = getY() + getOriginY();
        return px >= ax && px < ax + getWidth() && py >= ay && py < ay + getHeight();
    }

    public FrameInfo getFrame() {
        return new FrameInfo(getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Scrolls so that the given rectangle of the given child becomes visible.
     */
    public void scrollRectToVisible(FrameInfo rect, Item cmp) {
        int rx = rect.getX();
        int ry = rect.getY();
        // The rectangle is given relative to the item's parent; carry it up to this container.
        for (LayoutContainer p = cmp.getParent(); p != null && p != this; p = p.getParent()) {
            rx += p.getX();
            ry += p.getY();
        }
        Size content = getAvailableSize();
        if (isScrollableY()) {
            scrollY = scrollTo(scrollY, ry, rect.getSize().getHeight(), getHeight(), content.getHeight());
        }
        if (isScrollableX()) {
            scrollX = scrollTo(scrollX, rx, rect.getSize().getWidth(), getWidth(), content.getWidth());
        }
        repaint();
    }

    /**
     * The smallest change of the scroll position that shows [pos, pos + size) in the view.
     */
    private static int scrollTo(int scroll, int pos, int size, int view, int content) {
        if (pos < scroll) {
            scroll = pos;
        } else if (pos + size > scroll + view) {
            scroll = Math.min(pos, pos + size - view);
        }
        return Math.max(0, Math.min(scroll, content - view));
    }

    public int getScrollY() {
        return scrollY;
    }

    /**
     * Scrolls the given child into view; only scroll containers react, so a plain item does not.
     */
    protected void placeComponent(Item cmp) {
    }

    // ---- style ----

    /**
     * The style in use: a plain ItemLayout that setStyle gave, else getTheme.
     */
    public ItemLayout getStyle() {
        if (style != null && !(style instanceof Style)) {
            return style;
        }
        return getTheme();
    }

    /**
     * The theme's style for getTypeName() until setStyle gives another. A subclass may give
     * another style while it is pressed.
     */
    protected Style getTheme() {
        if (style == null) {
            style = ThemeManager.getInstance().getLayout(getTypeName());
        }
        return style instanceof Style ? (Style) style : ThemeManager.getInstance().getLayout(getTypeName());
    }

    /**
     * The style of this item's type while it is pressed.
     */
    public Style getPressedStyle() {
        if (pressedStyle == null) {
            pressedStyle = ThemeManager.getInstance().getLayout(getTypeName() + "Pressed");
        }
        return pressedStyle;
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
     * Sets the style's alignment (only 1 is passed).
     */
    public void setLayout(int layout) {
        getStyle().setAlignment(layout);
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

    /**
     * Called when the item's state is reset; a plain item keeps none.
     */
    void onReset() {
    }

    void dispose() {
        onHide();
    }

    /**
     * Called when the form holding this item becomes current; a plain item has nothing to
     * prepare.
     */
    protected void onActivate() {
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

    /**
     * Whether the scroll bar is painted while the content does not fit. The callers hide
     * it on value fields and on the message dialog's content, which must still show).
     */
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

    /**
     * Gives or takes the focus and tells the focus listeners (setListener).
     */
    public void setFocused(boolean focused) {
        onFocusChanged(focused);
        if (focusListeners != null) {
            focusListeners.notifyVisibility(this);
        }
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
        Form form = getForm();
        if (form != null) {
            form.updateFocus();
        }
    }

    /**
     * True while the item takes the keys for itself (a field being edited), so that the form
     * does not move the focus on up and down.
     */
    public boolean isEditing() {
        return false;
    }

    /**
     * Whether the focus is painted on this item when it has it (always, here).
     */
    public boolean isHighlighted() {
        return true;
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

    /**
     * A disabled item takes no pointer input.
     */
    public boolean isPointerLocked() {
        return !isEnabled();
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

    /**
     * The item's own drawing at getX(), getY(); a plain item draws nothing.
     */
    public void paint(Widget g) {
    }

    /**
     * Paints the item at its place inside its parent: background, content shifted by the scroll
     * position, and the scroll bar while the content does not fit. background asks for the
     * ancestors' backgrounds too; containers pass false, and a form repaints whole.
     */
    public void paint(Widget g, boolean background) {
        paintBackground(g);
        g.translate(-scrollX, -scrollY);
        paint(g);
        g.translate(scrollX, scrollY);
        if (isVisible() && isScrollableY()) {
            int view = getHeight();
            int content = getAvailableSize().getHeight();
            ThemeManager.getInstance().getRenderer().drawScrollBar(g, this,
                    (float) scrollY / content, (float) view / content);
        }
    }

    /**
     * Fills the item's bounds with its style's background: the image, or the colour unless the
     * style is fully transparent.
     */
    void paintBackground(Widget g) {
        ItemLayout s = getStyle();
        Image image = s.getImage();
        if (image != null) {
            if (s.isStretched() && (image.getWidth() != getWidth() || image.getHeight() != getHeight())) {
                image = image.scale(getWidth(), getHeight());
            }
            g.drawImage(image, getX(), getY());
        } else if (s.getOpacity() != 0) {
            g.setColor(s.getFillColor());
            g.fillRect(getX(), getY(), getWidth(), getHeight());
        }
    }

    /**
     * The item's own content.
     */
    public void paintContent(Widget g) {
        paint(g);
    }

    /**
     * Repaints the screen through the paint queue when the item's form is on it.
     */
    public void repaint() {
        Form form = getForm();
        if (form != null) {
            form.repaint();
        }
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

    /**
     * Advances the item's animation; true when it changed and needs a repaint. A plain item has
     * none.
     */
    public boolean updateTimers() {
        return false;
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
        handleKeyPressed(keyCode);
    }

    /**
     * The last link of the key-pressed chain: a plain item ignores keys.
     */
    public void handleKeyPressed(int keyCode) {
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
        handleKeyReleased(keyCode);
    }

    public void handleKeyReleased(int keyCode) {
    }

    public void keyRepeated(int keyCode) {
        onTick(keyCode);
    }

    public void onTick(int keyCode) {
        handleKeyRepeated(keyCode);
    }

    public void handleKeyRepeated(int keyCode) {
    }

    public void handlePointerDown(int px, int py) {
        onPointerDown(px, py);
    }

    /**
     * The last link of the pointer chains: a plain item ignores the pointer.
     */
    public void onPointerDown(int px, int py) {
    }

    public void handlePointerUp(int px, int py) {
        onPointerUp(px, py);
    }

    public void onPointerUp(int px, int py) {
    }
}
