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

	private boolean readOnly;

	public void setReadOnly( boolean readOnly )
	{
		this.readOnly = readOnly;
	}

	/**
	 * A read-only item keeps its check mark and fires nothing.
	 */
	void fireAction()
	{
		if ( !readOnly )
		{
			super.fireAction();
		}
	}
}
