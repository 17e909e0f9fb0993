package unnamed;

/**
 * Flips the checked state of its toggle button on each action.
 */

final class ToggleListener implements EventListener
{
    private final ToggleButton button;

    ToggleListener( ToggleButton button )
    {
        this.button = button;
    }

    public final void handle( ActionEvent event )
    {
		// The state is flipped first, so updateState sees the new value.
		button.setChecked( !button.isChecked() );
		button.updateState();
    }
}
