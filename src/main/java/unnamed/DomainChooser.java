package unnamed;

/**
 * Drop-down of the e-mail domains on the account form; the callback hears a new choice.
 */
public class DomainChooser extends ComboBox
{
	private Callback listener;

	public DomainChooser( String[] domains )
	{
		super( new ItemListModel( domains ) );
	}

	public void setListener( Callback listener )
	{
		this.listener = listener;
	}

	/**
	 * A new domain chosen is told to the callback.
	 */
	public void fireAction()
	{
		if ( listener != null )
		{
			listener.execute();
		}
	}
}
