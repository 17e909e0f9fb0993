package unnamed;

/**
 * Text area that shows a text attachment.
 */
public class TextPanel extends TextArea
{
	public TextPanel( String text, int rows, int columns )
	{
		super( text, rows, columns );
	}
}
