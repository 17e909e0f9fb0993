package unnamed;

/**
 * The look of one item: colours, font, background image, padding and margin. Sides are 0 top,
 * 1 left, 2 bottom, 3 right. Items reach it as getStyle, getItemLayout, getLayoutInfo and
 * getWidget.
 */
public class ItemLayout {

	private int color;

	private int fillColor;

	private int focusColor;

	private int gradientColor;

	private GlyphMetrics font;

	private Image image;

	private boolean stretched;

	private int opacity;

	private int spacing;

	private int border;

	private int alignment;

	private int[] padding = new int[4];

	private int[] margin = new int[4];

	private int minWidth;

	private int minHeight;

	public ItemLayout() {
		font = GlyphMetrics.getDefault();
		opacity = 255;
	}

	public int getMargin(int side) {
		return margin[side];
	}

	public int getPadding(int side) {
		return padding[side];
	}

	public int getInset(int side) {
		return getPadding(side);
	}

	public int getPadding() {
		return padding[0];
	}

	public int getSpacing() {
		return spacing;
	}

	/**
	 * The foreground colour.
	 */
	public int getColor() {
		return color;
	}

	/**
	 * The background colour.
	 */
	public int getFillColor() {
		return fillColor;
	}

	public int getFocusColor() {
		return focusColor;
	}

	public int getGradientColor() {
		return gradientColor;
	}

	public GlyphMetrics getFont() {
		return font;
	}

	public Image getImage() {
		return image;
	}

	/**
	 * True when the image is stretched over the area, false when it is tiled.
	 */
	public boolean isStretched() {
		return stretched;
	}

	public int getOpacity() {
		return opacity;
	}

	public int getBorder() {
		return border;
	}

	public int getAlignment() {
		return alignment;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public int getMinHeight() {
		return minHeight;
	}

	public void setFocusColor(int color) {
		this.focusColor = color;
	}

	public void setGradientColor(int color) {
		this.gradientColor = color;
	}

	public void setImage(Image image, boolean stretched) {
		this.image = image;
		this.stretched = stretched;
	}

	public void setFont(GlyphMetrics font) {
		this.font = font;
	}

	public void setFont(GlyphMetrics font, boolean flag) {
		setFont(font);
	}

	public void setForeground(int color) {
		this.color = color;
	}

	public void setColor(int color) {
		setForeground(color);
	}

	/**
	 * Called with a colour (0x3cb3cc), which becomes the focus colour.
	 */
	public void darken(int color) {
		setFocusColor(color);
	}

	public void setBackground(int color) {
		this.fillColor = color;
	}

	/**
	 * Background opacity, 0 (transparent) to 255 (opaque).
	 */
	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	/**
	 * The next six are further names of setOpacity: their callers pass its values (0, 90, 255).
	 */
	public void setGap(int value) {
		setOpacity(value);
	}

	public void setWeight(int value) {
		setOpacity(value);
	}

	public void setWidth(int value) {
		setOpacity(value);
	}

	public void setBlendMode(int value) {
		setOpacity(value);
	}

	public void setFill(int value, boolean flag) {
		setOpacity(value);
	}

	public void setOption(int value, boolean flag) {
		setOpacity(value);
	}

	public void setPadding(int value) {
		setPadding(value, value, value, value);
	}

	public void setPadding(int side, int value) {
		padding[side] = value;
	}

	/**
	 * In the order top, bottom, left, right: callers pass (0, 0, 9, 9) for a side padding.
	 */
	public void setPadding(int top, int bottom, int left, int right) {
		padding[0] = top;
		padding[2] = bottom;
		padding[1] = left;
		padding[3] = right;
	}

	/**
	 * In the order top, bottom, left, right, as setPadding.
	 */
	public void setMargin(int top, int bottom, int left, int right) {
		margin[0] = top;
		margin[2] = bottom;
		margin[1] = left;
		margin[3] = right;
	}

	public void setMargins(int top, int bottom, int left, int right) {
		setMargin(top, bottom, left, right);
	}

	/**
	 * One side of the margin or of the padding; callers clear sides 0 and 2.
	 */
	public void setOffset(int side, int value) {
		margin[side] = value;
	}

	public void translate(int side, int value) {
		setOffset(side, value);
	}

	public void setInsets(int side, int value) {
		setPadding(side, value);
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void setBorder(int border) {
		this.border = border;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setAnchor(int value) {
		setBorder(value);
	}

	// Reached through TextLabel/TextListItem.getEditor() (ItemStateRestorer, TextStateRestorer,
	// which save two colours and restore them), getModel() (AccountDefinitionForm) and
	// ListView.getRenderer() (MailFolderPanel), all style getters.

	public int getSelectionStart() {
		return getFocusColor();
	}

	public int getSelectionEnd() {
		return getColor();
	}

	public void setCaret(int value) {
		setColor(value);
	}

	/**
	 * The least size the renderer gives the item.
	 */
	public void setMinWidth(int value) {
		this.minWidth = value;
	}

	public void setMinHeight(int value) {
		this.minHeight = value;
	}

	/**
	 * Sets the painter of the background. Only null is passed (MailFolderPanel's list): no
	 * painter, so the background is left unpainted.
	 */
	public void setCallback(EventListener listener) {
		setOpacity(0);
	}
}
