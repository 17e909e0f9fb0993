package unnamed;

/**
 * The check box under the name ToggleListener uses; updateState applies the checked state.
 */
public class ToggleButton extends ChoiceBox
{
	public ToggleButton( String text )
	{
		super( text );
	}

	public void updateState()
	{
		repaint();
	}
}
