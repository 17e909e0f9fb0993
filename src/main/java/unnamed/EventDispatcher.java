/*
 * Reacts to wizard and settings commands by their numeric id, moving the choices made on the sync
 * selection screen into the shared AppConfig flags. Command 59 either starts an account-add thread
 * or shows the map and starts a PIM sync thread with the account built by the owner's form. The
 * removal commands 91 and 93 empty matching folders of the contacts or calendar sync account and
 * then clear that account. Other classes reach the owner through the static accessor.
 */
package unnamed;

import com.miravio.util.AppConfig;
import java.util.Vector;

final class EventDispatcher implements EventListener {
	
	private final SyncSelectionScreen session;

	private final RegistrationListener owner;

	EventDispatcher(RegistrationListener owner, SyncSelectionScreen session) {
		this.owner = owner;
		this.session = session;
	}

	public final void handle(ActionEvent event) {
		int commandId = event.getCommand().getId();
		switch (commandId) {
		case 30: {
			if (RegistrationListener.getApp(owner).currentForm != null)
				RegistrationListener.getApp(owner).currentForm.startLoading();
			break;
		}
		case 59: {
			// Contacts selection drives pimEnabled and calendar selection drives walletEnabled;
			// each one that is enabled also switches on its companion flag, which this case only
			// sets and never clears.
			AppConfig.pimEnabled = session.isContactsSelected();			
			AppConfig.walletEnabled = session.isCalendarSelected();
			
			if (AppConfig.pimEnabled)
				AppConfig.smsEnabled = true;
			if (AppConfig.walletEnabled)
				AppConfig.calendarSync = true;
			// With nothing selected no sync runs: the account-add thread receives this dispatcher,
			// and a registration wait message is shown instead.
			if (!AppConfig.pimEnabled && !AppConfig.walletEnabled) {
				new AccountAddThread(this).start();
				System.out.println("GOTO_WIZARD_PIM_FINISH_ID registration wait");
				Block.showMessageWithCode("",
						(String)RegistrationListener.getApp(owner).strings.get("key.registringWait"), (byte) 6, null, 4000);
				return;
			} else {
				session.showMap(true);
				PimSyncThread syncThread = new PimSyncThread(session, RegistrationListener.getForm(owner).buildAccount());
				syncThread.start();
				return;
			}
		}
		case 90: {
			AppConfig.pimEnabled = false;
			return;
		}
		case 91: {
			long contactsId = MailMidlet.getContactsSyncAccountId();
			ItemDescriptor records = MailMidlet.findDescriptor(RegistrationListener.getApp(owner), contactsId);
			Mailbox ms = MailManager.getInstance().getStore(contactsId);
			
			Vector folders = ms.getChildren(records);
			// smsEnabled is cleared after the first folder whose record has mailId 9 is emptied,
			// so any later folder with that id keeps its children; case 93 follows the same rule
			// with calendarSync.
			for (int i = 0; i < folders.size(); i++) {				
				ItemDescriptor r = (ItemDescriptor) folders.elementAt(i);
				MailSummary rec = (MailSummary) ms.getRecord(r);
				if (rec != null && rec.mailId == 9 && AppConfig.smsEnabled) {
					Vector childs = ms.getChildren(r);
					for (int j = 0; j < childs.size(); j++) {
						ms.removeItem((ItemDescriptor) childs.elementAt(j));
					}
					AppConfig.smsEnabled = false;					
				}
			}
			MailMidlet.clearContactsSyncAccount();
			break;
		}
		case 92: {
			AppConfig.walletEnabled = false;
			return;
		}
		case 93: {
			long calendarId = MailMidlet.getCalendarSyncAccountId();
			ItemDescriptor records = MailMidlet.findDescriptor(RegistrationListener.getApp(owner), calendarId);
			Mailbox ms = MailManager.getInstance().getStore(calendarId);
			
			Vector folders = ms.getChildren(records);
			
			for (int i = 0; i < folders.size(); i++) {				
				ItemDescriptor r = (ItemDescriptor) folders.elementAt(i);
				MailSummary rec = (MailSummary) ms.getRecord(r);
				if (rec != null && rec.mailId == 9
						&& AppConfig.calendarSync) {
					Vector childs = ms.getChildren(r);
					for (int j = 0; j < childs.size(); j++) {
						ms.removeItem((ItemDescriptor) childs.elementAt(j));
					}
					AppConfig.calendarSync = false;
				}
			}
			MailMidlet.clearCalendarSyncAccount();
			break;
		}
		}

	}

	static RegistrationListener getOwner(EventDispatcher dispatcher) {
		return dispatcher.owner;
	}

}
