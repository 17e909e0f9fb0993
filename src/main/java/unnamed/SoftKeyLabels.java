/*
 * Keeps the app's softkey commands as static fields, each built from a label and a numeric id,
 * along with provider display names and a few shared texts and flags. Class initialization creates
 * English defaults and then aliases them. init rebuilds every command from the localized string
 * table through localize and runs setAliases again, so the alias fields point at the new objects.
 * localize reads MailMidlet's strings and MailManager's settings, so labels come out null while
 * the strings table is not loaded. loadResource fetches a section's .res data from the classpath,
 * falling back to a record store of the same name.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public final class SoftKeyLabels {
	/**
	 * Each default label is English; loadCommands rebuilds the same field with the same second
	 * argument, so a field keeps its id across localization while its object is replaced.
	 */
	public static Command2 previewCommand = new Command2("Preview", 65, (byte) 0);
	public static Command2 backCommand = new Command2("Back", 66, (byte) 0);
	public static Command2 backAltCommand = new Command2("Back", 63, (byte) 0);
	public static Command2 signatureSettingsCommand = new Command2("Signature Settings", 64, (byte) 0);
	public static Command2 editCommand = new Command2("Edit", 65, (byte) 0);
	public static Command2 cancelCommand = new Command2("Cancel", 55, (byte) 0);
	// Some commands are constructed without keeping a reference
	static {
		// Assigning WAIT_CANCEL here, textually before its declaration further down, is legal in a
		// static initializer. That declaration has no initializer, so this value stays until
		// loadCommands replaces it; setAliases never assigns WAIT_CANCEL.
		WAIT_CANCEL = new Command2("Cancel", 67, (byte) 0);
	}
	public static Command2 foldersCommand = new Command2("Folders", 62, (byte) 0);
	public static Command2 showCommand = new Command2("Show", 60, (byte) 0);
	public static Command2 noCommand = new Command2("No", 57, (byte) 0);
	public static Command2 markReadUnreadCommand = new Command2("Mark as Read/Unread", 56, (byte) 0);
	public static Command2 assignTextLRCommand = new Command2("Assign Text L/R", 70, (byte) 0);
	static {
		new Command2("Ok", 50, (byte) 0);
	}
	public static Command2 acceptDisclaimerCommand = new Command2("Yes", 50, (byte) 0);
	public static Command2 rejectDisclaimerCommand = new Command2("No", 51, (byte) 0);
	static {
		new Command2("Cancel", 51, (byte) 0);
	}
	public static Command2 noKeyCommand = new Command2("NO", 54, (byte) 0);
	public static Command2 yesCommand = new Command2("Yes", 49, (byte) 0);
	public static Command2 yesAltCommand = new Command2("Yes", 47, (byte) 0);
	public static Command2 noAltCommand = new Command2("No", 48, (byte) 0);
	public static Command2 exitCommand = new Command2("Exit", -1, (byte) 0);
	public static Command2 exitAltCommand = new Command2("Exit", 47, (byte) 0);
	static {
		new Command2("Back", 31, (byte) 0);
		new Command2("Back", 32, (byte) 0);
	}
	public static Command2 backCommand33 = new Command2("Back", 33, (byte) 0);
	static {
		new Command2("Back", 34, (byte) 0);
	}
	public static Command2 selectCommand = new Command2("Select", 1, (byte) 0);
	public static Command2 backCommand1 = new Command2("Back", 1, (byte) 0);
	public static Command2 syncNowCommand = new Command2("Sync Now", 95, (byte) 0);
	public static Command2 finishCommand = new Command2("Finish", 59, (byte) 0);
	public static Command2 nextCommand = new Command2("Next", 58, (byte) 0);
	public static Command2 settingsCommand = new Command2("Settings", 2, (byte) 0);
	public static Command2 backCommand2 = new Command2("Back", 2, (byte) 0);
	static {
		new Command2("Accounts", 3, (byte) 0);
	}
	public static Command2 finishCommand2 = new Command2("Finish", 5, (byte) 0);
	public static Command2 composeCommand = new Command2("Compose", 6, (byte) 0);
	public static Command2 openCommand3 = new Command2("Open", 7, (byte) 0);
	public static Command2 backCommand6 = new Command2("Back", 7, (byte) 0);
	public static Command2 selectCommand7 = new Command2("Select", 8, (byte) 0);
	public static Command2 backCommand4 = new Command2("Back", 3, (byte) 0);
	public static Command2 backCommand102 = new Command2("Back", 103, (byte) 0);
	static {
		new Command2("Back", 8, (byte) 0);
	}
	public static Command2 backCommand8 = new Command2("Back", 9, (byte) 0);
	public static Command2 removeAccountCommand = new Command2("Remove Account", 41, (byte) 0);
	public static Command2 stopCommand = new Command2("Stop", 11, (byte) 0);
	public static Command2 startCommand = new Command2("Start", 12, (byte) 0);
	public static Command2 resumeCommand = new Command2("Resume", 96, (byte) 0);
	public static Command2 suspendCommand = new Command2("Suspend", 97, (byte) 0);
	public static Command2 selectCommand2 = new Command2("Select", 9, (byte) 0);
	public static Command2 accountDetailsCommand = new Command2("Account Details", 44, (byte) 0);
	public static Command2 openCommand = new Command2("Open", 13, (byte) 0);
	public static Command2 backCommand13 = new Command2("Back", 13, (byte) 0);
	public static Command2 aboutCommand = new Command2("About", 14, (byte) 0);
	public static Command2 forwardCommand = new Command2("Forward", 15, (byte) 0);
	public static Command2 replyCommand = new Command2("Reply", 16, (byte) 0);
	public static Command2 replyToAllCommand = new Command2("Reply to All", 17, (byte) 0);
	public static Command2 deleteCommand = new Command2("Delete", 18, (byte) 0);
	public static Command2 markAsReadCommand = new Command2("Mark as read", 19, (byte) 0);
	static {
		new Command2("Mark as unread", 20, (byte) 0);
		new Command2("Open", 21, (byte) 0);
	}
	public static Command2 markUnmarkCommand = new Command2("Mark/Unmark", 23, (byte) 0);
	public static Command2 markUnmarkAllCommand = new Command2("Mark/Unmark All", 24, (byte) 0);
	public static Command2 sendCommand = new Command2("Send", 25, (byte) 0);
	public static Command2 backCommand29 = new Command2("Back", 30, (byte) 0);
	public static Command2 emptyCommand = new Command2("", 6, (byte) 0);
	public static Command2 backCommand36 = new Command2("Back", 38, (byte) 0);
	public static Command2 openAttachmentCommand = new Command2("Open Attachement", 35, (byte) 0);
	public static Command2 okCommand36 = new Command2("OK", 36, (byte) 0);
	/**
	 * Same label and id as okCommand36 but a separate object; setAliases gives only okCommand36 to
	 * SETUP_MENU.
	 */
	public static Command2 okCommand36Alt = new Command2("OK", 36, (byte) 0);
	public static Command2 selectCommand36 = new Command2("Select", 36, (byte) 0);
	public static Command2 editCommand36 = new Command2("Edit", 39, (byte) 0);
	public static Command2 okCommand37 = new Command2("Ok", 10, (byte) 0);
	public static Command2 cancelCommand37 = new Command2("Cancel", 37, (byte) 0);
	public static Command2 phoneBookCommand = new Command2("PhoneBook", 90, (byte) 0);
	public static Command2 quickListCommand = new Command2("QuickList", 91, (byte) 0);
	public static Command2 moreCommand = new Command2("More", 92, (byte) 0);
	public static Command2 deleteCommand2 = new Command2("Delete", 99, (byte) 0);
	public static Command2 markUnmarkCommand2 = new Command2("Mark/UnMark", 100, (byte) 0);
	public static Command2 nextCommand2 = new Command2("Next", 94, (byte) 0);
	static {
		new Command2("Friends", 93, (byte) 0);
	}
	public static Command2 emptyCommand2 = new Command2("", Integer.MAX_VALUE, (byte) 0);
	public static Command2 exitCommand2 = new Command2("Exit", -1, (byte) 0);
	public static Command2 detailsCommand = new Command2("Details", 40, (byte) 0);
	public static Command2 noCommand2 = new Command2("No", 45, (byte) 0);
	public static Command2 yesCommand2 = new Command2("Yes", 46, (byte) 0);
	static {
		new Command2("No", 90, (byte) 0);
		new Command2("Yes", 91, (byte) 0);
		new Command2("No", 92, (byte) 0);
		new Command2("Yes", 93, (byte) 0);
	}
	public static Command2 okCommand40 = new Command2("OK", 27);
	public static Command2 nowCommand = new Command2("Now", 42, (byte) 0);
	public static Command2 laterCommand = new Command2("Later", 43, (byte) 0);
	public static Command2 okCommand41 = new Command2("Ok", 52, (byte) 0);
	public static Command2 okCommand42 = new Command2("Ok", 53, (byte) 0);
	public static Command2 okCommand43 = new Command2("Ok", 61, (byte) 0);
	static {
		new Command2("Ok", 98, (byte) 0);
		new Command2("Cancel", 47, (byte) 0);
	}
	public static Command2 helpInfoCommand = new Command2("Help", 99, (byte) 0);
	public static Command2 termOfServiceCommand = new Command2("Terms of services", 100, (byte) 0);
	public static Command2 openCommand1 = new Command2("Open", 1, (byte) 0);
	/**
	 * Private and assigned only here, so loadResource always tries the classpath before the record
	 * store.
	 */
	private static boolean resourcesFromMidlet = true;
	// Section names, not used further
	static {
		String[] sections = {"account", "inbox", "settings", "folders", "errors", "theme", "LicenseAgreement"};
	}
	public static String messageText;
	/**
	 * Text of the disclaimer or licence agreement, from the server or the LicenseAgreement store.
	 */
	public static String disclaimerText;
	public static boolean showWelcome = false;
	public static String emptyText = "";
	public static boolean skipSetup = false;
	/**
	 * Null until loadCommands runs; after that it has twelve entries aligned with providerNames,
	 * with nulls at positions 1, 2, 8, 9 and 10.
	 */
	public static String[] shortProviderNames;
	/**
	 * Twelve entries indexed by provider position, with nulls at 8 and 9; loadCommands replaces it
	 * with localized labels at the same positions, so index 3 holds the Gmail label in both
	 * versions.
	 */
	public static String[] providerNames = {"Office mail", "Lotus", "Outlook WEB Access", "Gmail", "Yahoo", "Windows Live",
			"POP3 / IMAP", "Facebook", null, null, "PC Connector", "Walla"};
	/**
	 * Filled by loadResource on its first successful lookup and reused afterwards, so
	 * Class.forName runs at most once while it succeeds.
	 */
	private static Class midletClass;

	/*
	 * Second names under which the screens read the commands above. Each one refers to the
	 * command with the id that the handler of that screen expects; setAliases assigns them again
	 * after loadCommands has replaced the commands.
	 */
	public static Command2 ABOUT, ACCOUNT_DETAILS, SETTINGS, DELETE_ACCOUNT, FOLDERS, SIGNATURE, LOCAL_SYNC, START, STOP,
			EXIT, OPEN_MAILBOX, OPEN_FOLDER, SEND, MAILBOX_BACK, MESSAGE_BACK, ACCOUNTS_BACK, SETTINGS_BACK,
			FOLDER_SETTINGS_BACK, FOLDERS_BACK, BACK, SELECT, SETUP_CANCEL, SETUP_SELECT, NEXT, COMPOSE_OPTIONS, LOGIN_RETRY,
			SETUP_MENU, REGISTER, WAIT_CANCEL, CANCEL, OK, EDIT, CLOSE, SAVE, DISCARD, DISMISS, ACCOUNT_OPTIONS, ADD_ACCOUNT,
			UPGRADE, RETRY, RECONNECT, PREPARE_COMPOSE;
	/**
	 * More alias fields, also filled by setAliases. Each holds the same object as a field above,
	 * traced through the code: backCommand30 receives backCommand29, whose id is 30, and
	 * okCommand27 and multipleAccountsCommand both receive okCommand40, which DISMISS also holds.
	 */
	public static Command2 backCommand30, backCommand38, nextCommand94, finishCommand5, okCommand27, selectCommand8,
			selectCommand9, editCommand39, deleteCommand99, markUnmarkCommand100, helpCommand, termsOfServicesCommand,
			emptyCommandMax, acceptUpdateCommand, declineUpdateCommand, deleteMessageCommand, deleteInformationCommand,
			cancelDeleteCommand, loginFailedCommand, registeredFailCommand, registrationFailCommand, backToMenuCommand,
			multipleAccountsCommand;
	static {
		// Static initializers run in textual order, so this call sees every field initialized
		// above; placed before them, every alias would copy null. It gives the English defaults
		// their aliases before init is ever called.
		setAliases();
	}

	/**
	 * Loads the localized commands and points the second names at them.
	 */
	public static void init() {
		// Order matters: setAliases copies whatever the label fields hold at that moment, so
		// calling it first would leave every alias on the earlier English object.
		loadCommands();
		setAliases();
	}

	/**
	 * Copies references only, so each alias is the same object as its source at the moment of the
	 * call, and a later replacement of the source is not seen until this runs again. Several names
	 * share one object, for example OPEN_MAILBOX and OPEN_FOLDER both get openCommand1, and CANCEL
	 * and CLOSE both get backAltCommand.
	 */
	private static void setAliases() {
		ABOUT = aboutCommand;
		ACCOUNT_DETAILS = accountDetailsCommand;
		SETTINGS = settingsCommand;
		DELETE_ACCOUNT = removeAccountCommand;
		FOLDERS = foldersCommand;
		SIGNATURE = signatureSettingsCommand;
		LOCAL_SYNC = syncNowCommand;
		START = startCommand;
		STOP = stopCommand;
		EXIT = exitCommand;
		OPEN_MAILBOX = openCommand1;
		OPEN_FOLDER = openCommand1;
		SEND = sendCommand;
		MAILBOX_BACK = backCommand1;
		MESSAGE_BACK = backCommand6;
		ACCOUNTS_BACK = backCommand13;
		SETTINGS_BACK = backCommand2;
		FOLDER_SETTINGS_BACK = backCommand33;
		FOLDERS_BACK = backCommand102;
		BACK = backCommand4;
		SELECT = selectCommand2;
		SETUP_CANCEL = backCommand8;
		SETUP_SELECT = selectCommand36;
		NEXT = selectCommand7; // case 8 reads the chosen account type
		COMPOSE_OPTIONS = editCommand36; // case 39 opens the body editor
		LOGIN_RETRY = backCommand29;
		SETUP_MENU = okCommand36;
		REGISTER = noKeyCommand; // case 54 starts web registration
		CANCEL = backAltCommand; // case 63 (signature)
		OK = backCommand; // id 66 saves the signature
		EDIT = editCommand;
		CLOSE = backAltCommand;
		SAVE = yesCommand2; // dialog answers, compared by reference only
		DISCARD = noCommand2;
		DISMISS = okCommand40;
		ACCOUNT_OPTIONS = helpInfoCommand; // the account row in MailManager.updateMenu
		ADD_ACCOUNT = termOfServiceCommand; // as above
		UPGRADE = composeCommand; // as above
		RETRY = stopCommand; // as above, priorities 2, 3 and 5 offer stop
		RECONNECT = resumeCommand; // as above, priority 6 offers resume
		PREPARE_COMPOSE = markAsReadCommand;
		backCommand30 = backCommand29;
		backCommand38 = backCommand36;
		nextCommand94 = nextCommand2;
		finishCommand5 = finishCommand2;
		okCommand27 = okCommand40;
		selectCommand8 = selectCommand7;
		selectCommand9 = selectCommand2;
		editCommand39 = editCommand36;
		deleteCommand99 = deleteCommand2;
		markUnmarkCommand100 = markUnmarkCommand2;
		helpCommand = helpInfoCommand;
		termsOfServicesCommand = termOfServiceCommand;
		emptyCommandMax = emptyCommand2;
		acceptUpdateCommand = nowCommand;
		declineUpdateCommand = laterCommand;
		deleteMessageCommand = yesCommand;
		deleteInformationCommand = okCommand37; // case 10 removes the account
		cancelDeleteCommand = cancelCommand37;
		loginFailedCommand = okCommand41; // case 52 opens the account editor
		registeredFailCommand = okCommand42; // case 53
		registrationFailCommand = okCommand43; // case 61
		// Same object as ACCOUNTS_BACK, the Back command with id 13.
		backToMenuCommand = backCommand13;
		multipleAccountsCommand = okCommand40; // same dialog as case 9
	}

	/**
	 * Rebuilds every command with the id of its English default and a label from localize; a key
	 * missing from the table yields a null label. Constructions without an assignment mirror the
	 * static blocks above and keep no reference. Called directly rather than through init, it
	 * leaves the aliases on the previous objects until setAliases runs.
	 */
	public static void loadCommands() {
		previewCommand = new Command2(localize("key.preview"), 65, (byte) 0);
		backCommand = new Command2(localize("key.Back"), 66, (byte) 0);
		backAltCommand = new Command2(localize("key.Back"), 63, (byte) 0);
		signatureSettingsCommand = new Command2(localize("key.signatureSetting"), 64, (byte) 0);
		editCommand = new Command2(localize("key.edit"), 65, (byte) 0);
		cancelCommand = new Command2(localize("key.cancel"), 55, (byte) 0);
		// setAliases does not cover WAIT_CANCEL, so this line alone gives it the localized label.
		WAIT_CANCEL = new Command2(localize("key.cancel"), 67, (byte) 0);
		foldersCommand = new Command2(localize("key.folders"), 62, (byte) 0);
		showCommand = new Command2(localize("key.Open"), 60, (byte) 0);
		noCommand = new Command2(localize("key.no"), 57, (byte) 0);
		markReadUnreadCommand = new Command2(localize("key.markAsRead/Unread"), 56, (byte) 0);
		assignTextLRCommand = new Command2(localize("key.assignRightOrLeft"), 70, (byte) 0);
		new Command2(localize("key.OK"), 50, (byte) 0);
		acceptDisclaimerCommand = new Command2(localize("key.disclaimerAccept"), 50, (byte) 0);
		rejectDisclaimerCommand = new Command2(localize("key.disclaimerReject"), 51, (byte) 0);
		new Command2(localize("key.cancel"), 51, (byte) 0);
		noKeyCommand = new Command2(localize("key.no"), 54, (byte) 0);
		yesCommand = new Command2(localize("key.yes"), 49, (byte) 0);
		yesAltCommand = new Command2(localize("key.yes"), 47, (byte) 0);
		noAltCommand = new Command2(localize("key.no"), 48, (byte) 0);
		exitCommand = new Command2(localize("key.exit"), -1, (byte) 0);
		exitAltCommand = new Command2(localize("key.exit"), 47, (byte) 0);
		new Command2(localize("key.Back"), 31, (byte) 0);
		new Command2(localize("key.Back"), 32, (byte) 0);
		backCommand33 = new Command2(localize("key.Back"), 33, (byte) 0);
		new Command2(localize("key.Back"), 34, (byte) 0);
		selectCommand = new Command2(localize("key.select"), 1, (byte) 0);
		backCommand1 = new Command2(localize("key.Back"), 1, (byte) 0);
		syncNowCommand = new Command2(localize("key.SyncNow"), 95, (byte) 0);
		finishCommand = new Command2(localize("key.finish"), 59, (byte) 0);
		nextCommand = new Command2(localize("key.next"), 58, (byte) 0);
		settingsCommand = new Command2(localize("key.settings"), 2, (byte) 0);
		backCommand2 = new Command2(localize("key.Back"), 2, (byte) 0);
		new Command2(localize("key.accounts"), 3, (byte) 0);
		finishCommand2 = new Command2(localize("key.finish"), 5, (byte) 0);
		composeCommand = new Command2(localize("key.compose"), 6, (byte) 0);
		openCommand3 = new Command2(localize("key.Open"), 7, (byte) 0);
		backCommand6 = new Command2(localize("key.Back"), 7, (byte) 0);
		selectCommand7 = new Command2(localize("key.select"), 8, (byte) 0);
		backCommand4 = new Command2(localize("key.Back"), 3, (byte) 0);
		backCommand102 = new Command2(localize("key.Back"), 103, (byte) 0);
		new Command2(localize("key.Back"), 8, (byte) 0);
		backCommand8 = new Command2(localize("key.Back"), 9, (byte) 0);
		removeAccountCommand = new Command2(localize("key.removeAccount"), 41, (byte) 0);
		stopCommand = new Command2(localize("key.stop"), 11, (byte) 0);
		startCommand = new Command2(localize("key.start"), 12, (byte) 0);
		resumeCommand = new Command2(localize("key.resume"), 96, (byte) 0);
		suspendCommand = new Command2(localize("key.suspend"), 97, (byte) 0);
		selectCommand2 = new Command2(localize("key.select"), 9, (byte) 0);
		accountDetailsCommand = new Command2(localize("key.accountDetails"), 44, (byte) 0);
		openCommand = new Command2(localize("key.Open"), 13, (byte) 0);
		backCommand13 = new Command2(localize("key.Back"), 13, (byte) 0);
		aboutCommand = new Command2(localize("key.abt"), 14, (byte) 0);
		forwardCommand = new Command2(localize("key.forward"), 15, (byte) 0);
		replyCommand = new Command2(localize("key.reply"), 16, (byte) 0);
		replyToAllCommand = new Command2(localize("key.replyToAll"), 17, (byte) 0);
		deleteCommand = new Command2(localize("key.delete"), 18, (byte) 0);
		markAsReadCommand = new Command2(localize("key.markRead"), 19, (byte) 0);
		new Command2(localize("key.markUnread"), 20, (byte) 0);
		new Command2(localize("key.Open"), 21, (byte) 0);
		markUnmarkCommand = new Command2(localize("key.markOrUnmark"), 23, (byte) 0);
		markUnmarkAllCommand = new Command2(localize("key.markOrUnmarkAll"), 24, (byte) 0);
		deleteCommand2 = new Command2(localize("key.delete"), 99, (byte) 0);
		markUnmarkCommand2 = new Command2(localize("key.markOrUnmark"), 100, (byte) 0);
		sendCommand = new Command2(localize("key.send"), 25, (byte) 0);
		backCommand29 = new Command2(localize("key.Back"), 30, (byte) 0);
		backCommand36 = new Command2(localize("key.Back"), 38, (byte) 0);
		openAttachmentCommand = new Command2(localize("key.openAttachment"), 35, (byte) 0);
		okCommand36 = new Command2(localize("key.OK"), 36, (byte) 0);
		okCommand36Alt = new Command2(localize("key.OK"), 36, (byte) 0);
		selectCommand36 = new Command2(localize("key.select"), 36, (byte) 0);
		editCommand36 = new Command2(localize("key.edit"), 39, (byte) 0);
		okCommand37 = new Command2(localize("key.OK"), 10, (byte) 0);
		cancelCommand37 = new Command2(localize("key.cancel"), 37, (byte) 0);
		phoneBookCommand = new Command2(localize("key.phoneBook"), 90, (byte) 0);
		quickListCommand = new Command2(localize("key.quickList"), 91, (byte) 0);
		moreCommand = new Command2(localize("key.more"), 92, (byte) 0);
		nextCommand2 = new Command2(localize("key.next"), 94, (byte) 0);
		new Command2(localize("key.friends"), 93, (byte) 0);
		exitCommand2 = new Command2(localize("key.exit"), -1, (byte) 0);
		detailsCommand = new Command2(localize("key.details"), 40, (byte) 0);
		noCommand2 = new Command2(localize("key.no"), 45, (byte) 0);
		yesCommand2 = new Command2(localize("key.yes"), 46, (byte) 0);
		new Command2(localize("key.no"), 90, (byte) 0);
		new Command2(localize("key.yes"), 91, (byte) 0);
		new Command2(localize("key.no"), 92, (byte) 0);
		new Command2(localize("key.yes"), 93, (byte) 0);
		okCommand40 = new Command2(localize("key.OK"), 27);
		nowCommand = new Command2(localize("key.now"), 42, (byte) 0);
		laterCommand = new Command2(localize("key.later"), 43, (byte) 0);
		okCommand41 = new Command2(localize("key.OK"), 52, (byte) 0);
		okCommand42 = new Command2(localize("key.OK"), 53, (byte) 0);
		okCommand43 = new Command2(localize("key.OK"), 61, (byte) 0);
		new Command2(localize("key.OK"), 98, (byte) 0);
		new Command2(localize("key.cancel"), 47, (byte) 0);
		helpInfoCommand = new Command2(localize("key.help"), 99, (byte) 0);
		termOfServiceCommand = new Command2(localize("key.termsOfServices"), 100, (byte) 0);
		openCommand1 = new Command2(localize("key.Open"), 1, (byte) 0);
		// Positions line up with providerNames, so the nulls keep later entries at the same index;
		// the Walla label sits at index 11 in both arrays.
		shortProviderNames = new String[]{localize("key.OfficeMail"), null, null, localize("key.gmail"), localize("key.yahoo"), localize("key.hotmail"),
				localize("key.POP3/IMAP"), localize("key.facebook"), null, null, null, localize("key.walla")};
		providerNames = new String[]{localize("key.OfficeMail"), localize("key.lotus"), localize("key.owa"), localize("key.gmail"), localize("key.yahoo"),
				localize("key.hotmail"), localize("key.POP3/IMAP"), localize("key.facebook"), null, null, localize("key.pcConnector"),
				localize("key.walla")};
	}

	/**
	 * Looks the key up in the midlet's strings table and passes the stored value through the mail
	 * settings' decrypt. Returns null when the table is null or has no entry for the key, and in
	 * those cases MailManager is not touched. A stored value that is not a String fails the cast
	 * with ClassCastException.
	 */
	public static String localize(final String str) {
		String text = null;
		Object val;
		// The assignment inside the condition runs only after the null check succeeds, so get is
		// never called on a null table.
		if (MailMidlet.getInstance().strings != null && (val = MailMidlet.getInstance().strings.get(str)) != null) {
			text = MailManager.getInstance().settings.decrypt((String) val);
		}
		return text;
	}

	/**
	 * Reads the section as "/" + section + ".res" from the classpath of a class loaded by name,
	 * and, if that throws an Exception, as the first record of the record store named after the
	 * section. For section "inbox" the classpath path tried is "/inbox.res".
	 */
	public static ResourceFile loadResource(String sLocalizationSection) throws java.io.IOException {
		if (resourcesFromMidlet)
			try {
				// The class is looked up once and cached in midletClass. loadClass turns a missing
				// class into NoClassDefFoundError, an Error and not an Exception, so the catch
				// below does not take it and it propagates out of this method.
				return ResourceFile.load((midletClass != null ? midletClass : (midletClass = loadClass("com.miravio.midlets.MiravioMIDlet"))).getResourceAsStream("/" + sLocalizationSection + ".res"));
			} catch (final Exception e) {
				System.out.println("Could not load resource named: " + sLocalizationSection + " with the exception as " + e);
			}
		// Fall back to the record store copy of the resource
		java.io.InputStream is = null;
		byte[] data = null;
		try {
			final ByteStream bs = RecordStorage.open(sLocalizationSection, false);
			// Only the first record the enumeration returns is read, and the store is closed
			// before the bytes are parsed.
			bs.enumerateRecords();
			data = bs.nextRecord();
			bs.closeRecordStore();
		} catch (final AppException ex) {
			ex.printStackTrace();
			// Record store failures reach callers as an IOException with the same message, which
			// matches the throws clause.
			throw new java.io.IOException(ex.getMessage());
		}

		is = new ByteArrayInputStream(data);
		return ResourceFile.load(is);
	}

	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError, so callers need no catch
	 * or throws for it.
	 */
	private static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
