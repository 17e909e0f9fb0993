/*
 * Builds CRC digests of the phone's contacts and calendar events on a background thread, then
 * registers the account and hands off to SyncRecordThread. run calls each scan only when its
 * AppConfig flag is set. A scan opens the PIM list and two record stores, hashes each item's
 * fields and passes the CRC and UID to record, which writes both stores and fills two AppConfig
 * hashtables. A scan that fails only prints, so registration still follows. accountId is set after
 * addAccount and read through getAccountId by the SyncRecordThread started last.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;

import com.miravio.util.AppConfig;
import com.miravio.util.Crc32;

/**
 * First contacts/calendar scan when an account is registered with PIM sync: reads the phone's
 * contacts and events into the digest and temp stores, registers the account, then lets
 * SyncRecordThread stamp the sync time.
 */
final class PimSyncThread extends Thread
{
	private final SyncSelectionScreen session;
	private final SettingsRecord account;
	/**
	 * Stays 0 until addAccount succeeds; it is taken from the manager's currentItem right after
	 * that call.
	 */
	private long accountId;

	PimSyncThread(SyncSelectionScreen session, SettingsRecord account) {
		this.session = session;
		this.account = account;
	}

	public final void run() {
		if (AppConfig.pimEnabled) {
			scanContacts();
		}
		if (AppConfig.walletEnabled) {
			scanEvents();
		}
		try {
			MailManager.getInstance().addAccount(account);
			accountId = MailManager.getInstance().currentItem.localId;
		} catch (Exception e) {
			MailMidlet.showAlert("addAccount " + e.getMessage(), (byte) 1);
			// Returning here means SyncRecordThread is never started for a failed registration.
			return;
		}
		// Started only after accountId is assigned, so getAccountId sees the new id.
		new SyncRecordThread(this).start();
	}

	/**
	 * Each phone contact: "crc:uid" into Digest_Contacts and contactUidsByCrc, the uid into
	 * temp_Contacts (sent by SyncThread) and its record id into contactTempRecordsByUid. The CRC is the
	 * one PimChangeSyncThread compares later.
	 */
	private void scanContacts() {
		session.setStatus((String) MailMidlet.getInstance().strings.get("key.readingContacts"));
		int count = 0;
		try {
			ContactList clist = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
			ByteStream digests = RecordStorage.open("Digest_Contacts", true);
			ByteStream temps = RecordStorage.open("temp_Contacts", true);
			Enumeration items = clist.items();
			while (items.hasMoreElements()) {
				Contact contact = (Contact) items.nextElement();
				count++;
				String email = null, fName = null, lName = null;
				if (contact.countValues(Contact.EMAIL) > 0) {
					email = contact.getString(Contact.EMAIL, 0);
				}
				if (contact.countValues(Contact.NAME) > 0) {
					String[] name = contact.getStringArray(Contact.NAME, 0);
					fName = name[Contact.NAME_GIVEN];
					lName = name[Contact.NAME_FAMILY];
				}
				// Read without a countValues check; if this throws, the catch ends the whole scan.
				String uid = contact.getString(Contact.UID, 0);
				Crc32 c = new Crc32();
				c.reset();
				// Fields feed the CRC in a fixed order: given, family, email. Names are
				// upper-cased and email lower-cased, and all are trimmed, so case or padding
				// changes do not alter the digest. For example, "ann " and " Ann" both add "ANN".
				if (fName != null && fName.length() > 0)
					c.update(fName.toUpperCase().trim().getBytes());
				if (lName != null && lName.length() > 0)
					c.update(lName.toUpperCase().trim().getBytes());
				if (email != null && email.length() > 0)
					c.update(email.toLowerCase().trim().getBytes());
				record(digests, temps, c.getValue(), uid, AppConfig.contactUidsByCrc, AppConfig.contactTempRecordsByUid);
				session.setStatus((String) MailMidlet.getInstance().strings.get("key.checkingContacts") + "(" + count + ")");
			}
			digests.closeRecordStore();
			temps.closeRecordStore();
			clist.close();
		} catch (Exception e) {
			System.out.println("PIM contacts scan " + e);
		}
	}

	/** Same for the phone's events: CRC over the trimmed summary and the start time's first 8 digits. */
	private void scanEvents() {
		session.setStatus((String) MailMidlet.getInstance().strings.get("key.readingCalendar"));
		int count = 0;
		try {
			EventList elist = (EventList) PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE);
			ByteStream digests = RecordStorage.open("Digest_Events", true);
			ByteStream temps = RecordStorage.open("temp_Events", true);
			Enumeration items = elist.items();
			while (items.hasMoreElements()) {
				Event event = (Event) items.nextElement();
				count++;
				String summary = null, date = null;
				if (event.countValues(Event.SUMMARY) > 0) {
					summary = event.getString(Event.SUMMARY, 0);
				}
				if (event.countValues(Event.START) > 0) {
					Calendar cal = Calendar.getInstance();
					cal.setTime(new Date(event.getDate(Event.START, 0)));
					// Setting the zone after setTime leaves the instant unchanged.
					// getTime().getTime() is epoch milliseconds, and the first 8 decimal digits
					// are kept, so 1234567890123 gives "12345678".
					cal.setTimeZone(TimeZone.getTimeZone("GMT"));
					date = ("" + cal.getTime().getTime()).substring(0, 8);
				}
				String uid = event.getString(Event.UID, 0);
				Crc32 c = new Crc32();
				c.reset();
				// Unlike contacts, an empty summary is still hashed; trimming it adds no bytes.
				if (summary != null)
					c.update(summary.trim().getBytes());
				if (date != null)
					c.update(date.getBytes());
				record(digests, temps, c.getValue(), uid, AppConfig.eventUidsByCrc, AppConfig.eventTempRecordsByUid);
				session.setStatus((String) MailMidlet.getInstance().strings.get("key.checkingCalender") + "(" + count + ")");
			}
			digests.closeRecordStore();
			temps.closeRecordStore();
			elist.close();
		} catch (Exception e) {
			System.out.println("PIM events scan " + e);
		}
	}

	private static void record(ByteStream digests, ByteStream temps, int crc, String uid,
			java.util.Hashtable byCrc, java.util.Hashtable byUid) throws Exception {
		// A CRC of -5 with UID "7" is stored as "-5:7".
		byte[] digest = (crc + ":" + uid).getBytes();
		digests.addRecord(digest, digest.length);
		// Two items with the same CRC leave only the later UID in this map.
		byCrc.put(new Integer(crc), uid);
		byte[] id = uid.getBytes();
		// Maps the UID to the record id that addRecord returns in the temp store.
		byUid.put(uid, new Integer(temps.addRecord(id, id.length)));
	}

	static long getAccountId(PimSyncThread task) {
		return task.accountId;
	}
}
