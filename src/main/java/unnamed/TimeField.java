package unnamed;

/**
 * Field of a time setting; value is the time it holds.
 */
public class TimeField extends TextField
{
	public int value;
	private MaxLengthListener maxLengthListener;

	public TimeField( int value )
	{
		this.value = value;
		throw new RuntimeException( "not written yet" );
	}

	public void setMaxLengthListener( MaxLengthListener listener )
	{
		this.maxLengthListener = listener;
	}
}
