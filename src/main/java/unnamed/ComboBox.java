package unnamed;

/**
 * Drop-down list: shows the selected item and opens the whole list on fire.
 */
public class ComboBox extends ListBox
{
	public ComboBox( ListModel model )
	{
		super( model );
	}

	public void paint( Widget g )
	{
		Theme.getInstance().getRenderer().paint( g, this );
	}
}
