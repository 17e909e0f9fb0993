package unnamed;

/**
 * ThemeManager under another name.
 */
public class LookAndFeel extends ThemeManager {
}
