package unnamed;

import java.util.Hashtable;

/**
 * The account dispatcher: runs one MailSyncEngine per account, passes local changes to them and
 * their events to the listener (MailManager).
 */
public final class MailEngine
{
	private static MailEngine instance;

	private RecordLookup lookup;
	private MailItemListener listener;
	// MailSyncEngine by account descriptor localId.
	private Hashtable engines = new Hashtable();

	private MailEngine()
	{
	}

	public static MailEngine getInstance()
	{
		if (instance == null)
		{
			instance = new MailEngine();
		}
		return instance;
	}

	/**
	 * Starts one MailSyncEngine for each account; returns 0.
	 */
	public final int start(RecordLookup lookup, MailItemListener listener, String unused)
	{
		throw new RuntimeException("not written yet");
	}

	public final Mailbox openMailbox(long accountId)
	{
		return lookup.findRecord(accountId);
	}

	public final void notifyEvent(ItemDescriptor item, ItemDescriptor parent, int code, int errorCode, String text)
	{
		listener.onItemChanged(item, parent, code, errorCode, text);
	}

	public final String askPassword(int code, int errorCode, ItemDescriptor item)
	{
		return listener.getItemLabel(code, errorCode, item);
	}

	/**
	 * A changed account (type 9) starts, updates or stops its engine by state; any other item is
	 * queued on the engine of its account.
	 */
	public final void notifyChange(ItemDescriptor item, ItemDescriptor account)
	{
		throw new RuntimeException("not written yet");
	}

	public final void addItem(ItemDescriptor item, ItemDescriptor account) { notifyChange(item, account); }

	public final void update(ItemDescriptor item, ItemDescriptor account) { notifyChange(item, account); }

	public final void writeItem(ItemDescriptor item, ItemDescriptor account) { notifyChange(item, account); }

	/**
	 * The local id of the account's folder with this mailId, or 4294967295L.
	 */
	public final long findFolderId(ItemDescriptor account, int mailId)
	{
		throw new RuntimeException("not written yet");
	}

	/**
	 * Fetches an attachment through the account's engine; blocks until the reply.
	 */
	public final Block readDescriptor(ItemDescriptor item, ItemDescriptor account)
	{
		throw new RuntimeException("not written yet");
	}

	/**
	 * Registers the account with the registration server; 0 means success.
	 */
	public final int validateAccount(SettingsRecord account)
	{
		throw new RuntimeException("not written yet");
	}

	public final void unregisterAccount(SettingsRecord account)
	{
		throw new RuntimeException("not written yet");
	}
}
