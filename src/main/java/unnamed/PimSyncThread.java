package unnamed;

/**
 * First contacts/calendar scan when an account is registered with PIM sync: reads the phone's
 * contacts and events into the digest and temp stores, registers the account, then lets
 * SyncRecordThread stamp the sync time.
 */
final class PimSyncThread extends Thread
{
	private final MainMenuScreen session;
	private final SettingsRecord account;
	private long accountId;

	PimSyncThread(MainMenuScreen session, SettingsRecord account) {
		this.session = session;
		this.account = account;
	}

	public final void run() {
		throw new RuntimeException("not written yet");
	}

	static long getCallback(PimSyncThread task) {
		return task.accountId;
	}
}
