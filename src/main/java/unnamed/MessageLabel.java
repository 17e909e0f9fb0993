package unnamed;

/**
 * Label that stands in for an empty list (the "no items" line of a mail folder).
 */
public class MessageLabel extends TextLabel
{
	public MessageLabel( String text, int opacity )
	{
		super( text );
		getStyle().setOpacity( opacity );
	}
}
