package unnamed;

/**
 * Multi-line text area (message body, dialog text).
 */
public class TextArea extends TextComponent
{
	private boolean singleLine;
	private boolean borderVisible = true;
	private boolean cursorEnabled = true;
	private boolean readOnly;
	/** The first row shown of a read-only text with more rows than its height holds. */
	private int topRow;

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

	public void setEditable( boolean editable )
	{
		super.setEditable( editable );
		readOnly = !editable;
	}

	/**
	 * How many rows the height holds when the area is read-only, takes the focus and has more
	 * rows than that (a message box's text); -1 when every row shows.
	 */
	private int getShownRows()
	{
		ItemLayout style = getStyle();
		int shown = ( getHeight() - style.getInset( 0 ) - style.getInset( 2 ) ) / ( style.getFont().getHeight() + getRowSpacing() );
		return readOnly && isFocusable() && shown > 0 && getItemCount() > shown ? shown : -1;
	}

	/**
	 * The text of the row shown at the given place: a text longer than the height shows the rows
	 * from topRow on, as many as fit.
	 */
	public String getItemText( int row )
	{
		int shown = getShownRows();
		if ( shown < 0 )
		{
			return super.getItemText( row );
		}
		return row < shown ? super.getItemText( row + Math.min( topRow, getItemCount() - shown ) ) : "";
	}

	/**
	 * Up and down scroll a text longer than the height a row at a time.
	 */
	public void handleKeyPressed( int keyCode )
	{
		int shown = getShownRows();
		int game = Platform.getInstance().getGameAction( keyCode );
		if ( shown >= 0 && ( game == 1 || game == 6 ) )
		{
			topRow = Math.max( 0, Math.min( getItemCount() - shown, topRow + ( game == 6 ? 1 : -1 ) ) );
			repaint();
		}
	}

	public void handleKeyRepeated( int keyCode )
	{
		handleKeyPressed( keyCode );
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
