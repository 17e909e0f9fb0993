package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.miravio.midlets.MiravioMIDlet;
import com.miravio.util.AppConfig;

import mailserver.StandIn;

/**
 * The client's start-up and account jobs through its own controller: accepting the disclaimer,
 * adding an account with the wizard's form, the account limit with the offered types, deleting.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountFlowTest {
    static MailMidlet app;

    /** Starts the client as MiravioMIDlet.startApp does, its servers pointed at the stand-in. */
    @BeforeClass
    public static void startClient() throws Exception {
        PhoneTestSupport.boot();
        MiravioMIDlet midlet = new MiravioMIDlet();
        Field f = MiravioMIDlet.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, midlet);
        AppConfig.loadProperties(midlet);
        AppConfig.locale = "en";
        AppConfig.midletVersion = "1.0.0";
        int port = StandIn.configure();
        AppConfig.availableServicesUrl = "http://127.0.0.1:" + port + "/GetAvailServices.jsp?version=";
        AppConfig.regServerGmail = AppConfig.regServerIMAP;
        // a disclaimer address where nobody answers: start-up shows no disclaimer of its own
        java.net.ServerSocket s = new java.net.ServerSocket(0);
        AppConfig.disclaimerUrl = "http://127.0.0.1:" + s.getLocalPort() + "/?lang=";
        s.close();
        try {
            RecordStore.deleteRecordStore("Miravio");
        } catch (Exception e) {
        }
        MailMidlet.startup();
        StorageManager.getInstance();
        AccountManager.getInstance();
        MailManager.getInstance().start2();
        MailMidlet.initResources();
        Thread.sleep(1000);
        app = MailMidlet.getInstance();
    }

    static void command(int id) {
        app.handleCommand(new ActionEvent(new Command2("", id, (byte) 0), 0));
    }

    /** Accept (50) leaves the first launch behind and shows the account list. */
    @Test
    public void a_acceptingTheDisclaimerMarksTheFirstLaunchAndShowsTheAccounts() {
        assertTrue(MailManager.checkFirstLaunch());
        command(50);
        assertFalse(MailManager.checkFirstLaunch());
        assertFalse(AppConfig.offlineMode);
        assertNotNull(app.currentForm);
        assertEquals(0, app.currentForm.mode);
        assertTrue(Platform.getInstance().getCurrent() == app.currentForm);
        assertEquals(MailManager.getInstance().loadAccounts(true).size() + 1, app.currentForm.listModel.size());
    }

    /** Start-up reads the settings after those the descriptor lacks (here it has none). */
    @Test
    public void a_startUpReadsTheSmsPortPastMissingSettings() {
        assertEquals("sms://:16128", AppConfig.smsPort);
        assertEquals("0", AppConfig.options);
    }

    /** A fetch that brings a reply is no failure; one whose server does not answer is. */
    @Test
    public void a_fetchFailsOnlyWhenNoReplyCame() throws Exception {
        assertFalse(new HttpFetcher(AppConfig.availableServicesUrl + "1.0.0.10").failed);
        java.net.ServerSocket s = new java.net.ServerSocket(0);
        s.close();
        assertTrue(new HttpFetcher("http://127.0.0.1:" + s.getLocalPort() + "/ISPdb.jsp?domain=x").failed);
    }

    /** Finish of the wizard: the server registers the account, it is stored and listed. */
    @Test
    public void b_addAccountRegistersStoresAndListsTheAccount() {
        int before = MailManager.getInstance().loadAccounts(true).size();
        AccountDefinitionForm form = new AccountDefinitionForm(new Command2[0], 3, app);
        form.usernameField.setText("ann");
        form.passwordField.setText("secret");
        SettingsRecord account = form.buildAccount();
        MailManager.getInstance().addAccount(account);
        assertTrue(StandIn.hosts(account.label));
        assertEquals(before + 1, MailManager.getInstance().loadAccounts(true).size());
        assertEquals("ann@gmail.com", account.key);
        assertTrue(Platform.getInstance().getCurrent() == app.currentForm);
        assertEquals(0, app.currentForm.mode);
        assertEquals(before + 2, app.currentForm.listModel.size());
    }

    /** A login refused before the list has made an account current (a later start) is answered. */
    @Test(timeout = 10000)
    public void b_refusedLoginBeforeAnAccountIsCurrentIsAnswered() throws Exception {
        SettingsRecord refused = (SettingsRecord) MailManager.getInstance().loadAccounts(true).elementAt(0);
        MailManager.getInstance().currentItem = new ItemDescriptor();
        final ItemDescriptor item = new ItemDescriptor();
        item.type = 9;
        item.localId = refused.timestamp;
        new Thread() {
            public void run() {
                MailManager.getInstance().onItemChanged(item, null, -1, -13, "Received authentication error");
            }
        }.start();
        Dialog answer = dialog();
        assertTrue(offers(answer, 52));
        assertEquals(refused.timestamp, MailManager.getInstance().getCurrentAccount().timestamp);
        answer.close(null);
    }

    /** A Hotmail account carries the e-mail its form fills from the user name and the domain. */
    @Test
    public void b_hotmailTakesTheEmailItsFormFills() {
        AccountDefinitionForm form = new AccountDefinitionForm(new Command2[0], 5, app);
        form.usernameField.setText("hal");
        new StatusUpdater(form).execute();
        assertEquals("hal@hotmail.com", form.buildAccount().key);
    }

    /**
     * A registration that fails answers by the account's type: a Walla account gets the login
     * failure (52, its login settings), not the PC connector's answer (53).
     */
    @Test(timeout = 30000)
    public void f_aFailedRegistrationAnswersByTheAccountsType() throws Exception {
        String url = AppConfig.regServerWalla;
        AppConfig.regServerWalla = "http://127.0.0.1:1/registerex.jsp";
        final AccountDefinitionForm form = new AccountDefinitionForm(new Command2[0], 11, app);
        form.usernameField.setText("wally");
        new Thread() {
            public void run() {
                MailManager.getInstance().addAccount(form.buildAccount());
            }
        }.start();
        Dialog answer = dialog();
        AppConfig.regServerWalla = url;
        assertTrue(offers(answer, 52) && !offers(answer, 53));
        // Ok: the login settings take that account
        answer.close(SoftKeyLabels.loginFailedCommand);
        for (int i = 0; i < 100 && MailSyncEngine.accountError; i++) {
            Thread.sleep(50);
        }
        assertFalse(MailSyncEngine.accountError);
    }

    /** The delete answer (10) unregisters the current account at the server and unlists it. */
    @Test
    public void d_deleteRemovesTheAccountAtTheServerAndFromTheList() {
        SettingsRecord current = MailManager.getInstance().getCurrentAccount();
        int before = MailManager.getInstance().loadAccounts(true).size();
        assertTrue(StandIn.hosts(current.label));
        command(10);
        assertFalse(StandIn.hosts(current.label));
        assertEquals(before - 1, MailManager.getInstance().loadAccounts(true).size());
        assertEquals(before, app.currentForm.listModel.size());
    }

    /**
     * Adding (9) within the limit offers the server's account types; at the limit of options the
     * "new account" row is refused and the account list stays.
     */
    @Test(timeout = 30000)
    public void c_theAccountLimitOfOptionsRefusesAnotherAccount() throws Exception {
        AppScreen list = app.currentForm;
        int listed = list.listModel.size();
        AppConfig.options = String.valueOf(listed);
        MailMidlet.lastNotice = "";
        command(9);
        while (app.currentForm == list) {
            Thread.sleep(50);
        }
        assertTrue(MailManager.folderCounts[3] == 1);
        assertTrue(((ListView) app.currentForm.getBody()).getModel().size() > 0);

        app.showAccountList(false, null, null);
        app.currentForm.show();
        list = app.currentForm;
        AppConfig.options = String.valueOf(listed - 1);
        // the "new account" row activated, as the list's own listener hears it
        ((MenuModel) list.listModel).setSelectedIndex(listed - 1);
        final AccountCheckListener row = new AccountCheckListener(app, (ListView) list.getBody());
        new Thread() {
            public void run() {
                row.handle(null);
            }
        }.start();
        Dialog refusal = dialog();
        assertTrue(app.currentForm == list);
        refusal.close(null);
    }

    /** Back on the Office-mail panel (SETUP_CANCEL, id 9) shows the account types again. */
    @Test(timeout = 10000)
    public void f_backOnTheOfficeMailPanelShowsTheAccountTypes() throws Exception {
        app.showSettingsAccount();
        Registry panel = Platform.getInstance().getCurrent();
        FormEventPathTest.press(Registry.SOFT_RIGHT);
        while (Platform.getInstance().getCurrent() == panel) {
            Thread.sleep(50);
        }
        assertTrue(Platform.getInstance().getCurrent() == app.currentForm);
        assertTrue(offers(app.currentForm, 8));
    }

    /** The dialog a command opened on another thread. */
    static Dialog dialog() throws Exception {
        for (int i = 0; i < 100 && !(Platform.getInstance().getCurrent() instanceof Dialog); i++) {
            Thread.sleep(50);
        }
        return (Dialog) Platform.getInstance().getCurrent();
    }

    static boolean offers(Registry form, int id) {
        for (int i = 0; i < form.getCommandCount(); i++) {
            if (form.getCommand(i) != null && form.getCommand(i).getId() == id) {
                return true;
            }
        }
        return false;
    }

    /** A newer version on the services list prompts (42/43) once a day, then the types follow. */
    @Test(timeout = 30000)
    public void e_aNewerVersionIsOfferedOnceADayBeforeTheAccountTypes() throws Exception {
        try {
            RecordStore.deleteRecordStore("Update");
        } catch (Exception e) {
        }
        AppConfig.options = "9";
        MailMidlet.lastNotice = "New Version=1.0.1,LOCATION=http://127.0.0.1:1/Miravio.jad,GMAIL=1";
        for (int day = 0; day < 2; day++) {
            app.showAccountList(false, null, null);
            app.currentForm.show();
            AppScreen list = app.currentForm;
            new Thread() {
                public void run() {
                    command(9);
                }
            }.start();
            if (day == 0) {
                Dialog prompt = dialog();
                assertTrue(offers(prompt, 42) && offers(prompt, 43));
                prompt.close(SoftKeyLabels.declineUpdateCommand);
            }
            while (app.currentForm == list) {
                Thread.sleep(50);
            }
            assertFalse(Platform.getInstance().getCurrent() instanceof Dialog);
            assertTrue(((ListView) app.currentForm.getBody()).getModel().size() > 0);
        }
    }

    /** Office mail: Down goes through the three options, past the descriptions beside them; Fire opens the form. */
    @Test(timeout = 10000)
    public void f_theOfficeMailOptionsTakeTheFocusAndTheirDescriptionsDoNot() throws Exception {
        MailManager.folderCounts[9] = MailManager.folderCounts[2] = MailManager.folderCounts[8] = 1;
        app.showSettingsAccount();
        AppScreen panel = (AppScreen) Platform.getInstance().getCurrent();
        String[] options = {"key.pcConnector", "key.owa", "key.enterprise"};
        for (int i = 0; i < options.length; i++) {
            assertEquals(SoftKeyLabels.localize(options[i]), ((TextLabel) panel.getCurrentItem()).getText());
            panel.keyPressed(TextInputTest.keyOfGameAction(6));
        }
        panel.keyPressed(TextInputTest.keyOfGameAction(8));
        while (!(Platform.getInstance().getCurrent() instanceof AccountDefinitionForm)) {
            Thread.sleep(50);
        }
    }
}
