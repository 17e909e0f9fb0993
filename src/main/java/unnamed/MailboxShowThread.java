/*
 * Background thread that refreshes the mailbox when asked and then shows the application's current
 * form; the refresh finishes before the show.
 */
package unnamed;

final class MailboxShowThread extends Thread
{
	private final MailMidlet app;
	private final boolean refreshFirst;

	MailboxShowThread(MailMidlet owner, boolean refreshFirst) {
		this.app = owner;
		this.refreshFirst = refreshFirst;
	}

	public final void run() {
		if (refreshFirst) app.refreshMailbox();
		app.currentForm.show();
	}
}
