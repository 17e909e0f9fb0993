/*
 * Adds or detaches an item on a registry as its selected state flips. The constructor attaches the
 * item right away while selected starts false, so the first setSelected(true) attaches it again
 * and registers the toggle. setSelected(false) clears the item's parent and invalidates the
 * registry, and repeating the current state does nothing.
 */
package unnamed;

final class VisibilityToggle {
    private Item item;
    private boolean selected = false;
    private Registry owner;
    public VisibilityToggle(final Registry parent, Item item) {
        this.owner = parent;
        this.item = item;
        item.attach(parent);
    }

    public final void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;

            if (selected) {
                item.attach(owner);
                owner.register(this);
            } else {
                item.setParent(null);
                owner.invalidate();
            }
        }
    }

    public final Item getItem() {
        return item;
    }
}
