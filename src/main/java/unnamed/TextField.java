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
		throw new RuntimeException( "not written yet" );
	}

	public TextField( String text, int rows, int columns )
	{
		this( text );
		throw new RuntimeException( "not written yet" );
	}

	public void setListener( EventListener listener )
	{
		this.listener = listener;
	}

	public void setActive( boolean active )
	{
		throw new RuntimeException( "not written yet" );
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
