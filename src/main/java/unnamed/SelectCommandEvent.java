/*
 * Ignores the listener and returns SoftKeyLabels' fixed select command.
 */
package unnamed;

final class SelectCommandEvent extends ActionEvent
{
    SelectCommandEvent( DataPostListener l, Object o )
    {
        super( o );
    }

    public final Command2 getCommand()
    {
		return SoftKeyLabels.selectCommand8;
    }
}
