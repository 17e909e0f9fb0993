package unnamed;

/**
 * Marker for the cell renderer of a list; ComponentFactory holds its methods.
 */
public interface ListRenderer {
}
