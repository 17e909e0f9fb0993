package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import mailserver.StandIn;

/**
 * Sync rounds of the client's own engine (MailEngine, MailSyncEngine, storage) against the
 * stand-in server started on a free localhost port: an account is registered and added, its
 * folders and mail arrive and are stored, a read flag and an Outbox message reach the server.
 */
public class MailEngineTest {
    static MailEngine engine;
    static SettingsRecord settings;
    static ItemDescriptor account;
    static Mailbox box;
    /**
     * Written by the engine's callbacks and read by the test thread; Vector's synchronized methods
     * let both sides use it.
     */
    static final Vector events = new Vector();

    static final MailItemListener LISTENER = new MailItemListener() {
        public void onItemChanged(ItemDescriptor item, ItemDescriptor parent, int code, int error, String text) {
            // Each callback adds two strings, "code:type:state" and "code:error account id"; for
            // example "12:0:1" is code 12 for a type-0 item in state 1.
            events.addElement(code + ":" + item.type + ":" + item.state);
            // The account id is the parent's localId when the engine gives a parent, and otherwise
            // the item's own.
            events.addElement(code + ":" + error + " account " + (parent != null ? parent.localId : item.localId));
        }

        public String askPassword(int code, int error, ItemDescriptor item) {
            // Every password request gets an empty string, so no test waits for input.
            return "";
        }
    };

    /** Registers and adds an account the way MailManager.addAccount does, with one mail waiting. */
    @BeforeClass
    public static void addAccount() throws Exception {
        StandIn.configure();
        StorageManager.getInstance();
        AccountManager.getInstance();
        engine = MailEngine.getInstance();
        // The start call must return 0, or no sync can run.
        assertEquals(0, engine.start(new DataSourceManager(), LISTENER, ""));
        settings = new SettingsRecord();
        settings.type2 = 6;
        settings.name = "me@example.com";
        settings.key = "me@example.com";
        settings.slots[1] = 1;
        settings.slots[2] = 1;
        assertEquals(0, engine.validateAccount(settings));
        // The raw mail is put on the server before the account is added, so the first sync has one
        // message to bring in.
        assertTrue(StandIn.inject(settings.label, "From: a@example.com\nTo: me@example.com\nSubject: Hello\n"
                + "Date: Thu, 17 Dec 2026 10:00:00 +0000\n\nFirst mail\n").startsWith("OK"));
        ItemDescriptor d = new ItemDescriptor();
        d.type = 9;
        d.state = 1;
        // A type-9 descriptor is an account, as elsewhere in these tests; addAccount returns the
        // stored one, whose localId the helpers use.
        account = AccountManager.getInstance().addAccount(d, settings);
        assertNotNull(account);
        // A null parent hands the new account itself to the engine, which starts syncing it.
        engine.notifyChange(account, null);
        box = engine.openMailbox(account.localId);
    }

    /** Registers an account, optionally spoils its push password, adds it and starts its engine. */
    static ItemDescriptor another(String wrongPassword) throws Exception {
        SettingsRecord s = new SettingsRecord();
        s.type2 = 6;
        s.name = "other@example.com";
        assertEquals(0, engine.validateAccount(s));
        if (wrongPassword != null) {
            // The code is replaced after validation, so the server keeps the registered password
            // while the stored account carries the wrong one.
            s.code = wrongPassword;
        }
        ItemDescriptor d = new ItemDescriptor();
        d.type = 9;
        d.state = 1;
        // The stored descriptor replaces the draft, so the caller gets the localId that events
        // name.
        d = AccountManager.getInstance().addAccount(d, s);
        engine.notifyChange(d, null);
        return d;
    }

    static void awaitEvent(final String event) throws Exception {
        // Exact string match: "8:0 account 12" is not met by an event naming account 120.
        await(event, 20000, new Condition() {
            public boolean met() {
                return events.contains(event);
            }
        });
    }

    /** The account's folder with this mailId, waiting for the engine to store it. */
    static ItemDescriptor folder(int mailId) throws Exception {
        // Sleeping in the update step polls every 200 ms, and a fresh child list is read each
        // round, so folders stored later are found.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(200)) {
            ItemDescriptor acc = new ItemDescriptor();
            acc.type = 9;
            acc.localId = account.localId;
            Vector v = box.getChildren(acc);
            for (int i = 0; v != null && i < v.size(); i++) {
                ItemDescriptor f = (ItemDescriptor) v.elementAt(i);
                Block b = box.getRecord(f);
                // A folder is recognized by its MailSummary record's mailId, not by its position
                // in the child list.
                if (b instanceof MailSummary && ((MailSummary) b).mailId == mailId) {
                    return f;
                }
            }
        }
        // Failing here ends the test; message relies on this, so it never looks in a missing
        // folder.
        throw new AssertionError("no folder " + mailId);
    }

    /** The descriptor of the message with this subject in the folder, waiting up to 20 s; null if none. */
    static ItemDescriptor message(int mailId, String subject) throws Exception {
        ItemDescriptor f = folder(mailId);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(200)) {
            Vector v = box.getChildren(f);
            for (int i = 0; v != null && i < v.size(); i++) {
                ItemDescriptor m = (ItemDescriptor) v.elementAt(i);
                Block b = box.getRecord(m);
                if (b instanceof MailMessage && subject.equals(((MailMessage) b).subject)) {
                    return m;
                }
            }
        }
        // A null result takes the full 20 s, so a check that a message is absent costs that long.
        return null;
    }

    static void await(String what, long millis, Condition c) throws Exception {
        for (long end = System.currentTimeMillis() + millis; !c.met(); Thread.sleep(200)) {
            // The condition is checked before the time, so a condition met on the last round still
            // passes; on failure the assertion reports what.
            assertTrue(what, System.currentTimeMillis() < end);
        }
    }

    interface Condition {
        boolean met() throws Exception;
    }

    @Test
    public void foldersAndMailArriveAndAreStored() throws Exception {
        // Waiting for the Outbox shows that the folder list has been synced, before the Inbox is
        // searched.
        folder(2);
        ItemDescriptor d = message(1, "Hello");
        assertNotNull("the mail waiting on the server", d);
        MailMessage m = (MailMessage) box.getRecord(d);
        assertEquals("a@example.com", m.from);
        assertEquals("First mail\n", m.body);
        await("new-mail event", 5000, new Condition() {
            public boolean met() {
                return events.contains("12:0:1");
            }
        });
    }

    @Test
    public void readFlagReachesServer() throws Exception {
        ItemDescriptor d = message(1, "Hello");
        MailMessage m = (MailMessage) box.getRecord(d);
        // Bit 2 is clear on the server before the change, so the later wait proves the phone set
        // it.
        assertEquals(0, StandIn.flags(settings.label, 1, "Hello") & 2);
        d.flags |= 2;
        d.state = 2;
        m.flags |= 2;
        // The flag is set on both the descriptor and the record and stored first, so the engine
        // reads the new value when notified.
        box.updateItem(d, m);
        // The account as parent tells the engine which account's server gets the change.
        engine.notifyChange(d, account);
        await("read flag on the server", 20000, new Condition() {
            public boolean met() {
                return (StandIn.flags(settings.label, 1, "Hello") & 2) != 0;
            }
        });
    }

    @Test
    public void outboxMailIsTakenByServer() throws Exception {
        MailMessage m = new MailMessage();
        m.from = "";
        m.to = new String[] {"me@example.com"};
        m.cc = new String[0];
        // Empty arrays rather than null for cc and bcc.
        m.bcc = new String[0];
        m.subject = "Sent from the phone";
        m.body = "Hi me";
        ItemDescriptor d = new ItemDescriptor();
        // Type 0 with the Outbox as parent makes this an outgoing message.
        d.parentId = folder(2).localId;
        d.state = 1;
        d.type = 0;
        ItemDescriptor item = box.addItem(d, m);
        engine.notifyChange(item, account);
        await("mail in the server's Sent folder", 20000, new Condition() {
            public boolean met() {
                // The test treats a non-negative flags result as the message existing in server
                // folder 3.
                return StandIn.flags(settings.label, 3, "Sent from the phone") >= 0;
            }
        });
        // the server's DELETE moves the phone's copy from the Outbox to Sent; the delivered copy
        // comes back into the Inbox
        assertNotNull("copy in the phone's Sent folder", message(3, "Sent from the phone"));
        assertNotNull("delivered to the Inbox", message(1, "Sent from the phone"));
        // This takes the full 20 s of message's wait before it returns null.
        assertEquals(null, message(2, "Sent from the phone"));
    }

    @Test(timeout = 60000)
    public void attachmentIsFetched() throws Exception {
        // a multipart mail as the README puts it in: the text part is the body, the other a file
        StandIn.inject(settings.label, "From: b@example.com\nSubject: With a file\nContent-Type: multipart/mixed;"
                + " boundary=\"b1\"\n\n--b1\nContent-Type: text/plain\n\nSee the file\n--b1\nContent-Type:"
                + " application/octet-stream; name=notes.bin\nContent-Transfer-Encoding: base64\n\n"
                + "YXR0YWNoZWQgYnl0ZXM=\n--b1--\n");
        // mail stored after it, one of which the server's numbers could give the attachment's id
        for (int i = 0; i < 3; i++) {
            // Three further mails stored after the attachment, so a wrong id lookup would open or
            // remove one of them.
            StandIn.inject(settings.label, "From: b@example.com\nSubject: After the file " + i + "\n\nx\n");
        }
        // the account is woken as MailManager.enableCurrentAccount does
        ItemDescriptor wake = account.copy();
        wake.state = 2;
        // A copy in state 2 wakes the account without changing the stored descriptor.
        engine.notifyChange(wake, null);
        ItemDescriptor d = message(1, "With a file");
        MailMessage m = (MailMessage) box.getRecord(d);
        assertEquals("See the file", m.body);
        assertEquals("notes.bin", m.attachments[0].name);
        // the descriptor AttachmentFetchThread builds for MailManager.fetchItem
        ItemDescriptor a = new ItemDescriptor();
        a.parentId = d.localId;
        a.localId = m.attachments[0].timestamp;
        a.type = 6;
        a.state = 4;
        // The message's extended value is copied so the engine can locate the part on the server.
        a.extended = d.extended;
        ResourceBlock got = (ResourceBlock) engine.readDescriptor(a, account);
        assertNotNull(got);
        // The call returns the block directly, so the stored data is compared with the text it
        // must hold.
        assertEquals("attached bytes", new String(got.data, "UTF-8"));
        // opening it removed no other mail
        for (int i = 0; i < 3; i++) {
            // Each of the three later mails must still be found in the Inbox.
            assertNotNull(message(1, "After the file " + i));
        }
    }

    /**
     * A command on the event thread enables the account before its listener stores the edited
     * value (SettingItem's 38, then UpdateTask): the engine pushes the stored value.
     */
    @Test(timeout = 60000)
    public void anAccountEnabledByACommandIsReadAfterTheCommand() throws Exception {
        if (Platform.getInstance() == null) {
            // Run alone, this test finds no platform yet, and invokeLater below needs one.
            Platform.init(PhoneTestSupport.boot());
        }
        ItemDescriptor d = another(null);
        final SettingsRecord s = AccountManager.getInstance().getAccount(d);
        // Waits until the engine has handled the new account, so the wake below is not mixed with
        // its first sync.
        awaitEvent("8:0 account " + d.localId);
        final ItemDescriptor wake = d.copy();
        wake.state = 2;
        Platform.getInstance().invokeLater(new Runnable() {
            public void run() {
                engine.notifyChange(wake, null);
                try {
                    // The sleep holds the event thread for a second after the enable; the renamed
                    // value can reach the server only if the engine reads the settings after this
                    // task ends.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                s.name = "renamed@example.com";
                AccountManager.getInstance().updateAccount(wake, s);
            }
        });
        await("the stored name on the server", 20000, new Condition() {
            public boolean met() {
                // The server-side name is what shows which value the engine pushed.
                return "renamed@example.com".equals(StandIn.name(s.label));
            }
        });
    }

    @Test
    public void refusedLoginSwitchesTheAccountOff() throws Exception {
        ItemDescriptor d = another("not the password");
        // The refused login is reported as code -1 with error -13 for this account.
        awaitEvent("-1:-13 account " + d.localId);
        // The engine switches the refused account off by storing mode 0.
        assertEquals(0, AccountManager.getInstance().getAccount(d).mode);
    }

    @Test
    public void removedAccountLeavesServerAndEngineStops() throws Exception {
        ItemDescriptor d = another(null);
        SettingsRecord s = AccountManager.getInstance().getAccount(d);
        awaitEvent("8:0 account " + d.localId);
        assertTrue(StandIn.hosts(s.label));
        engine.unregisterAccount(s);
        // Checked right after the call: unregistering has already removed the account from the
        // server by the time it returns.
        assertTrue(!StandIn.hosts(s.label));
        d.state = 3;
        engine.notifyChange(d, null);
        // State 3 hands the removal to the engine, and code 11 for this account shows that its
        // engine stopped.
        awaitEvent("11:0 account " + d.localId);
    }
}
