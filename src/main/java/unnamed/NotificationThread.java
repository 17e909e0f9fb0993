package unnamed;

/**
 * Shows the "mail arrived" notice for one account.
 */
final class NotificationThread extends Thread
{
	private final MailManager manager;
	private final long accountId;

	NotificationThread(MailManager manager, long accountId)
	{
		this.manager = manager;
		this.accountId = accountId;
	}

	static long getAccountId(NotificationThread thread)
	{
		return thread.accountId;
	}

	public final void run()
	{
		throw new RuntimeException("not written yet");
	}
}
