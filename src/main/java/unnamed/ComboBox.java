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

	protected Size createView()
	{
		return Theme.getInstance().getRenderer().getPreferredSize( this, false );
	}

	/**
	 * Up and down leave the closed drop-down to the form; the choice is made in the open list.
	 */
	public void onSelect( int keyCode )
	{
	}

	/**
	 * Fire opens the whole list over the same model; a different item chosen there is told to
	 * the listener.
	 */
	public void onDeselect( int keyCode )
	{
		if ( Platform.getInstance().getGameAction( keyCode ) != 8 )
		{
			return;
		}
		int before = getSelectedIndex();
		ListView open = new ListView( getModel() );
		DialogManager.show( null, open, new Command2[] { new Command2( "OK" ) } );
		if ( getSelectedIndex() != before )
		{
			fireAction();
		}
		repaint();
	}
}
