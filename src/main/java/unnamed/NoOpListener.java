/*
 * Calls getCommand on each event and discards the result, so its only effect is what that call
 * does, which for the message events here is showing their dialog.
 */
package unnamed;

final class NoOpListener implements EventListener
{
	NoOpListener(MailMidlet owner) {
	}

	public final void handle(ActionEvent event) {
		event.getCommand();
	}
}
