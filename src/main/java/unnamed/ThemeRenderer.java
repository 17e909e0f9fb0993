package unnamed;

/**
 * The renderer that paints and sizes every kind of item.
 */
public class ThemeRenderer extends ComponentRenderer {

	/**
	 * Room between an icon, a check mark or a radio mark and the text.
	 */
	private static final int GAP = 3;

	public void paint(Widget graphics, ActionButton button) {
		paint(graphics, (TextLabel) button);
		paintBorder(graphics, button);
	}

	public void paint(Widget graphics, ChoiceBox choiceBox) {
		ItemLayout style = choiceBox.getStyle();
		int size = style.getFont().getHeight();
		int x = choiceBox.getX() + style.getPadding(1);
		int y = choiceBox.getY() + (choiceBox.getHeight() - size) / 2;
		applyColors(graphics, choiceBox);
		graphics.drawRect(x, y, size - 1, size - 1);
		if (choiceBox.isSelected()) {
			// A tick from the left middle down to the bottom third and up to the top right.
			graphics.drawLine(x + 2, y + size / 2, x + size / 3, y + size - 3);
			graphics.drawLine(x + size / 3, y + size - 3, x + size - 3, y + 2);
		}
		paintContent(graphics, choiceBox, size + GAP);
		paintBorder(graphics, choiceBox);
	}

	/**
	 * Paints the model's items one per row, the selected one in the focus colour.
	 */
	public void paint(Widget graphics, ListBox listBox) {
		ListModel model = listBox.getModel();
		ItemLayout style = listBox.getStyle();
		int rowHeight = style.getFont().getHeight() + style.getSpacing();
		int x = listBox.getX() + style.getPadding(1);
		int y = listBox.getY() + style.getPadding(0);
		applyColors(graphics, listBox);
		for (int i = 0; i < model.size(); i++) {
			graphics.setColor(i == model.getSelectedIndex() ? style.getFocusColor() : style.getColor());
			graphics.drawString(String.valueOf(model.getItem(i)), x, y + i * rowHeight);
		}
	}

	public void paint(Widget graphics, TextLabel label) {
		applyColors(graphics, label);
		paintContent(graphics, label, 0);
	}

	public void paint(Widget graphics, Selectable selectable) {
		ItemLayout style = selectable.getStyle();
		int size = style.getFont().getHeight();
		int x = selectable.getX() + style.getPadding(1);
		int y = selectable.getY() + (selectable.getHeight() - size) / 2;
		applyColors(graphics, selectable);
		graphics.drawRoundRect(x, y, size - 1, size - 1);
		if (selectable.isSelected()) {
			graphics.fillRoundRect(x + 3, y + 3, size - 6, size - 6, size - 6, size - 6);
		}
		paintContent(graphics, selectable, size + GAP);
		paintBorder(graphics, selectable);
	}

	/**
	 * Paints the selected item and an arrow at the right edge that opens the list.
	 */
	public void paint(Widget graphics, ComboBox comboBox) {
		ListModel model = comboBox.getModel();
		ItemLayout style = comboBox.getStyle();
		int fontHeight = style.getFont().getHeight();
		int x = comboBox.getX() + style.getPadding(1);
		int y = comboBox.getY() + style.getPadding(0);
		applyColors(graphics, comboBox);
		int index = model.getSelectedIndex();
		if (index >= 0 && index < model.size()) {
			graphics.drawString(String.valueOf(model.getItem(index)), x, y);
		}
		int arrowX = comboBox.getX() + comboBox.getWidth() - style.getPadding(3) - fontHeight;
		graphics.fillTriangle(arrowX, y + fontHeight / 3, arrowX + fontHeight - 1, y + fontHeight / 3,
				arrowX + fontHeight / 2, y + fontHeight * 2 / 3);
		paintBorder(graphics, comboBox);
	}

	/**
	 * Paints the text of a field inside its bounds, masked for a password (flag 0x10000): in rows
	 * broken at line feeds and at the width while the field is high enough for more than one, as
	 * many as fit; else on one line from its text x (scrolled so that the caret shows), without
	 * the characters that fall outside.
	 */
	public void paint(Widget graphics, MultiTapField field) {
		ItemLayout style = field.getStyle();
		GlyphMetrics font = style.getFont();
		applyColors(graphics, field);
		String text = getFieldText(field);
		int left = field.getX() + style.getPadding(1);
		int right = field.getX() + field.getWidth() - style.getPadding(3);
		int top = field.getY() + style.getPadding(0);
		int lineHeight = font.getHeight() + field.getRowSpacing();
		int fit = rowsFit(field);
		if (fit > 1) {
			java.util.Vector rows = TextListItem.breakText(text, font, right - left);
			for (int i = 0; i < rows.size() && i < fit; i++) {
				graphics.drawString((String) rows.elementAt(i), left, top + i * lineHeight);
			}
		} else {
			drawInside(graphics, font, text, field.getTextX(), top, left, right);
		}
		paintBorder(graphics, field);
	}

	/**
	 * A line the height of the font before the character at the caret position.
	 */
	public void paintCursor(Widget graphics, MultiTapField field) {
		ItemLayout style = field.getStyle();
		GlyphMetrics font = style.getFont();
		String text = getFieldText(field);
		int position = Math.max(0, Math.min(field.getCaretPosition(), text.length())); // -1: unset
		int x = field.getTextX() + font.stringWidth(text.substring(0, position));
		int y = field.getY() + style.getPadding(0);
		if (rowsFit(field) > 1) {
			// after the rows of the text before the caret, on the last row shown at most
			java.util.Vector rows = TextListItem.breakText(text.substring(0, position), font,
					field.getWidth() - style.getPadding(1) - style.getPadding(3));
			int last = Math.min(rows.size(), rowsFit(field)) - 1;
			x = field.getX() + style.getPadding(1) + font.stringWidth((String) rows.elementAt(last));
			y += last * (font.getHeight() + field.getRowSpacing());
		}
		graphics.setColor(style.getColor());
		graphics.drawLine(x, y, x, y + font.getHeight() - 1);
	}

	public void paintCaret(Widget graphics, MultiTapField field) {
		paintCursor(graphics, field);
	}

	/**
	 * Paints a multi-line text item (TextListItem and its subclasses).
	 */
	public void paintItem(Widget graphics, TextListItem item) {
		ItemLayout style = item.getItemLayout();
		applyColors(graphics, item);
		int lineHeight = style.getFont().getHeight() + item.getRowSpacing();
		for (int i = 0; i < item.getItemCount(); i++) {
			graphics.drawString(item.getItemText(i), item.getX() + style.getPadding(1),
					item.getY() + style.getPadding(0) + i * lineHeight);
		}
	}

	public Size getPreferredSize(ActionButton button) {
		return getPreferredSize((TextLabel) button);
	}

	public Size getPreferredSize(ChoiceBox choiceBox) {
		return markSize(choiceBox);
	}

	public Size getPreferredSize(TextLabel label) {
		ItemLayout style = label.getStyle();
		GlyphMetrics font = style.getFont();
		int width = 0;
		int height = 0;
		Image icon = label.getIcon();
		if (icon != null) {
			width = icon.getWidth();
			height = icon.getHeight();
		}
		String text = label.getText();
		if (text != null && text.length() > 0) {
			if (icon != null) {
				width += GAP;
			}
			int textWidth = font.stringWidth(text);
			int textHeight = font.getHeight();
			if (label.isWrap() && !label.isTickerRunning()) {
				// Wrapped to the room it is laid out in, so the lines add up in height: the screen
				// less the side room of the label and of each container round it, and less the
				// items beside it in a row.
				int room = Platform.getInstance().getScreenWidth() - width - sideRoom(style);
				for (Item in = label; in.getParent() != null; in = in.getParent()) {
					LayoutContainer row = in.getParent();
					room -= sideRoom(row.getStyle()) + row.getHorizontalInsets();
					for (int i = 0; row.getLayout() instanceof BoxLayout && ((BoxLayout) row.getLayout()).isRow()
							&& i < row.getComponentCount(); i++) {
						Item beside = row.getComponent(i);
						room -= beside == in ? 0 : beside.getPreferredWidth()
								+ beside.getStyle().getMargin(1) + beside.getStyle().getMargin(3);
					}
				}
				int lines = TextLabel.wrap(font, text, room).size();
				textWidth = Math.min(textWidth, room);
				textHeight = lines * font.getHeight();
			}
			width += textWidth;
			height = Math.max(height, textHeight);
		}
		return withStyle(style, width, height);
	}

	/**
	 * Only the padding: a spacer holds no content.
	 */
	public Size getPreferredSize(Spacer spacer) {
		return withStyle(spacer.getStyle(), 0, 0);
	}

	public Size getPreferredSize(Selectable selectable) {
		return markSize(selectable);
	}

	/**
	 * The widest item on one line, with room for the arrow.
	 */
	public Size getPreferredSize(ComboBox comboBox, boolean flag) {
		ItemLayout style = comboBox.getStyle();
		GlyphMetrics font = style.getFont();
		ListModel model = comboBox.getModel();
		int width = 0;
		for (int i = 0; i < model.size(); i++) {
			width = Math.max(width, font.stringWidth(String.valueOf(model.getItem(i))));
		}
		return withStyle(style, width + GAP + font.getHeight(), font.getHeight());
	}

	/**
	 * As wide as the screen allows, one line high.
	 */
	public Size getPreferredSize(MultiTapField field) {
		ItemLayout style = field.getStyle();
		int width = Math.max(style.getFont().stringWidth(getFieldText(field)),
				Platform.getInstance().getScreenWidth() - sideRoom(style));
		return withStyle(style, width, style.getFont().getHeight());
	}

	public Size getPreferredSize(ListBox listBox) {
		ItemLayout style = listBox.getStyle();
		GlyphMetrics font = style.getFont();
		ListModel model = listBox.getModel();
		int width = 0;
		for (int i = 0; i < model.size(); i++) {
			width = Math.max(width, font.stringWidth(String.valueOf(model.getItem(i))));
		}
		return withStyle(style, width, model.size() * (font.getHeight() + style.getSpacing()));
	}

	/**
	 * Right to left in the Hebrew and Arabic locales.
	 */
	public boolean isRightToLeft() {
		return ThreadRowPainter.isRtlLocale();
	}

	/**
	 * Paints a label's icon and text inside its padding, after a lead (a check or radio mark),
	 * placed by the label's alignment (3 right, 4 centre, else left) and shifted by its scroll
	 * offset; a wrapping label gets one line under the other.
	 */
	private void paintContent(Widget graphics, TextLabel label, int lead) {
		ItemLayout style = label.getStyle();
		GlyphMetrics font = style.getFont();
		Image icon = label.getIcon();
		String text = label.getText();
		int room = label.getWidth() - style.getPadding(1) - style.getPadding(3) - lead;
		java.util.Vector lines = new java.util.Vector();
		if (text != null && text.length() > 0) {
			if (label.isWrap() && !label.isTickerRunning()) {
				lines = TextLabel.wrap(font, text, room - (icon == null ? 0 : icon.getWidth() + GAP));
				// as many lines as the label's height holds, at least one
				int fit = Math.max(1, (label.getHeight() - style.getPadding(0) - style.getPadding(2)) / font.getHeight());
				if (label.getHeight() > 0 && lines.size() > fit) {
					lines.setSize(fit);
				}
			} else {
				// A line wider than the label is cut to fit, unless its ticker is scrolling it.
				while (label.getWidth() > 0 && label.getScrollOffset() == 0 && text.length() > 1
						&& font.stringWidth(text) > room - (icon == null ? 0 : icon.getWidth() + GAP)) {
					text = text.substring(0, text.length() - 1);
				}
				lines.addElement(text);
			}
		}
		int contentWidth = icon == null ? 0 : icon.getWidth();
		int textWidth = 0;
		for (int i = 0; i < lines.size(); i++) {
			textWidth = Math.max(textWidth, font.stringWidth((String) lines.elementAt(i)));
		}
		if (lines.size() > 0) {
			contentWidth += (icon == null ? 0 : GAP) + textWidth;
		}
		int x = label.getX() + style.getPadding(1) + lead;
		if (label.getAlignment() == 4) {
			x += (room - contentWidth) / 2;
		} else if (label.getAlignment() == 3) {
			x += room - contentWidth;
		}
		int innerHeight = label.getHeight() - style.getPadding(0) - style.getPadding(2);
		int top = label.getY() + style.getPadding(0);
		if (icon != null) {
			graphics.drawImage(icon, x, top + (innerHeight - icon.getHeight()) / 2);
			x += icon.getWidth() + GAP;
		}
		int textTop = top + (innerHeight - lines.size() * font.getHeight()) / 2;
		for (int i = 0; i < lines.size(); i++) {
			drawInside(graphics, font, (String) lines.elementAt(i), x + label.getScrollOffset(),
					textTop + i * font.getHeight(), label.getX() + style.getPadding(1),
					label.getX() + label.getWidth() - style.getPadding(3));
		}
	}

	/**
	 * Draws the characters of a line at x that fall between left and right (a scrolled ticker or
	 * field text does not draw over its neighbours).
	 */
	private static void drawInside(Widget graphics, GlyphMetrics font, String text, int x, int y, int left, int right) {
		int start = 0;
		while (start < text.length() && x < left) {
			x += font.charWidth(text.charAt(start++));
		}
		int end = text.length();
		while (end > start && x + font.stringWidth(text.substring(start, end)) > right) {
			end--;
		}
		graphics.drawString(text.substring(start, end), x, y);
	}

	/**
	 * A frame around an item whose style has a border, in the focus colour while it has the focus.
	 */
	private void paintBorder(Widget graphics, Item item) {
		ItemLayout style = item.getStyle();
		if (style.getBorder() != 0) {
			graphics.setColor(item.hasFocus() ? style.getFocusColor() : getBorderColor());
			graphics.drawRoundRect(item.getX(), item.getY(), item.getWidth() - 1, item.getHeight() - 1);
		}
	}

	private Size markSize(TextLabel label) {
		Size size = getPreferredSize(label);
		int mark = label.getStyle().getFont().getHeight();
		return new Size(size.getWidth() + mark + GAP, Math.max(size.getHeight(),
				mark + label.getStyle().getPadding(0) + label.getStyle().getPadding(2)));
	}

	/**
	 * How many rows of text the field's height holds.
	 */
	private static int rowsFit(MultiTapField field) {
		ItemLayout style = field.getStyle();
		return (field.getHeight() - style.getPadding(0) - style.getPadding(2) + field.getRowSpacing())
				/ (style.getFont().getHeight() + field.getRowSpacing());
	}

	private static String getFieldText(MultiTapField field) {
		String text = field.getText();
		if ((field.getFlags() & 0x10000) != 0) {
			StringBuffer masked = new StringBuffer();
			for (int i = 0; i < text.length(); i++) {
				masked.append('*');
			}
			return masked.toString();
		}
		return text;
	}

	private static int sideRoom(ItemLayout style) {
		return style.getPadding(1) + style.getPadding(3) + style.getMargin(1) + style.getMargin(3);
	}

	/**
	 * The content size plus the padding, at least the style's least size.
	 */
	private static Size withStyle(ItemLayout style, int width, int height) {
		return new Size(Math.max(style.getMinWidth(), width + style.getPadding(1) + style.getPadding(3)),
				Math.max(style.getMinHeight(), height + style.getPadding(0) + style.getPadding(2)));
	}
}
