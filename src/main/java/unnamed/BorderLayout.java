/*
 * Keeps one item in each named region, then sizes and positions the items inside the container.
 * addLayoutComponent and removeLayoutComponent fill and clear the five region fields, which
 * layoutContainer, preferredLayoutSize and getConstraints read. layoutContainer shrinks a working
 * rectangle one region at a time, so north and south take their rows first and east, west and
 * center share what lies between them. Padding and margins are read by index as top 0, left 1,
 * bottom 2, right 3.
 */
package unnamed;

/**
 * Places up to five items: "North" and "South" take their preferred height across the whole
 * width, "East" and "West" their preferred width between them, and "Center" the rest.
 */
public class BorderLayout extends AbstractLayout {
    public static final String CENTER = "Center";
    public static final String NORTH = "North";
    public static final String SOUTH = "South";
    public static final String EAST = "East";
    public static final String WEST = "West";

    private Item north;
    private Item south;
    private Item east;
    private Item west;
    private Item center;

    public BorderLayout() {
    }

    /**
     * The name is matched with equals against the five constants, so a null or misspelt name
     * throws; putting an item into the region it already holds removes nothing.
     */
    public void addLayoutComponent(Object name, Item item, LayoutContainer container) {
        Item previous;
        if (CENTER.equals(name)) {
            previous = center;
            center = item;
        } else if (NORTH.equals(name)) {
            previous = north;
            north = item;
        } else if (SOUTH.equals(name)) {
            previous = south;
            south = item;
        } else if (EAST.equals(name)) {
            previous = east;
            east = item;
        } else if (WEST.equals(name)) {
            previous = west;
            west = item;
        } else {
            throw new IllegalArgumentException("cannot add to layout: unknown constraint: " + name);
        }
        // A region holds one item: the one it held before leaves the container.
        if (previous != null && previous != item && container != null && previous.getParent() == container) {
            container.remove(previous);
        }
    }

    /**
     * Compares by identity and clears only the first region that holds this item; an item in no
     * region is ignored.
     */
    public void removeLayoutComponent(Item item) {
        if (item == center) {
            center = null;
        } else if (item == north) {
            north = null;
        } else if (item == south) {
            south = null;
        } else if (item == east) {
            east = null;
        } else if (item == west) {
            west = null;
        }
    }

    /**
     * Uses the same identity test as removal and returns null for an item in no region.
     */
    public Object getConstraints(Item item) {
        if (item == center) {
            return CENTER;
        } else if (item == north) {
            return NORTH;
        } else if (item == south) {
            return SOUTH;
        } else if (item == east) {
            return EAST;
        } else if (item == west) {
            return WEST;
        }
        return null;
    }

    public void layoutContainer(LayoutContainer container) {
        // The area is the container's preferred size less its insets and padding, not a size set
        // from outside; e.g. preferred width 100, horizontal insets 4, left padding 2 and right
        // padding 3 give left 2 and right 93.
        ItemLayout pad = container.getLayoutInfo();
        int top = pad.getPadding(0);
        int bottom = container.getPreferredHeight() - container.getVerticalInsets() - pad.getPadding(2);
        int left = pad.getPadding(1);
        int right = container.getPreferredWidth() - container.getHorizontalInsets() - pad.getPadding(3);
        if (north != null) {
            int h = north.getPreferredHeight();
            place(north, left, top, right - left - horizontal(north), h);
            top += h + vertical(north);
        }
        if (south != null) {
            int h = south.getPreferredHeight();
            bottom -= h + vertical(south);
            place(south, left, bottom, right - left - horizontal(south), h);
        }
        // East moves right in before it is placed, so with right 93, east preferred width 20 and
        // no margins it sits at x 73; west is placed first and then left moves past it.
        if (east != null) {
            int w = east.getPreferredWidth();
            right -= w + horizontal(east);
            place(east, right, top, w, bottom - top - vertical(east));
        }
        if (west != null) {
            int w = west.getPreferredWidth();
            place(west, left, top, w, bottom - top - vertical(west));
            left += w + horizontal(west);
        }
        // Center takes what remains; if the other regions overlap it, its width or height comes
        // out negative and place clamps it to 0.
        if (center != null) {
            place(center, left, top, right - left - horizontal(center), bottom - top - vertical(center));
        }
    }

    /**
     * Puts the item at (x, y) moved in by its top and left margins, sized w by h.
     */
    private static void place(Item item, int x, int y, int w, int h) {
        item.setX(x + item.getLayoutInfo().getMargin(1));
        item.setY(y + item.getLayoutInfo().getMargin(0));
        item.setWidth(Math.max(0, w));
        item.setHeight(Math.max(0, h));
    }

    /**
     * Top plus bottom margin; horizontal below adds the left and right margins, 1 and 3.
     */
    private static int vertical(Item item) {
        return item.getLayoutInfo().getMargin(0) + item.getLayoutInfo().getMargin(2);
    }

    private static int horizontal(Item item) {
        return item.getLayoutInfo().getMargin(1) + item.getLayoutInfo().getMargin(3);
    }

    /**
     * The width of the widest row (north, south, or west + center + east) and the height of the
     * column north + the middle row + south, with margins and the container's padding.
     */
    public Size preferredLayoutSize(LayoutContainer container) {
        int middleW = width(west) + width(center) + width(east);
        int middleH = Math.max(height(west), Math.max(height(center), height(east)));
        int w = Math.max(middleW, Math.max(width(north), width(south)));
        int h = height(north) + middleH + height(south);
        ItemLayout pad = container.getLayoutInfo();
        return new Size(w + pad.getPadding(1) + pad.getPadding(3), h + pad.getPadding(0) + pad.getPadding(2));
    }

    /**
     * A missing region counts as 0, so an empty region adds nothing to the preferred size.
     */
    private static int width(Item item) {
        return item == null ? 0 : item.getPreferredWidth() + horizontal(item);
    }

    private static int height(Item item) {
        return item == null ? 0 : item.getPreferredHeight() + vertical(item);
    }
}
