/*
 * Background thread that shows the application's current form away from the caller's thread.
 */
package unnamed;

final class MessageShowThread extends Thread
{
	private final MailMidlet app;

	MessageShowThread(MailMidlet app) {
		this.app = app;
	}

	public final void run() {
		app.currentForm.show();
	}
}
