/*
 * Records the current account's timestamp as the last sync point for contacts and for calendar,
 * each only when its feature is enabled. For each one it opens its record store, writes the
 * timestamp as decimal text into record 1 or adds the first record, copies it into a field on the
 * midlet instance and closes the store. Any exception is shown as an alert.
 */
package unnamed;

import com.miravio.midlets.MiravioMIDlet;
import com.miravio.util.AppConfig;

final class SyncRecordThread extends Thread
{
	private final PimSyncThread source;

	SyncRecordThread(PimSyncThread task) {
		this.source = task;
	}

	public final void run() {
		try {
			MailManager.getInstance().getStore(PimSyncThread.getAccountId(this.source));

			if (AppConfig.pimEnabled) {
				ByteStream records = RecordStorage.open("ContactsSync", true);
				// Example: timestamp 1234 is stored as the bytes of the text "1234" in the
				// platform default charset.
				byte[] bytes = new StringBuffer().append("").append(MailManager.getInstance().getCurrentAccount().timestamp).toString().getBytes();

				if (records.getNumRecords() > 0) {
					records.setRecord(1, bytes, bytes.length);
				} else {
					records.addRecord(bytes, bytes.length);
				}

				MiravioMIDlet.getInstance().descLocalFromContacts = MailManager.getInstance().getCurrentAccount().timestamp;
				records.closeRecordStore();
			}

			if (AppConfig.walletEnabled) {
				ByteStream records = RecordStorage.open("CalendarSync", true);
				byte[] bytes = new StringBuffer().append("").append(MailManager.getInstance().getCurrentAccount().timestamp).toString().getBytes();

				if (records.getNumRecords() > 0) {
					records.setRecord(1, bytes, bytes.length);
				} else {
					records.addRecord(bytes, bytes.length);
				}

				MiravioMIDlet.getInstance().descLocalFromCalendar = MailManager.getInstance().getCurrentAccount().timestamp;
				records.closeRecordStore();
			}
		} catch (Exception e) {
			MailMidlet.showAlert(e.getMessage(), (byte)1);
		}
	}
}
