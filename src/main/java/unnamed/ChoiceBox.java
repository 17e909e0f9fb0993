package unnamed;

/**
 * Check box: a button with a checked state. CheckBox, CheckItem and ToggleButton are its names
 * elsewhere.
 */
public class ChoiceBox extends ActionButton
{
	private boolean selected;

	public ChoiceBox( String text )
	{
		super( text );
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected( boolean selected )
	{
		this.selected = selected;
		repaint();
	}

	public final boolean isChecked()
	{
		return isSelected();
	}

	public final void setChecked( boolean checked )
	{
		setSelected( checked );
	}

	/**
	 * The fire key (or a tap) flips the check mark before the listeners hear of it.
	 */
	void fireAction()
	{
		setSelected( !isSelected() );
		super.fireAction();
	}

	public void paint( Widget g )
	{
		Theme.getInstance().getRenderer().paint( g, this );
	}

	protected Size createModel()
	{
		return Theme.getInstance().getRenderer().getPreferredSize( this );
	}
}
