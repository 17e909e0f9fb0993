package unnamed;

/**
 * Editable text item: the editing state and the commands of its form. MultiTapField types into
 * it.
 */
public class TextComponent extends TextListItem
{
	private boolean editing;
	private String textBeforeEdit;

	public TextComponent( int rows, int columns )
	{
		super( rows, columns );
	}

	/**
	 * Shows or hides the scroll bar of a text longer than its rows.
	 */
	public void setScrollVisible( boolean visible )
	{
		setVisible( visible );
	}

	public boolean isEditing()
	{
		return editing;
	}

	public void setEditing( boolean editing )
	{
		if ( editing && !this.editing )
		{
			textBeforeEdit = getText();
		}
		this.editing = editing;
		repaint();
	}

	/**
	 * Sets the text a field starts with.
	 */
	void setInitialText( String text )
	{
		setText( text );
		textBeforeEdit = text;
	}

	/**
	 * Tells the listeners that editing ended with a changed text.
	 */
	public void notifyChanged()
	{
		String now = getText();
		if ( textBeforeEdit != null && textBeforeEdit.equals( now ) )
		{
			return;
		}
		textBeforeEdit = now;
		fireChanged();
	}

	/**
	 * Hands the changed text on; a field with listeners overrides it.
	 */
	protected void fireChanged()
	{
	}

	/**
	 * Text without a caret of its own is edited at its end.
	 */
	public int getCaretPosition()
	{
		return getText().length();
	}

	/**
	 * X of the first character, after the style's padding and the scroll of a long text.
	 */
	public int getTextX()
	{
		ItemLayout style = getStyle();
		int x = getX() + style.getInset( 1 );
		int room = getWidth() - style.getInset( 1 ) - style.getInset( 3 );
		int caretX = style.getFont().measureString( getText(), 0, Math.max( 0, getCaretPosition() ) );
		if ( caretX > room )
		{
			x -= caretX - room;
		}
		return x;
	}

	/**
	 * Gaining the focus registers the item for its timers (caret blink, multi-tap commit).
	 */
	public void onFocusChanged( boolean focused )
	{
		super.onFocusChanged( focused );
		if ( focused && getForm() instanceof Registry )
		{
			registerHandler();
		}
	}

	protected void registerHandler()
	{
	}

	public void paint( Widget g )
	{
		attach( g );
	}

	/**
	 * Paints the text; MultiTapField paints under this name.
	 */
	public void attach( Widget g )
	{
		Theme.getInstance().getRenderer().paintItem( g, this );
	}

	/**
	 * The form whose soft keys the field changes while editing.
	 */
	public Registry getCommandBar()
	{
		return (Registry) getForm();
	}
}
