package unnamed;

/**
 * Multi-tap field of the signature setting; its rows are set with setRows.
 */
public class SignatureEditor extends TextField
{
	public SignatureEditor( String text )
	{
		// One row of 20 columns until setRows, as MultiTapField starts.
		super( text, 1, 20 );
	}
}
