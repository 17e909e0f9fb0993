package unnamed;

/**
 * Text area of the signature setting; its rows are set with setRows.
 */
public class SignatureEditor extends TextArea
{
	public SignatureEditor( String text )
	{
		// One row of 20 columns until setRows, as MultiTapField starts.
		super( text, 1, 20 );
	}
}
