/*
 * Tests the record-store layer on its own. An account is added through AccountManager and read
 * back by a fresh manager. A folder and a message are written through Mailbox.addItem and
 * DescriptorSet.save, then found again with getChildren and getRecord. Removing an account must
 * delete only that account's stores, and the tests also cover RecordStorage on a missing store and
 * DateParser parsing and formatting. Every account added goes into the shared static vector, which
 * the after-class method empties again, and setUp must run first so the manager singletons exist
 * before any test adds an account.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.miravio.util.AppConfig;

/**
 * Accounts, folders and messages kept in the record stores through StorageManager, AccountManager,
 * DescriptorSet and RecordStoreAdapter, as MailManager and MailSyncEngine join them; mail dates.
 */
public class MailStoreTest {

    @BeforeClass
    public static void setUp() {
        // The phone runtime is booted before any store is touched; fetching the two singletons
        // here runs their set-up once, before the first test calls addAccount.
        PhoneTestSupport.boot();
        AppConfig.logAppender = "CONSOLE";
        StorageManager.getInstance();
        AccountManager.getInstance();
    }

    /**
     * Holds each descriptor returned by addAccount across all tests of the class, so
     * removeAccounts can take every one of them away, including those of a test that failed
     * halfway.
     */
    private static final Vector added = new Vector();

    /** Takes the accounts away again, so tests that start engines for every account meet none of them. */
    @AfterClass
    public static void removeAccounts() {
        for (int i = 0; i < added.size(); i++) {
            AccountManager.getInstance().removeAccount((ItemDescriptor) added.elementAt(i));
        }
    }

    /**
     * Pairs a settings record (fixed password and incoming server) with a type-9 descriptor in
     * state 1. The descriptor handed back, not the one passed in, carries the localId that names
     * the account's stores, so only that one is kept and returned; a null result stops the test at
     * once.
     */
    private static ItemDescriptor addAccount(String name) {
        SettingsRecord acct = new SettingsRecord();
        acct.name = name;
        acct.label = "push-" + name;
        acct.code = "secret";
        acct.incomingServer = "imap.mail.example";
        ItemDescriptor d = new ItemDescriptor();
        d.type = 9;
        d.state = 1;
        ItemDescriptor shifted = AccountManager.getInstance().addAccount(d, acct);
        assertNotNull(shifted);
        added.addElement(shifted);
        return shifted;
    }

    /**
     * The id goes into timestamp; the part lookup below finds this block by a remoteId equal to
     * it, e.g. 9002 gives "map.txt".
     */
    private static ResourceBlock attachment(long id, String name) {
        ResourceBlock r = new ResourceBlock();
        r.timestamp = id;
        r.name = name;
        r.owner = "text/plain";
        return r;
    }

    @Test
    public void accountFolderAndMessageReadBackEqual() {
        ItemDescriptor account = addAccount("ann@mail.example");
        Vector listed = AccountManager.getInstance().getDescriptors();
        boolean found = false;
        for (int i = 0; i < listed.size(); i++) {
            // OR-ing keeps found true once any listed descriptor matches, whatever the order of
            // the list.
            found |= ((ItemDescriptor) listed.elementAt(i)).localId == account.localId;
        }
        assertTrue(found);
        // a fresh manager reads the account from the store, not from its cache, and keeps the
        // stored message limit when the descriptor's has changed since
        AppConfig.maxMessages++;
        SettingsRecord stored = new AccountManager().getAccount(account);
        // Restored at once so later tests see the configured limit unchanged.
        AppConfig.maxMessages--;
        assertEquals("ann@mail.example", stored.name);
        assertEquals("push-ann@mail.example", stored.label);
        assertEquals(account.localId, stored.timestamp);
        // The record read from the store must match, field for field, the one the shared manager
        // holds.
        assertTrue(stored.contentEquals(AccountManager.getInstance().getAccount(account)));

        Mailbox box = new DataSourceManager().getMailbox(account.localId);
        DescriptorSet set = new DescriptorSet(account.localId);
        // A newly added account has no descriptors stored yet, so loading counts 0.
        assertEquals(0, set.loadDescriptors());
        // the database id is made once and then read back; the statistics likewise
        DbId fresh = set.getDbId();
        DbId again = new DescriptorSet(account.localId).getDbId();
        assertTrue(fresh.isNew);
        assertFalse(again.isNew);
        assertEquals(fresh.id, again.id);
        TrafficStats stats = new TrafficStats();
        stats.startTime = 11;
        stats.sent = 1234;
        set.saveStats(stats);
        assertEquals(11, set.getStats().startTime);
        assertEquals(1234, set.getStats().sent);

        MailSummary inbox = new MailSummary();
        inbox.mailId = 1;
        inbox.subject = "Inbox";
        inbox.sender = "Account\\Inbox";
        ItemDescriptor folder = new ItemDescriptor();
        folder.type = 5;
        folder.remoteId = 501;
        folder = box.addItem(folder, inbox);
        // The folder's copy goes into descriptors and the message's into itemDescriptors; save
        // writes both lists, with dirty raised first.
        set.descriptors.addElement(folder.copy());

        MailMessage m = new MailMessage();
        m.flags = 2;
        m.from = "\"Bob Stone\" <bob@mail.example>";
        m.to = new String[] {"ann@mail.example", "\"Cy\" <cy@mail.example>"};
        m.cc = new String[] {"dee@mail.example"};
        m.bcc = new String[0];
        m.subject = "Lunch \u00e9t\u00e9";
        m.dateString = "Thu, 17 Dec 2026 12:05:09 +0000";
        m.date = new DateParser();
        m.date.year = 2026;
        m.date.month = 12;
        m.date.dayOfWeek = 4;
        m.date.day = 17;
        m.date.hour = 12;
        m.date.minute = 5;
        m.date.second = 9;
        m.receivedDate = new DateParser();
        m.receivedDate.year = 2026;
        m.receivedDate.month = 12;
        m.receivedDate.day = 17;
        m.receivedDate.hour = 12;
        m.receivedDate.minute = 6;
        m.totalSize = 4242;
        m.body = "Noon at the usual place?\r\n";
        m.attachments = new ResourceBlock[] {attachment(9001, "menu.txt"), attachment(9002, "map.txt")};
        // a downloaded attachment keeps its bytes in memory only
        m.attachments[0].data = "soup".getBytes();
        m.attachments[0].dataLength = 4;
        ItemDescriptor msg = new ItemDescriptor();
        msg.type = 0;
        msg.parentId = folder.localId;
        msg.remoteId = 777;
        msg = box.addItem(msg, m);
        // The timestamp comes from the parsed date header and is set before the copy is taken, so
        // the stored descriptor carries it; the check on md.timestamp depends on this order.
        msg.timestamp = DateParser.parse(m.dateString);
        set.itemDescriptors.addElement(msg.copy());
        set.dirty = true;
        set.save();

        Vector folders = box.getChildren(account);
        assertEquals(1, folders.size());
        ItemDescriptor f = (ItemDescriptor) folders.elementAt(0);
        assertEquals(501, f.remoteId);
        MailSummary s = (MailSummary) box.getRecord(f);
        assertEquals(1, s.mailId);
        assertEquals("Inbox", s.subject);
        assertEquals("Account\\Inbox", s.sender);

        Vector mails = box.getChildren(f);
        assertEquals(1, mails.size());
        ItemDescriptor md = (ItemDescriptor) mails.elementAt(0);
        assertEquals(777, md.remoteId);
        assertEquals(msg.timestamp, md.timestamp);
        MailMessage r = (MailMessage) box.getRecord(md);
        assertNotNull("the record must read back whole", r);
        assertEquals(m.flags, r.flags);
        assertEquals(m.from, r.from);
        assertArrayEquals(m.to, r.to);
        assertArrayEquals(m.cc, r.cc);
        assertArrayEquals(m.bcc, r.bcc);
        assertEquals(m.subject, r.subject);
        assertEquals(m.dateString, r.dateString);
        assertEquals(m.date.toString(), r.date.toString());
        assertEquals(4, r.date.dayOfWeek);
        assertEquals(m.receivedDate.toString(), r.receivedDate.toString());
        assertEquals(m.totalSize, r.totalSize);
        assertEquals(m.body, r.body);
        assertEquals(2, r.attachments.length);
        assertEquals("map.txt", r.attachments[1].name);
        // Each buffer is sized by getSize, and write must fill exactly that many bytes; equal
        // arrays prove the read-back record serialises identically to the one written.
        byte[] a = new byte[m.getSize()];
        byte[] b = new byte[r.getSize()];
        assertEquals(a.length, m.write(a, 0));
        r.write(b, 0);
        assertArrayEquals(a, b);

        // an attachment part is found inside its message by its id
        ItemDescriptor part = new ItemDescriptor();
        // A type-6 descriptor whose parent is the message's localId addresses one attachment
        // inside that message's record.
        part.type = 6;
        part.parentId = md.localId;
        part.remoteId = 9002;
        assertEquals("map.txt", ((ResourceBlock) box.getRecord(part)).name);

        // a message composed here (no received date, no attachments) reads back as well
        MailMessage draft = new MailMessage();
        draft.to = new String[] {"ann@mail.example"};
        draft.date = m.date;
        ItemDescriptor dd = new ItemDescriptor();
        dd.type = 0;
        dd.parentId = folder.localId;
        dd = box.addItem(dd, draft);
        MailMessage dr = (MailMessage) box.getRecord(dd);
        assertNotNull(dr);
        assertEquals(0, dr.attachments.length);
        // A message with no received date formats that date as an empty string.
        assertEquals("", DateParser.format(dr.receivedDate, true));
    }

    private static List storeNames() {
        String[] names = RecordStore.listRecordStores();
        // listRecordStores gives null when no store exists; an empty list keeps contains usable.
        return names == null ? Arrays.asList(new String[0]) : Arrays.asList(names);
    }

    @Test
    public void removingAnAccountDeletesTheStoresItsMailWasKeptIn() {
        ItemDescriptor gone = addAccount("gone@mail.example");
        // A second account shows that removal deletes only the stores named with the removed
        // account's id.
        ItemDescriptor kept = addAccount("kept@mail.example");
        long[] ids = {gone.localId, kept.localId};
        for (int i = 0; i < ids.length; i++) {
            DescriptorSet set = new DescriptorSet(ids[i]);
            set.loadDescriptors();
            set.getDbId();
            set.saveStats(new TrafficStats());
            MailSummary folder = new MailSummary();
            ItemDescriptor d = new ItemDescriptor();
            d.type = 5;
            set.descriptors.addElement(new DataSourceManager().getMailbox(ids[i]).addItem(d, folder));
            set.dirty = true;
            set.save();
        }
        // Each account keeps five stores, named by one of these prefixes followed by its localId,
        // e.g. "Stats_" plus the id.
        String[] prefixes = {"FDescrs_", "IDescrs_", "Items_", "DBID_", "Stats_"};
        for (int i = 0; i < prefixes.length; i++) {
            assertTrue(storeNames().contains(prefixes[i] + gone.localId));
        }

        // Here removeAccount returns 0 for an account whose stores all existed.
        assertEquals(0, AccountManager.getInstance().removeAccount(gone));

        List names = storeNames();
        for (int i = 0; i < prefixes.length; i++) {
            assertFalse(prefixes[i] + gone.localId + " is left", names.contains(prefixes[i] + gone.localId));
            assertTrue(prefixes[i] + kept.localId + " is gone", names.contains(prefixes[i] + kept.localId));
        }
        Vector left = AccountManager.getInstance().getDescriptors();
        for (int i = 0; i < left.size(); i++) {
            assertFalse(((ItemDescriptor) left.elementAt(i)).localId == gone.localId);
        }
        // A fresh manager still reads the remaining account from the store.
        assertEquals("kept@mail.example", new AccountManager().getAccount(kept).name);
    }

    @Test
    public void missingStoreIsApplicationHost() throws Exception {
        try {
            // Opening without create must throw StoreNotFoundException; reaching fail() means the
            // missing store was opened or made.
            RecordStorage.open("NoSuchStore", false);
            fail();
        } catch (StoreNotFoundException expected) {
        }
        // deleting a missing store throws nothing; a created one opens without create afterwards
        RecordStorage.delete("NoSuchStore");
        RecordStorage.open("Probe", true).closeRecordStore();
        // Opened a second time without create, the store made just above must be found.
        RecordStorage.open("Probe", false).closeRecordStore();
    }

    @Test
    public void mailDatesParseAndFormat() {
        // 2026-12-17 12:05:09 UTC
        long t = 1797509109000L;
        // t is milliseconds since the epoch for the instant in the header.
        assertEquals(t, DateParser.parse("Thu, 17 Dec 2026 12:05:09 +0000"));
        // An offset of +0200 is subtracted: 14:05:09 minus two hours is 12:05:09 UTC, the same
        // instant.
        assertEquals(t, DateParser.parse("Thu, 17 Dec 2026 14:05:09 +0200"));
        // The two-digit year 26 is read as 2026, and EST is five hours behind UTC: 07:05:09 plus
        // five hours gives 12:05:09.
        assertEquals(t, DateParser.parse("17 Dec 26 07:05:09 EST"));
        // With no seconds given, 04:05 PST (eight hours behind) is 12:05:00 UTC, nine seconds
        // before t; the trailing comment in parentheses is ignored.
        assertEquals(t - 9000, DateParser.parse("Thu, 17 Dec 2026 04:05 PST (Pacific)"));
        // Text that does not parse yields 0, not an exception.
        assertEquals(0, DateParser.parse("not a date"));

        DateParser d = new DateParser();
        d.year = 2026;
        d.month = 12;
        d.day = 7;
        d.hour = 9;
        d.minute = 5;
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
            // With false the stored fields are printed as they are, day first.
            assertEquals("07/12/2026 09:05", DateParser.format(d, false));
            // With true the default zone's +2 hours are added, so 09:05 becomes 11:05; the finally
            // block restores the zone for the other tests.
            assertEquals("07/12/2026 11:05", DateParser.format(d, true));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
