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

	/**
	 * Shows the notice through the midlet's command handling, then lets the next new mail start
	 * another one.
	 */
	public final void run()
	{
		try
		{
			MailMidlet.getInstance().handleCommand(new MailArrivedNotice(this, this));
		}
		finally
		{
			MailManager.notifying = false;
		}
	}
}
