package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.miravio.midlets.MiravioMIDlet;
import com.miravio.util.AppConfig;

import mailserver.StandIn;

/**
 * The mail screens through the client's own controller against the stand-in server: the
 * mailbox of a folder, opening (read flag), mark unread, compose and send, delete.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MailScreensTest {
    static MailMidlet app;
    static SettingsRecord me;
    static String friend;

    @BeforeClass
    public static void startClientWithAnAccount() throws Exception {
        if (MailManager.getInstance().engine == null) {
            PhoneTestSupport.boot();
            MiravioMIDlet midlet = new MiravioMIDlet();
            Field f = MiravioMIDlet.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, midlet);
            AppConfig.loadProperties(midlet);
            AppConfig.locale = "en";
            StandIn.configure();
            // a disclaimer address where nobody answers: start-up shows no disclaimer of its own
            java.net.ServerSocket s = new java.net.ServerSocket(0);
            AppConfig.disclaimerUrl = "http://127.0.0.1:" + s.getLocalPort() + "/?lang=";
            s.close();
            MailMidlet.startup();
            StorageManager.getInstance();
            AccountManager.getInstance();
            MailManager.getInstance().start2();
            MailMidlet.initResources();
        }
        app = MailMidlet.getInstance();
        // no new-mail notice: a box keeps the screen until it is answered
        AppConfig.offlineMode = true;
        // the recipient is on the phone too, so the server learns its address from its settings
        final SettingsRecord other = new SettingsRecord();
        other.type2 = 6;
        other.name = "friend@example.com";
        other.key = "friend@example.com";
        MailManager.getInstance().addAccount(other);
        friend = other.label;
        await("recipient's folders", new Condition() {
            public boolean met() {
                ItemDescriptor acc = new ItemDescriptor();
                acc.type = 9;
                acc.localId = other.timestamp;
                Vector v = MailManager.getInstance().getStore(other.timestamp).getChildren(acc);
                return v != null && v.size() > 0;
            }
        });
        me = new SettingsRecord();
        me.type2 = 6;
        me.name = "screens@example.com";
        me.key = "screens@example.com";
        MailManager.getInstance().addAccount(me);
        MailManager.getInstance().setCurrentAccount(me);
        MailManager.getInstance().refreshCounter = 1;
        StandIn.inject(me.label, "From: a@example.com\nTo: screens@example.com\nSubject: On the list\n"
                + "Date: Thu, 17 Dec 2026 10:00:00 +0000\n\nBody of the listed mail\n");
        await("mail stored", new Condition() {
            public boolean met() {
                return stored(1, "On the list") != null;
            }
        });
    }

    static void command(int id) {
        app.handleCommand(new ActionEvent(new Command2("", id, (byte) 0), 0));
    }

    /** The stored mail with this subject in the folder with this mailId, or null. */
    static MailEvent stored(int mailId, String subject) {
        Vector v = MailManager.getInstance().listItems(mailId);
        for (int i = 0; i < v.size(); i++) {
            MailEvent e = (MailEvent) v.elementAt(i);
            if (subject.equals(e.message.subject)) {
                return e;
            }
        }
        return null;
    }

    /** Opens the Inbox (1) and waits until its list has loaded. */
    static MailFolderPanel inbox() throws Exception {
        MailManager.getInstance().refreshCounter = 1;
        command(1);
        await("mailbox shown", new Condition() {
            public boolean met() {
                return app.currentForm instanceof MailFolderPanel
                        && ((MailFolderPanel) app.currentForm).model.pending;
            }
        });
        return (MailFolderPanel) app.currentForm;
    }

    /** Puts the focus on the row of the mail with this subject. */
    static void focus(MailFolderPanel panel, String subject) {
        ListModel m = panel.folderView.getModel();
        for (int i = 0; i < m.size(); i++) {
            if (subject.equals(((MailEvent) m.getItem(i)).message.subject)) {
                panel.folderView.setSelectedIndex(i);
                return;
            }
        }
        throw new AssertionError("no row " + subject);
    }

    @Test(timeout = 60000)
    public void a_theInboxListsTheMailOfItsFolder() throws Exception {
        MailFolderPanel panel = inbox();
        assertEquals(1, panel.model.mode);
        // The list takes the centre of the form's layout (set after it was added), or it gets no room.
        assertEquals(BorderLayout.CENTER, panel.getLayout().getConstraints(panel.folderView));
        focus(panel, "On the list");
        assertEquals("On the list", panel.getSelectedMessage().message.subject);
    }

    /** Open (7) shows the body, stores the read flag and the server gets it; Mark unread (20) clears it. */
    @Test(timeout = 60000)
    public void b_openingShowsTheBodyAndMarksItReadUntilMarkedUnread() throws Exception {
        focus(inbox(), "On the list");
        command(7);
        await("read flag on the server", new Condition() {
            public boolean met() {
                return (StandIn.flags(me.label, 1, "On the list") & 2) != 0;
            }
        });
        await("message shown with its body", new Condition() {
            public boolean met() {
                return app.currentForm instanceof MessageDisplayPanel && Platform.getInstance().getCurrent() == app.currentForm
                        && "Body of the listed mail\n".equals(MessageDisplayPanel.getBodyEditor((MessageDisplayPanel) app.currentForm).getText());
            }
        });
        assertEquals(2, stored(1, "On the list").message.flags & 2);
        // English text reads left to right: loading must not flip the body's direction.
        assertFalse(ThreadRowPainter.isRtlText(MessageDisplayPanel.getBodyEditor((MessageDisplayPanel) app.currentForm)));
        command(20);
        assertEquals(0, stored(1, "On the list").message.flags & 2);
        await("unread on the server", new Condition() {
            public boolean met() {
                return (StandIn.flags(me.label, 1, "On the list") & 2) == 0;
            }
        });
    }

    /** Send (25) files the mail in the Outbox; the engine hands it to the server, a Sent copy stays. */
    @Test(timeout = 60000)
    public void c_sendPutsTheMailInTheOutboxAndTheEngineDeliversIt() throws Exception {
        inbox();
        command(6);
        assertTrue(app.currentForm instanceof ComposeForm);
        ComposeForm compose = (ComposeForm) app.currentForm;
        compose.toField.setText("friend@example.com");
        compose.subjectField.setText("From the compose screen");
        compose.bodyField.setText("Hello friend");
        AppConfig.sendReceipts = true;
        command(25);
        await("filed in the Outbox", new Condition() {
            public boolean met() {
                return stored(2, "From the compose screen") != null
                        || StandIn.flags(me.label, 3, "From the compose screen") >= 0;
            }
        });
        await("in the recipient's Inbox on the server", new Condition() {
            public boolean met() {
                return StandIn.flags(friend, 1, "From the compose screen") >= 0;
            }
        });
        await("Sent copy on the phone, gone from the Outbox", new Condition() {
            public boolean met() {
                return stored(3, "From the compose screen") != null && stored(2, "From the compose screen") == null;
            }
        });
        assertTrue(stored(3, "From the compose screen").message.body.startsWith("Hello friend"));
    }

    /** Delete's yes (49) gives the focused mail state 3, takes it from the list and the store. */
    @Test(timeout = 60000)
    public void d_deleteQueuesTheMailWithState3AndRemovesIt() throws Exception {
        MailFolderPanel panel = inbox();
        focus(panel, "On the list");
        MailEvent row = panel.getSelectedMessage();
        command(49);
        assertEquals(3, row.descriptor.state);
        assertNull(stored(1, "On the list"));
        for (int i = 0; i < panel.model.size(); i++) {
            assertTrue(((MailEvent) panel.model.getItem(i)).descriptor.localId != row.descriptor.localId);
        }
    }

    /** Marked rows (23 marks the focused one) are all deleted together. */
    @Test(timeout = 60000)
    public void e_deleteTakesEveryMarkedMail() throws Exception {
        StandIn.inject(me.label, "From: a@example.com\nSubject: Marked one\n\nx\n");
        StandIn.inject(me.label, "From: a@example.com\nSubject: Marked two\n\ny\n");
        MailManager.enableCurrentAccount();
        await("both stored", new Condition() {
            public boolean met() {
                return stored(1, "Marked one") != null && stored(1, "Marked two") != null;
            }
        });
        // the Sent folder first, so the Inbox is listed afresh from the store
        MailManager.getInstance().refreshCounter = 3;
        command(1);
        MailFolderPanel panel = inbox();
        focus(panel, "Marked one");
        command(23);
        focus(panel, "Marked two");
        command(23);
        command(49);
        assertNull(stored(1, "Marked one"));
        assertNull(stored(1, "Marked two"));
        assertEquals(0, panel.model.size());
    }

    /** To (J28) opens the chooser; the row left by the typed filter, fired, goes into To. */
    @Test(timeout = 60000)
    public void f_theContactsChooserWritesTheChosenNameIntoTo() throws Exception {
        inbox();
        command(6);
        ComposeForm compose = (ComposeForm) app.currentForm;
        com.miravio.util.ContactStore.add(new com.miravio.util.ContactRecord("Chosen", "Friend", "chosen@example.com", ""));
        compose.handle(new ActionEvent(new ActionButton(SoftKeyLabels.localize("key.to"))));
        final ContactChooser chooser = (ContactChooser) Platform.getInstance().getCurrent();
        chooser.filterField.setText("chosen");
        await("one row left", new Condition() {
            public boolean met() {
                return chooser.nameList.getCount() == 1;
            }
        });
        chooser.nameList.fireAction();
        assertEquals("\"Chosen Friend\" <chosen@example.com>;", compose.toField.getText());
        assertTrue(Platform.getInstance().getCurrent() == compose);
    }

    /** A recipient given as a contact's quoted name is matched to that contact, past one without a name. */
    @Test
    public void f_aQuotedNameMatchesItsContact() {
        com.miravio.util.ContactStore.add(new com.miravio.util.ContactRecord("", "", "noname@example.com", ""));
        com.miravio.util.ContactStore.add(new com.miravio.util.ContactRecord("Quoted", "Name", "quoted@example.com", ""));
        assertEquals("\"Quoted Name\" <quoted@example.com>;",
                com.miravio.util.ContactStore.matchContacts("\"Quoted Name\" <quoted@example.com>;"));
    }

    /** An address typed into the chooser, which no name matches, goes into To whole on Fire. */
    @Test(timeout = 60000)
    public void f_theContactsChooserWritesTheTypedAddressWholeIntoTo() throws Exception {
        command(6);
        ComposeForm compose = (ComposeForm) app.currentForm;
        compose.handle(new ActionEvent(new ActionButton(SoftKeyLabels.localize("key.to"))));
        String typed = "xyz@host.example";
        for (int i = 0; i < typed.length(); i++) {
            FormEventPathTest.press(typed.charAt(i));
        }
        FormEventPathTest.press(TextInputTest.keyOfGameAction(8));
        FormEventPathTest.settle();
        // letter keys switched the fields made later to a keyboard's typing: back to multi-tap
        Field keyboard = MultiTapField.class.getDeclaredField("autoSwitchDefault");
        keyboard.setAccessible(true);
        keyboard.set(null, Boolean.FALSE);
        assertEquals("xyz@host.example;", compose.toField.getText());
    }

    /** Phone book (90) lists the phone's contacts with an e-mail a page at a time, More (92) the next. */
    @Test(timeout = 60000)
    public void g_thePhoneBookListsThePhonesContactsWithAnEmailByPage() throws Exception {
        ContactList pim = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
        for (Enumeration e = pim.items(); e.hasMoreElements();) {
            pim.removeContact((Contact) e.nextElement());
        }
        String[] given = {"Ann", "Bob", "Cy"};
        for (int i = 0; i < 3; i++) {
            Contact c = pim.createContact();
            c.addStringArray(Contact.NAME, 0, new String[] {"Lee", given[i], null, null, null});
            if (i != 1) {
                c.addString(Contact.EMAIL, 0, given[i].toLowerCase() + "@example.com");
            }
            c.commit();
        }
        AppConfig.maxPimContactsPerPage = 1;
        command(6);
        ComposeForm compose = (ComposeForm) app.currentForm;
        compose.handle(new ActionEvent(new ActionButton(SoftKeyLabels.localize("key.to"))));
        final ContactChooser chooser = (ContactChooser) Platform.getInstance().getCurrent();
        chooser.fireCommand(new ActionEvent(SoftKeyLabels.phoneBookCommand, 0));
        await("first page", new Condition() {
            public boolean met() {
                return chooser.nameList.getCount() == 1
                        && "\"Ann Lee\" <ann@example.com>".equals(chooser.nameList.getSelected());
            }
        });
        chooser.fireCommand(new ActionEvent(SoftKeyLabels.moreCommand, 0));
        await("next page", new Condition() {
            public boolean met() {
                return chooser.nameList.getCount() == 1
                        && "\"Cy Lee\" <cy@example.com>".equals(chooser.nameList.getSelected());
            }
        });
        AppConfig.maxPimContactsPerPage = 10;
        chooser.nameList.fireAction();
        assertEquals("\"Cy Lee\" <cy@example.com>;", compose.toField.getText());
    }

    /**
     * In the message view a subject wrapping beside its caption gets all its rows, and a To too
     * long for its row scrolls on one line.
     */
    @Test(timeout = 60000)
    public void h_theMessageViewShowsAWrappedSubjectWholeAndScrollsALongTo() throws Exception {
        final String subject = "Notes from the meeting on";
        StandIn.inject(me.label, "From: a@example.com\nTo: alice@gmail.com, \"Dave Digger\" <dave@gmail.com>,"
                + " \"Erin Early\" <erin@corp.example>\nSubject: " + subject + "\n\nx\n");
        MailManager.enableCurrentAccount();
        await("stored", new Condition() {
            public boolean met() {
                return stored(1, subject) != null;
            }
        });
        MessageDisplayPanel view = new MessageDisplayPanel(stored(1, subject));
        view.show();
        TextLabel label = label(view, subject);
        ItemLayout style = label.getStyle();
        int rows = TextLabel.wrap(style.getFont(), subject, label.getWidth() - style.getPadding(1) - style.getPadding(3)).size();
        assertTrue(rows > 1);
        assertTrue(rows * style.getFont().getHeight() <= label.getHeight() - style.getPadding(0) - style.getPadding(2));
        assertTrue(label(view, "alice@gmail.com").isTickerRunning());
    }

    /** The bar beside a scrolled list is green for the part scrolled by and keeps its blue below. */
    @Test
    public void i_theBarBesideAScrolledListShowsHowFarItIsDown() {
        Bitmap sheet = Bitmap.create(20, 40, 0xffffff);
        TextLabel rows = new TextLabel("x");
        rows.setWidth(20);
        rows.setHeight(40);
        ((ItemPainter) ThemeManager.getInstance().getRenderer()).paintBar(sheet.getGraphics(), rows, 0.5f, 0.25f);
        assertEquals(0x72b931, ThemeLookTest.pixel(sheet, 16, 2));
        assertEquals(0x127cc3, ThemeLookTest.pixel(sheet, 16, 36));
    }

    /**
     * In an account of type 7 a mail from an address without '<' opens, and Reply (16) puts that
     * address in To.
     */
    @Test(timeout = 60000)
    public void j_aType7AccountTakesAddressesWithoutAngleBrackets() throws Exception {
        StandIn.inject(me.label, "From: plain@example.com\nTo: screens@example.com\nSubject: Plain sender\n\nx\n");
        MailManager.enableCurrentAccount();
        await("stored", new Condition() {
            public boolean met() {
                return stored(1, "Plain sender") != null;
            }
        });
        SettingsRecord account = MailManager.getInstance().getCurrentAccount();
        account.type2 = 7;
        try {
            app.currentForm = new MessageDisplayPanel(stored(1, "Plain sender"));
            assertTrue(label((MessageDisplayPanel) app.currentForm, "plain@example.com") != null);
            command(16);
            assertEquals("plain@example.com;", ((ComposeForm) app.currentForm).toField.getText());
        } finally {
            account.type2 = 6;
        }
    }

    /** The label in this container whose text starts with the given one. */
    static TextLabel label(LayoutContainer in, String start) {
        for (int i = 0; i < in.getComponentCount(); i++) {
            Item item = in.getComponent(i);
            TextLabel found = item instanceof LayoutContainer ? label((LayoutContainer) item, start)
                    : item instanceof TextLabel && ((TextLabel) item).getText().startsWith(start) ? (TextLabel) item : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    interface Condition {
        boolean met() throws Exception;
    }

    static void await(String what, Condition c) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !c.met(); Thread.sleep(200)) {
            assertTrue(what, System.currentTimeMillis() < end);
        }
    }
}
