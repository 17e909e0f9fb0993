package unnamed;

/**
 * One-line text field with multi-tap input.
 */
public class TextField extends MultiTapField
{
	private EventListener listener;
	private boolean active;
	private TextField nextItem;
	private TextField previousItem;

	public TextField()
	{
		super();
	}

	public TextField( String text )
	{
		this();
		setText( text );
	}

	public TextField( String text, int maxSize )
	{
		this( text );
		setMaxSize( maxSize );
	}

	public TextField( String text, int rows, int columns )
	{
		this( text );
		setRows( rows );
		setColumns( columns );
	}

	public void setListener( EventListener listener )
	{
		this.listener = listener;
	}

	/**
	 * An inactive field takes no keys.
	 */
	public void setActive( boolean active )
	{
		this.active = active;
		setEnabled( active );
	}

	/**
	 * The listener hears of a text changed by an edit.
	 */
	protected void fireChanged()
	{
		if ( listener != null )
		{
			listener.handle( new ActionEvent( this ) );
		}
	}

	public void setNextItem( TextField next )
	{
		this.nextItem = next;
	}

	public void setPreviousItem( TextField previous )
	{
		this.previousItem = previous;
	}
}
