package unnamed;

/**
 * ItemLayout under the name that Item.getTheme returns.
 */
public class Style extends ItemLayout {
}
