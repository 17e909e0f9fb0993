package unnamed;

/**
 * Text area of the account screens (descriptions, mostly read-only).
 */
public class InputField extends TextArea
{
	public InputField( String text, int rows, int columns )
	{
		super( text, rows, columns );
	}
}
