package unnamed;

/**
 * Multi-line text area (message body, dialog text).
 */
public class TextArea extends TextComponent
{
	private boolean singleLine;
	private boolean borderVisible = true;
	private boolean cursorEnabled = true;

	public TextArea( String text, int rows, int columns )
	{
		super( rows, columns );
		setText( text );
	}

	public void setSingleLine( boolean singleLine )
	{
		this.singleLine = singleLine;
		if ( singleLine )
		{
			setRows( 1 );
		}
	}

	public void setBorderVisible( boolean visible )
	{
		this.borderVisible = visible;
	}

	public void setCursorEnabled( boolean enabled )
	{
		this.cursorEnabled = enabled;
	}

	/**
	 * The listener hears when the area gains (onShow) and loses (onHide) the focus.
	 */
	public void setListener( PaintListener listener )
	{
		super.setListener( listener );
	}

	/**
	 * Ends a pending edit and keeps its text.
	 */
	public void commitInput()
	{
		if ( isEditing() )
		{
			setEditing( false );
			notifyChanged();
		}
	}
}
