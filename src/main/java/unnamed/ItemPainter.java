package unnamed;

/**
 * A renderer that paints the bar beside each row (the scroll bar slot) itself.
 */
public abstract class ItemPainter extends ThemeRenderer {

	public abstract void paintBar(Widget graphics, Item item, float offset, float extent);

	public abstract int rowHeight();

	public void drawScrollBar(Widget graphics, Item item, float offset, float extent) {
		paintBar(graphics, item, offset, extent);
	}

	public int getScrollBarWidth() {
		return rowHeight();
	}

	/**
	 * Sets the font and the colour of a text row before its lines are drawn.
	 */
	public void paint(Widget graphics, TextListItem item) {
		applyColors(graphics, item);
	}
}
