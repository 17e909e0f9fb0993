/*
 * Builds an account from the registration form of the dispatcher's owner on its own thread and
 * hands it to the mail manager; any exception is shown as an alert with its message.
 */
package unnamed;

final class AccountAddThread extends Thread
{
    private final EventDispatcher request;

    AccountAddThread( EventDispatcher mon )
    {
        this.request = mon;
    }

    public final void run()
    {
        try
        {
            SettingsRecord data1 = RegistrationListener.getForm( EventDispatcher.getOwner( this.request ) ).buildAccount();
            MailManager.getInstance().addAccount( data1 );
        }
        catch ( Exception e )
        {
            MailMidlet.showAlert( "addAccount " + e.getMessage(), ( byte )1 );
        }
    }
}
