/*
 * Base class for a look and feel. Subclasses supply the painting and preferred size of each widget
 * type through the abstract overloads. The base draws scroll bars, stretches or tiles layout
 * images, and sets an item's font and colour. Scroll bar sizes and colours come from the "Scroll"
 * and "ScrollThumb" layouts in LayoutRegistry, so getScrollBarWidth and drawScrollBar read the
 * same layout and line up.
 */
package unnamed;

public abstract class ComponentRenderer {
	private Image images[];
	private int borderColor;
	private int defaultColor;
	private boolean enabled;
	private int thumbSize;
	private boolean selected;

	public ComponentRenderer() {
		borderColor = 0x77000000;
		// The colour applyColors gives any disabled item.
		defaultColor = 0xcccccc;
		enabled = true;
		thumbSize = 150;
		// Three empty image slots, handed out by getImages.
		images = new Image[3];
	}

	/**
	 * Does nothing here; subclasses may override it.
	 */
	public void onAttach(Item item) {}

	public abstract void paint(Widget graphics, ActionButton button);

	public abstract void paint(Widget graphics, ChoiceBox choiceBox);

	public abstract void paint(Widget graphics, ListBox listBox);

	public abstract void paint(Widget graphics, TextLabel label);

	public abstract void paint(Widget graphics, Selectable selectable);

	public abstract void paint(Widget graphics, ComboBox comboBox);

	public abstract void paint(Widget graphics, MultiTapField field);

	public abstract void paintCursor(Widget graphics, MultiTapField field);

	public abstract Size getPreferredSize(ActionButton button);

	public abstract Size getPreferredSize(ChoiceBox choiceBox);

	public abstract Size getPreferredSize(TextLabel label);

	public abstract Size getPreferredSize(Spacer spacer);

	public abstract Size getPreferredSize(Selectable selectable);

	public abstract Size getPreferredSize(ComboBox comboBox, boolean flag);

	public abstract Size getPreferredSize(MultiTapField field);

	public abstract Size getPreferredSize(ListBox listBox);

	/**
	 * Draws a vertical bar along the item's right edge, where offset and extent are fractions of
	 * the thumb area height. For example, an area 200 high with offset 0.25 and extent 0.5 gives a
	 * thumb 50 pixels down and 100 tall. The float-to-int casts drop any fraction.
	 */
	public void drawScrollBar(Widget graphics, Item item, float offset, float extent) {
		int x = item.getX() + item.getWidth() - getScrollBarWidth();
		int y = item.getY();
		int height = item.getHeight();
		ItemLayout trackStyle = LayoutRegistry.getInstance().getLayout("Scroll");
		ItemLayout thumbStyle = LayoutRegistry.getInstance().getLayout("ScrollThumb");
		graphics.setColor(trackStyle.getColor());
		int width = getScrollBarWidth();
		int padLeft = trackStyle.getPadding(1);
		int padTop = trackStyle.getPadding(0);
		int trackX = x + padLeft;
		// Padding index 1 moves the track right and, with index 3, narrows it; index 0 moves it
		// down and, with index 2, shortens it. Since getScrollBarWidth adds these paddings to the
		// side margins, the track ends up as wide as the two margins. Paddings 2 and 2 with
		// margins 4 and 4 give a 12-pixel bar and an 8-pixel track.
		int trackWidth = width - (padLeft + trackStyle.getPadding(3));
		int trackY = y + padTop;
		int trackHeight = height - (padTop + trackStyle.getPadding(2));
		if (trackStyle.getImage() != null) {
			drawTiled(graphics, trackStyle, trackX, trackY, trackWidth, trackHeight);
		} else {
                    // Without an image, the track is a gradient overlaid by a rounded rectangle in
                    // the fill colour, inset one pixel at top and bottom.
                    graphics.fillGradient(trackX, trackY, trackWidth, trackHeight, trackStyle.getGradientColor());
                    graphics.setColor(trackStyle.getFillColor());
                    graphics.fillRoundRect(trackX, trackY + 1, trackWidth, trackHeight - 2, 10, 10);
		}
		int thumbPadLeft = thumbStyle.getPadding(1);
		int thumbPadTop = thumbStyle.getPadding(0);
		int thumbX = trackX + thumbPadLeft;
		// The thumb is inset inside the track by the ScrollThumb padding in the same way.
		int thumbWidth = trackWidth - (thumbPadLeft + thumbStyle.getPadding(3));
		int thumbAreaY = trackY + thumbPadTop;
		int thumbAreaHeight = trackHeight - (thumbPadTop + thumbStyle.getPadding(2));
		int thumbOffset = (int) ((float) thumbAreaHeight * offset);
		int thumbHeight = (int) ((float) thumbAreaHeight * extent);
		if (thumbStyle.getImage() != null) {
			drawTiled(graphics, thumbStyle, thumbX, thumbAreaY + thumbOffset, thumbWidth, thumbHeight);
		} else {
			graphics.setColor(thumbStyle.getColor());
			graphics.fillRoundRect(thumbX, thumbAreaY + thumbOffset, thumbWidth, thumbHeight, 10, 10);
		}
	}

	// Draws the layout's image stretched to the area or repeated across it
	private static void drawTiled(Widget graphics, ItemLayout itemlayout, int x, int y, int width, int height) {
		// A zero-width or zero-height area draws nothing.
		if (width == 0 || height == 0) {
			return;
		}
		Image image;
		if ((image = itemlayout.getImage()) != null) {
			if (itemlayout.isStretched()) {
				// Stretched mode scales only when the size differs, so an image that already
				// matches is drawn as is.
				if (image.getWidth() != width || image.getHeight() != height) {
					image = image.scale(width, height);
				}
				graphics.drawImage(image, x, y);
			} else {
				// Tiled mode repeats the image from the top-left corner in whole steps of its
				// size. An area 25 wide with 10-pixel tiles draws at 0, 10 and 20, and the last
				// tile runs 5 pixels past the edge.
				int tileWidth = image.getWidth();
				int tileHeight = image.getHeight();
				for (int dx = 0; dx < width; dx += tileWidth) {
					for (int dy = 0; dy < height; dy += tileHeight) {
						graphics.drawImage(image, x + dx, y + dy);
					}
				}
			}
		}
	}

	/**
	 * The font always comes from the item's style. An enabled item that is both focused and
	 * highlighted takes the focus colour, any other enabled item takes the style colour, and a
	 * disabled item takes defaultColor.
	 */
	public final void applyColors(Widget graphics, Item item) {
		ItemLayout itemlayout = item.getStyle();
		graphics.setFont(itemlayout.getFont());
		if (item.isEnabled()) {
			if (item.isFocused() && item.isHighlighted()) {
				graphics.setColor(itemlayout.getFocusColor());
			} else {
				graphics.setColor(itemlayout.getColor());
			}
		} else {
			graphics.setColor(defaultColor);
		}
	}

	public final int getBorderColor() {
		return borderColor;
	}

	public final boolean isEnabled() {
            return enabled;
	}

	public final void setEnabled(boolean flag) {
            enabled = flag;
	}

	public final int getThumbSize() {
            return thumbSize;
	}

	public final boolean isSelected() {
            return selected;
	}

	public final void setSelected(boolean flag) {
            selected = true;
	}

	public final Image[] getImages() {
            return images;
	}

	/**
	 * The width is both side paddings plus both side margins of the "Scroll" layout; drawScrollBar
	 * uses this sum to place the bar at the item's right edge.
	 */
	public int getScrollBarWidth() {
        ItemLayout itemlayout = LayoutRegistry.getInstance().getLayout("Scroll");
        return itemlayout.getPadding(1) + itemlayout.getPadding(3) + itemlayout.getMargin(1) + itemlayout.getMargin(3);
	}

	/**
	 * The vertical counterpart sums indices 0 and 2; unlike the width, it is static and cannot be
	 * overridden.
	 */
	public static int getScrollBarHeight() {
            ItemLayout itemlayout = LayoutRegistry.getInstance().getLayout("Scroll");
            return itemlayout.getPadding(0) + itemlayout.getPadding(2) + itemlayout.getMargin(0) + itemlayout.getMargin(2);
	}
}
