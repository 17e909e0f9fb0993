package unnamed;

import java.util.Vector;

/**
 * The layout and focus core of a top-level screen. A form is never added to a container.
 */
public class Form extends LayoutContainer {
    private Item focusedItem;
    private final Vector focusables = new Vector();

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
     * Moves the focus: the old item loses it, the new one (which may be null) gains it.
     */
    public void setFocusedItem(Item item) {
        Item old = focusedItem;
        focusedItem = item;
        if (old != null && old != item) {
            old.setFocused(false);
        }
        if (item != null) {
            item.setFocused(true);
        }
    }

    /**
     * The item's position in the focus order, or -1.
     */
    public int getItemIndex(Item item) {
        return focusables.indexOf(item);
    }

    /**
     * Brings the focus order up to date for the given item, which was added or removed.
     */
    public void registerFocusable(Item item) {
        throw new RuntimeException("not written yet");
    }

    /**
     * The form's own handling of a key press, reached at the end of the key-pressed chain of
     * Item: soft keys fire their commands, other keys go to the focused item or move the focus.
     */
    public void removeCommand(int keyCode) {
        throw new RuntimeException("not written yet");
    }

    /**
     * The form's own handling of a key release (end of the key-released chain).
     */
    public void showCommand(int keyCode) {
        throw new RuntimeException("not written yet");
    }

    /**
     * The form's own handling of a repeated key (end of the key-repeated chain).
     */
    public void hideCommand(int keyCode) {
        throw new RuntimeException("not written yet");
    }

    /**
     * Lays the form out again after its content changed, and repaints it.
     */
    public void revalidate() {
        throw new RuntimeException("not written yet");
    }
}
