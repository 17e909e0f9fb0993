package unnamed;

/**
 * ThemeManager under another name.
 */
public class Theme extends ThemeManager {
}
