/*
 * Callback that is handed a log message as one string.
 */
package unnamed;

public interface LogMessageListener {

    public void messageReceived(String message);
}
