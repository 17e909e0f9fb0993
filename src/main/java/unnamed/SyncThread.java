/*
 * Imports staged contacts and calendar events into the store and records sync times. It first
 * deletes four old sync record stores. Then, for each enabled feature, it reads every record of
 * its temp store, adds it under the first child folder of the query item whose summary mailId
 * matches, writes it through the engine and deletes the temp store. Last it turns mail sync on and
 * writes the current time into the last-sync stores; failures are printed or ignored.
 */
package unnamed;

import java.util.Vector;
import com.miravio.util.AppConfig;

public final class SyncThread extends Thread
{
	private ItemDescriptor query;
	private Mailbox store;
	private MailEngine writer;

	SyncThread(ItemDescriptor query, Mailbox store, MailEngine writer) {
		this.query = query;
		this.store = store;
		this.writer = writer;
	}

	public final void run() {
		// Each delete has its own try, so one failure does not skip the others.
		try { RecordStorage.delete("ContactsSync"); } catch (Exception e) {}
		try { RecordStorage.delete("ContactLastSync"); } catch (Exception e) {}
		try { RecordStorage.delete("CalendarSync"); } catch (Exception e) {}
		try { RecordStorage.delete("CalendarLastSync"); } catch (Exception e) {}

		if (AppConfig.pimEnabled) {
			ByteStream records = null;

			try {
				records = RecordStorage.open("temp_Contacts", true);
				records.enumerateRecords();

				// The loop runs while isEmpty() returns true. Each pass decodes the bytes with the
				// platform default charset. A contact that fails is printed and the rest still go.
				while (records.hasNextElement()) {
					String item = new String(records.nextRecord());
					try {
						processTempContact(item);
					} catch (Exception e) {
						System.out.println(new StringBuffer().append("Error importing temp Contact ").append(e).toString());
					}
				}
			} catch (Exception e) {
				System.out.println(new StringBuffer().append("Error opening recordstore for temp Contacts ").append(e).toString());
			}

			try {
				// If the open failed, records is still null; the resulting exception is caught
				// here and the temp store is not deleted.
				records.closeRecordStore();
				RecordStorage.delete("temp_Contacts");
			} catch (Exception e) {
				System.out.println("Delete Events RMS exception");
			}
		}

		if (AppConfig.walletEnabled) syncCalendarEvents();

		// Mail sync is turned on after both imports, even when they failed.
		AppConfig.mailSyncEnabled = true;
	
		try {
			if (AppConfig.pimEnabled) {
				try {
					ByteStream records = RecordStorage.open("ContactLastSync", true);
					// The stamp here is the current time in milliseconds as decimal text, not the
					// account timestamp that SyncRecordThread writes.
					byte[] bytes = new StringBuffer().append("").append(System.currentTimeMillis()).toString().getBytes();

					// A non-empty store is written at record 1. An empty one goes through addRecord
					// with the same bytes.
					if (records.getNumRecords() > 0) {
						records.setRecord(1, bytes, bytes.length);
					} else {
						records.addRecord(bytes, bytes.length);
					}

					records.closeRecordStore();
				} catch (Exception e) {
				}
			}
			
			// Returning here skips only the calendar stamp; the contacts stamp above is already
			// written.
			if (!AppConfig.walletEnabled) return;

			try {
				ByteStream records = RecordStorage.open("CalendarLastSync", true);
				byte[] bytes = new StringBuffer().append("").append(System.currentTimeMillis()).toString().getBytes();

				if (records.getNumRecords() > 0) {
					records.setRecord(1, bytes, bytes.length);
				} else {
					records.addRecord(bytes, bytes.length);
				}

				records.closeRecordStore();
			} catch (Exception e) {}
		} catch (Exception e) {}
	}

	private void syncCalendarEvents() {
		ByteStream records = null;

		try {
			records = RecordStorage.open("temp_Events", true);
			records.enumerateRecords();

			while (records.hasNextElement()) {
				String item = new String(records.nextRecord());
				try {
					processTempEvent(item);
				} catch (Exception e) {
					System.out.println(new StringBuffer().append("Error importing temp Event ").append(e).toString());
				}
			}
		} catch (Exception e) {
			System.out.println(new StringBuffer().append("Error opening recordstore for temp Events ").append(e).toString());
		}

		try {
			records.closeRecordStore();
			RecordStorage.delete("temp_Events");
		} catch (Exception e) {
			System.out.println("Delete Events RMS exception");
		}
	}

	/**
	 * Adds one event as type 2, state 1 under the first child of the query item whose summary
	 * mailId is 7; the search stops at that match even when addItem returns null, and if no folder
	 * matches nothing is added.
	 */
	private void processTempEvent(String item) {
		ItemDescriptor newItem = new ItemDescriptor();
		ItemDescriptor queryDescriptor;
		(queryDescriptor = new ItemDescriptor()).localId = query.localId;
		queryDescriptor.type = 9;

		Vector folders = store.getChildren(queryDescriptor);

		for (int i = 0; i < folders.size(); i++) {
			ItemDescriptor folder = (ItemDescriptor)folders.elementAt(i);
			MailSummary summary;

			if ((summary = (MailSummary)store.getRecord(folder)) != null && summary.mailId == 7) {
				newItem.parentId = folder.localId;
				newItem.state = 1;
				newItem.type = 2;

				if ((newItem = store.addItem(newItem, item)) != null) {
					writer.writeItem(newItem, queryDescriptor);
				}

				return;
			}
		}
	}

	/**
	 * Works like processTempEvent but matches the folder whose summary mailId is 9 and gives the
	 * new item type 1.
	 */
	private void processTempContact(String item) {
		ItemDescriptor newItem = new ItemDescriptor();
		ItemDescriptor queryDescriptor;
		(queryDescriptor = new ItemDescriptor()).localId = query.localId;
		queryDescriptor.type = 9;

		Vector folders = store.getChildren(queryDescriptor);

		for (int i = 0; i < folders.size(); i++) {
			ItemDescriptor folder = (ItemDescriptor)folders.elementAt(i);
			MailSummary summary;

			if ((summary = (MailSummary)store.getRecord(folder)) != null && summary.mailId == 9) {
				newItem.parentId = folder.localId;
				newItem.state = 1;
				newItem.type = 1;

				if ((newItem = store.addItem(newItem, item)) != null) {
					writer.writeItem(newItem, queryDescriptor);
				}

				return;
			}
		}
	}
}
