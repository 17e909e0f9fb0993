package unnamed;

final class FixedDialogCommand extends ActionEvent
{
    FixedDialogCommand( DataPostListener l, Object o )
    {
        super( o );
    }

    /**
     * Always returns the shared selectCommand8, and the listener is not kept.
     */
    public final Command2 getCommand()
    {
		Command2 selectCommand6 = SoftKeyLabels.selectCommand8;

		return selectCommand6;
    }
}
