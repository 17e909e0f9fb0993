package unnamed;

import java.util.Vector;

/**
 * The layout and focus core of a top-level screen. A form is never added to a container.
 */
public class Form extends LayoutContainer {
    private Item focusedItem;
    /** The focusable items in traversal order; null when it must be collected again. */
    private Vector focusables;
    /** A layout pass of the whole form is due before the next paint. */
    private boolean layoutPending = true;

    /**
     * What the paint queue holds for this form: it paints the whole screen, so the queue
     * repaints all of it. The queue keeps a screen only once, in the place it was first queued,
     * so each paints the form current when the queue is painted, and the last one painted shows
     * what has the keys.
     */
    private final Drawable screen = new Drawable() {
        public void paint(Widget g) {
            Registry current = Platform.getInstance().getCurrent();
            (current != null ? current : Form.this).paint(g);
        }

        public boolean animate() {
            return false;
        }
    };

    public Form() {
        super();
    }

    public Form(AbstractLayout layout) {
        super(layout);
    }

    public Item getFocusedItem() {
        return focusedItem;
    }

    /**
     * Moves the focus: the old item loses it, the new one (which may be null) gains it and is
     * scrolled into view.
     */
    public void setFocusedItem(Item item) {
        Item old = focusedItem;
        focusedItem = item;
        if (old != null && old != item) {
            old.setFocused(false);
        }
        if (item != null) {
            item.setFocused(true);
            for (LayoutContainer p = item.getParent(); p != null; p = p.getParent()) {
                p.placeComponent(item);
            }
        }
        repaint();
    }

    /**
     * The item's position in the focus order, or -1.
     */
    public int getItemIndex(Item item) {
        return getFocusables().indexOf(item);
    }

    /**
     * Brings the focus order up to date for the given item, which was added or removed.
     */
    public void registerFocusable(Item item) {
        focusables = null;
    }

    private Vector getFocusables() {
        if (focusables == null) {
            focusables = new Vector();
            collectFocusables(this, focusables);
        }
        return focusables;
    }

    /**
     * Depth first in child order, as the user reads the screen.
     */
    private static void collectFocusables(LayoutContainer c, Vector into) {
        int count = c.getComponentCount();
        for (int i = 0; i < count; i++) {
            Item item = c.getComponent(i);
            if (item.isFocusable() && item.isEnabled()) {
                into.addElement(item);
            }
            if (item instanceof LayoutContainer) {
                collectFocusables((LayoutContainer) item, into);
            }
        }
    }

    /**
     * Gives the focus to the first focusable item if no item of this form has it.
     */
    public void updateFocus() {
        if (focusedItem == null || focusedItem.getForm() != this) {
            Vector list = getFocusables();
            if (list.size() > 0) {
                setFocusedItem((Item) list.elementAt(0));
            }
        }
    }

    /**
     * The form's own handling of a key press, reached at the end of the key-pressed chain of
     * Item: the focused item gets the key, then up and down move the focus unless that item
     * keeps the keys for itself. Registry handles the soft keys before this.
     */
    public void handleKeyPressed(int keyCode) {
        Item focused = focusedItem;
        if (focused != null && focused.isEnabled()) {
            focused.keyPressed(keyCode);
            if (focused.isEditing()) {
                return;
            }
        }
        int game = Platform.getInstance().getGameAction(keyCode);
        if (game == 1 || game == 6) {
            moveFocus(game == 6 ? 1 : -1);
        }
    }

    /**
     * Moves the focus to the next (1) or previous (-1) focusable item; it stays at the ends.
     */
    private void moveFocus(int step) {
        Vector list = getFocusables();
        int index = list.indexOf(focusedItem) + step;
        if (focusedItem == null) {
            index = step > 0 ? 0 : list.size() - 1;
        }
        if (index >= 0 && index < list.size()) {
            setFocusedItem((Item) list.elementAt(index));
        }
    }

    /**
     * The form's own handling of a key release (end of the key-released chain): the focused
     * item gets it.
     */
    public void handleKeyReleased(int keyCode) {
        if (focusedItem != null && focusedItem.isEnabled()) {
            focusedItem.keyReleased(keyCode);
        }
    }

    /**
     * The form's own handling of a repeated key (end of the key-repeated chain): the focused
     * item gets it, and up and down keep moving the focus.
     */
    public void handleKeyRepeated(int keyCode) {
        if (focusedItem != null && focusedItem.isEnabled()) {
            focusedItem.keyRepeated(keyCode);
            if (focusedItem.isEditing()) {
                return;
            }
        }
        int game = Platform.getInstance().getGameAction(keyCode);
        if (game == 1 || game == 6) {
            moveFocus(game == 6 ? 1 : -1);
        }
    }

    /**
     * Lays the form out again after its content changed, and repaints it.
     */
    public void revalidate() {
        layoutPending = true;
        focusables = null;
        repaint();
    }

    /**
     * Runs the layout pass that revalidate asked for.
     */
    void layoutIfPending() {
        if (layoutPending) {
            layoutPending = false;
            applyLayoutRecursive();
        }
    }

    /**
     * Queues a repaint of the screen if this form is on it: the current form, or a form under
     * the current dialog.
     */
    public void repaint() {
        Registry current = Platform.getInstance().getCurrent();
        if (current != null && (current == this || current instanceof Dialog)) {
            Platform.getInstance().getPaintCanvas().enqueue(((Form) current).screen);
        }
    }
}
