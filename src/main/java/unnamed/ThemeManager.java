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

	/**
	 * The theme keys applied so far: "attr" for every item, "TypeName.attr" for one type.
	 */
	private Hashtable themeProps = new Hashtable();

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
		java.util.Enumeration keys = styles.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			themeProps.put(key, styles.get(key));
		}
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
		return getLayout(null);
	}

	/**
	 * The style of an item type name, e.g. "Button", "Scroll", "ScrollThumb".
	 */
	public Style getLayout(String typeName) {
		Style style = createDefault(typeName);
		// The keys for every item first, then those of the type override them.
		apply(style, "");
		if (typeName != null) {
			apply(style, typeName + ".");
		}
		return style;
	}

	/**
	 * The look of a type before the theme: black text on white, opaque; labels and containers
	 * are transparent, buttons have a padding and a focus colour, the scroll bar is 6 px wide.
	 */
	private static Style createDefault(String typeName) {
		Style style = new Style();
		style.setForeground(0x000000);
		style.setBackground(0xffffff);
		style.setFocusColor(0x127cc3);
		style.setGradientColor(0xdddddd);
		if ("Label".equals(typeName) || "Container".equals(typeName)) {
			style.setOpacity(0);
		} else if ("Button".equals(typeName)) {
			style.setPadding(2, 2, 4, 4);
			style.setMargin(1, 1, 1, 1);
			style.setBackground(0xeeeeee);
			style.setBorder(1);
		} else if ("TextField".equals(typeName)) {
			style.setPadding(2, 2, 2, 2);
			style.setMargin(1, 1, 1, 1);
			style.setBorder(1);
		} else if ("Scroll".equals(typeName)) {
			style.setPadding(0, 0, 2, 2);
			style.setMargin(0, 0, 1, 1);
			style.setForeground(0x999999);
			style.setBackground(0xeeeeee);
		} else if ("ScrollThumb".equals(typeName)) {
			style.setForeground(0x127cc3);
		}
		return style;
	}

	/**
	 * Sets on the style the theme keys that start with the prefix: fgColor, bgColor,
	 * fgSelectionColor, bgGradient (colours as hex strings), font (GlyphMetrics), padding and
	 * margin ("top,bottom,left,right"), transparency (0..255), border, bgImage (an Image object) and
	 * scaleImage ("true" stretches it).
	 */
	private void apply(Style style, String prefix) {
		Object value;
		if ((value = themeProps.get(prefix + "fgColor")) != null) {
			style.setForeground(toInt(value, 16));
		}
		if ((value = themeProps.get(prefix + "bgColor")) != null) {
			style.setBackground(toInt(value, 16));
		}
		if ((value = themeProps.get(prefix + "fgSelectionColor")) != null) {
			style.setFocusColor(toInt(value, 16));
		}
		if ((value = themeProps.get(prefix + "bgGradient")) != null) {
			style.setGradientColor(toInt(value, 16));
		}
		if ((value = themeProps.get(prefix + "font")) != null) {
			style.setFont((GlyphMetrics) value);
		}
		if ((value = themeProps.get(prefix + "transparency")) != null) {
			style.setOpacity(toInt(value, 10));
		}
		if ((value = themeProps.get(prefix + "border")) != null) {
			style.setBorder(toInt(value, 10));
		}
		if ((value = themeProps.get(prefix + "padding")) != null) {
			int[] sides = toSides(value);
			style.setPadding(sides[0], sides[1], sides[2], sides[3]);
		}
		if ((value = themeProps.get(prefix + "margin")) != null) {
			int[] sides = toSides(value);
			style.setMargin(sides[0], sides[1], sides[2], sides[3]);
		}
		if ((value = themeProps.get(prefix + "bgImage")) instanceof Image) {
			style.setImage((Image) value, "true".equals(themeProps.get(prefix + "scaleImage")));
		}
	}

	private static int toInt(Object value, int radix) {
		if (value instanceof Integer) {
			return ((Integer) value).intValue();
		}
		return Integer.parseInt(((String) value).trim(), radix);
	}

	private static int[] toSides(Object value) {
		String text = (String) value;
		int[] sides = new int[4];
		for (int i = 0; i < 4; i++) {
			int comma = text.indexOf(',');
			String part = comma < 0 ? text : text.substring(0, comma);
			sides[i] = Integer.parseInt(part.trim());
			if (comma >= 0) {
				text = text.substring(comma + 1);
			}
		}
		return sides;
	}
}
