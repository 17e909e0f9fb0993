package unnamed;

/**
 * Field of a time setting; value is the time it holds.
 */
public class TimeField extends TextField implements ChangeListener
{
	public int value;
	private MaxLengthListener maxLengthListener;

	public TimeField( int value )
	{
		super( String.valueOf( value ) );
		this.value = value;
		setConstraints( 2 );
		setCaretListener( this );
	}

	/**
	 * Each edit that leaves a number stores it in value, so a command that reads it at once finds it.
	 */
	public void onChanged( int position, int type )
	{
		try
		{
			value = Integer.parseInt( getText().trim() );
		}
		catch ( NumberFormatException e )
		{
			// A text that is no number leaves the value as it was.
		}
	}

	public void setMaxLengthListener( MaxLengthListener listener )
	{
		this.maxLengthListener = listener;
	}
}
