/*
 * Drives a running mail client through its settings screens, the phone's PIM lists and SMS push,
 * all against one account created once for the class. Setup starts the client only if no
 * MiravioMIDlet instance exists yet, then adds the account and makes it current. The tests share
 * that account and the app, and several leave state behind in record stores and in the account's
 * mode. Reflection helpers reach fields by name where the test has no accessor, and stored()
 * reloads accounts so checks see what was persisted rather than the in-memory object.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.microedition.io.Connector;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.wireless.messaging.MessageConnection;

import org.junit.BeforeClass;
import org.junit.Test;

import com.miravio.midlets.MiravioMIDlet;
import com.miravio.util.AppConfig;

import smspush.SmsPush;

/**
 * The account's settings screens, the phone's contacts through PimItemManager, and SMS push
 * through the sms:// stand-in, all on a client started as MiravioMIDlet starts it.
 */
public class SettingsPimPushTest {
    /**
     * Shared by every test: the running app and the account added in setup.
     */
    static MailMidlet app;
    static SettingsRecord account;

    @BeforeClass
    public static void clientWithAccount() throws Exception {
        // Another test class may already have started the client in this JVM, so it is started at
        // most once.
        if (MiravioMIDlet.getInstance() == null) {
            AccountFlowTest.startClient();
        }
        app = MailMidlet.getInstance();
        AppConfig.regServerOWA = AppConfig.regServerExchange;
        account = new SettingsRecord();
        account.type2 = 2;
        account.name = "settings";
        account.incomingUser = "settings";
        account.incomingPassword = "secret";
        account.serverUrl = "https://owa.example.com/owa";
        account.domain = "example";
        MailManager.getInstance().addAccount(account);
        MailManager.getInstance().setCurrentAccount(account);
    }

    /**
     * Reloads all accounts from storage and matches on timestamp, so assertions see persisted
     * values; returns null when none matches.
     */
    static SettingsRecord stored() {
        java.util.Vector all = MailManager.getInstance().loadAccounts(true);
        for (int i = 0; i < all.size(); i++) {
            SettingsRecord s = (SettingsRecord) all.elementAt(i);
            if (s.timestamp == account.timestamp) {
                return s;
            }
        }
        return null;
    }

    /** Opens the row's editor with fire, as the user does, and returns it. */
    static SettingItem edit(int row) {
        // Expects the current form's body to be a ListView; firing on the selected row pushes that
        // row's editor, which is then the current displayable.
        ListView list = (ListView) app.currentForm.getBody();
        list.setSelectedIndex(row);
        // 8 is the fire game action, as PlatformTest maps it.
        TextInputTest.tap(list, TextInputTest.keyOfGameAction(8));
        return (SettingItem) Platform.getInstance().getCurrent();
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /**
     * Advanced settings (ChangeTask) and the login editor (UpdateTask): the value chosen and
     * confirmed with 38 is in the stored account and on the re-shown screen; other commands
     * store nothing.
     */
    @Test
    public void aChangedSettingIsStoredAndShownAgain() throws Exception {
        // Command id 34 shows the list whose row 0 is edited here; its value is a clean-up
        // interval.
        app.handleCommand(new ActionEvent(new Command2("", 34, (byte) 0), 0));
        SettingItem cleanup = edit(0);
        ((ItemSelector) field(cleanup, "choiceGroup")).selectIndex(4);
        // Confirming with command 38 stores the choice: index 4 must come out as 1440 minutes and
        // be shown as the once-a-day label.
        cleanup.handle(new ActionEvent(SoftKeyLabels.backCommand38, 0));
        assertEquals(1440, stored().cleanupMinutes);
        PropertyItem shown = (PropertyItem) ((ListView) app.currentForm.getBody()).getModel().getItem(0);
        assertEquals(SoftKeyLabels.localize("key.OnceADay"), shown.toString());

        // Command id 32 shows the list edited next, where row 3 holds the domain.
        app.handleCommand(new ActionEvent(new Command2("", 32, (byte) 0), 0));
        SettingItem domain = edit(3);
        ((TextField) field(domain, "textField")).setText("corp");
        // Cancel, command 37, must leave the stored domain as set in setup; only 38 writes it.
        domain.handle(new ActionEvent(SoftKeyLabels.cancelCommand37, 0));
        assertEquals("example", stored().domain);
        domain.handle(new ActionEvent(SoftKeyLabels.backCommand38, 0));
        assertEquals("corp", stored().domain);
        shown = (PropertyItem) ((ListView) app.currentForm.getBody()).getModel().getItem(3);
        assertEquals("corp", shown.toString());
    }

    /**
     * A contact from the server lands in the phone's contact list, is read back from it, and is
     * removed from it again.
     */
    @Test
    public void aContactRoundTripsThroughThePhone() throws Exception {
        // The contact is written to a buffer of its own size and read back, so storeItem gets a
        // record parsed from wire bytes.
        StringRecord sent = new StringRecord();
        sent.name = "Ada";
        sent.label = "Lovelace";
        sent.part16 = "ada@example.com";
        sent.part21 = "12 St James's Square";
        byte[] wire = new byte[sent.getSize()];
        sent.write(wire, 0);
        StringRecord fromServer = new StringRecord();
        fromServer.read(wire, wire.length, 0);

        ItemDescriptor d = new ItemDescriptor();
        // Type 1 is the contact kind here; the event tests use 2.
        d.type = 1;
        // The same id 77 and descriptor are passed to getItem and deleteItem below to reach this
        // item.
        assertNotNull(PimItemManager.getInstance().storeItem(77, d, fromServer));
        Contact onPhone = find("ada@example.com");
        assertNotNull(onPhone);
        assertEquals("Ada", onPhone.getStringArray(Contact.NAME, 0)[Contact.NAME_GIVEN]);
        assertEquals("12 St James's Square", onPhone.getStringArray(100, 0)[2]);  // address, street
        assertTrue(onPhone.getString(Contact.UID, 0).length() <= 4);

        StringRecord back = (StringRecord) PimItemManager.getInstance().getItem(77, d);
        // Read back from the phone, the given name, family name and email come out in the quoted
        // display form.
        assertEquals("\"Ada Lovelace\" <ada@example.com>", back.toString());

        assertNotNull(PimItemManager.getInstance().deleteItem(77, d));
        // After deleteItem no contact has that email.
        assertNull(find("ada@example.com"));
    }

    /**
     * A calendar event with attendees, an attachment, categories and a moved occurrence takes the
     * bytes it is sized to and reads back as it was written.
     */
    @Test
    public void anEventReadsBackAsWritten() throws Exception {
        Appointment sent = new Appointment();
        sent.summary = "Review";
        Attendee ann = new Attendee();
        // Attendees, attachments, categories and the recurrence's exceptions are set and read
        // through set() and field() by name.
        ann.name = "Ann";
        set(ann, "email", "ann@example.com");
        set(sent, "attendees", new Attendee[] {ann});
        set(sent, "attachments", new ResourceBlock[] {new ResourceBlock()});
        set(sent, "categories", new String[] {"Work", "Team"});
        RecurrenceException moved = new RecurrenceException();
        ExceptionValue note = new ExceptionValue();
        // The declared length, 3, matches the three bytes of data.
        note.length = 3;
        note.data = "abc".getBytes();
        moved.entries = new ExceptionValue[] {note};
        ((RecurrenceRule) field(sent, "recurrence")).exceptions = new RecurrenceException[] {moved};

        // The buffer is exactly getSize bytes; write must return that count and read must consume
        // all of it, so a size miscount in any nested part fails here.
        byte[] wire = new byte[sent.getSize()];
        assertEquals(wire.length, sent.write(wire, 0));
        Appointment back = new Appointment();
        assertEquals(wire.length, back.read(wire, wire.length, 0));
        Attendee[] people = (Attendee[]) field(back, "attendees");
        assertEquals("Ann", people[0].name);
        assertEquals("ann@example.com", field(people[0], "email"));
        assertEquals("Team", ((String[]) field(back, "categories"))[1]);
    }

    /**
     * An event from the server goes into the phone's calendar at the time it names, also where
     * summer time is kept but not in effect now.
     */
    @Test
    public void anEventIsSavedAtItsTimeOutOfSummerTime() throws Exception {
        // Restored in finally, since every later test in the JVM reads the default zone.
        TimeZone home = TimeZone.getDefault();
        Date at = new Date();
        Appointment sent = new Appointment();
        sent.summary = "Standup";
        sent.description = "";
        sent.location = "";
        ItemDescriptor d = new ItemDescriptor();
        d.type = 2;
        try {
            // Start and end are built under GMT, then the zone is switched before storing, so
            // storing must keep the instant unchanged.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
            sent.startDate = new DateParser(at);
            sent.endDate = new DateParser(at);
            // an hour east of GMT, with summer time in the half year that starts in three months
            int month = Calendar.getInstance().get(Calendar.MONTH);
            // Example: if the current month is June (5), summer time runs from day 1 of September
            // (8) to day 1 of March (2), so now falls outside it while the zone still observes it.
            TimeZone.setDefault(new SimpleTimeZone(3600000, "East", (month + 3) % 12, 1, 0, 0, (month + 9) % 12, 1, 0, 0));
            assertNotNull(new PimItemManager().storeItem(78, d, sent));
        } finally {
            TimeZone.setDefault(home);
        }
        // The phone's event list is scanned by summary; the last match wins.
        EventList list = (EventList) PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE);
        Event onPhone = null;
        for (Enumeration e = list.items(); e.hasMoreElements();) {
            Event event = (Event) e.nextElement();
            onPhone = "Standup".equals(event.getString(Event.SUMMARY, 0)) ? event : onPhone;
        }
        // getDate returns milliseconds, which must equal the original instant despite the zone
        // switch.
        assertEquals(at.getTime(), onPhone.getDate(Event.START, 0));
        assertNotNull(PimItemManager.getInstance().deleteItem(78, d));
    }

    /**
     * Sync now (95) after a contacts sync (ContactLastSync kept): the contacts pass takes a contact
     * added on the phone, and the screen it started from comes back.
     */
    @Test(timeout = 30000)
    public void syncNowTakesANewContactAndReturnsToItsScreen() throws Exception {
        // A ContactLastSync record is added before the sync; the new contact is then made directly
        // in the phone list with only an email, outside the app.
        ByteStream last = RecordStorage.open("ContactLastSync", true);
        last.addRecord("1".getBytes(), 1);
        last.closeRecordStore();
        AppConfig.pimEnabled = false;
        ContactList list = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
        Contact added = list.createContact();
        added.addString(Contact.EMAIL, 0, "grace@example.com");
        added.commit();
        // The UID the PIM list gives on commit is what the digest record must end with.
        String uid = added.getString(Contact.UID, 0);
        app.showAccountList(false, null, null);
        app.currentForm.show();
        AppScreen from = app.currentForm;
        app.handleCommand(new ActionEvent(new Command2("", 95, (byte) 0), 0));
        // Right after command 95 a SyncSelectionScreen is current; the loop then waits, bounded by
        // the test timeout, for the starting screen to return.
        assertTrue(Platform.getInstance().getCurrent() instanceof SyncSelectionScreen);
        while (Platform.getInstance().getCurrent() != from) {
            Thread.sleep(50);
        }
        AppConfig.pimEnabled = false;
        ByteStream digests = RecordStorage.open("Digest_Contacts", true);
        String found = null;
        // Record ids are scanned from 1 up; a taken contact leaves a digest ending in a colon and
        // its UID.
        for (int id = 1; id <= digests.getNumRecords() && found == null; id++) {
            String d = new String(digests.getRecord(id));
            found = d.endsWith(":" + uid) ? d : null;
        }
        digests.closeRecordStore();
        assertNotNull(found);
    }

    /**
     * Sync now while the phone's calendar cannot be opened: the events synced before are not taken
     * for removed.
     */
    @Test(timeout = 30000)
    public void syncNowKeepsTheEventsWhenTheCalendarCannotBeOpened() throws Exception {
        // Marks the calendar as synced before and stores one digest, 5:99, that must survive the
        // sync.
        ByteStream last = RecordStorage.open("CalendarLastSync", true);
        last.addRecord("1".getBytes(), 1);
        last.closeRecordStore();
        ByteStream digests = RecordStorage.open("Digest_Events", true);
        // addRecord returns the new record's id, kept for the lookup after the sync.
        int kept = digests.addRecord("5:99".getBytes(), 4);
        digests.closeRecordStore();
        // The emulator's event file under user.home is renamed away and a directory put at its
        // path, so the calendar cannot be opened during the sync.
        File events = new File(System.getProperty("user.home"), ".microemulator/pim/events.db");
        File aside = new File(events.getPath() + ".aside");
        events.renameTo(aside);
        events.mkdirs();
        try {
            AppConfig.pimEnabled = false;
            app.showAccountList(false, null, null);
            app.currentForm.show();
            AppScreen from = app.currentForm;
            app.handleCommand(new ActionEvent(new Command2("", 95, (byte) 0), 0));
            while (Platform.getInstance().getCurrent() != from) {
                Thread.sleep(50);
            }
        } finally {
            // Puts the event file back and clears the flags and CalendarLastSync so later tests
            // start without this calendar sync history.
            events.delete();
            aside.renameTo(events);
            AppConfig.pimEnabled = false;
            AppConfig.walletEnabled = false;
            RecordStorage.delete("CalendarLastSync");
        }
        digests = RecordStorage.open("Digest_Events", true);
        // The record at the same id still reads 5:99, so the failed open removed no digest.
        assertEquals("5:99", new String(digests.getRecord(kept)));
        digests.closeRecordStore();
    }

    /**
     * Opens the contact list on each call and returns the first contact whose first email equals
     * the given one exactly, or null.
     */
    static Contact find(String email) throws Exception {
        ContactList list = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
        for (Enumeration e = list.items(); e.hasMoreElements();) {
            Contact c = (Contact) e.nextElement();
            if (c.countValues(Contact.EMAIL) > 0 && email.equals(c.getString(Contact.EMAIL, 0))) {
                return c;
            }
        }
        return null;
    }

    static void putToSleep() {
        // Mode -1 is persisted as the sleeping state; the SMS test then polls for mode 1.
        account.mode = -1;
        MailManager.persistAccount(account);
    }

    /**
     * A text message to the stand-in's port reaches MiravioMIDlet: MAIL=<label> wakes the sleeping
     * account, WAKEUP wakes it and tells the clean-up address the accounts' names.
     */
    @Test(timeout = 30000)
    public void smsMailAndWakeupWakeTheSleepingAccount() throws Exception {
        // Binding port 0 yields a free port, which is released so the SMS transport can use it.
        ServerSocket free = new ServerSocket(0);
        System.setProperty("sms.tcp.port", String.valueOf(free.getLocalPort()));
        free.close();
        // Registered after sms.tcp.port is set; send() connects to that same port.
        new SmsPush().registerImplementation(new HashMap());
        // Listens on SMS port 16128 and hands incoming messages to the MIDlet instance.
        MessageConnection sms = (MessageConnection) Connector.open("sms://:16128");
        sms.setMessageListener(MiravioMIDlet.getInstance());

        putToSleep();
        send("MAIL=" + account.label);
        // Polls the shared account object until its mode becomes 1; the test timeout bounds the
        // wait.
        while (account.mode != 1) {
            Thread.sleep(50);
        }

        ServerSocket cleanup = new ServerSocket(0);
        // The clean-up URL points at a local socket so the request the app sends can be captured.
        AppConfig.cleanUpUrl = "http://127.0.0.1:" + cleanup.getLocalPort() + "/removeaccount.php?accounts=";
        putToSleep();
        send("WAKEUP=now");
        Socket told = cleanup.accept();
        byte[] request = new byte[400];
        InputStream in = told.getInputStream();
        // A single read of up to 400 bytes is taken as the request line.
        int n = in.read(request);
        told.close();
        cleanup.close();
        assertEquals(1, MailManager.getInstance().getCurrentAccount().mode);
        String line = new String(request, 0, n);
        // Searching for a space from index 5 skips the one after the method name, so the value
        // ends at the space before the protocol version; it is then Base64-decoded into the
        // account names.
        String names = new String(java.util.Base64.getDecoder().decode(line.substring(line.indexOf("accounts=") + 9, line.indexOf(' ', 5))));
        assertTrue(names, names.indexOf(account.name) >= 0);
        sms.close();
    }

    /**
     * Each message is one UTF-8 line sent on its own TCP connection to the port in sms.tcp.port.
     */
    static void send(String text) throws Exception {
        Socket s = new Socket("127.0.0.1", Integer.getInteger("sms.tcp.port").intValue());
        OutputStream out = s.getOutputStream();
        out.write((text + "\n").getBytes("UTF-8"));
        s.close();
    }
}
