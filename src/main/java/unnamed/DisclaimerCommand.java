/*
 * Supplies as its command the result of a message dialog showing the disclaimer text stored under
 * key.dynamicDisclaimer in the startup owner's strings, with reject and accept commands; each
 * getCommand call opens the dialog again.
 */
package unnamed;

/**
 * Action event whose dialog shows the dynamic disclaimer.
 */
final class DisclaimerCommand extends ActionEvent
{
    private final StartupThread owner;

    DisclaimerCommand( final StartupThread thread, Object source )
    {
        super( source );
        owner = thread;
    }

    public final Command2 getCommand()
    {
		Command2 disclaimer = Block.showMessageWithOptions(
			( String )StartupThread.getOwner( owner ).strings.get( "key.dynamicDisclaimer" )
			, SoftKeyLabels.disclaimerText, ( byte )3, 536870912
			, new Command2[] { SoftKeyLabels.rejectDisclaimerCommand, SoftKeyLabels.acceptDisclaimerCommand } );

		return disclaimer;
    }
}
