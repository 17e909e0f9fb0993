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
	 * Paints the frame of a text row before its lines are drawn.
	 */
	public void paint(Widget graphics, TextListItem item) {
		throw new RuntimeException("not written yet");
	}
}
