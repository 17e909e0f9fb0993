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

    public void addLayoutComponent(Object name, Item item, LayoutContainer container) {
        if (CENTER.equals(name)) {
            center = item;
        } else if (NORTH.equals(name)) {
            north = item;
        } else if (SOUTH.equals(name)) {
            south = item;
        } else if (EAST.equals(name)) {
            east = item;
        } else if (WEST.equals(name)) {
            west = item;
        } else {
            throw new IllegalArgumentException("cannot add to layout: unknown constraint: " + name);
        }
    }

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
        throw new RuntimeException("not written yet");
    }

    public Size preferredLayoutSize(LayoutContainer container) {
        throw new RuntimeException("not written yet");
    }
}
