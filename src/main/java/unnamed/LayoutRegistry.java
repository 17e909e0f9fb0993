package unnamed;

/**
 * ThemeManager under another name.
 */
public class LayoutRegistry extends ThemeManager {
}
