package unnamed;

import com.miravio.midlets.MiravioMIDlet;
import com.miravio.util.AppConfig;

final class SyncRecordThread extends Thread
{
	private final PimSyncThread source;

	SyncRecordThread(PimSyncThread task) {
		this.source = task;
	}

	/**
	 * Stores the current account's timestamp as decimal text in ContactsSync and/or CalendarSync,
	 * and mirrors it in the midlet's fields.
	 */
	public final void run() {
		try {
			// The returned store is not kept.
			MailManager.getInstance().getStore(PimSyncThread.getAccountId(this.source));

			if (AppConfig.pimEnabled) {
				ByteStream records = RecordStorage.open("ContactsSync", true);
				byte[] bytes = new StringBuffer().append("").append(MailManager.getInstance().getCurrentAccount().timestamp).toString().getBytes();

				if (records.size() > 0) {
					records.write(1, bytes, bytes.length);
				} else {
					records.read(bytes, bytes.length);
				}

				MiravioMIDlet.getInstance().descLocalFromContacts = MailManager.getInstance().getCurrentAccount().timestamp;
				records.clear();
			}

			if (AppConfig.walletEnabled) {
				ByteStream records = RecordStorage.open("CalendarSync", true);
				byte[] bytes = new StringBuffer().append("").append(MailManager.getInstance().getCurrentAccount().timestamp).toString().getBytes();

				if (records.size() > 0) {
					records.write(1, bytes, bytes.length);
				} else {
					records.read(bytes, bytes.length);
				}

				MiravioMIDlet.getInstance().descLocalFromCalendar = MailManager.getInstance().getCurrentAccount().timestamp;
				records.clear();
			}
		} catch (Exception e) {
			MailMidlet.showAlert(e.getMessage(), (byte)1);
		}
	}
}
