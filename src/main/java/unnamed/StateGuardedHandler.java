package unnamed;

/**
 * Ignores the keys of game actions 2 and 5 (left and right) and passes all other keys on.
 */

final class StateGuardedHandler extends ListView
{
    /**
     * The ToggleButton is not kept; only the screen reaches ListView.
     */
    StateGuardedHandler( ToggleButton l, Screen form )
    {
        super( form );
    }

    public final void onSelect( int b )
    {
        if ( ( Platform.getInstance().getKeyCode( b ) == 2 ) || ( Platform.getInstance().getKeyCode( b ) == 5 ) )
        {
            return;
        }
        super.onSelect( b );
    }

    /**
     * Uses the same filter as onSelect, so filtered keys get neither call.
     */
    public final void onDeselect( int b )
    {
        if ( ( Platform.getInstance().getKeyCode( b ) == 2 ) || ( Platform.getInstance().getKeyCode( b ) == 5 ) )
        {
            return;
        }
        super.onDeselect( b );
    }
}
