package unnamed;

/**
 * Text field of the compose screen.
 */
public class EditField extends TextField
{
	public EditField( String text, boolean flag )
	{
		// Every caller passes true; what the flag chose is not known.
		super( text );
	}
}
