package unnamed;

import java.util.Hashtable;

/**
 * The theme: styles by item type name, the localized strings and the renderer that paints
 * every item. One instance; Theme, LookAndFeel and LayoutRegistry are the same class under
 * other names.
 */
public class ThemeManager {

	private static ThemeManager instance = new ThemeManager();

	private ThemeRenderer renderer = new ThemeRenderer();

	private Hashtable locale;

	protected ThemeManager() {
	}

	public static ThemeManager getInstance() {
		return instance;
	}

	/**
	 * Takes the theme keys ("font", "bgColor", "Title.font", "SoftButton.bgColor", ...); the
	 * values are GlyphMetrics or colours as hex strings.
	 */
	public void applyStyles(Hashtable styles) {
		throw new RuntimeException("not written yet");
	}

	public void setLocale(Hashtable strings) {
		this.locale = strings;
	}

	public void setPainter(ItemPainter painter) {
		this.renderer = painter;
	}

	public ThemeRenderer getRenderer() {
		return renderer;
	}

	public ThemeRenderer getTextFieldRenderer() {
		return getRenderer();
	}

	/**
	 * The default style.
	 */
	public ItemLayout getStyle() {
		throw new RuntimeException("not written yet");
	}

	/**
	 * The style of an item type name, e.g. "Button", "Scroll", "ScrollThumb".
	 */
	public Style getLayout(String typeName) {
		throw new RuntimeException("not written yet");
	}
}
