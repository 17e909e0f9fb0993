package unnamed;

/**
 * Implemented by receivers of a plain text message.
 */
public interface MessageListener2
{
    /**
     * Shows a simple text message.
     *
     * @param message the message text
     */
    void showMessage( String message );
}
