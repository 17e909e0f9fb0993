package unnamed;

/**
 * The check box under the name the settings screens use; it can be made read-only.
 */
public class CheckItem extends ChoiceBox
{
	public CheckItem( String text )
	{
		super( text );
	}

	public void setReadOnly( boolean readOnly )
	{
		throw new RuntimeException( "not written yet" );
	}
}
