/*
 * Central singleton that links the mail engine to the UI and to small record-store settings.
 * Engine status and item callbacks arrive in onItemChanged, which turns them into per-account
 * status bytes kept on cached SettingsRecord objects, and updateMenu rebuilds the visible screen's
 * commands from those values. The current account is tracked through currentItem, whose localId
 * matches the account's timestamp, and account records are cached in accounts and reloaded from
 * AccountManager with their in-memory status carried over. Compose actions build MailMessage
 * objects and store them in child folders of the account, chosen by mailId. start2 must run before
 * the account and store methods, because it creates the store, engine and currentItem they use.
 */
package unnamed;

import com.miravio.midlets.MiravioMIDlet;
import com.miravio.util.AppConfig;
import com.miravio.util.ContactRecord;
import com.miravio.util.ContactStore;
import com.miravio.util.ListItem;
import com.miravio.util.LogManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.io.PushRegistry;

/**
 * engine.start receives this instance as its listener in start2, so engine events reach
 * onItemChanged.
 */
public final class MailManager implements MailItemListener {

	/**
	 * Created at most once, in the steady-state branch of onItemChanged, for account types 9, 2 or
	 * 0 when PIM sync is on and mail sync is off; resetAccount clears it so a later steady state
	 * can start another.
	 */
	private SyncThread syncThread = null;

	public MailEngine engine;
	private RecordLookup store;
	/**
	 * When false, new mail in the current account is not pushed to the open view, though the sound
	 * and popup logic still runs.
	 */
	public static boolean notifyEnabled = true;
	/**
	 * Raised by setAccountStatus when an account's status changes to 3.
	 */
	public static boolean needsRefresh = false;
	/**
	 * Guard so a second new-mail event does not start another NotificationThread while this is
	 * true; onItemChanged sets it before starting the thread.
	 */
	public static boolean notifying = false;

	/**
	 * Descriptor of the current account; setCurrentAccount builds it with type 9 and a localId
	 * equal to the account's timestamp, which is the key lookupAccount matches on.
	 */
	public ItemDescriptor currentItem;
	/**
	 * Created eagerly when the class loads, so the constructor's cipher setup runs before any
	 * getInstance caller; engine, store and currentItem stay null until start2.
	 */
	private static MailManager instance = new MailManager();

	public static int folderCounts[] = { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Rebuilt by loadAccounts(true) and reused by loadAccounts(false); these records carry the
	 * priority status values that setAccountStatus writes.
	 */
	public Vector accounts;// caches all the accounts
	public int refreshCounter = 1;

	/**
	 * Restored from record 1 of AppProperties in start2 and written by saveSyncEnabled; when
	 * false, new unread mail plays no sound and opens no notification.
	 */
	private boolean syncEnabled = true;
	/**
	 * Per-account flag stored in AppProperties2 under the account label; setCurrentAccount reloads
	 * it, and registerPush uses it to choose between putting the account to sleep and enabling it.
	 */
	private boolean active = true;
	/**
	 * Set by status code 14 and cleared by changeAccountState(3); while it is set, registerPush
	 * does not put the account to sleep.
	 */
	private boolean stopped;

	/**
	 * One-shot: the next qualifying updateMenu call clears it and returns without rebuilding
	 * commands.
	 */
	public static boolean skipNextRefresh = false;
	public TextCipher settings = null;
	private static boolean firstLaunch = false;

	public static MailManager getInstance() {
		return instance;
	}

	protected MailManager() {
		settings = TextCipherFactory.create();
	}

	/**
	 * stringId indexes providerNames directly, so an out-of-range id throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getString(int stringId) {
		return SoftKeyLabels.providerNames[stringId];
	}

	public static String[] getStrings() {
		return SoftKeyLabels.shortProviderNames;
	}

	/**
	 * Order matters: loadSyncEnabled(true) restores or writes the sync flag, then store, engine
	 * and currentItem are created before engine.start gets this instance as listener, because
	 * onItemChanged reads currentItem and getStore reads store. Returns whatever engine.start
	 * returns.
	 */
	public final int start2() {
		loadSyncEnabled(true);
		store = new DataSourceManager();
		engine = MailEngine.getInstance();
		currentItem = new ItemDescriptor();

		return engine.start(store, this, "");
	}

	/**
	 * Only code 1 does work: it clears two config flags, waits for the server reply text and
	 * refreshes the current form. Every call clears contactSync, and any other code returns "".
	 */
	public final String askPassword(int code, int errorCode, ItemDescriptor item) {
		String statusText = "";
		switch (code) {
		case 1:
			AppConfig.windowsPasswordOnly = true;
			AppConfig.sendReceipts = false;

			statusText = MailMidlet.getInstance().waitForServerReply();
			MailMidlet.getInstance().currentForm.refresh();
			break;
		}

		AppConfig.contactSync = false;
		return statusText;
	}

	public final Mailbox getStore(long id) {
		return store.getMailbox(id);
	}

	/**
	 * Engine callback. code selects the event kind, and errorCode selects the error kind when code
	 * is -1. Most branches record a status byte on the cached account through setAccountStatus
	 * (connected gives 3, sleeping 4, stopped 6) and return. Any Exception is logged and swallowed
	 * here.
	 */
	public final void onItemChanged(ItemDescriptor item, ItemDescriptor parent, int code, int errorCode,
			String errorString) {
		try {
			String text;
			switch (code) {

			case -1:
				LogManager.getLogger().log("STATUS error " + errorCode + "");

				switch (errorCode) {
				case -5:
					if (findAccount(currentItem.localId) != null) {
						System.currentTimeMillis();
					}
					return;
				case -1:
					// An error text containing "[]" is replaced by a generic message before it is
					// shown.
					if (errorString.indexOf("[]") != -1) {
						errorString = "Action Failed";
					}
					MailMidlet.showAlert(errorString, (byte) 1);
					return;
				case -12:
				case -13:
				case -37:
					// Login failures mark the account with status 1 and map known server wordings
					// onto the localized invalid-credentials text. The indexOf tests need the word
					// after the first character, so a text starting with "Invalid credentials" is
					// matched by the exact comparisons below instead.
					setAccountStatus(item.localId, (byte) 1);
					SoftKeyLabels.skipSetup = true;
					if (errorString.indexOf("Incorrect") > 0 || errorString.indexOf("authentication") > 0
							|| errorString.indexOf("ALERT") > 0 || errorString.indexOf("Failed") > 0
							|| errorString.indexOf("Invalid") > 0)
						errorString = (String) MailMidlet.getInstance().strings.get("key.loginFailedInvalidCredentials");
					if (errorString.trim().equals("Received authentication error"))
						errorString = (String) MailMidlet.getInstance().strings.get("key.loginFailedInvalidCredentials");
					if (errorString.trim().equals("mail server failed") || errorString.trim().equals("Invalid credentials"))
						errorString = (String) MailMidlet.getInstance().strings.get("key.loginFailedInvalidCredentials");
					if (errorString.trim().equals("Login Failed:  [ALERT] Web login required (Failure)"))
						errorString = (String) MailMidlet.getInstance().strings.get("key.loginFailedInvalidCredentials");
					// A login refused on a later start comes before the account list has made an
					// account current: the refused account becomes the one its answer (52) opens.
					if (getCurrentAccount() == null) {
						setCurrentAccount(findAccount(item.localId));
					}
					// For account types 7, 2 and 5, every login failure shows the
					// invalid-credentials text, whatever the server said.
					if (getCurrentAccount().type2 == 7
							|| getCurrentAccount().type2 == 2
							|| getCurrentAccount().type2 == 5)
						errorString = (String) MailMidlet.getInstance().strings.get("key.loginFailedInvalidCredentials");
					MailMidlet.getInstance().showLoginFailed(errorString);
					break;
				case -17:
					System.out.println("ELogic Before go to showPCCLoginError");
					MailMidlet.getInstance().showPCCLoginError(false);
					break;
				case -15:
					System.out.println("ELogic Before go to showPCCLoginError");
					MailMidlet.getInstance().showPCCLoginError(true);
					break;
				case -101:
					MailMidlet.showAlert((String) MailMidlet.getInstance().strings.get("key.updateAppVersion"), (byte) 5);
					return;
				default:
					return;
				}
				break;

			case 0:
				LogManager.getLogger().log("STATUS connecting");
				setAccountStatus(item.localId, (byte) 2);
				return;
			case 1:
				LogManager.getLogger().log("STATUS connected");
				setAccountStatus(item.localId, (byte) 3);
				return;
			case 2:
				LogManager.getLogger().log("STATUS disconnected");
				setAccountStatus(item.localId, (byte) 1);
				if (AppConfig.lastResponseCode == 500) {
					AppConfig.lastResponseCode = 0;
					return;
				}
				break;
			case 3:
				LogManager.getLogger().log("STATUS sleeping");
				setAccountStatus(item.localId, (byte) 4);
				// Only redraws when a form exists; the status is saved either way.
				if (MailMidlet.getInstance().currentForm != null) {
					MailMidlet.getInstance().currentForm.redraw();
					return;
				}
				break;
			case 4:
				LogManager.getLogger().log("STATUS logged in");
				return;
			case 5:
				LogManager.getLogger().log("STATUS peer disconnected " + errorCode + "");
				// Peer disconnect depends on the current account, not on item. Types 0 and 9 get
				// status 5 and a form refresh. A type 2 account already at status 2 is left as it
				// is, and other types go back to status 2.
				if (getCurrentAccount().type2 != 0
						&& getCurrentAccount().type2 != 9) {
					if (getCurrentAccount().type2 == 2
							&& getCurrentAccount().priority == 2)
						break;

					setAccountStatus(item.localId, (byte) 2);
				} else {
					setAccountStatus(item.localId, (byte) 5);
					MailMidlet.getInstance().currentForm.refresh();
				}
				return;
			case 8:
				LogManager.getLogger().log("STATUS sync items");
				setAccountStatus(item.localId, (byte) 3);

				return;
			case 9:
				LogManager.getLogger().log("STATUS steady");
				AppConfig.sendReceipts = false;
				setAccountStatus(item.localId, (byte) 3);
				// The account is looked up by item.localId; with no cached or stored record, the
				// steady-state work is skipped.
				SettingsRecord settingsRecord = MailManager.lookupAccountById(this, item.localId);
				if (settingsRecord == null)
					return;
				int accountType = settingsRecord.type2;

				// Starts the PIM sync thread at most once per syncThread lifetime, only for
				// account types 9, 2 and 0 while mail sync is off.
				if (AppConfig.pimSyncEnabled.endsWith("true"))
					if (!AppConfig.mailSyncEnabled)
						if (syncThread == null)
							if (accountType == 9 || accountType == 2 || accountType == 0) {
								syncThread = new SyncThread(item, getStore(item.localId),
										engine);
								syncThread.start();
							}

				// With notifications off, the account is put to sleep: the record gets priority 4
				// and mode -1 and is saved. The record comes from the account cache, so the
				// following status-3 callback finds priority already at 4 and setAccountStatus
				// changes nothing; that is why updateMenu is called explicitly.
				if (!AppConfig.notificationsEnabled) {
					text = "Steady state -> going to sleep";
					LogManager.getLogger().log(text);
					long value = item.localId;
					// put the account to sleep
					AccountManager accountManager = AccountManager.peekInstance();
					SettingsRecord record = findAccount(value);
					if (record != null) {
						ItemDescriptor descriptor = new ItemDescriptor();
						descriptor.localId = value;
						descriptor.type = 9;
						descriptor.state = 2;
						LogManager.getLogger().log("ELogic changeAccountState " + descriptor.toString());
						instance.stopped = false;
						record.priority = 4;
						record.mode = -1;
						LogManager.getLogger().log("ELogic changeCurrentAccountState before update " + descriptor.toString());
						accountManager.updateAccount(descriptor, record);
						LogManager.getLogger().log("ELogic changeCurrentAccountState after update " + descriptor.toString());
						instance.onItemChanged(descriptor, null, 3, 0, SoftKeyLabels.localize("key.unableToStopAccount"));
						instance.engine.notifyChange(descriptor, null);
						updateMenu();
						Platform.getInstance().getCurrent().redraw();
					}
				}
				if (AppConfig.pimSyncEnabled.endsWith("true")) {
					if (accountType == 9 || accountType == 2 || accountType == 0) {
						// Each store holds the last sync time as decimal millisecond text in
						// record 1. A missing store or bad text leaves the time at 0 and its flag
						// unchanged. A successful read sets walletEnabled or pimEnabled, which
						// addAccount later copies into slots 7 and 9.
						long calendarSyncTime = 0l;
						long contactSyncTime = 0l;
						try {
							ByteStream ac = RecordStorage.open("CalendarLastSync", false);
							calendarSyncTime = Long.parseLong(new String(ac.getRecord(1)));
							ac.closeRecordStore();
							AppConfig.walletEnabled = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							ByteStream ac = RecordStorage.open("ContactLastSync", false);
							contactSyncTime = Long.parseLong(new String(ac.getRecord(1)));
							ac.closeRecordStore();
							AppConfig.pimEnabled = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
						// nothing to do unless a previous sync is older than one day
						if ((calendarSyncTime == 0l && contactSyncTime == 0l)
								|| ((System.currentTimeMillis() - calendarSyncTime) <= 24 * 3600 * 1000 || calendarSyncTime == 0l)
								&& ((System.currentTimeMillis() - contactSyncTime) <= 24 * 3600 * 1000 || contactSyncTime == 0l)) {
							// With 86,400,000 ms per day: a calendar synced 2 hours ago and
							// contacts never synced reach this return. A calendar synced 30 hours
							// ago makes the calendar test false, so the selection screen opens
							// even if contacts were never synced.
							return;
						}
						// The selection screen is shown before the PIM change thread starts. The
						// thread receives that screen and the current account's store, not the
						// account named by item.
						SyncSelectionScreen mainMenu = new SyncSelectionScreen(null, (EventListener) (Object) this);
						mainMenu.show();
						mainMenu.showMap(true);
						PimChangeSyncThread s = new PimChangeSyncThread(mainMenu, currentItem,
								getStore(currentItem.localId), engine);
						s.start();
						return;
					}
				}
				break;
			case 11:
				LogManager.getLogger().log("STATUS finished");
				setAccountStatus(item.localId, (byte) 1);
				return;
			case 12:
				LogManager.getLogger().log("STATUS item event");
				// Only item types 0 and 7 are handled, and parent.localId names the account whose
				// store holds the item. State 2 updates the shown message, 3 removes it, and 1 is
				// new mail.
				if (item.type == 0 || item.type == 7) {
					Mailbox mailStore = getStore(parent.localId);
					switch (item.state) {

					case 2:
						MailMessage messageR = (MailMessage) mailStore.getRecord(item);
						MailMidlet.getInstance().updateMessage(item, messageR);
						break;

					case 3:
						MailMidlet.getInstance().removeMessage(item);
						break;

					case 1:
						MailMessage msg = (MailMessage) mailStore.getRecord(item);
						LogManager.getLogger().log("New mail has arrived");

						boolean unreadMail = true;

						// When bit 2 is set in the message flags, this mail plays no sound and
						// opens no popup; the current view is still refreshed.
						if ((msg.flags & 2) != 0) {
							unreadMail = false;
						}

						if ((parent.localId == currentItem.localId) && notifyEnabled) { // message arrived in the current account

							MailEvent e = new MailEvent(msg, item);

							MailMidlet.getInstance().refreshItem(e);
						}

						// retryCount counts every new-mail event, whether or not it alerts.
						AppConfig.retryCount++;
						if ((unreadMail) && (syncEnabled)) {
							try {
								MailMidlet.getInstance().playNotification();
							} catch (Exception e) {
							}

							// No popup appears when the folder view of the same account is open,
							// in offline mode, or while ComposeForm.pendingFlag is set; the sound
							// has already played in these cases.
							if (((MailMidlet.getInstance().currentForm instanceof MailFolderPanel)
									&& (parent.localId == currentItem.localId))
									|| AppConfig.offlineMode || ComposeForm.pendingFlag) {
								System.out.println("Not to display Notification PopUP form");
								return;
							}
							long localId = parent.localId;
							// notifying keeps a second new-mail event from starting another
							// NotificationThread while one is pending.
							if (!notifying) {
								notifying = true;
								new NotificationThread(this, localId).start();
							}
							break;
						}

						return;

					default:
						text = "Unexpected state for mail, State:" + item.state;
						LogManager.getLogger().log(text);
						return;
					}

					break;
				}
				return;

			case 14:
				// Code 14 marks the manager stopped and the account status 6, which updateMenu
				// answers with the resume command.
				setStopped(true);
				setAccountStatus(item.localId, (byte) 6);
				return;
			default:
				text = "STATUS general(" + code + ")";
				LogManager.getLogger().log(text);
				break;
			}
			return;
		}

		catch (Exception e) {
			LogManager.getLogger().log("_OnStatusChange exception -> " + e);
			return;
		}

	}

	/**
	 * Writes onto the cached record found by lookupAccount, so the value lives in memory and
	 * loadAccounts carries it across reloads. Menus are rebuilt only on a real change: setting 3
	 * on an account already at 3 does nothing and does not raise needsRefresh.
	 */
	public final void setAccountStatus(long localId, byte state) {
		SettingsRecord desc = lookupAccount(localId, false);
		if (desc == null) {
			return;
		}
		if (desc.priority != state) {
			desc.priority = state;
			if (desc.priority == 3) {
				needsRefresh = true;
			}

			updateMenu();
		}
	}

	/**
	 * Same as lookupAccount with the cache tried first; returns null when no account has this
	 * timestamp.
	 */
	private SettingsRecord findAccount(long localId) {
		SettingsRecord desc = lookupAccount(localId, false);
		return desc;
	}

	/**
	 * The parameter is compared with record.timestamp, which serves as the account id. With active
	 * false, the cache is searched first; on a miss the list is reloaded from AccountManager and
	 * searched again, and a miss after the reload returns null.
	 */
	private SettingsRecord lookupAccount(long timestamp, boolean active) {
		SettingsRecord record = null;

		Vector set = loadAccounts(active);

		for (int i = 0; i < set.size(); i++) {
			record = (SettingsRecord) set.elementAt(i);
			if (record.timestamp == timestamp) {
				return record;
			}

			record = null;
		}

		if ((active == false) && (record == null)) {
			return lookupAccount(timestamp, true);
		}

		return record;
	}

	/**
	 * Rebuilds commands only when the visible screen is an AppScreen in state 0 deeper than 2
	 * and the current account is known. skipNextRefresh skips exactly one such rebuild.
	 */
	public final void updateMenu() {
		AppScreen frag = null;

		Registry registry = Platform.getInstance().getCurrent();
		SettingsRecord record = lookupAccount(currentItem.localId, false);

		if (registry instanceof AppScreen) {
			if ((frag = (AppScreen) registry).mode == 0) {
				if (frag.getDepth() > 2 && record != null) {// to reflect the menu changes on Account list and accounts

					if (skipNextRefresh) {
						skipNextRefresh = false;
						return;
					}

					// Statuses 2, 3 and 5 get the stop command. Other statuses get no stop
					// command: 6 gets resume, 4 gets suspend and start, and 1 gets start.
					switch (record.priority) {

					case 2:
					case 3:
					case 5:
						registry.clearCommands();
						registry.addCommand(SoftKeyLabels.exitCommand);
						
						MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.helpCommand);

						MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.foldersCommand);

						MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.termsOfServicesCommand);
						registry.addCommand(SoftKeyLabels.aboutCommand);
						// Sync-now appears only when the current account is the one the midlet
						// holds for contacts or for calendar sync.
						if (MiravioMIDlet.getInstance().descLocalFromContacts == MailManager.getInstance().currentItem.localId || MiravioMIDlet.getInstance().descLocalFromCalendar == MailManager.getInstance().currentItem.localId) {registry.addCommand(SoftKeyLabels.syncNowCommand);}
						registry.addCommand(SoftKeyLabels.signatureSettingsCommand);
						registry.addCommand(SoftKeyLabels.removeAccountCommand);

						registry.addCommand(SoftKeyLabels.settingsCommand);
						registry.addCommand(SoftKeyLabels.accountDetailsCommand);
						registry.addCommand(SoftKeyLabels.composeCommand);
						registry.addCommand(SoftKeyLabels.stopCommand);

						break;

					default:

						registry.clearCommands();
						registry.addCommand(SoftKeyLabels.exitCommand);
						
						MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.helpCommand);

						MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.foldersCommand);

						MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.termsOfServicesCommand);
						registry.addCommand(SoftKeyLabels.aboutCommand);
						if (MiravioMIDlet.getInstance().descLocalFromContacts == MailManager.getInstance().currentItem.localId || MiravioMIDlet.getInstance().descLocalFromCalendar == MailManager.getInstance().currentItem.localId) {registry.addCommand(SoftKeyLabels.syncNowCommand);}
						registry.addCommand(SoftKeyLabels.signatureSettingsCommand);
						registry.addCommand(SoftKeyLabels.removeAccountCommand);
						
						registry.addCommand(SoftKeyLabels.settingsCommand);
						registry.addCommand(SoftKeyLabels.accountDetailsCommand);
						registry.addCommand(SoftKeyLabels.composeCommand);

						if (record.priority == 6) {
							registry.addCommand(SoftKeyLabels.resumeCommand);
						} else if (record.priority == 4) {
							registry.addCommand(SoftKeyLabels.suspendCommand);
							registry.addCommand(SoftKeyLabels.startCommand);
						}

						if (record.priority == 1
								|| record.priority == 4) {
							registry.addCommand(SoftKeyLabels.startCommand);
						}

						break;
					}

					// Open is appended after either branch, then a single redraw shows the new
					// set.
					registry.addCommand(SoftKeyLabels.openCommand1);
					registry.redraw();
				}
			}
		}
	}

	/**
	 * Asks the engine first, treating 4294967295L as not found. Otherwise it scans the account's
	 * children for a summary whose mailId equals itemId and returns that child's localId. Any
	 * exception while scanning also yields 4294967295L.
	 */
	private long findFolder(Mailbox store, ItemDescriptor id, int itemId) {
		long folderId = engine.findFolderId(id, itemId);

		if (4294967295L != folderId) {
			return folderId;
		}

		try {
			Vector children = store.getChildren(id);

			for (int i = 0; i < children.size(); i++) {
				id = (ItemDescriptor) children.elementAt(i);
				MailSummary record = (MailSummary) store.getRecord(id);

				if (record != null && record.mailId == itemId) {
					return id.localId;
				}
			}
		} catch (Exception e) {
			return 4294967295L;
		}

		return 4294967295L;
	}

	/**
	 * Lists the messages of the current account's folder chosen by mailId itemId, each wrapped in
	 * a MailEvent; an unknown folder gives an empty vector. The store is opened here and closed on
	 * both exits, and an exception mid-scan keeps the events gathered so far.
	 */
	public final Vector listItems(int itemId) {
		ItemDescriptor parentItem;
		ItemDescriptor child;
		MailMessage record;

		Vector result = new Vector();
		Mailbox store = getStore(MailManager.instance.currentItem.localId);
		parentItem = new ItemDescriptor();
		parentItem.localId = MailManager.instance.currentItem.localId;
		parentItem.type = 9;

		store.open();

		child = new ItemDescriptor();
		child.type = 5;
		child.localId = findFolder(store, parentItem, itemId);

		if (4294967295L == child.localId) {
			store.close();
			return result;
		}

		try {
			Vector children = store.getChildren(child);

			for (int i = 0; i < children.size(); i++) {
				child = (ItemDescriptor) children.elementAt(i);
				record = (MailMessage) store.getRecord(child);

				if (record != null) {
					MailEvent e = new MailEvent(record, child);

					result.addElement(e);
				}
			}
		} catch (Exception e) {
		}

		store.close();

		return result;
	}

	public final Vector getAccounts() {
		return loadAccounts(true);
	}

	/**
	 * active true, or no cache yet, forces a rebuild from AccountManager; otherwise the cached
	 * vector itself is returned, so callers share it. The rebuild first maps each old record's
	 * timestamp to its priority and copies that onto the fresh record, so statuses set by
	 * setAccountStatus survive.
	 */
	public final synchronized Vector loadAccounts(boolean active) {
		if (accounts == null || active) {
			ItemDescriptor d2;

			Hashtable accountMap = null;
			SettingsRecord record2;

			if (accounts != null) {
				accountMap = new Hashtable(accounts.size());

				for (int i = 0; i < accounts.size(); i++) {
					record2 = (SettingsRecord) accounts.elementAt(i);
					if (record2 == null) {
						continue;
					}
					accountMap.put(new Long(record2.timestamp), new Byte(record2.priority));
				}
			}

			accounts = new Vector();
			AccountManager accountManager = AccountManager.peekInstance();

			Vector descriptors = accountManager.getDescriptors();

			for (int i = 0; i < descriptors.size(); i++) {
				d2 = (ItemDescriptor) descriptors.elementAt(i);

				SettingsRecord acct = accountManager.getAccount(d2);

				if (accountMap != null) {
					Byte priority = (Byte) accountMap.get(new Long(acct.timestamp));

					if (priority != null) {
						acct.priority = priority.byteValue();
					}
				}

				if (accounts.size() < descriptors.size()) {
					accounts.addElement(acct);
				}
			}
		}
		return accounts;
	}

	/**
	 * Asks AccountManager with currentItem directly, unlike findCurrentAccount, which searches the
	 * cached list by currentItem.localId.
	 */
	public final SettingsRecord getCurrentAccount() {
		AccountManager accountManager = AccountManager.peekInstance();

		return accountManager.getAccount(currentItem);
	}

	public final SettingsRecord findCurrentAccount() {
		return lookupAccount(currentItem.localId, false);
	}

	/**
	 * priority 2 is set before validation. A validateAccount result of 0 accepts; any other result
	 * reports status -1 through the engine's notifyStatus, which gives each account type its own
	 * answer. The active state is saved in both cases.
	 */
	public final void addAccount(SettingsRecord settingsObj) {
		AccountManager manager = AccountManager.peekInstance();
		SettingsRecord acct = settingsObj;
		acct.priority = 2;
		int value;

		if ((value = getInstance().engine.validateAccount(acct)) == 0) {
			// On success, slots 1 and 2 become 1 and slots 3 and 4 become 0. Type 7 always gets
			// slot 9. Types 2, 9 and 0 copy pimEnabled into slot 9 and walletEnabled into slot 7;
			// the steady-state branch sets those flags after reading the last-sync stores.
			acct.slots[1] = 1;
			acct.slots[2] = 1;
			acct.slots[3] = 0;
			acct.slots[4] = 0;
			if (acct.type2 == 7) {
				acct.slots[9] = 1;
			}
			if (acct.type2 == 2 || acct.type2 == 9 || acct.type2 == 0) {
				if (AppConfig.pimEnabled) {
					acct.slots[9] = 1;
				} else {
					acct.slots[9] = 0;
				}
				if (AppConfig.walletEnabled) {
					acct.slots[7] = 1;
				} else {
					acct.slots[7] = 0;
				}
			}	

			currentItem.type = 9;
			currentItem.state = 1;
			currentItem.timestamp = System.currentTimeMillis();
			// The descriptor AccountManager returns becomes currentItem, so the new account is
			// current before the list is shown and the engine is notified.
			currentItem = manager.addAccount(currentItem, acct);

			if (accounts != null) {
				// Appending to the cache first means loadAccounts(false) returns that cache
				// without reloading.
				accounts.addElement(acct);
			}
			loadAccounts(false);
			boolean updateOnly = false;
			MailMidlet.getInstance().showAccountList(updateOnly, "", "");

			MailMidlet.getInstance().currentForm.show();
			
			System.out.println("ELogic addAccount before OnNotify m_AccDescr.Local=" + currentItem.localId);
			engine.notifyChange(currentItem, null);
		} else {
			AccountDefinitionForm.formInitialized = false;
			engine.notifyStatus(currentItem, null, -1, -15, "Received authentication error");
			System.out.println("After show Dialog");
		}

		active = true;
		// existing false appends a new AppProperties2 record on each call, even if this label
		// already has one; loadActiveState returns the first record that matches.
		saveActiveState(true, settingsObj, false, false);
	}

	/**
	 * Stores msg as a new item (state 1, type 0) in the first child folder of the current account
	 * whose summary has mailId 2, then notifies the engine. With no such folder, nothing is
	 * stored. errorCount rises on every call.
	 */
	private void saveToFolder(MailMessage msg) {
		AppConfig.errorCount++;
		ItemDescriptor descriptor = new ItemDescriptor();
		Mailbox mbox = getStore(currentItem.localId);
		ItemDescriptor account = new ItemDescriptor();
		account.localId = currentItem.localId;
		account.type = 9;

		Vector children = mbox.getChildren(account);

		for (int i = 0; i < children.size(); i++) {
			ItemDescriptor item2 = (ItemDescriptor) children.elementAt(i);
			MailSummary record = (MailSummary) mbox.getRecord(item2);

			if (record != null && record.mailId == 2) {
				descriptor.parentId = item2.localId;
				descriptor.state = 1;
				descriptor.type = 0;

				ItemDescriptor item3;

				if ((item3 = mbox.addItem(descriptor, msg)) != null) {
					engine.notifyChange(item3, account);
				}
				return;
			}
		}
	}

	/**
	 * Type 7 accounts never need recipients; other types need at least one address parsed from to,
	 * cc or bcc.
	 */
	public static boolean hasRecipients(ComposeForm composeView) {
		if (MailManager.instance.getCurrentAccount().type2 == 7) {
			return true;
		}

		ContactRecord[] toRecords = ContactStore.parse(composeView.toField.getText());
		ContactRecord[] ccRecords = ContactStore.parse(composeView.ccField.getText());
		ContactRecord[] bccRecords = ContactStore.parse(composeView.bccField.getText());

		if ((toRecords.length == 0) && (ccRecords.length == 0) && (bccRecords.length == 0)) {
			return false;
		}

		return true;
	}

	/**
	 * Validates recipients, keeps only the subject's first line and builds a MailMessage. It
	 * stores the message through saveToFolder, then starts the account unless its mode is already
	 * 1, and finally adds the parsed addresses to the contact store. With no recipients, type 7
	 * returns silently and other types throw an Exception carrying the localized fill-in text.
	 */
	public final void sendMessage(ComposeForm composeView) {
		MailManager contents = MailManager.getInstance();
		SettingsRecord currentAccount = contents.getCurrentAccount();

		int i;

		ContactRecord[] toRecords = ContactStore.parse(composeView.toField.getText());

		ContactRecord[] ccRecords = ContactStore.parse(composeView.ccField.getText());

		ContactRecord[] bccRecords = ContactStore.parse(composeView.bccField.getText());

		String subject = composeView.subjectField.getText();

		String subject2 = composeView.subjectField.getText();

		// Finds the first newline: "Hi\nthere" stops at i = 2 and keeps "Hi". A subject without a
		// newline is kept whole, and the trimmed text is written back into the field.
		for (i = 0; i < subject2.length() && subject2.charAt(i) != '\n'; i++)
			;

		subject2 = subject2.substring(0, i);
		composeView.subjectField.setText(subject2);

		String body = composeView.bodyField.getText();

		body.replace('\r', '\t');

		if ((toRecords.length == 0) && (ccRecords.length == 0) && (bccRecords.length == 0)) {
			if (!(MailManager.getInstance().getCurrentAccount().type2 == 7)) {
				// sneakyThrow lets a checked Exception leave a method that declares none; the
				// throw in front of it tells the compiler the branch ends here.
				throw sneakyThrow(new Exception(SoftKeyLabels.localize("key.fillEmail")));
			} else {
				return;
			}
		}

		MailMessage message = new MailMessage();

		// Subtracts the default zone's raw offset from the current time; with a raw offset of
		// 3,600,000 ms, the stored date is one hour earlier than the device clock. getRawOffset
		// excludes daylight saving.
		message.date = new DateParser(new Date(System.currentTimeMillis() - TimeZone.getDefault().getRawOffset()));
		message.from = "";

		message.to = new String[toRecords.length];
		for (i = 0; i < toRecords.length; i++) {
			message.to[i] = toRecords[i].toString();
		}

		message.cc = new String[ccRecords.length];
		for (i = 0; i < ccRecords.length; i++) {
			message.cc[i] = ccRecords[i].toString();
		}

		message.bcc = new String[bccRecords.length];
		for (i = 0; i < bccRecords.length; i++) {
			message.bcc[i] = bccRecords[i].toString();
		}

		message.subject = subject2;
		message.body = body;

		if (composeView.attachments != null) {
			// Attachments and their total size are copied only when the form has any.
			message.attachments = composeView.attachments;
			message.totalSize = composeView.totalSize;
		}

		saveToFolder(message);

		// mode 1 is what enableCurrentAccount writes, so an account already in that mode is not
		// started again.
		if (currentAccount.mode != 1) {
			enableCurrentAccount();
		}

		if (toRecords.length > 0) {
			ContactStore.addAll(toRecords, false);
		}

		if (ccRecords.length > 0) {
			ContactStore.addAll(ccRecords, false);
		}

		if (bccRecords.length > 0) {
			ContactStore.addAll(bccRecords, false);
		}

		ContactStore.save();
	}

	/**
	 * Saves the record under a descriptor of type 9 and state 2 whose localId is the account
	 * timestamp, the same form the other update paths use.
	 */
	public static void persistAccount(SettingsRecord currentAcct) {
		AccountManager accountManager = AccountManager.peekInstance();
		ItemDescriptor d1 = new ItemDescriptor();
		d1.state = 2;
		d1.type = 9;
		d1.localId = currentAcct.timestamp;

		accountManager.updateAccount(d1, currentAcct);
	}

	public static MailEngine getEngine() {
		return getInstance().engine;
	}

	/**
	 * Clears the sync flags and syncThread, unregisters the current account from the engine and
	 * deletes its AppProperties2 active record (existing and remove both true). It then removes
	 * the account from AccountManager, reports state 3 to the engine and reloads the cache.
	 */
	public final void resetAccount() {
		AppConfig.notifying = false;
		AppConfig.sendReceipts = false;
		AppConfig.retryCount = 0;
		AppConfig.mailSyncEnabled = false;

		syncThread = null;

		getInstance().getCurrentAccount();
		AccountManager accountManager = AccountManager.peekInstance();
		(getInstance()).engine.unregisterAccount(getInstance().getCurrentAccount());

		saveActiveState(active, getInstance().getCurrentAccount(), true, true);
		accountManager.removeAccount(getInstance().currentItem);
		getInstance().currentItem.state = 3;
		getInstance().engine.notifyChange(getInstance().currentItem, null);

		getInstance().loadAccounts(true);
		// emptyText is cleared only when skipSetup, which login failures in onItemChanged set, is
		// false.
		if (!SoftKeyLabels.skipSetup)
		{
			SoftKeyLabels.emptyText = "";
		}
	}

	/**
	 * Reads the item through the engine in the context of the current account; any exception is
	 * printed and null is returned.
	 */
	public static ResourceBlock fetchItem(ItemDescriptor id) {
		try {
			ItemDescriptor currentItem = MailManager.getInstance().currentItem;

			ResourceBlock descriptor = (ResourceBlock) getInstance().engine.readDescriptor(id, currentItem);
			return descriptor;
		}

		catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Does nothing if the account is already current. Otherwise currentItem becomes a fresh type 9
	 * descriptor keyed by the timestamp, the engine is notified, the menu is rebuilt and the
	 * account's saved active flag is loaded; with no saved record, the flag defaults to true.
	 */
	public final void setCurrentAccount(SettingsRecord account) {
		if ((currentItem.localId == account.timestamp)) {
			return;
		}

		ItemDescriptor id = new ItemDescriptor();
		id.type = 9;
		id.localId = account.timestamp;
		currentItem = id;
		String text = "ELogic setCurrentAccount before onnotify";
		text = text + currentItem.toString();
		LogManager.getLogger().log(text);
		engine.notifyChange(currentItem, null);
		text = "ELogic setCurrentAccount after onnotify";
		text = text + currentItem.toString();
		LogManager.getLogger().log(text);
		updateMenu();
		active = loadActiveState(account);
		setActive(active);
	}

	/**
	 * Sets mode 0 and saves it. It then feeds status code 2 to onItemChanged, which marks the
	 * account 1 and consumes a pending 500 response code, before notifying the engine.
	 */
	public static void stopCurrentAccount() {
		AccountManager accountManager = AccountManager.peekInstance();
		SettingsRecord acct = getInstance().getCurrentAccount();

		acct.mode = 0;
		getInstance().currentItem.state = 2;

		accountManager.updateAccount(getInstance().currentItem, acct);

		getInstance().onItemChanged(getInstance().currentItem, null, 2, 0,
				SoftKeyLabels.localize("key.unableToStopAccount"));
		getInstance().engine.notifyChange(getInstance().currentItem, null);
	}

	/**
	 * value is also passed to onItemChanged as the status code. 3 means sleep: stopped clears,
	 * priority becomes 4 and mode -1, and the code 3 branch redraws. 14 means stop: priority
	 * becomes 6 and mode -2, and the code 14 branch sets stopped and status 6. Other values only
	 * save the record with state 2.
	 */
	public final void changeAccountState(int value) {
		AccountManager accountManager = AccountManager.peekInstance();
		SettingsRecord record = getInstance().getCurrentAccount();
		currentItem.state = 2;

		String text = "ELogic changeCurrentAccountState";
		text = text + currentItem.toString();
		LogManager.getLogger().log(text);
		if (value == 3) {
			getInstance().stopped = false;
			record.priority = 4;
			record.mode = -1;
		} else if (value == 14) {
			record.priority = 6;
			record.mode = -2;
		}

		text = "ELogic changeCurrentAccountState before update";
		text = text + currentItem.toString();
		LogManager.getLogger().log(text);
		accountManager.updateAccount(currentItem, record);

		text = "ELogic changeCurrentAccountState after update";
		text = text + currentItem.toString();
		LogManager.getLogger().log(text);
		getInstance().onItemChanged(currentItem, null, value, 0, SoftKeyLabels.localize("key.unableToStopAccount"));
		getInstance().engine.notifyChange(currentItem, null);
		updateMenu();
		Platform.getInstance().getCurrent().redraw();
	}

	/**
	 * Writes mode 1 and saves it; status code 0 then sets the connecting status 2 before the
	 * engine is told.
	 */
	public static void enableCurrentAccount() {
		AccountManager accountManager = AccountManager.peekInstance();
		SettingsRecord record = getInstance().getCurrentAccount();

		record.mode = 1;
		getInstance().currentItem.state = 2;
		String text = "ELogic enableCurrentAccount before update";
		text = text + MailManager.getInstance().currentItem.toString();
		LogManager.getLogger().log(text);
		accountManager.updateAccount(getInstance().currentItem, record);

		text = "ELogic enableCurrentAccount after update";
		text = text + MailManager.getInstance().currentItem.toString();
		LogManager.getLogger().log(text);
		getInstance().onItemChanged(getInstance().currentItem, null, 0, 0,
				SoftKeyLabels.localize("key.unableToStartAccount"));
		getInstance().engine.notifyChange(getInstance().currentItem, null);
	}

	/**
	 * Removes the item from the current account's store. Only when the account's channel 1 delete
	 * policy is 1 is the account started and the engine told, with currentItem as the parent.
	 */
	public final void deleteItem(ItemDescriptor id) {
		Mailbox store = getStore(currentItem.localId);

		store.removeItem(id);
		SettingsRecord settingsRecord = getCurrentAccount();
		FolderSettings record = settingsRecord.channels[1];

		if (record.deletePolicy == 1) {
			enableCurrentAccount();
			engine.notifyChange(id, currentItem);
		}
	}

	/**
	 * Builds a MailMessage from the form like sendMessage does, but keeps the full subject, always
	 * copies the attachments and needs no recipients. It is stored with state 6 in the first child
	 * folder whose summary has mailId 4 and handed to the open view; with no such folder, only the
	 * contacts are saved.
	 */
	public final void saveDraft(ComposeForm composeView) {
		MailManager contents = MailManager.getInstance();

		// For type 7 accounts, the to field is resolved first. A bodyText longer than one
		// character replaces it. Otherwise a to text longer than one character is matched against
		// cached contacts, or against all contacts when it contains the literal tested below. If
		// that match shrinks it to one character or less, the full match runs on the original
		// text.
		if (contents.getCurrentAccount().type2 == 7) {
			if ((composeView.bodyText.length() > 1)) {
				composeView.toField.setText(composeView.bodyText);
			} else if ((composeView.toField.getText().length() > 1)) {
				String tmp = composeView.toField.getText();

				if (composeView.toField.getText().indexOf("facebook") == -1) {
					composeView.toField.setText(ContactStore.matchCachedContacts(composeView.toField.getText()));
				} else {
					composeView.toField.setText(ContactStore.matchContacts(composeView.toField.getText()));
				}

				if ((composeView.toField.getText().length() <= 1 && tmp.length() > 1)) {
					composeView.toField.setText(ContactStore.matchContacts(tmp));
				}
			}
		}

		ContactRecord[] toRecords = ContactStore.parse(composeView.toField.getText());
		ContactRecord[] ccRecords = ContactStore.parse(composeView.ccField.getText());
		ContactRecord[] bccRecords = ContactStore.parse(composeView.bccField.getText());
		String subject = composeView.subjectField.getText();
		String body = composeView.bodyField.getText();
		MailMessage message = new MailMessage();

		message.date = new DateParser(new Date(System.currentTimeMillis() - TimeZone.getDefault().getRawOffset()));
		message.from = "";

		message.to = new String[toRecords.length];
		for (int i = 0; i < toRecords.length; i++) {
			message.to[i] = toRecords[i].toString();
		}

		message.cc = new String[ccRecords.length];
		for (int i = 0; i < ccRecords.length; i++) {
			message.cc[i] = ccRecords[i].toString();
		}

		message.bcc = new String[bccRecords.length];
		for (int i = 0; i < bccRecords.length; i++) {
			message.bcc[i] = bccRecords[i].toString();
		}

		message.subject = subject;
		message.body = body;
		message.attachments = composeView.attachments;
		message.totalSize = composeView.totalSize;

		if (toRecords.length > 0) {
			ContactStore.addAll(toRecords, false);
		}

		if (ccRecords.length > 0) {
			ContactStore.addAll(ccRecords, false);
		}

		if (bccRecords.length > 0) {
			ContactStore.addAll(bccRecords, false);
		}

		ContactStore.save();

		ItemDescriptor item1;
		item1 = new ItemDescriptor();

		Mailbox store = getStore(currentItem.localId);

		ItemDescriptor account = new ItemDescriptor();
		account.localId = currentItem.localId;
		account.type = 9;

		Vector children = store.getChildren(account);

		for (int i = 0; i < children.size(); i++) {
			ItemDescriptor child = (ItemDescriptor) children.elementAt(i);

			MailSummary record = (MailSummary) store.getRecord(child);

			if (record != null && record.mailId == 4) {
				item1.parentId = child.localId;
				item1.state = 6;
				item1.type = 0;

				ItemDescriptor item2;

				if ((item2 = store.addItem(item1, message)) != null) {
					engine.notifyChange(item2, account);
				}
				MailEvent e = new MailEvent(message, item2);

				MailMidlet.getInstance().refreshItem(e);
				return;
			}
		}
	}

	/**
	 * Returns the timestamp of the first child of the current account whose summary has mailId 4,
	 * or the current time when none has.
	 */
	public final long getLastSentTime() {
		long result;
		Mailbox mailStore;
		ItemDescriptor id;

		result = System.currentTimeMillis();
		id = MailManager.getInstance().currentItem;
		mailStore = getStore(id.localId);

		ItemDescriptor id3;
		Vector children = mailStore.getChildren(id);

		for (int i = 0; i < children.size(); i++) {
			id3 = (ItemDescriptor) children.elementAt(i);

			MailSummary record = (MailSummary) mailStore.getRecord(id3);

			if (record != null && record.mailId == 4) {
				return id3.timestamp;
			}
		}

		return result;
	}

	public final boolean isActive() {
		return active;
	}

	/**
	 * Scans AppProperties2 records (a boolean, then a UTF label) and returns the flag of the first
	 * record whose label equals desc.label. Each flag read is also stored in the active field. No
	 * match or any failure returns true.
	 */
	private boolean loadActiveState(SettingsRecord desc) {
		boolean result;
		result = true;
		try {
			ByteStream ac = null;
			ac = RecordStorage.open("AppProperties2", true);
			ac.enumerateRecords();
			while (ac.hasNextElement()) {
				// read data from storage
				int count = ac.nextRecordId();
				byte data[] = ac.getRecord(count);

				ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
				DataInputStream dataIn = new DataInputStream(byteIn);

				active = dataIn.readBoolean();
				String label = dataIn.readUTF();

				if (label.equals(desc.label)) {
					return active;
				}

			}
			ac.closeRecordStore();
		} catch (IOException ioe) {
			System.out.println(ioe);
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * After a finished CRC pass, an active account that is not stopped is put to sleep through
	 * changeAccountState(3) and the flag is consumed; an inactive account is enabled instead.
	 * Either way, the message listener is set and a push connection on smsPort is registered for
	 * this midlet with the "*" filter, which PushRegistry reads as any sender. Failures are only
	 * printed.
	 */
	public final void registerPush() {
		if (MailSyncEngine.crcFinished && !stopped && active) {
			changeAccountState(3);
			MailSyncEngine.crcFinished = false;
		} else if (!active) {
			MailMidlet.getInstance().enableCurrentAccount();
		}

		MiravioMIDlet.getInstance().setMessageListener();

		try {
			PushRegistry.registerConnection(AppConfig.smsPort, (MiravioMIDlet.getInstance()).getClass().getName(), "*");
		} catch (ClassNotFoundException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * desc null writes nothing. existing false appends a new record. existing true overwrites the
	 * first record with the same label, or deletes it when remove1 is set, and writes nothing if
	 * no label matches. Each scanned record's flag is copied into the active field along the way.
	 */
	public final void saveActiveState(boolean active, SettingsRecord desc, boolean existing, boolean remove1) {
		if (desc == null) {
			return;
		}
		String label = desc.label;
		try {
			ByteStream ac = null;

			ByteArrayOutputStream writeByteOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(writeByteOut);
			// Record layout shared with loadActiveState: one boolean byte, then the label written
			// by writeUTF with its two-byte length prefix.
			dataOut.writeBoolean(active);
			dataOut.writeUTF(label);
			dataOut.close();

			byte[] writeData = writeByteOut.toByteArray();

			// write it to storage
			ac = RecordStorage.open("AppProperties2", true);

			if (existing) {
				// read data from storage
				ac.enumerateRecords();

				while (ac.hasNextElement()) {
					int count = ac.nextRecordId();
					byte data[] = ac.getRecord(count);

					ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
					DataInputStream dataIn = new DataInputStream(byteIn);

					this.active = dataIn.readBoolean();
					String readLabel = dataIn.readUTF();

					if (readLabel.equals(label)) {
						if (remove1) {
							ac.deleteRecord(count);
						} else {
							ac.setRecord(count, writeData, writeData.length);
						}

						break;
					}
				}
			} else {
				ac.addRecord(writeData, writeData.length);

			}

			ac.closeRecordStore();

		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}

	/**
	 * The flag lives alone in record 1 of AppProperties: an empty store gets it added, otherwise
	 * record 1 is overwritten. Failures print a short marker and leave only the in-memory value
	 * changed.
	 */
	public final void saveSyncEnabled(boolean enabled) {
		syncEnabled = enabled;

		try {
			ByteStream ac;

			ByteArrayOutputStream writeByteOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(writeByteOut);
			dataOut.writeBoolean(enabled);
			dataOut.close();

			// get output data
			byte[] writeData = writeByteOut.toByteArray();

			// write it to storage
			ac = StorageManager.openStorage("AppProperties", true);
			if (ac.getNumRecords() == 0) {
				ac.addRecord(writeData, writeData.length);
			} else {
				ac.setRecord(1, writeData, writeData.length);
			}
			ac.closeRecordStore();
		} catch (IOException ioe) {
			System.out.println("one");
		} catch (Exception e) {
			System.out.println("two");
		}
	}

	/**
	 * Appends a one-byte 0 record on each call. isVibrationEnabled and setVibrationMode only use
	 * record 1, so this must run once before setVibrationMode can store anything.
	 */
	public static void enableVibration() {
		try {

			ByteStream ac = RecordStorage.open("vibrationMode", true);

			byte[] writeData1 = new byte[1];
			writeData1[0] = 0;
			ac.addRecord(writeData1, writeData1.length);
			ac.closeRecordStore();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A record 1 byte of 0 means enabled and any other byte means disabled; a missing store, no
	 * records or any failure counts as enabled.
	 */
	public static boolean isVibrationEnabled() {
		boolean enabled = true;

		try {
			ByteStream ac = RecordStorage.open("vibrationMode", false);
			if (ac.getNumRecords() > 0) {
				byte[] data = ac.getRecord(1);
				if (data[0] == 0) {
					enabled = true;
				} else {
					enabled = false;
				}
			}
			ac.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return enabled;
	}

	/**
	 * Opens the store without creating it and overwrites only an existing record 1; mode is cut to
	 * a byte, so 256 stores 0.
	 */
	public static void setVibrationMode(int mode) {
		try {
			ByteStream ac = RecordStorage.open("vibrationMode", false);
			byte[] writeData = new byte[1];
			writeData[0] = (byte) mode;
			if (ac.getNumRecords() > 0) {
				ac.setRecord(1, writeData, writeData.length);
			}
			ac.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Passes false, so storage is not read and the in-memory flag is returned.
	 */
	public final boolean isSyncEnabled() {
		return loadSyncEnabled(false);
	}

	/**
	 * cleanuptime holds a decimal time copied into AppState.lastUpdated. A null Miravio store or any
	 * exception reports a first launch, and that includes an unparsable cleanuptime record.
	 * initMiravio creates the store probed here.
	 */
	public static boolean checkFirstLaunch() {
		firstLaunch = false;
		System.out.println("start open cleanuptime");
		try {
			ByteStream cu = StorageManager.openStorage("cleanuptime", false);
			System.out.println("1");
			if ((cu != null) && cu.getNumRecords() > 0) {
				System.out.println("2");
				if (cu.getNumRecords() > 0) {
					System.out.println("2");
					byte[] a = cu.getRecord(1);
					// The parsed value goes to MailSyncEngine.lastCleanup; non-numeric text throws
					// and is handled below as a first launch.
					MailSyncEngine.lastCleanup = Long.parseLong(new String(a));
				}

				cu.closeRecordStore();
			}
			System.out.println("4");

			ByteStream ac = RecordStorage.open("Miravio", false);
			if (ac == null) {
				firstLaunch = true;
			}
			System.out.println("close  Miravio");
			System.out.println("66");
		} catch (AppException ca) {
			firstLaunch = true;
			ca.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("chkFirstLaunch Exception -> " + e);
			firstLaunch = true;
		}
		System.out.println("FirstLaunch :" + firstLaunch);
		return firstLaunch;
	}

	/**
	 * Creates the resources store that isResourcesMissing probes.
	 */
	public static void initResources() {
		StorageManager.openStorage("MiravioRes", true);
	}

	/**
	 * Any failure opening MiravioRes counts as missing; initResources creates that store.
	 */
	public static boolean isResourcesMissing() {
		boolean missing;

		missing = false;
		try {
			LogManager.getLogger().log("open  MiravioRes");
			ByteStream ac = RecordStorage.open("MiravioRes", false);
			if (ac == null) {
				missing = true;
			}
			LogManager.getLogger().log("close  MiravioRes");
		} catch (Exception e) {
			LogManager.getLogger().log("Exception -> " + e);
			missing = true;
		}
		return missing;
	}

	/**
	 * Returns null unless a child with mailId 9 exists; when several do, the last one wins.
	 * contactLines receives every entry. names is sized by all entries, so slots after the sorted
	 * "facebook" names stay null. A display name is the text before the first '<', or the whole
	 * line without one.
	 */
	public final String[] getFacebookContacts() {
		// Cleared first, so callers find null when the account has no mailId 9 folder.
		ContactStore.contactLines = null;

		String names[] = null;
		Mailbox storage = getStore(instance.currentItem.localId);

		Vector children = storage.getChildren(instance.currentItem);

		for (int i = 0; i < children.size(); i++) {
			MailSummary record2;

			ItemDescriptor account = (ItemDescriptor) children.elementAt(i);
			record2 = (MailSummary) storage.getRecord(account);

			if (record2 != null && record2.mailId == 9) {

				Vector reporteeChildren = storage.getChildren(account);

				Vector sortedList = new Vector();
				ContactStore.contactLines = new String[reporteeChildren.size()];

				for (int j = 0; j < reporteeChildren.size(); j++) {
					StringRecord srec;
					srec = (StringRecord) storage.getRecord((ItemDescriptor) reporteeChildren.elementAt(j));

					String str = srec.part16;
					// Only entries longer than one character that contain the literal are listed,
					// cut at the first '<'. Three entries with two matches give names of length 3,
					// with the sorted pair first and null last.
					if ((str.length() > 1) && (str.indexOf("facebook") != -1)) {
						sortedList.addElement(str.indexOf('<') >= 0 ? str.substring(0, str.indexOf('<')) : str);
					}
					ContactStore.contactLines[j] = srec.part16;
				}
				names = new String[reporteeChildren.size()];

				ListItem.sort(sortedList).copyInto(names);

			}
		}

		return names;
	}

	/**
	 * Creates the store whose absence checkFirstLaunch reports as a first launch.
	 */
	public static void initMiravio() {
		StorageManager.openStorage("Miravio", true);
	}

	/**
	 * With existing true, the flag is read from record 1 of AppProperties, which is opened with
	 * create, and an empty store keeps the current value; with false, nothing is read. On failure,
	 * the existing argument itself is saved as the flag, so start2 recovers to true. The field,
	 * not result, is returned.
	 */
	private boolean loadSyncEnabled(boolean existing) {
		boolean result;
		result = true;
		try {
			if (existing) {
				ByteStream ac = StorageManager.openStorage("AppProperties", true);
				if (ac.getNumRecords() > 0) {
					// read data from storage
					byte data[] = ac.getRecord(1);
					ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
					DataInputStream dataIn = new DataInputStream(byteIn);
					result = dataIn.readBoolean();

					syncEnabled = result;
				}
				ac.closeRecordStore();
			}
		} catch (Exception e) {
			saveSyncEnabled(existing);
		}

		return syncEnabled;
	}

	/**
	 * isUnread true sets bit 2 on both the descriptor and the content, and false clears it. State
	 * 2 marks the descriptor as an update before it is written to the current account's store.
	 */
	public final void updateFlag(ItemDescriptor itemDescriptor, MailMessage itemContent, boolean isUnread) {

		if (isUnread) {
			itemDescriptor.flags |= 2;
			itemContent.flags |= 2;
		} else {
			itemDescriptor.flags &= ~2;
			itemContent.flags &= ~2;
		}
		itemDescriptor.state = 2;
		Mailbox mbox = getInstance().getStore(currentItem.localId);
		mbox.updateItem(itemDescriptor, itemContent);

	}

	public final void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	/**
	 * Alias of setStopped.
	 */
	public final void setSmsPush(boolean stopped) { setStopped(stopped); }

	/**
	 * Delegates to deleteItem, so the item is removed from the store right away.
	 */
	public final void queueItem(ItemDescriptor id) { deleteItem(id); }

	public final void updateMessageFlags(ItemDescriptor itemDescriptor, MailMessage itemContent, boolean isUnread) { updateFlag(itemDescriptor, itemContent, isUnread); }

	public static boolean alertPending = false;
	public static boolean accountListShown = false;

	/**
	 * The disclaimer was accepted: the Miravio store marks later starts as no longer the first,
	 * offline mode ends and the account list is built and shown.
	 */
	public static void refreshAccounts() {
		initMiravio();
		AppConfig.offlineMode = false;
		MailMidlet.getInstance().showFirstAccount();
		MailMidlet.getInstance().currentForm.show();
	}

	/**
	 * Reloads the cached accounts from storage.
	 */
	public static void resetAccounts() {
		getInstance().loadAccounts(true);
	}

	/**
	 * Called once the user answered the new-mail notice of this account.
	 */
	public final void sendNotification(SettingsRecord account) {
		// the account the mail arrived in becomes current, so "show" opens its inbox
		setCurrentAccount(account);
	}

	/**
	 * Static bridge to the private lookupAccount with the cache tried first; the steady-state
	 * branch of onItemChanged uses it.
	 */
	static SettingsRecord lookupAccountById(final MailManager mailManager, final long n) {
		return mailManager.lookupAccount(n, false);
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased at runtime, so the throwable is rethrown
		// unchanged; the RuntimeException return type is never produced.
		throw (T) thrown;
	}
}
