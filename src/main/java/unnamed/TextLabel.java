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
	private boolean tickerRunning;
	private boolean tickRightToLeft;
	private long tickStart;

	public TextLabel()
	{
		this( "" );
	}

	public TextLabel( String text )
	{
		this.text = text;
		this.alignment = 1;
		// Labels take no focus unless they are made selectable; buttons ask for it.
		setFocusable( false );
	}

	/**
	 * A selectable label is a focus stop (the Office-mail options); a label made unselectable
	 * is none.
	 */
	public void setSelectable( boolean selectable )
	{
		super.setSelectable( selectable );
		setFocusable( selectable );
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
	 * One more name of the style getter; the selection start and end are its colours.
	 */
	public ItemLayout getEditor()
	{
		return getStyle();
	}

	/**
	 * One more name of the style getter.
	 */
	public ItemLayout getModel()
	{
		return getStyle();
	}

	public void setWrap( boolean wrap )
	{
		this.wrap = wrap;
	}

	public boolean isWrap()
	{
		return wrap;
	}

	/**
	 * Breaks the text into lines no wider than width, at spaces where it can and inside a word
	 * that alone is too wide; each line holds at least one character.
	 */
	static java.util.Vector wrap( GlyphMetrics font, String text, int width )
	{
		java.util.Vector lines = new java.util.Vector();
		int start = 0;
		while ( start < text.length() )
		{
			int end = start + 1;
			int lastSpace = -1;
			while ( end < text.length() && font.stringWidth( text.substring( start, end + 1 ) ) <= width )
			{
				if ( text.charAt( end ) == ' ' )
				{
					lastSpace = end;
				}
				end++;
			}
			if ( end < text.length() && lastSpace > start )
			{
				end = lastSpace;
			}
			lines.addElement( text.substring( start, end ) );
			start = end;
			while ( start < text.length() && text.charAt( start ) == ' ' )
			{
				start++;
			}
		}
		return lines;
	}

	public void setWrapping( boolean wrap )
	{
		setWrap( wrap );
	}

	public void setAutoWrap( boolean wrap )
	{
		setWrap( wrap );
	}

	/**
	 * Bold or plain text in the system face of medium size.
	 */
	public void setBold( boolean bold )
	{
		this.bold = bold;
		getStyle().setFont( GlyphMetrics.create( 0, bold ? 1 : 0, 0 ) );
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

	public int getScrollOffset()
	{
		return scrollOffset;
	}

	/**
	 * Starts the ticker if it is enabled: after delay ms the text scrolls by 2 px each frame (to the left when
	 * rightToLeft) and starts over once it has gone by. The label becomes an animation of its
	 * form.
	 */
	public void startAnimation( long delay, boolean rightToLeft )
	{
		if ( !tickerEnabled )
		{
			return;
		}
		tickerRunning = true;
		tickRightToLeft = rightToLeft;
		tickStart = System.currentTimeMillis() + delay;
		scrollOffset = 0;
		setValid( true );
		Form form = getForm();
		if ( form instanceof Registry )
		{
			( (Registry) form ).addDrawable( this );
		}
	}

	/**
	 * Allows the ticker (setTickerEnabled) and stops a running one when false.
	 */
	public void setAnimationEnabled( boolean enabled )
	{
		setTickerEnabled( enabled );
		if ( !enabled )
		{
			tickerRunning = false;
			scrollOffset = 0;
		}
	}

	/**
	 * While the ticker runs the text scrolls on one line.
	 */
	boolean isTickerRunning()
	{
		return tickerRunning;
	}

	public boolean updateTimers()
	{
		if ( !tickerRunning || System.currentTimeMillis() < tickStart )
		{
			return false;
		}
		int textWidth = getStyle().getFont().stringWidth( text );
		scrollOffset += tickRightToLeft ? -2 : 2;
		if ( scrollOffset < -textWidth || scrollOffset > getWidth() )
		{
			scrollOffset = tickRightToLeft ? getWidth() : -textWidth;
		}
		return true;
	}

	/**
	 * Fires the label's own action; ActionButton runs this first and then notifies its listeners.
	 * A plain label has none; check boxes and radio buttons change their state here.
	 */
	void fireAction()
	{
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
