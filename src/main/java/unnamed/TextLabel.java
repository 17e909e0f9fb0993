package unnamed;

/**
 * Label with a text, an optional icon and an optional ticker (scrolling) of a text that is too
 * wide. The base of buttons and list cell renderers.
 */
public class TextLabel extends Item
{
	private String text;
	private Image icon;
	private int alignment;
	private boolean wrap;
	private boolean bold;
	private boolean tickerEnabled;
	private int scrollOffset;

	public TextLabel()
	{
		this( "" );
	}

	public TextLabel( String text )
	{
		this.text = text;
	}

	public TextLabel( Image icon )
	{
		this( "" );
		this.icon = icon;
	}

	public String getText()
	{
		return text;
	}

	public void setText( String text )
	{
		this.text = text;
		repaint();
	}

	public Image getIcon()
	{
		return icon;
	}

	public void setIcon( Image icon )
	{
		this.icon = icon;
		repaint();
	}

	public int getAlignment()
	{
		return alignment;
	}

	public void setAlignment( int alignment )
	{
		this.alignment = alignment;
	}

	/**
	 * A label is no container, so its layout is its style.
	 */
	public ItemLayout getLayout()
	{
		return getStyle();
	}

	/**
	 * Guess: one more name of the style getter; the selection start and end are its colours.
	 */
	public ItemLayout getEditor()
	{
		return getStyle();
	}

	/**
	 * Guess: one more name of the style getter.
	 */
	public ItemLayout getModel()
	{
		return getStyle();
	}

	public void setWrap( boolean wrap )
	{
		this.wrap = wrap;
	}

	public void setWrapping( boolean wrap )
	{
		setWrap( wrap );
	}

	public void setAutoWrap( boolean wrap )
	{
		setWrap( wrap );
	}

	public void setBold( boolean bold )
	{
		this.bold = bold;
	}

	public void setTickerEnabled( boolean enabled )
	{
		this.tickerEnabled = enabled;
	}

	public void setScrollOffset( int offset )
	{
		this.scrollOffset = offset;
		repaint();
	}

	public void startAnimation( long delay, boolean rightToLeft )
	{
		throw new RuntimeException( "not written yet" );
	}

	public void setAnimationEnabled( boolean enabled )
	{
		throw new RuntimeException( "not written yet" );
	}

	/**
	 * Fires the label's own action; ActionButton runs this first and then notifies its listeners.
	 */
	void addDefaultListener()
	{
		throw new RuntimeException( "not written yet" );
	}

	protected String getStyleName()
	{
		return "Label";
	}

	public void paint( Widget g )
	{
		Theme.getInstance().getRenderer().paint( g, this );
	}

	protected Size createModel()
	{
		return Theme.getInstance().getRenderer().getPreferredSize( this );
	}
}
