package unnamed;

/**
 * Action event whose dialog tells that the service is not available.
 */
final class ServiceUnavailableCommand extends ActionEvent
{
    /**
     * The checker is not kept, and only o reaches the event.
     */
    ServiceUnavailableCommand( final AutoUpdateChecker checker, final Object o )
    {
		super( o );
    }

    public final Command2 getCommand()
    {
        return Block.showMessage( "Information", "Service is not available.", ( byte )3, null );
    }
}
