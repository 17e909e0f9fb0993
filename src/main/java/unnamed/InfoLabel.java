package unnamed;

/**
 * Plain information label, as on the splash screen.
 */
public class InfoLabel extends TextLabel
{
	public InfoLabel( String text )
	{
		super( text );
	}
}
