package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import com.miravio.util.LogManager;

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
	// The account of the last registration (validateAccount).
	private SettingsRecord registered;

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
		this.lookup = lookup;
		this.listener = listener;
		AccountManager manager = AccountManager.getInstance();
		Vector accounts = manager.getDescriptors();
		for (int i = 0; accounts != null && i < accounts.size(); i++)
		{
			startEngine((ItemDescriptor) accounts.elementAt(i));
		}
		return 0;
	}

	private void startEngine(ItemDescriptor account)
	{
		SettingsRecord settings = AccountManager.getInstance().getAccount(account);
		if (settings == null)
		{
			LogManager.getLogger().log("IMAEngineDispatcher no settings for " + account.toString());
			return;
		}
		engines.put(new Long(account.localId), new MailSyncEngine(this, account.copy(), "", settings));
	}

	private MailSyncEngine engineOf(ItemDescriptor account)
	{
		return account == null ? null : (MailSyncEngine) engines.get(new Long(account.localId));
	}

	public final Mailbox openMailbox(long accountId)
	{
		return lookup.getMailbox(accountId);
	}

	public final void notifyEvent(ItemDescriptor item, ItemDescriptor parent, int code, int errorCode, String text)
	{
		listener.onItemChanged(item, parent, code, errorCode, text);
	}

	public final String askPassword(int code, int errorCode, ItemDescriptor item)
	{
		return listener.askPassword(code, errorCode, item);
	}

	/**
	 * A changed account (type 9) starts, updates or stops its engine by state; any other item is
	 * queued on the engine of its account.
	 */
	public final void notifyChange(ItemDescriptor item, ItemDescriptor account)
	{
		if (item.type == 9)
		{
			// A command on the event thread changes the account first and its listeners store the
			// edited values after (SettingItem: 38 enables, then UpdateTask or ChangeTask stores):
			// the engine reads the account once that command has been handled.
			if (Platform.getInstance() != null && Platform.getInstance().isEventThread())
			{
				final ItemDescriptor changed = item.copy();
				Platform.getInstance().invokeLater(new Runnable()
				{
					public void run()
					{
						changeAccount(changed);
					}
				});
				return;
			}
			changeAccount(item);
			return;
		}
		MailSyncEngine engine = engineOf(account);
		if (engine == null)
		{
			LogManager.getLogger().log("IMAEngineDispatcher no engine for " + item.toString());
			return;
		}
		engine.enqueue(item.copy());
	}

	/**
	 * Starts, updates or stops the account's engine by the account's state.
	 */
	private void changeAccount(ItemDescriptor item)
	{
		MailSyncEngine engine = engineOf(item);
		if (item.state == 1 && engine == null)
		{
			startEngine(item);
		}
		else if (item.state == 2 && engine != null)
		{
			engine.updateAccount(item);
		}
		else if (item.state == 3 && engine != null)
		{
			engines.remove(new Long(item.localId));
			engine.disconnect();
		}
	}

	public final void addItem(ItemDescriptor item, ItemDescriptor account) { notifyChange(item, account); }

	public final void update(ItemDescriptor item, ItemDescriptor account) { notifyChange(item, account); }

	public final void writeItem(ItemDescriptor item, ItemDescriptor account) { notifyChange(item, account); }

	/**
	 * The local id of the account's folder with this mailId, or 4294967295L.
	 */
	public final long findFolderId(ItemDescriptor account, int mailId)
	{
		MailSyncEngine engine = engineOf(account);
		return engine == null ? 4294967295L : engine.folderId(mailId);
	}

	/**
	 * Fetches an attachment through the account's engine; blocks until the reply.
	 */
	public final Block readDescriptor(ItemDescriptor item, ItemDescriptor account)
	{
		MailSyncEngine engine = engineOf(account);
		return engine == null ? null : engine.fetchItem(item);
	}

	/**
	 * Registers the account with the registration server; 0 means success.
	 */
	public final int validateAccount(SettingsRecord account)
	{
		registered = account;
		if (account.type2 == 9)
		{
			return NetworkClient.registerPccUser(account);
		}
		return NetworkClient.registerUser(account);
	}

	/**
	 * The status addAccount reports when that registration failed, as the answer of the account's
	 * type: the PC connector keeps -15 (its form again, 53) and Exchange gets -17 (its form, 61),
	 * as registerPccUser tells them apart; any other type gets the login failure (52), whose
	 * answer opens the login settings of that account, the values typed in them.
	 */
	public final void notifyStatus(ItemDescriptor item, ItemDescriptor parent, int code, int errorCode, String text)
	{
		if (registered.type2 != 9 && registered.type2 != 0)
		{
			MailSyncEngine.errorAccount = registered;
			MailSyncEngine.accountError = true;
			MailMidlet.getInstance().showLoginFailed(text);
			return;
		}
		notifyEvent(item, parent, code, registered.type2 == 0 ? -17 : errorCode, text);
	}

	/**
	 * Removes the account from the registration server; its engine stops when the account
	 * descriptor comes back in state 3.
	 */
	public final void unregisterAccount(SettingsRecord account)
	{
		NetworkClient.unregisterUser(account);
	}
}
