package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A container that uses a layout manager to arrange its child components.
 *
 * @see AbstractLayout
 */
public class LayoutContainer extends Item {
    /** The layout manager for this container. */
    private AbstractLayout layout;
    /** List of child components. */
    private Vector children;
    /** Whether the layout needs to be recalculated. */
    private boolean layoutPending;
    /** Whether horizontal scrolling is enabled. */
    private boolean scrollableX;
    /** Whether vertical scrolling is enabled. */
    private boolean scrollableY;
    /** Optional list of cleanup callbacks to invoke on dispose. */
    private Vector cleanups;

    /**
     * Creates a LayoutContainer with a WrapFlowLayout.
     * 
     * <p>Equivalent to {@code new LayoutContainer(new WrapFlowLayout())}.
     */
    public LayoutContainer() {
        // The no-argument form defaults to a wrapping flow layout.
        this(new WrapFlowLayout());
    }

    /**
     * Creates a LayoutContainer with the given layout.
     * 
     * @param layout the layout manager
     */
    public LayoutContainer(AbstractLayout layout) {
        // Containers are never focusable themselves; focus goes to their children. Padding is read
        // from the theme's style once, here.
        children = new Vector();
        layoutPending = true;
        this.layout = layout;
        setFocusable(false);
        setPadding(Theme.getInstance().getStyle().getPadding());
    }

    /**
     * Returns the layout manager for this container.
     * 
     * @return the layout manager
     */
    public AbstractLayout getLayout() {
        return layout;
    }

    /**
     * Sets the layout manager for this container.
     * 
     * @param layout the new layout manager
     */
    public void setLayout(AbstractLayout layout) {
        // Only swaps the reference: the layout is not marked for recalculation, and constraints
        // given to the previous layout are not carried over.
        this.layout = layout;
    }

    /**
     * Determines if the layout is valid or not.
     * 
     * @param valid if true layout needs to be recalculated
     */
    protected final void setValid(boolean valid) {
        // Here true means a layout pass is pending; validateLayout() runs the pass and resets the
        // flag to false.
        super.setValid(valid);
        this.layoutPending = valid;
        Enumeration en = children.elements();
        // Only a pending mark spreads to nested containers; passing false leaves the children
        // untouched.
        if (valid) {
            while (en.hasMoreElements()) {
                Item m;
                if ((m = (Item)en.nextElement()) instanceof LayoutContainer) {
                    ((LayoutContainer)m).setValid(valid);
                }
            }
        }
        
        // The owning form is revalidated for either value.
        Form frm;
        if ((frm = getForm()) != null) {
            frm.revalidate();
        }
    }

    /**
     * @return preferred width for these components but no more than space
     *         currently available
     */
    public final int getPreferredWidth() {
        // Room for the scroll bar is added, e.g. width 200, min width 150 and a 6 pixel bar give
        // 206.
        if (needsHorizontalScroll()) {
            // increase the min width by the size of the scroll bar
            int scroll = ComponentRenderer.getScrollBarHeight();
            return Math.max(getWidth() + scroll, getMinWidth() + scroll);
        } else {
            // Inside a horizontally scrolling ancestor the width may grow past the available
            // space, bounded below by the minimum width.
            LayoutContainer scrollParent;
            if ((scrollParent = findScrollableParent()) != null
                    && scrollParent.needsHorizontalScroll()) {
                return Math.max(getWidth(), getMinWidth());
            }
        }

        int width;
        // A width of zero or less means no size has been set yet, so the minimum width is used.
        if ((width = getWidth()) <= 0) {
            return getMinWidth();
        }

        return width;
    }

    /**
     * @return preferred height for these components but no more than space
     *         currently available
     */
    public final int getPreferredHeight() {
        // The vertical case pads by the style spacing, not by the scroll bar size.
        if (needsVerticalScroll()) {
            // increase the min height by the style spacing
            int scroll = Theme.getInstance().getStyle().getSpacing();
            return Math.max(getHeight() + scroll, getMinHeight() + scroll);
        } else {
            LayoutContainer scrollParent;
            if ((scrollParent = findScrollableParent()) != null
                    && scrollParent.needsVerticalScroll()) {
                return Math.max(getHeight(), getMinHeight());
            }
        }

        int height;
        // A height of 0 or 1 counts as unset here, while the width check uses 0.
        if ((height = getHeight()) <= 1) {
            return getMinHeight();
        }

        return height;
    }

    /**
     * Returns the nearest ancestor, excluding this container, that is a scroll container, or null
     * if none is.
     */
    private LayoutContainer findScrollableParent() {
        LayoutContainer parent = this.getParent();
        while (parent != null) {
            if (parent.isScrollContainer()) {
                return parent;
            }

            parent = parent.getParent();
        }

        return null;
    }
    
    /**
     * Adds component to the container
     * 
     * @param cmp component to add
     */
    public void add(Item cmp) {
        // A BorderLayout needs a region for every child, so only addWithConstraint works with it.
        if (layout instanceof BorderLayout) {
            throw new IllegalArgumentException("Cannot add component to BorderLayout Container without constraint parameter");
        }
        
        insertComponent(children.size(), cmp);        
    }
    
    /**
     * Adds a component with the specific constraint
     * 
     * @param constraint constraint for the component
     * @param cmp the component to add to the container
     */    
    public void addWithConstraint(Object constraint, Item cmp) {
        // The layout learns the constraint before the child is inserted at the end.
        layout.addLayoutComponent(constraint, cmp, this);
        insertComponent(children.size(), cmp);
    }
    
    /**
     * Adds a component to the container using the given index
     * 
     * @param index position for the new component
     * @param cmp component to add
     */
    private void insertComponent(int index, Item cmp) {
        // A component has one parent at a time; remove it from its old container first.
        if (cmp.getParent() != null) {
            throw new IllegalArgumentException(
                    "Component is already contained in Container: "
                            + cmp.getParent());
        }

        // Forms are top-level and can never be nested.
        if (cmp instanceof Form) {
            throw new IllegalArgumentException("A form cannot be added to a container");
        }
        
        // The parent is set before the layout is marked pending, so the new child is reached by
        // the next pass.
        cmp.setParent(this);
        children.insertElementAt(cmp, index);
        setValid(true);

        // A child added after this container was shown missed its onShow pass, so it is shown now.
        if (isShown()) {
            // exposed already
            cmp.onShow();
        }
        Form frm;
        if ((frm = getForm()) != null) {
            frm.revalidate();
        }
    }

    /**
     * True if the item's ancestor chain reaches this container; a Form ancestor ends the search
     * with false.
     */
    private boolean isInside(Item item) {
        LayoutContainer parent = item.getParent();
        if (parent != null && !(parent instanceof Form)) {
            if ((parent == this) || isInside(parent)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Depth-first in child order: the first focusable descendant gets focus. Returns false if
     * there is none.
     */
    private boolean requestFirstFocus() {
        int count = children.size();
        for (int iter = 0; iter < count; iter++) {
            Item current = getComponent(iter);
            if (current.isFocusable()) {
                current.requestFocus();
                return true;
            }

            if (current instanceof LayoutContainer) {
                if (((LayoutContainer)current).requestFirstFocus()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * If out is not a child, index is -1 and the new component goes in at position 0.
     */
    final void replaceComponent(Item out, Item in) {
        int index = children.indexOf(out);
        // remember whether the replaced component held the focus
        boolean found = false;
        Item focus = null;
        // Focus is captured before removal, because remove() clears the form's focus when out or a
        // descendant holds it.
        if (out.getForm() != null) {
            focus = out.getForm().getFocusedItem();
            found = focus == out;
            if (!found && out instanceof LayoutContainer && focus != null) {
                found = ((LayoutContainer)out).isInside(focus);
            }
        }

        // it's important that we are removed first so our parent will be null
        // when we are added back to the container.
        if (layout instanceof BorderLayout) {
            // The BorderLayout region of out is handed over to in.
            Object constraints = layout.getConstraints(out);
            remove(out);
            layout.addLayoutComponent(constraints, in, this);
        } else {
            remove(out);
        }

        // Clears in's parent reference so the already-contained check in insertComponent does not
        // throw.
        in.setParent(null);
        // handle out not a member of the container
        if (index < 0) {
            index = 0;
        }

        insertComponent(index, in);
        // Focus moves to in, or else to its first focusable descendant.
        if (found) {
            if (in.isFocusable()) {
                in.requestFocus();
            } else if (in instanceof LayoutContainer) {
                ((LayoutContainer)in).requestFirstFocus();
            }
        }
    }

    /**
     * Shows this container if needed and all of its children.
     */
    final void onShow() {
        // The container itself is shown only once, but every child is notified on each call.
        if (!isShown()) {
            super.onShow();
        }

        Enumeration en = children.elements();
        while (en.hasMoreElements()) {
            ((Item)en.nextElement()).onShow();
        }
    }

    /**
     * Removes given component from the container
     * 
     * @param cmp
     *            component to remove
     */
    public void remove(Item cmp) {
        // The form is looked up before the parent link is cut below.
        Form frm = cmp.getForm();
        
        layout.removeLayoutComponent(cmp);
        cmp.dispose();
        children.removeElement(cmp);
        cmp.setParent(null);
        cmp.setValid(true);

        // Clear the form's focus if it was on the removed component or anywhere inside it.
        if (frm != null) {
            if (frm.getFocusedItem() == cmp
                    || (cmp instanceof LayoutContainer && ((LayoutContainer)cmp)
                            .containsComponent(frm.getFocusedItem()))) {
                frm.setFocusedItem(null);
            }

            frm.revalidate();
            if (cmp.isSelectable()) {
                frm.registerFocusable(cmp);
            }            
        }
        // Mark the layout pending so the remaining children are rearranged.
        setValid(true);
    }

    /**
     * Disposes this container, its children and the registered cleanups.
     */
    final void dispose() {
        // Cleanups are released once and the list dropped, so a second dispose releases nothing
        // more.
        super.dispose();
        int size = children.size();
        for (int iter = 0; iter < size; iter++) {
            ((Item)children.elementAt(iter)).dispose();
        }
        if (cleanups != null) {
            for (int iter = 0, cleanupSize = cleanups.size(); iter < cleanupSize; iter++) {
                ((Cleanup)cleanups.elementAt(iter)).release();
            }
            cleanups.removeAllElements();
            cleanups = null;
        }
    }

    /**
     * Removes all components from this container
     */
    public void removeAll() {
        // Focus is cleared up front, once, rather than per removed child.
        Form frm;
        if ((frm = getForm()) != null) {
            Item focused;
            if ((focused = frm.getFocusedItem()) != null
                    && containsComponent(focused)) {
                frm.setFocusedItem(null);
            }
        }

        // not using an enumerator directly to avoid concurrent modifications
        Object[] vect = new Object[children.size()];
        // remove() changes children, so iterate over a snapshot.
        children.copyInto(vect);
        for (int iter = 0; iter < vect.length; iter++) {
            remove((Item)vect[iter]);
        }
    }

    /**
     * Invalidates the layout and lays out either the owning form or this
     * container, then updates the focus.
     */
    public final void validateTree() {
        // Marks the layout pending, then lays out the whole form if attached, or just this tree.
        this.setValid(true);
        Form frm;
        if ((frm = this.getForm()) != null) {
            frm.validateLayout();
            frm.updateFocus();
        } else {
            validateLayout();
            updateFocus();
        }
    }

    /** {@inheritDoc} */
    public void pointerPressed(int[] x, int[] y) {
        Item cmp;
        // request focus for the component pressed
        if ((cmp = findComponentAt(x[0], y[0])) != null && cmp.isFocusable()) {
            cmp.requestFocus();
        }
    }

    /** {@inheritDoc} */
    public void paint(Widget graphics) {
        // Layout runs lazily before painting. Children paint relative to this container's origin,
        // and the translate is undone afterwards.
        validateLayout();
        graphics.translate(getX(), getY());
        int size = children.size();
        for (int iter = 0; iter < size; iter++) {
            ((Item)children.elementAt(iter)).paint(graphics, false);
        }
        graphics.translate(-getX(), -getY());
    }

    /**
     * Checks to determine whether the layout is valid or not and
     * performs a layout invalidation if required
     */
    public final void validateLayout() {
        // Clearing the flag before the pass means a setValid(true) made during layout schedules
        // another pass instead of being lost.
        if (layoutPending) {
            layoutPending = false;
            applyLayoutRecursive();
        }
    }

    /**
     * Applies the layout recursively including child containers
     */
    final void applyLayoutRecursive() {
        // This container is laid out first, then its nested containers in child order.
        layout.layoutContainer(this);
        int size = children.size();
        for (int iter = 0; iter < size; iter++) {
            Item current;
            if ((current = getComponent(iter)) instanceof LayoutContainer) {
                ((LayoutContainer)current).applyLayoutRecursive();
            }
        }
    }

    /** {@inheritDoc} */
    public final int getComponentCount() {
        return children.size();
    }

    /** {@inheritDoc} */
    public final Item getComponent(int index) {
        return (Item)children.elementAt(index);
    }


    /**
     * Deep search using equals(); this container itself is never a match.
     */
    public final boolean containsComponent(Item cmp) {
        int size = children.size();
        for (int i = 0; i < size; i++) {
            Item current;
            if ((current = getComponent(i)).equals(cmp)) {
                return true;
            }

            if (current instanceof LayoutContainer
                    && ((LayoutContainer)current).containsComponent(cmp)) {
                return true;
            }
        }

        return false;
    }

    /** {@inheritDoc} */
    protected void placeComponent(Item cmp) {
        // Only scroll containers react; a null component is ignored.
        if (!isScrollContainer() || cmp == null) {
            return;
        }

        Form frm;
        if (cmp.getParent() != null && (frm = getForm()) != null
                && frm.getItemIndex(cmp) == 0) {
            // For the form's first item the frame starts at the origin, e.g. an item at (10,20)
            // sized 100x30 gives (0,0,110,50).
            scrollRectToVisible(new FrameInfo(0, 0, cmp.getX() + cmp.getWidth(), cmp.getY()
                            + cmp.getHeight()), cmp);
        } else {
            scrollRectToVisible(cmp.getFrame(), cmp);
        }
    }

    /** {@inheritDoc} */
    public final Item findComponentAt(int x, int y) {
        LayoutContainer current = this;
        int size;

        outer:
        while (true) {
            size = current.children.size();
            // Searched last to first, so the most recently added child wins where children
            // overlap.
            for (int iter = size - 1; iter >= 0; iter--) {
                Item candidate;
                if ((candidate = current.getComponent(iter)).containsPoint(x, y)) {
                    if (candidate instanceof LayoutContainer) {
                        current = (LayoutContainer)candidate;
                        // Descends into the hit container and never backtracks to its siblings.
                        continue outer;
                    }
                    return candidate;
                }
            }

            // A hit container with no hit child is returned itself; null only when the point is
            // outside this container.
            if (current.containsPoint(x, y)) {
                return current;
            }

            return null;
        }
    }

    /**
     * This is the first layer of input that gets the input from the user and
     * passes it to the components in the container
     */
    public void handlePointerDown(int x, int y) {
        // Input is dropped while the pointer is locked.
        if (isPointerLocked()) {
            return;
        }

        Item current;
        // A press on empty space in this container gets the default item handling; a press outside
        // all children does nothing.
        if ((current = findComponentAt(x, y)) == this) {
            super.handlePointerDown(x, y);
        } else if (current != null) {
            current.handlePointerDown(x, y);
        }
    }

    /** {@inheritDoc} */
    protected Size createLayoutState() {
        return layout.preferredLayoutSize(this);
    }

    /** {@inheritDoc} */
    protected String describe() {
        String layoutName = layout.getClass().getName();
        // With no package, lastIndexOf gives -1 and substring(0) keeps the whole name.
        int index = layoutName.lastIndexOf('.');
        layoutName = layoutName.substring(index + 1);

        return super.describe() + ", layout = " + layoutName + ", scrollableX = "
                + scrollableX + ", scrollableY = " + scrollableY + ", components = "
                + componentNames();
    }

    /** Returns the simple class names of the child components. */
    private String componentNames() {
        String list = "[";
        Enumeration componentsEnum = children.elements();
        while (componentsEnum.hasMoreElements()) {
            String name = componentsEnum.nextElement().getClass().getName();
            list += name.substring(name.lastIndexOf('.') + 1) + ", ";
        }

        // Drops the trailing ", "; no children gives "[]".
        if (list.length() > 1) {
            list = list.substring(0, list.length() - 2);
        }

        return list += "]";
    }

    protected void onActivate() {
        super.onActivate();

        Enumeration e = children.elements();
        while (e.hasMoreElements()) {
            ((Item)e.nextElement()).onActivate();
        }
    }

    /**
     * @return true only if scrollableX is true and the width of the container
     *         is bigger than the width of the Container
     */
    public final boolean needsHorizontalScroll() {
        if (scrollableX && getAvailableSize().getWidth() > getWidth()) {
            return true;
        }

        return false;
    }

    /**
     * @return true only if scrollableY is true and the height of the container
     *         is bigger than the height of the Container
     */
    public final boolean needsVerticalScroll() {
        if (scrollableY && getAvailableSize().getHeight() > getHeight()) {
            return true;
        }
        
        return false;
    }

    /**
     * Allow scrolling on the X axis
     */
    public void setScrollableX(boolean scroll) {
        scrollableX = scroll;
    }

    /**
     * Allow scrolling on the Y axis
     */
    public void setScrollableY(boolean scroll) {
        scrollableY = scroll;
    }

    /**
     * Allow the contents of the form to scroll horizontally or vertically
     */
    public void setScrollable(boolean scroll) {
        setScrollableX(scroll);
        setScrollableY(scroll);
    }

    public final void setEnabled(boolean enabled) {
        // If the state is already the requested one, children whose state differs are left as they
        // are.
        if (isEnabled() == enabled) {
            return;
        }

        super.setEnabled(enabled);
        int size = children.size();
        for (int iter = 0; iter < size; iter++) {
            getComponent(iter).setEnabled(enabled);
        }
    }

    protected String getTypeName() {
        return "Container";
    }

    /**
     * Static accessors for the cleanup list that dispose() releases; the list may be null.
     */
    static Vector getCleanups(LayoutContainer item) {
        return item.cleanups;
    }

    static Vector setCleanups(LayoutContainer item, Vector cleanups) {
        item.cleanups = cleanups;
        return cleanups;
    }
}
