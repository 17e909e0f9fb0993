package unnamed;

/**
 * Flips the checked state of its toggle button on each action.
 */

final class ToggleListener implements EventListener
{
    private final ToggleButton screen;

    ToggleListener( ToggleButton l )
    {
        screen = l;
    }

    public final void handle( ActionEvent event )
    {
		// The state is flipped first, so updateState sees the new value.
		screen.setChecked( !screen.isChecked() );
		screen.updateState();
    }
}
