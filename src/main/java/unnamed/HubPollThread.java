package unnamed;

final class HubPollThread extends Thread
{
	private final MailMidlet app;

	HubPollThread(MailMidlet app) {
		this.app = app;
	}

	/**
	 * Shows the current form again from a separate thread.
	 */
	public final void run() {
		app.currentForm.show();
	}
}
