package unnamed;

/**
 * Text field of the compose screen.
 */
public class EditField extends TextField
{
	public EditField( String text, boolean flag )
	{
		super( text );
		throw new RuntimeException( "not written yet" );
	}
}
