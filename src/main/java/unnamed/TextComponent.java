package unnamed;

/**
 * Editable text item: the editing state and the commands of its form. MultiTapField types into
 * it.
 */
public class TextComponent extends TextListItem
{
	private boolean editing;

	public TextComponent( int rows, int columns )
	{
		super( rows, columns );
	}

	public boolean isEditing()
	{
		return editing;
	}

	public void setEditing( boolean editing )
	{
		this.editing = editing;
	}

	/**
	 * Sets the text a field starts with.
	 */
	void setInitialText( String text )
	{
		throw new RuntimeException( "not written yet" );
	}

	/**
	 * Tells the listeners that editing ended with a changed text.
	 */
	public void notifyChanged()
	{
		throw new RuntimeException( "not written yet" );
	}

	/**
	 * X of the first character, after the style's padding and the scroll of a long text.
	 */
	public int getTextX()
	{
		throw new RuntimeException( "not written yet" );
	}

	public void paint( Widget g )
	{
		attach( g );
	}

	/**
	 * Paints the text; MultiTapField paints under this name.
	 */
	public void attach( Widget g )
	{
		throw new RuntimeException( "not written yet" );
	}

	/**
	 * The form whose soft keys the field changes while editing.
	 */
	public Registry getCommandBar()
	{
		return (Registry) getForm();
	}
}
