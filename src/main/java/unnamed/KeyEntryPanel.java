package unnamed;

/**
 * Panel of the account form's key entry; its content is not known yet.
 */
public class KeyEntryPanel extends LayoutContainer
{
	public KeyEntryPanel()
	{
		super();
	}
}
