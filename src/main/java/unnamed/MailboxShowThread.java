package unnamed;

final class MailboxShowThread extends Thread
{
	private final MailMidlet app;
	private final boolean flushFirst;

	MailboxShowThread(MailMidlet owner, boolean doFlush) {
		this.app = owner;
		this.flushFirst = doFlush;
	}

	/**
	 * Optionally refreshes the mailbox first, then shows the current form again, all off the
	 * caller's thread.
	 */
	public final void run() {
		if (flushFirst) app.refreshMailbox();
		app.currentForm.show();
	}
}
