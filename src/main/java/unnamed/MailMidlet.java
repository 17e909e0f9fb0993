package unnamed;

import com.miravio.midlets.MiravioMIDlet;
import com.miravio.util.ContactRecord;
import com.miravio.util.ContactStore;
import com.miravio.util.AppConfig;
import com.miravio.util.ListItem;
import com.miravio.util.LogManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The central UI controller for the miravio mail midlet.
 * 
 * <p>MailMidlet builds the forms (splash, account list, mailbox, compose,
 * settings), dispatches the user's commands and keeps the signature stored
 * in RMS.
 */
public class MailMidlet implements EventListener, ChangeListener {
    /** Singleton instance. */
    private static MailMidlet instance;
    /** Startup flag. */
    public static boolean startupDone = false;
    /** Fields of the account found by the ISP database lookup: email, servers and flags. */
    public String[] ispAccountFields = null;

    /** Loaded resources for the inbox form. */
    private static ResourceFile inboxResources;
    /** Loaded resources for the account list form. */
    private static ResourceFile accountResources;
    /** Last time (ms) a vibration notification was fired. */
    private long lastVibrateTime = 0L;
    /** True if the signature text should be appended to the message being composed. */
    private boolean signatureAppended = false;
    /** Progress bar shown on the splash screen. */
    public ProgressBar statusBar;

    /** The currently visible top-level form. */
    public AppScreen currentForm = null;
    /** The previously visible form (for back navigation). */
    private AppScreen previousForm = null;
    /** A popup form overlaying the current form. */
    public AppScreen popupForm = null;
    /** The form that was visible when a sync was started. */
    public AppScreen pendingForm = null;
    /** The footer appended to outgoing messages. */
    private String signatureText = "sent by Smart Mail push mail.";
    /** List model for the current mailbox (inbox/sent/drafts). */
    private MailboxListModel mailboxModel;
    /** Synchronization lock for {@link #mailboxModel}. */
    private final Object modelLock = new Object();
    /** Localized UI strings loaded from the theme resource bundle. */
    public Hashtable strings;
    /** Localized strings loaded from strings.res. */
    public static Hashtable localeStrings;
    /** Last time (ms) a notification sound was played. */
    private long lastSoundTime = 0L;
    /** URL opened to download a new version. */
    public static String downloadUrl = "";
    /** Set when the message being sent failed validation. */
    private boolean errorShown = true;
    /** The draft being edited in the compose form. */
    private MailEvent draftSource;
    /** Notice text. */
    public static String lastNotice = "";
    /** Flag to force re-loading accounts from the data store. */
    private static boolean accountsRefresh = false;
    /** The drawable attached to the forms. */
    private static Drawable formDrawable = null;
    /** The paint callback attached to the current screen. */
    private PaintCallback paintCallback = null;
    /** Cached signature text loaded from RMS. */
    private static String signatureStored = "";
    /** Whether a private signature is enabled. */
    private static boolean hasSignature;
    /** The signature editor field on the signature form. */
    private SignatureEditor signatureField;
    /** Signature mode: 0 = default text, 1 = custom private signature. */
    public static int signatureMode = 0;
    /** The setting item edited when the signature mode is 0. */
    public static PropertyItem savedItem;
    /** Whether the default push-mail signature is shown (read-only). */
    public static boolean pushMailMode = true;

    /**
     * Returns the singleton instance of MailMidlet.
     * 
     * @return the singleton instance
     */
    public static MailMidlet getInstance() {
        // Stays null until startup() creates the controller, so a caller that runs before startup
        // gets null here and every showAlert overload returns without showing anything.
        return instance;
    }

    /**
     * Private constructor. Initializes the form drawable and paint callback.
     */
    private MailMidlet() {
        // Both helpers get this controller; refreshMailbox() later attaches them to the current
        // screen and form, and it does nothing while either of them is null.
        formDrawable = new FormDrawable(this);
        paintCallback = new FrameAnimator(this);
    }

    /**
     * Displays the account list and selects the first account unless
     * the current account was set by a push SMS.
     */
    public final void showFirstAccount() {
        // showAccountList builds a new currentForm whose listModel is a MenuModel over the stored
        // accounts, but it does not show that form; this method only chooses the current account
        // from it.
        showAccountList(false, null, null);
        MenuModel listModel;
        // The first account becomes current only when the list has items and the current account
        // was not chosen by a push SMS, so an account picked by an incoming SMS keeps its
        // selection.
        if ((listModel = (MenuModel) currentForm.listModel).items != null && listModel.items.size() > 0
                && !MiravioMIDlet.getInstance().IScurrAccSetByPushSMS) {
            MailManager.getInstance().setCurrentAccount((SettingsRecord) listModel.items.firstElement());
        }
    }

    /**
     * Loads the inbox, account, theme and folder resources and the styles.
     * On first launch starts the setup flow; otherwise shows the account list.
     */
    public static void initResources() {
        // Reads the static singleton, so startup() must already have created it; the assignment to
        // midlet.strings further down needs a non-null instance.
        MailMidlet midlet = MailMidlet.instance;
        try {
            // If either load fails, inboxResources and accountResources stay null; the error is
            // shown as an alert and logged, and the method carries on with the theme block below.
            inboxResources = SoftKeyLabels.loadResource("inbox");
            accountResources = SoftKeyLabels.loadResource("account");
        } catch (IOException ioe) {
            System.err.println("Unable to load inbox resources");
            ioe.printStackTrace();
            showAlert("initEGui: Unable to load inbox resources" + ioe.getMessage(), (byte) 1);
            LogManager.getLogger().log("initGui Unable to load inbox resources -> " + ioe);
        }
        try {
            // All theme work shares one try block, so the first IOException skips every later step
            // in it, including the header bar, digit images and loading frames.
            ResourceFile theme = SoftKeyLabels.loadResource("theme");
            ResourceFile folders = SoftKeyLabels.loadResource("folders");
            theme.getImage("dialog");
            theme.getImage("error");
            theme.getImage("warn");
            InboxListItem.selectedIcon = theme.getImage("menuHighlight");
            InboxListItem.badgeIcon = folders.getImage("counter");
            ThemeManager.getInstance().setPainter(new ThreadRowPainter());
            ThemeManager.getInstance().getRenderer().setSelected(true);
            ThemeManager.getInstance().getRenderer().setEnabled(false);
            // The style table is the theme section stored under the theme's first key; the font
            // and colour entries put into it below override the section's own values before
            // applyStyles() applies the whole table.
            Hashtable styleTable = theme.getSection(theme.getKeys()[0]);
            // The localized table for AppConfig.locale becomes the strings map that every form in
            // this class reads its titles, labels and messages from.
            midlet.strings = theme.getTable("locale", AppConfig.locale);
            SoftKeyLabels.init();
            ThemeManager.getInstance().setLocale(midlet.strings);
            styleTable.put("Title.font", GlyphMetrics.create(0, 1, 16));
            styleTable.put("SoftButton.font", GlyphMetrics.create(64, 0, 0));
            styleTable.put("font", GlyphMetrics.create(0, 0, 8));
            styleTable.put("bgColor", "127CC3");
            styleTable.put("SoftButton.bgColor", "72B931");
            // The default form font is created with the same arguments as the "font" style entry
            // just above.
            AppScreen.defaultFont = GlyphMetrics.create(0, 0, 8);
            ThemeManager.getInstance().applyStyles(styleTable);
            AppScreen.topLogo = Image.load("/logoTop_ig.png");
            // The header bar is an image as wide as the screen and 20 pixels high, filled through
            // drawRgbDirect with the same colour value that the bgColor style entry uses.
            int screenWidth = Platform.getInstance().getScreenWidth();
            int headerHeight = 20;
            (AppScreen.headerBar = Image.create(screenWidth, headerHeight, -1)).getGraphics()
                    .drawRgbDirect(0xFFFFFF, 0x127CC3, 0, 0, AppScreen.headerBar.getWidth(), headerHeight, true);
            // Slot i holds the theme image named i + 1, so digitImages[0] is the image "1" and
            // digitImages[9] is the image "10".
            AppScreen.digitImages = new Image[10];
            for (int i = 0; i < AppScreen.digitImages.length; i++) {
                AppScreen.digitImages[i] = theme.getImage((i + 1) + "");
            }
            // Only the first frame is loaded from the jar; the other three are that frame rotated
            // by 90, 180 and 270 degrees, which needs loadingFrames to already have at least four
            // slots.
            AppScreen.loadingFrames[0] = Image.load("/loadind1sm.png");
            AppScreen.loadingFrames[1] = AppScreen.loadingFrames[0].rotate(90);
            AppScreen.loadingFrames[2] = AppScreen.loadingFrames[0].rotate(180);
            AppScreen.loadingFrames[3] = AppScreen.loadingFrames[0].rotate(270);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            showAlert("initEGui: " + ioe.getMessage(), (byte) 1);
            LogManager.getLogger().log("initGui  -> " + ioe);
        }
        try {
            // Pauses the calling thread for two seconds before the next screen is chosen; an
            // interrupt is only logged and the method continues.
            Thread.sleep(2000L);
        } catch (InterruptedException ex) {
            LogManager.getLogger().log("InterruptedException -> " + ex);
        }
        // Both ids are read from their own record stores and are 0 when the store is missing or
        // unreadable; showAccountList and showFolderForm compare them with the current item's
        // localId to decide whether LOCAL_SYNC is offered.
        MiravioMIDlet.getInstance().descLocalFromCalendar = getCalendarSyncAccountId();
        MiravioMIDlet.getInstance().descLocalFromContacts = getContactsSyncAccountId();
        // On a first launch StartupThread takes over and vibration is switched on, and the method
        // returns; the background check and account selection below run only on later launches.
        if (MailManager.checkFirstLaunch()) {
            new StartupThread(midlet).start();
            MailManager.enableVibration();
            return;
        }
        midlet.startBackgroundTask();
        System.out.println("After checkRoamingState");
        midlet.showFirstAccount();
    }

    /**
     * Loads the signature state and text from RMS.
     * Record 1 holds the "private signature" flag, record 2 the UTF-8 text.
     */
    private static void loadSignature() {
        // If open throws, store stays null and the close in finally throws as well; that inner
        // catch only prints the exception, so the outer result still stands.
        ByteStream store = null;
        try {
            // The store is opened without create, so a missing store lands in the catch and leaves
            // an empty cached signature; a non-zero first byte of record 1 marks the private
            // signature as enabled.
            if ((store = RecordStorage.open("MiraVioSignature", false)).getRecord(1)[0] != 0) {
                hasSignature = true;
                String textValue;
                if ((textValue = new String(store.getRecord(2), 0, store.getRecord(2).length, "UTF-8")).length() == 0) {
                    textValue = "";
                }
                // The cached text is wrapped with a leading space and blank lines and a trailing
                // dashed rule, so stored text "Bob" becomes "
                // \r\n\nBob\r\n--------------------------"; the compose and reply paths insert
                // signatureStored exactly as built here.
                signatureStored = textValue;
                signatureStored = " \r\n\n".concat(signatureStored.concat("\r\n--------------------------"));
            } else {
                // Flag byte 0 means the default signature: the cache is cleared and hasSignature
                // is false, so send and reply fall back to the localized push-mail text.
                hasSignature = false;
                signatureStored = "";
            }
        } catch (Exception e_1) {
            signatureStored = "";
        } finally {
            try {
                store.closeRecordStore();
            } catch (Exception e_2) {
                System.out.println("loadingSignature() Excetioin in finally closing rms " + e_2);
            }
        }
    }

    /**
     * Application start: loads the locale strings, creates the signature
     * store on first launch, loads the signature and shows the splash screen.
     */
    public static void startup() {
        try {
            ResourceFile res;
            // A null result is only printed; the next line then throws into the outer catch, which
            // skips the signature setup but still lets the controller and splash be created below.
            if ((res = ResourceFile.load(MiravioMIDlet.class.getResourceAsStream("/strings.res"))) == null) {
                System.out.println("res is blank");
            }
            // localeStrings is the table the splash reads; the theme table in strings is loaded
            // later by initResources(), so the splash cannot use strings.
            localeStrings = res.getTable("locale", AppConfig.locale);
            // Only on a first launch are the two records created, flag first and text second, so
            // that they get the record ids 1 and 2 that loadSignature, the editor and
            // updateSignature address.
            if (MailManager.checkFirstLaunch()) {
                ByteStream store = null;
                try {
                    store = RecordStorage.open("MiraVioSignature", true);
                    // Record 1 starts with flag byte 0, the default signature, and record 2 starts
                    // as an empty text.
                    byte[] signatureEnabled = {0};
                    store.addRecord(signatureEnabled, signatureEnabled.length);
                    byte[] signatureData = new String("").getBytes();
                    store.addRecord(signatureData, signatureData.length);
                } catch (Exception e) {
                    System.out.println("createSignatureRMS() exception in rms creation " + e);
                    showAlert("createSignatureRMS() exception in rms creation " + e, (byte) 1);
                } finally {
                    try {
                        store.closeRecordStore();
                    } catch (Exception e) {
                        System.out.println("createSignatureRMS() Excetioin in finally closing rms " + e);
                        showAlert("createSignatureRMS() exception in finally closing rms " + e, (byte) 1);
                    }
                }
            }
            // Runs on every launch, after the records exist on a first launch, so hasSignature and
            // signatureStored are set before any compose form is built.
            loadSignature();
        } catch (Exception e) {
            System.out.println("Exception in loading resource from jar");
        }
        // The controller is created only here; until this line every showAlert call returns
        // without showing anything, including the alerts raised in the record creation above.
        instance = new MailMidlet();
        Platform.init(MiravioMIDlet.getInstance());
        Image bar1 = null;
        Image bar2 = null;
        Image bar3 = null;
        Image splashImage = null;
        Image headerImage = null;
        // If one image fails, it and the images after it stay null and are passed on to the splash
        // and progress bar as null.
        try {
            bar1 = Image.load("/green_bar.png");
            bar2 = Image.load("/blue_bar.png");
            bar3 = Image.load("/border.png");
            splashImage = Image.load("/logoBig_splash.png");
            headerImage = Image.load("/mailbox_top.png");
        } catch (IOException ioe) {
            System.out.println("### Problem in loading basic images");
        }
        SplashScreen splash;
        ItemLayout headerStyle;
        (headerStyle = (splash = new SplashScreen(headerImage)).getStyle()).setBackground(0x127CC3);
        splash.setLayout(new BorderLayout());
        TextLabel splashImageLabel = new TextLabel(splashImage);
        splash.addWithConstraint("North", splashImageLabel);
        (headerStyle = splashImageLabel.getStyle()).setBackground(0x127CC3);
        headerStyle.setPadding(0, 20);
        splashImageLabel.setAlignment(4);
        // Nesting of the bottom area: southCenterPanel, a vertical box, holds the powered-by label
        // and then southPanel, whose centre is southSouthPanel holding the info label and the
        // progress bar.
        LayoutContainer southPanel = new LayoutContainer(new BorderLayout());
        LayoutContainer southCenterPanel = new LayoutContainer(new BoxLayout(2));
        southCenterPanel.getStyle().setBackground(0x72B931);
        southCenterPanel.getStyle().setOpacity(255);
        LayoutContainer southSouthPanel = new LayoutContainer(new BoxLayout(2));
        southPanel.addWithConstraint("Center", southSouthPanel);
        (headerStyle = southPanel.getStyle()).setOpacity(255);
        headerStyle.setBackground(0x72B931);
        headerStyle.setMargin(10, 10, 25, 25);
        String key;
        // On a first launch with missing resources the wait text is shown, otherwise the welcome
        // text; both strings go through settings.decrypt before display.
        if (MailManager.checkFirstLaunch() && MailManager.isResourcesMissing()) {
            key = MailManager.getInstance().settings.decrypt((String) localeStrings.get("key.wait"));
        } else {
            key = MailManager.getInstance().settings.decrypt((String) localeStrings.get("key.welcome"));
        }
        TextLabel info = new InfoLabel(key);
        GlyphMetrics font = GlyphMetrics.create(0, 0, 8);
        String poweredBy;
        // An empty powered-by entry falls back to the fixed text.
        if ((poweredBy = (String) localeStrings.get("key.poweredByMiravio")).length() == 0) {
            poweredBy = "Powered by miravio";
        }
        TextLabel powered = new InfoLabel(poweredBy);
        GlyphMetrics poweredFont = GlyphMetrics.create(0, 1, 8);
        powered.getStyle().setMargin(0, 0, 50, 0);
        (headerStyle = powered.getStyle()).setFont(poweredFont);
        headerStyle.setOpacity(0);
        headerStyle.setForeground(0xFFFFFF);
        southCenterPanel.add(powered);
        southCenterPanel.add(southPanel);
        (headerStyle = info.getStyle()).setFont(font);
        headerStyle.setOpacity(0);
        headerStyle.setForeground(0xFFFFFF);
        southSouthPanel.add(info);
        // The progress bar is built from the three bar images and kept in statusBar so that other
        // classes can reach it through the controller.
        instance.statusBar = new ProgressBar(bar1, bar2, bar3);
        southSouthPanel.add(instance.statusBar);
        splash.addWithConstraint("South", southCenterPanel);
        splash.show();
        // The bar starts at 5 and then 5 is added, so it shows 10 before SplashProgressThread starts.
        instance.statusBar.setPercent((byte) 5);
        instance.statusBar.setPercent((byte) (instance.statusBar.getPercent() + 5));
        // The thread gets the controller, and through it statusBar, only after the splash is
        // visible and the bar reads 10.
        new SplashProgressThread(instance).start();
        // Soft button colours are applied after the splash is shown; initResources later applies
        // the same SoftButton.bgColor value again through its own style table.
        Hashtable style = new Hashtable();
        style.put("SoftButton.bgColor", "72B931");
        style.put("SoftButton.fgColor", "ffffff");
        ThemeManager.getInstance().applyStyles(style);
        ThemeManager.getInstance().getRenderer().setSelected(true);
        splash.getBodyStyle().setBackground(0x72B931);
    }

    /**
     * Starts the background {@link StartupCheckThread}.
     */
    private void startBackgroundTask() {
        // Also started by runStartupCheck() and by command 50, so more than one StartupCheckThread
        // can be started during a session.
        new StartupCheckThread(this).start();
    }

    private boolean hasAccountSelected() {
        ItemDescriptor currentItem;
        // No current item means nothing is selected, and no alert is shown for that case.
        if ((currentItem = MailManager.getInstance().currentItem) == null) {
            return false;
        }
        // An item of type 11 shows the no-account alert and also counts as not selected; any other
        // type counts as a selected account.
        if (11 == currentItem.type) {
            showAlert((String) strings.get("key.noAccount"), (String) strings.get("key.noAccountAddnew"), (byte) 0);
            return false;
        }
        return true;
    }

    /**
     * Displays the account rules panel showing the Inbox rule and the
     * Outbox, Calendar, Contacts and Draft labels.
     */
    protected final void showAccountRules() {
        try {
            // Detaches a mailbox panel from its model before currentForm is replaced; every form
            // builder in this class starts with this step.
            releaseCurrentForm();
            currentForm = createForm(new Command2[]{SoftKeyLabels.SETTINGS_BACK});
            // Inbox is the only row of the list, so it is the only entry handled by the
            // ItemClickListener set below.
            ListView settingList = new ListView(new ItemListModel(new String[]{SoftKeyLabels.localize("key.inbox")}));
            SoftKeyLabels.loadResource("folders");
            settingList.setScrollVisible(false);
            settingList.setRenderer(new InboxListItem());
            currentForm.setLayout(new BoxLayout(2));
            currentForm.add(settingList);
            currentForm.setTitle((String) strings.get("key.rules"));
            settingList.setAlignment(1);
            settingList.setListener(new ItemClickListener(this, settingList));
            LayoutContainer rulesContainer = new LayoutContainer(new BoxLayout(2));
            GlyphMetrics headerFont = GlyphMetrics.create(0, 0, 16);
            TextLabel header;
            ItemLayout headerStyle;
            (headerStyle = (header = new TextLabel(SoftKeyLabels.localize("key.outbox"))).getStyle()).setOpacity(0);
            headerStyle.setFont(headerFont);
            headerStyle.setForeground(0x999999);
            rulesContainer.add(header);
            (header = new TextLabel(SoftKeyLabels.localize("key.calender"))).setStyle(headerStyle);
            rulesContainer.add(header);
            (header = new TextLabel(SoftKeyLabels.localize("key.contacts"))).setStyle(headerStyle);
            rulesContainer.add(header);
            (header = new TextLabel(SoftKeyLabels.localize("key.draft"))).setStyle(headerStyle);
            rulesContainer.add(header);
            currentForm.add(rulesContainer);
            currentForm.show();
            return;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            showAlert("showAccountRules" + ioe.getMessage(), (byte) 1);
            return;
        }
    }

    /**
     * Displays the account editor panel showing the current account's
     * service mode, server, username and password.
     * 
     * <p>The fields shown depend on the account type.
     */
    public final void showAccountEditor() {
        SettingsRecord currentItem;
        // After a sync error the failing account is shown once: errorAccount is taken and both
        // error fields are cleared, so the next call shows the current account again.
        if (MailSyncEngine.accountError) {
            currentItem = MailSyncEngine.errorAccount;
            MailSyncEngine.errorAccount = null;
            MailSyncEngine.accountError = false;
        } else {
            currentItem = MailManager.getInstance().getCurrentAccount();
        }
        Vector accountProps = new Vector();
        // The mode text starts from MailManager.getString(type2); type 0 replaces it with the
        // enterprise label, and the check below replaces it again, so an account of type 0 with
        // enabled 1 shows "PC connector".
        String modeText = MailManager.getString(currentItem.type2);
        if (currentItem.type2 == 0) {
            modeText = (String) strings.get("key.enterprise");
        }
        if (currentItem.enabled == 1 || AppConfig.ispDbEnabled || currentItem.type2 == 9) {
            modeText = "PC connector";
        }
        PropertyItem modeProperty;
        (modeProperty = new PropertyItem((String) strings.get("key.serviceMode"), modeText, (byte) 3)).setEditable(false);
        accountProps.addElement(modeProperty);
        // The server defaults to the sync server and is replaced for types 2, 3, 5, 7, 10 and 11;
        // type 9 and the default case keep the sync server.
        String serverText = AppConfig.strSyncServer;
        switch (currentItem.type2) {
            case 2:
                serverText = AppConfig.owaServer;
                break;
            case 3:
                serverText = AppConfig.gmailServer;
                break;
            case 5:
                serverText = AppConfig.msnMailServer;
                break;
            case 7:
                serverText = AppConfig.facebookServer;
                break;
            case 9:
                serverText = AppConfig.strSyncServer;
                break;
            case 10:
                serverText = AppConfig.corpCustomMailServer;
                break;
            case 11:
                serverText = AppConfig.wallaServer;
                break;
            default:
                break;
        }
        if (serverText == null) {
            String urlPart;
            serverText = (urlPart = currentItem.url.substring(currentItem.url.indexOf("/") + 2)).substring(0, urlPart.indexOf("/"));
        }
        PropertyItem servProperty;
        (servProperty = new PropertyItem((String) strings.get("key.serverIP"), serverText, (byte) 3)).setEditable(false);
        accountProps.addElement(servProperty);
        // The values 0 and 1 pair with the No and Yes labels and go to UpdateSelectionListener for
        // the SSL rows.
        int[] yesnoValues = {0, 1};
        String nostr = SoftKeyLabels.localize("key.no");
        String yesstr = SoftKeyLabels.localize("key.yes");
        String pop3str = SoftKeyLabels.localize("key.POP3");
        String imapstr = SoftKeyLabels.localize("key.IMAP");
        String[] yesnoValueStrs = {nostr, yesstr};
        String[] pop3imapValues = {pop3str, imapstr};
        // Rows by type: 0 and 9 show label and code, 2 shows URL, domain, user and password, 3, 4,
        // 5, 7 and 11 show user and password, 6 and 10 swap the mode and server rows for full POP3
        // or IMAP settings, and other types keep only mode and server.
        switch (currentItem.type2) {
            case 0:
            case 9:
                {
                    PropertyItem usernameProperty = new PropertyItem("Username", currentItem.label, (byte) 3);
                    // The username row is read-only unless setup is being skipped.
                    if (!SoftKeyLabels.skipSetup) {
                        usernameProperty.setEditable(false);
                    }
                    accountProps.addElement(usernameProperty);
                    accountProps.addElement(new PropertyItem((String) strings.get("key.password"), currentItem.code, (byte) 6));
                    break;
                }
            case 2:
                accountProps.addElement(new PropertyItem((String) strings.get("key.serverURL"), currentItem.serverUrl, (byte) 3));
                accountProps.addElement(new PropertyItem((String) strings.get("key.accDomain"), currentItem.domain, (byte) 3));
                accountProps.addElement(new PropertyItem((String) strings.get("key.username"), currentItem.incomingUser, (byte) 3));
                accountProps.addElement(new PropertyItem((String) strings.get("key.password"), currentItem.incomingPassword, (byte) 6));
                break;
            case 3:
            case 4:
            case 5:
            case 7:
            case 11:
                {
                    PropertyItem usernameProperty = new PropertyItem((String) strings.get("key.username"), currentItem.incomingUser, (byte) 3);
                    if (!SoftKeyLabels.skipSetup) {
                        usernameProperty.setEditable(false);
                    }
                    accountProps.addElement(usernameProperty);
                    accountProps.addElement(new PropertyItem((String) strings.get("key.password"), currentItem.incomingPassword, (byte) 6));
                    break;
                }
            case 6:
                {
                    // The mode and server rows added above are removed, and the protocol row's
                    // index comes straight from the account's flags field.
                    accountProps.removeElement(modeProperty);
                    accountProps.removeElement(servProperty);
                    accountProps.addElement(new PropertyItem((String) strings.get("key.mailProtocol"), new int[]{currentItem.flags}, pop3imapValues, false));
                    accountProps.addElement(new PropertyItem((String) strings.get("key.mailAddress"), currentItem.key, (byte) 3));
                    accountProps.addElement(new PropertyItem((String) strings.get("key.serverIP"), AppConfig.customMailServer, (byte) 3));
                    accountProps.addElement(new PropertyItem((String) strings.get("key.incomingUsername"), currentItem.incomingUser, (byte) 3));
                    accountProps.addElement(new PropertyItem((String) strings.get("key.incommingPassword"), currentItem.incomingPassword, (byte) 6));
                    PropertyItem incomingAddr;
                    (incomingAddr = new PropertyItem((String) strings.get("key.incomingIP"), currentItem.incomingServer, (byte) 3)).setEditable(false);
                    accountProps.addElement(incomingAddr);
                    PropertyItem incomingAuth;
                    (incomingAuth = new PropertyItem((String) strings.get("key.incomingSSL"), new int[]{currentItem.incomingSsl}, yesnoValueStrs, false)).setEditable(false);
                    accountProps.addElement(incomingAuth);
                    PropertyItem incomingPort;
                    (incomingPort = new PropertyItem((String) strings.get("key.incomingPort"), currentItem.incomingPort, (byte) 7)).setEditable(false);
                    accountProps.addElement(incomingPort);
                    PropertyItem outgoingAddr;
                    (outgoingAddr = new PropertyItem((String) strings.get("key.outgoingIP"), currentItem.outgoingServer, (byte) 3)).setEditable(false);
                    accountProps.addElement(outgoingAddr);
                    PropertyItem outgoingUsername;
                    (outgoingUsername = new PropertyItem((String) strings.get("key.outgoingUsername"), currentItem.incomingUser, (byte) 3)).setEditable(false);
                    accountProps.addElement(outgoingUsername);
                    PropertyItem outgoingPassword;
                    (outgoingPassword = new PropertyItem((String) strings.get("key.outgoingPassword"), currentItem.incomingPassword, (byte) 6)).setEditable(false);
                    accountProps.addElement(outgoingPassword);
                    PropertyItem outgoingAuth;
                    (outgoingAuth = new PropertyItem((String) strings.get("key.outgoingSSL"), new int[]{currentItem.outgoingSsl}, yesnoValueStrs, false)).setEditable(false);
                    accountProps.addElement(outgoingAuth);
                    PropertyItem outgoingPort;
                    (outgoingPort = new PropertyItem((String) strings.get("key.outgoingPort"), currentItem.outgoingPort, (byte) 7)).setEditable(false);
                    accountProps.addElement(outgoingPort);
                    break;
                }
            case 10:
                // Same rows as type 6, with the server taken from corpCustomMailServer, the
                // incoming server placed before the credentials and no row marked read-only here.
                accountProps.removeElement(modeProperty);
                accountProps.removeElement(servProperty);
                accountProps.addElement(new PropertyItem((String) strings.get("key.mailProtocol"), new int[]{currentItem.flags}, pop3imapValues, false));
                accountProps.addElement(new PropertyItem((String) strings.get("key.mailAddress"), currentItem.key, (byte) 3));
                accountProps.addElement(new PropertyItem((String) strings.get("key.serverIP"), AppConfig.corpCustomMailServer, (byte) 3));
                accountProps.addElement(new PropertyItem((String) strings.get("key.incomingIP"), currentItem.incomingServer, (byte) 3));
                accountProps.addElement(new PropertyItem((String) strings.get("key.incomingUsername"), currentItem.incomingUser, (byte) 3));
                accountProps.addElement(new PropertyItem((String) strings.get("key.incommingPassword"), currentItem.incomingPassword, (byte) 6));
                accountProps.addElement(new PropertyItem((String) strings.get("key.incomingSSL"), new int[]{currentItem.incomingSsl}, yesnoValueStrs, false));
                accountProps.addElement(new PropertyItem((String) strings.get("key.incomingPort"), currentItem.incomingPort, (byte) 7));
                accountProps.addElement(new PropertyItem((String) strings.get("key.outgoingIP"), currentItem.outgoingServer, (byte) 3));
                accountProps.addElement(new PropertyItem((String) strings.get("key.outgoingUsername"), currentItem.incomingUser, (byte) 3));
                accountProps.addElement(new PropertyItem((String) strings.get("key.outgoingPassword"), currentItem.incomingPassword, (byte) 6));
                accountProps.addElement(new PropertyItem((String) strings.get("key.outgoingSSL"), new int[]{currentItem.outgoingSsl}, yesnoValueStrs, false));
                accountProps.addElement(new PropertyItem((String) strings.get("key.outgoingPort"), currentItem.outgoingPort, (byte) 7));
                break;
            default:
                break;
        }
        // The old form is released only after every row is built, so the reads from currentItem
        // above happen while the previous form is still in place.
        releaseCurrentForm();
        currentForm = createForm(new Command2[]{SoftKeyLabels.SETTINGS_BACK});
        // The Vector is copied into an array because ItemListModel is built here from a
        // PropertyItem array.
        PropertyItem[] props = new PropertyItem[accountProps.size()];
        for (int i = 0; i < props.length; i++) {
            props[i] = (PropertyItem) accountProps.elementAt(i);
        }
        ItemListModel listModel = new ItemListModel(props);
        TickerPanel propertyRenderer = new TickerPanel();
        ListView settingList;
        (settingList = new TickerListView(this, listModel, propertyRenderer)).setScrollVisible(false);
        settingList.setRenderer((ListRenderer) propertyRenderer);
        settingList.setMultiSelect(true);
        settingList.setAlignment(1);
        currentForm.setLayout(new BorderLayout());
        currentForm.addWithConstraint("Center", settingList);
        currentForm.setTitle((String) strings.get("key.login"));
        settingList.setListener(new UpdateSelectionListener(this, settingList, yesnoValues));
        currentForm.show();
    }

    /**
     * Displays the advanced settings panel: cleanup schedule, new mail
     * notification, connection mode and vibration.
     */
    protected final void showAdvancedSettings() {
        SettingsRecord currentItem = MailManager.getInstance().getCurrentAccount();
        releaseCurrentForm();
        currentForm = createForm(new Command2[]{SoftKeyLabels.SETTINGS_BACK});
        // Cleanup minutes pair with the labels in order: 0 disabled, 5 every five minutes, 60
        // every hour, 720 twice a day and 1440 once a day; the array also goes to
        // SelectionHandler.
        int[] scheduleTimeValues = {0, 5, 60, 720, 1440};
        int selectedScheduleTimeIndex;
        // The loop stops at the first match; if cleanupMinutes matches none, the index equals the
        // array length.
        for (selectedScheduleTimeIndex = 0; selectedScheduleTimeIndex < scheduleTimeValues.length
                && currentItem.cleanupMinutes != scheduleTimeValues[selectedScheduleTimeIndex]; selectedScheduleTimeIndex++) {
        }
        // isActive() true selects index 1, the SMS-push label, and false selects index 0, the
        // always-on label.
        PropertyItem connectionModeProperty = new PropertyItem((String) strings.get("key.connectionMode"),
                new int[]{MailManager.getInstance().isActive() ? 1 : 0},
                new String[]{SoftKeyLabels.localize("key.alwaysOn"), SoftKeyLabels.localize("key.smsPush")}, false);
        // New mail uses No then Yes, so enabled sync selects index 1; the vibration row lists Yes
        // before No, so enabled vibration selects index 0.
        ItemListModel itemListModel = new ItemListModel(new PropertyItem[]{
                new PropertyItem((String) strings.get("key.scheduleCleanup"), new int[]{selectedScheduleTimeIndex},
                        new String[]{SoftKeyLabels.localize("key.disabled"), SoftKeyLabels.localize("key.every5min"),
                                SoftKeyLabels.localize("key.everyhour"), SoftKeyLabels.localize("key.twiceADay"),
                                SoftKeyLabels.localize("key.OnceADay")}, false),
                new PropertyItem((String) strings.get("key.newMail"), new int[]{MailManager.getInstance().isSyncEnabled() ? 1 : 0},
                        new String[]{SoftKeyLabels.localize("key.no"), SoftKeyLabels.localize("key.yes")}, false),
                connectionModeProperty,
                new PropertyItem((String) strings.get("key.mobileVibrate"), new int[]{MailManager.isVibrationEnabled() ? 0 : 1},
                        new String[]{SoftKeyLabels.localize("key.yes"), SoftKeyLabels.localize("key.no")}, false)});
        ListView settingListView;
        (settingListView = new ListView(itemListModel)).setScrollVisible(false);
        settingListView.setRenderer((ListRenderer) new TickerPanel());
        settingListView.setAlignment(1);
        currentForm.setLayout(new BorderLayout());
        currentForm.addWithConstraint("Center", settingListView);
        currentForm.setTitle((String) strings.get("key.advanced"));
        // SelectionHandler receives the list, the account record and the minute values that match
        // the cleanup labels.
        settingListView.setListener(new SelectionHandler(this, settingListView, currentItem, scheduleTimeValues));
        currentForm.show();
    }

    private void showNotice() {
        // HelpAction gets this controller twice and is passed through handleCommand, so the notice
        // goes through the normal dispatch on its command id.
        handleCommand(new HelpAction(this, this));
    }

    /**
     * Displays the synchronization settings panel: active days and power mode.
     */
    protected final void showSyncSettings() {
        releaseCurrentForm();
        currentForm = createForm(new Command2[]{SoftKeyLabels.SETTINGS_BACK});
        SettingsRecord currentItem = MailManager.getInstance().getCurrentAccount();
        // activeValues is scratch space used twice, first for folder indexes and then for weekday
        // indexes; each result is copied out into a trimmed array before the next use.
        int[] activeValues = new int[10];
        int activeIndex = 0;
        // Slots map to folder label indexes: slots[1] to Inbox 0, slots[4] to Draft 1, slots[2] to
        // Outbox 2 and slots[3] to Sent 3. With slots 1 and 3 set the selection is {0, 3}, Inbox
        // and Sent.
        if (currentItem.slots[1] != 0) {
            activeValues[0] = 0;
            activeIndex++;
        }
        if (currentItem.slots[4] != 0) {
            activeValues[activeIndex] = 1;
            activeIndex++;
        }
        if (currentItem.slots[2] != 0) {
            activeValues[activeIndex] = 2;
            activeIndex++;
        }
        if (currentItem.slots[3] != 0) {
            activeValues[activeIndex] = 3;
            activeIndex++;
        }
        int[] selectedPCItems = new int[activeIndex];
        System.arraycopy(activeValues, 0, selectedPCItems, 0, activeIndex);
        int j = 0;
        // pcProperty is not placed in the list model; it only goes to ChooserActionListener, as do
        // fromProperty and toProperty below.
        PropertyItem pcProperty = new PropertyItem((String) strings.get("key.ftopush"), selectedPCItems, new String[]{
                (String) strings.get("key.inbox"), (String) strings.get("key.draft"),
                (String) strings.get("key.outbox"), (String) strings.get("key.sent")}, true);
        // Bit i of activeDays marks weekday i in label order, starting from Sunday at bit 0.
        // activeDays 0x41 sets bits 0 and 6, which selects Sunday and Saturday.
        for (int i = 0; i < 7; i++) {
            if ((currentItem.activeDays & 1 << i) != 0) {
                activeValues[j] = i;
                j++;
            }
        }
        int[] datesActive = new int[j];
        System.arraycopy(activeValues, 0, datesActive, 0, j);
        String[] datesStr = {SoftKeyLabels.localize("key.alwaysOn"), SoftKeyLabels.localize("key.5min"),
                SoftKeyLabels.localize("key.10min"), SoftKeyLabels.localize("key.15min"), SoftKeyLabels.localize("key.30min"),
                SoftKeyLabels.localize("key.1hour"), SoftKeyLabels.localize("3hour"), SoftKeyLabels.localize("key.24hour")};
        PropertyItem dateProperty = new PropertyItem((String) strings.get("key.actvied"), datesActive, new String[]{
                (String) strings.get("key.sunday"), (String) strings.get("key.monday"), (String) strings.get("key.tuesday"),
                (String) strings.get("key.wednesday"), (String) strings.get("key.thursday"), (String) strings.get("key.friday"),
                (String) strings.get("key.saturday")}, true);
        // powerValues[i] pairs with datesStr[i]: 0 is always on, 180 is the 3 hour label and 1440
        // is 24 hours. The loop stops at the first match; if powerInterval matches none, the index
        // ends at powerValues.length.
        int[] powerValues = {0, 5, 10, 15, 30, 60, 180, 1440};
        int selectedPowerIndex;
        for (selectedPowerIndex = 0; selectedPowerIndex < powerValues.length
                && powerValues[selectedPowerIndex] != currentItem.powerInterval; selectedPowerIndex++) {
        }
        // An unmatched powerInterval gives an index one past the last label.
        PropertyItem powerProperty = new PropertyItem((String) strings.get("key.power"), new int[]{selectedPowerIndex}, datesStr, false);
        PropertyItem fromProperty = new PropertyItem((String) strings.get("key.activeform") + ":", currentItem.activeFrom, (byte) 5);
        PropertyItem toProperty = new PropertyItem((String) strings.get("key.activeTo"), currentItem.activeTo, (byte) 5);
        // Only the weekday and power rows are shown; the other three properties are handed to the
        // listener.
        ItemListModel listModel = new ItemListModel(new PropertyItem[]{dateProperty, powerProperty});
        ListView settingList;
        (settingList = new ListView(listModel)).setScrollVisible(false);
        settingList.setRenderer((ListRenderer) new TickerPanel());
        settingList.setAlignment(1);
        currentForm.setLayout(new BorderLayout());
        currentForm.addWithConstraint("Center", settingList);
        currentForm.setTitle((String) strings.get("key.miravio"));
        settingList.setListener(new ChooserActionListener(this, settingList, powerProperty, powerValues, fromProperty, toProperty, pcProperty, dateProperty));
        currentForm.show();
    }

    /**
     * Displays the folder list of the current account (its inbox folders,
     * Outbox, Sent and Draft).
     */
    private void showFolderForm() {
        try {
            MailManager manager;
            SettingsRecord account;
            // With no current account, the first stored account is made current; an empty account
            // list returns without building any form.
            if ((account = (manager = MailManager.getInstance()).getCurrentAccount()) == null) {
                Vector accountList;
                if ((accountList = manager.getAccounts()).size() <= 0) {
                    return;
                }
                manager.setCurrentAccount(account = (SettingsRecord) accountList.firstElement());
            }
            // refreshCounter doubles as the folder mode: 1 marks the account's inbox rows, 2
            // Outbox, 3 Sent and 4 Draft; selectedIndex takes the list size just before the
            // matching row is added, so it points at that row.
            int folderMode = manager.refreshCounter;
            Vector accounts = MailManager.getInstance().loadAccounts(false);
            int selectedIndex = 0;
            Vector folders = new Vector();
            for (int i = 0; i < accounts.size(); i++) {
                SettingsRecord entry;
                // Records sharing the current account's timestamp become inbox rows; in mode 1
                // each match moves selectedIndex, so with two matching records the second row,
                // index 1, is selected.
                if ((entry = (SettingsRecord) accounts.elementAt(i)).timestamp == account.timestamp) {
                    if (folderMode == 1) {
                        selectedIndex = folders.size();
                    }
                    folders.addElement(new ListItem(entry));
                }
            }
            if (folderMode == 2) {
                selectedIndex = folders.size();
            }
            // The three fixed rows follow the inbox rows, each carrying its folder number 2, 3 or
            // 4 matching the refreshCounter modes.
            folders.addElement(new ListItem((String) strings.get("key.outbox"), 2, -1, 0));
            if (folderMode == 3) {
                selectedIndex = folders.size();
            }
            folders.addElement(new ListItem((String) strings.get("key.sent"), 3, -1, 0));
            if (folderMode == 4) {
                selectedIndex = folders.size();
            }
            folders.addElement(new ListItem((String) strings.get("key.draft"), 4, -1, 0));
            ItemListModel folderModel = new ItemListModel(folders);
            folderModel.setSelectedIndex(selectedIndex);
            ListView folderList = new ListView(folderModel);
            // The folder form is a local and is never stored in currentForm, so currentForm still
            // holds the earlier form; command 62 saves that into previousForm before calling here.
            AppScreen form;
            // LOCAL_SYNC is added only when the current item is the account whose contacts or
            // calendar are synced locally.
            if (MiravioMIDlet.getInstance().descLocalFromContacts != MailManager.getInstance().currentItem.localId
                    && MiravioMIDlet.getInstance().descLocalFromCalendar != MailManager.getInstance().currentItem.localId) {
                form = createForm(new Command2[]{SoftKeyLabels.OPEN_FOLDER, SoftKeyLabels.FOLDERS_BACK});
            } else {
                form = createForm(new Command2[]{SoftKeyLabels.OPEN_FOLDER, SoftKeyLabels.LOCAL_SYNC, SoftKeyLabels.FOLDERS_BACK});
            }
            folderList.setAlignment(1);
            ResourceFile folderResources = SoftKeyLabels.loadResource("folders");
            folderList.setScrollVisible(false);
            folderList.setRenderer(new InboxListItem(folderResources));
            form.setLayout(new BorderLayout());
            form.addWithConstraint("Center", folderList);
            form.setTitle((String) strings.get("key.miravio"));
            folderList.setListener(new SelectionListener(this, folderList, manager));
            // SelectionListener handles the chosen folder, and ValueUpdater is told about changes
            // in the folder model.
            folderModel.addDataListener(new ValueUpdater(this, folderList, manager));
            form.show();
            return;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            showAlert("showFolderForm" + ioe.getMessage(), (byte) 1);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Displays the signature settings form with mode toggle (default vs. private).
     */
    public final void showSignatureSettings() {
        try {
            // Index 1, the private label, is preselected when the cached flag says a private
            // signature is enabled.
            int selectedSignatureIndex = 0;
            if (hasSignature) {
                selectedSignatureIndex = 1;
            }
            releaseCurrentForm();
            currentForm = createForm(new Command2[]{SoftKeyLabels.BACK});
            ItemListModel listModel = new ItemListModel(new PropertyItem[]{new PropertyItem((String) strings.get("key.signature"),
                    new int[]{selectedSignatureIndex},
                    new String[]{SoftKeyLabels.localize("key.default"), SoftKeyLabels.localize("key.private")}, false)});
            ListView settingList;
            (settingList = new ListView(listModel)).setScrollVisible(false);
            settingList.setRenderer((ListRenderer) new TickerPanel());
            settingList.setAlignment(1);
            currentForm.setLayout(new BorderLayout());
            currentForm.addWithConstraint("Center", settingList);
            currentForm.setTitle((String) strings.get("key.general"));
            // Selection on the single row goes to SettingListListener; any exception while
            // building the form is swallowed and nothing is shown.
            settingList.setListener(new SettingListListener(this, settingList));
            currentForm.show();
        } catch (Exception e) {
        }
    }

    private void editSignatureSetting(PropertyItem signatureProperty) {
        // The setting editor gets Cancel and OK, and its result goes to SignatureToggleHandler
        // together with the edited property.
        SettingItem.create(signatureProperty, new Command2[]{SoftKeyLabels.CANCEL, SoftKeyLabels.OK})
                .setListener(new SignatureToggleHandler(this, signatureProperty));
    }

    /**
     * Updates the soft keys of the current screen and reloads the signature.
     */
    public static void refreshSignature() {
        // With no SettingItem open the screen offers Cancel and Edit; while one is open it offers
        // Cancel and OK.
        AppScreen screen = (AppScreen) Platform.getInstance().getCurrentScreen();
        if (SettingItem.instances == 0) {
            screen.clear();
            screen.addCommand(SoftKeyLabels.CANCEL);
            screen.addCommand(SoftKeyLabels.EDIT);
        } else {
            screen.clear();
            screen.addCommand(SoftKeyLabels.CANCEL);
            screen.addCommand(SoftKeyLabels.OK);
        }
        // The cache is reloaded so that the next compose or reply sees the current flag and text.
        loadSignature();
    }

    /**
     * Switches back to the default signature (flag byte 0), reloads it and
     * shows the signature settings.
     */
    public final void useDefaultSignature() {
        ByteStream store = null;
        try {
            // Only record 1 is reset to 0; record 2 keeps the text, so the editor still shows the
            // old private text if private mode is chosen again.
            store = RecordStorage.open("MiraVioSignature", false);
            byte[] temp = {0};
            store.setRecord(1, temp, temp.length);
            loadSignature();
        } catch (Exception e) {
        } finally {
            try {
                store.closeRecordStore();
            } catch (Exception e_1) {
                System.out.println("loadingSignature() Excetioin in finally closing rms " + e_1);
            }
        }
        // Rebuilt after the reload, so the row shows the default label when the flag was written.
        showSignatureSettings();
    }

    /**
     * Displays the signature editor, pre-populated with the saved signature
     * or, in push-mail mode, with the read-only default text.
     */
    public final void showSignatureEditor() {
        String storedSignature;
        // In push-mail mode the editor shows a dashed rule and the localized push-mail text,
        // read-only, instead of anything stored.
        if (pushMailMode) {
            storedSignature = "\r\n--------------------------\r\n".concat((String) strings.get("key.miravioPushMail"));
        } else {
            signatureField = null;
            ByteStream store = null;
            try {
                // Record 2 is decoded as UTF-8; any failure, including a missing store, gives an
                // empty text and a log entry.
                byte[] value = (store = RecordStorage.open("MiraVioSignature", false)).getRecord(2);
                if ((storedSignature = new String(value, "UTF-8")).length() == 0) {
                    storedSignature = "";
                }
            } catch (Exception e_1) {
                storedSignature = "";
                LogManager.getLogger().log("signatureCreateModify exception " + e_1);
            } finally {
                try {
                    store.closeRecordStore();
                } catch (Exception e_2) {
                    System.out.println(" signatureCreateModify() nested try in finally exception");
                    showAlert(" signatureCreateModify() nested try in finally exception " + e_2, (byte) 1);
                }
            }
        }
        signatureField = new SignatureEditor(storedSignature);
        if (pushMailMode) {
            signatureField.setEditable(false);
        }
        // The current form is reused rather than replaced: its components and commands are removed
        // before the editor is added.
        currentForm.removeAll();
        currentForm.clear();
        currentForm.setLayout(new BorderLayout());
        // The read-only push-mail editor gets Close, while the editable one gets Cancel.
        if (pushMailMode) {
            currentForm.addCommand(SoftKeyLabels.CLOSE);
        } else {
            currentForm.addCommand(SoftKeyLabels.CANCEL);
        }
        signatureField.getStyle().setPadding(0, 2);
        signatureField.getStyle().setPadding(2, 2);
        signatureField.setScrollVisible(false);
        signatureField.setRows(2);
        signatureField.getStyle().setPadding(0, 2, 0, 0);
        currentForm.addWithConstraint("Center", signatureField);
        currentForm.setTitle((String) strings.get("key.signature"));
        currentForm.show();
    }

    /**
     * Saves the text of the signature editor to RMS and marks the
     * private signature as enabled.
     */
    public final void updateSignature() {
        ByteStream store = null;
        String stringObj;
        try {
            // A null field, null text or text that is blank after trimming gives an empty string;
            // otherwise the trimmed text passes through a UTF-8 encode and decode.
            if (signatureField != null && signatureField.getText() != null && !signatureField.getText().trim().equals("")) {
                stringObj = new String(signatureField.getText().trim().getBytes("UTF-8"), "UTF-8");
            } else {
                stringObj = "";
            }
        } catch (Exception e) {
            LogManager.getLogger().log("Exception -> " + e);
            LogManager.getLogger().log("exception while fecthing the textarewrpper object");
            stringObj = "";
        }
        if (stringObj.length() == 0) {
            stringObj = "";
        }
        // An empty string encodes to no bytes in any charset, so only non-empty text is encoded as
        // UTF-8.
        byte[] bt = null;
        try {
            if (stringObj.equals("")) {
                bt = stringObj.getBytes();
            } else {
                bt = stringObj.getBytes("UTF-8");
            }
        } catch (Exception e) {
            System.out.println("Encoding exception :: " + e.getMessage());
            showAlert("Encoding exception :: " + e.getMessage(), (byte) 1);
        }
        // In push-mail mode nothing is written, since that editor is read-only and shows fixed
        // text.
        if (bt.equals(signatureStored) || pushMailMode) {
            if (!pushMailMode) {
                try {
                    store = RecordStorage.open("MiraVioSignature", false);
                    byte[] temparray = {1};
                    store.setRecord(1, temparray, temparray.length);
                } catch (Exception e_1) {
                    System.out.println("Exception is signature state i.e. private " + e_1);
                    showAlert("Exception is signature state i.e. private " + e_1.getMessage(), (byte) 1);
                } finally {
                    try {
                        store.closeRecordStore();
                    } catch (Exception e_3_1) {
                        System.out.println(" signatureUpdate() nested try in finally exception" + e_3_1);
                        showAlert(" signatureUpdate() nested try in finally exception" + e_3_1.getMessage(), (byte) 1);
                    }
                }
            }
        } else {
            // The text goes into record 2; the flag in record 1 is set to 1 only when
            // signatureMode is 1, so in mode 0 the text is stored without turning the private
            // signature on.
            try {
                store = RecordStorage.open("MiraVioSignature", false);
                byte[] temparray = {1};
                if (signatureMode == 1) {
                    store.setRecord(1, temparray, temparray.length);
                }
                store.setRecord(2, bt, bt.length);
            } catch (Exception e) {
                System.out.println("signatureUpdate() exception " + e);
                showAlert("signatureUpdate() exception " + e.getMessage(), (byte) 1);
            } finally {
                try {
                    store.closeRecordStore();
                } catch (Exception e_2) {
                    System.out.println(" signatureUpdate() nested try in finally exception" + e_2);
                    showAlert(" signatureUpdate() nested try in finally exception" + e_2.getMessage(), (byte) 1);
                }
            }
        }
        // Reloads the cache and rebuilds the settings form so the row and later compose forms
        // reflect what was written.
        loadSignature();
        showSignatureSettings();
    }

    /**
     * Main handler for all user commands, dispatching on the command id.
     * 
     * @param event the command action event from the UI framework
     */
    public final void handleCommand(ActionEvent event) {
        MailMessage item = null;
        // Each case matches the id of a SoftKeyLabels command or of an alert object; ids without a
        // case do nothing, and since nothing follows the switch, a break ends the method just as a
        // return does.
        switch (event.getCommand().getId()) {
            case -1:
                // The exit request goes through ExitConfirmAlert, which is passed straight back
                // into this method.
                handleCommand(new ExitConfirmAlert(this, this));
                return;
            case 1:
                // Leaving towards the mailbox resets AccountDefinitionForm.formInitialized and
                // stops when no account is selected.
                AccountDefinitionForm.formInitialized = false;
                if (!hasAccountSelected()) {
                    return;
                }
                if (Platform.getInstance().getCurrentScreen() instanceof ComposeForm) {
                    ComposeForm compose = (ComposeForm) Platform.getInstance().getCurrentScreen();
                    // showMessage returns the chosen command; on SAVE the draft being edited is
                    // queued with state 3, the step case 49 uses to remove messages, before the
                    // compose form is saved as a new draft.
                    if (Block.showMessage("", (String) strings.get("key.savetodraft"), (byte) 0,
                            new Command2[]{SoftKeyLabels.DISCARD, SoftKeyLabels.SAVE}) == SoftKeyLabels.SAVE) {
                        if (draftSource != null) {
                            draftSource.descriptor.state = 3;
                            MailManager.getInstance().queueItem(draftSource.descriptor);
                            draftSource = null;
                        }
                        MailManager.getInstance().saveDraft(compose);
                    } else {
                        // Discarding forgets the draft being edited without queueing it.
                        draftSource = null;
                    }
                }
                showMailbox(false);
                return;
            case 2:
                {
                    // During skipped setup the current account gets status 2 and is enabled, and
                    // the account list is rebuilt from a fresh load before skipSetup is cleared.
                    if (SoftKeyLabels.skipSetup) {
                        MailManager.getInstance().setAccountStatus(MailManager.getInstance().currentItem.localId, (byte) 2);
                        MailManager.enableCurrentAccount();
                        // accountsRefresh makes the next showAccountList call loadAccounts(true)
                        // once and then resets itself.
                        accountsRefresh = true;
                        showAccountList(false, null, null);
                        this.currentForm.show();
                        SoftKeyLabels.skipSetup = false;
                        return;
                    }
                    try {
                        if (!hasAccountSelected()) {
                            break;
                        }
                        releaseCurrentForm();
                        currentForm = createForm(new Command2[]{SoftKeyLabels.BACK});
                        // The settings menu has three rows, Login, Rules and Advanced, each with
                        // its icon from the settings resource; StateActionListener handles the
                        // choice.
                        ListView settingsList = new ListView(new String[]{SoftKeyLabels.localize("key.login"),
                                SoftKeyLabels.localize("key.rules"), SoftKeyLabels.localize("key.advanced")});
                        ResourceFile settingsResources = SoftKeyLabels.loadResource("settings");
                        Image[] icons = {settingsResources.getImage("login"), settingsResources.getImage("settings"),
                                settingsResources.getImage("advanced")};
                        settingsList.setScrollVisible(false);
                        settingsList.setRenderer(new InboxListItem(icons));
                        settingsList.setAlignment(1);
                        currentForm.setLayout(new BorderLayout());
                        currentForm.addWithConstraint("Center", settingsList);
                        currentForm.setTitle((String) strings.get("key.settings"));
                        settingsList.setListener(new StateActionListener(this, settingsList));
                        currentForm.show();
                        break;
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        showAlert("showSettingsForm " + ioe.getMessage(), (byte) 1);
                        return;
                    }
                }
            case 3:
                showAccountList(false, null, null);
                // showAccountList only builds the form, so each caller that wants it visible shows
                // it next, as here.
                this.currentForm.show();
                return;
            case 6:
                {
                    String[] empty = new String[0];
                    // releaseCurrentForm leaves currentForm unchanged, so the instanceof test
                    // below still sees the form the user came from.
                    releaseCurrentForm();
                    String signature = MailMidlet.signatureStored;
                    // Marks the new message so that sending appends the signature text once; case
                    // 25 clears the mark after appending it.
                    this.signatureAppended = true;
                    // The back command depends on the form the user came from: mailbox back from a
                    // mailbox, account back otherwise. The body starts with the cached signature
                    // and the message has no uid.
                    if (this.currentForm instanceof MailFolderPanel) {
                        this.currentForm = new ComposeForm((String) strings.get("key.miravio"), "", empty, empty, empty, "", signature, null, 0L,
                                new Command2[]{SoftKeyLabels.MAILBOX_BACK, SoftKeyLabels.SEND, SoftKeyLabels.COMPOSE_OPTIONS});
                    } else {
                        this.currentForm = new ComposeForm((String) strings.get("key.miravio"), "", empty, empty, empty, "", signature, null, 0L,
                                new Command2[]{SoftKeyLabels.ACCOUNTS_BACK, SoftKeyLabels.SEND, SoftKeyLabels.COMPOSE_OPTIONS});
                    }
                    this.currentForm.show();
                    return;
                }
            case 7:
                openMessage();
                return;
            case 8:
                {
                    // The body of the account form is its ListView of SettingsRecord rows; an
                    // account of type 0 opens the setup panel and every other type opens the login
                    // page for its type.
                    ListView list = (ListView) this.currentForm.getBody();
                    SettingsRecord selected;
                    if ((selected = (SettingsRecord) list.getSelected()).type2 == 0) {
                        showSettingsAccount();
                        return;
                    }
                    runLogin(selected.type2);
                    return;
                }
            case 9:
                {
                    // Adding acts on the account list; the Office-mail panel's Back has the same
                    // id and its own listener (NavigationListener) goes back to the types.
                    if (this.currentForm.mode != 0) {
                        return;
                    }
                    // The limit is 2 when options is "0", otherwise options plus 1, so options "3"
                    // allows four rows; a list at or over the limit shows a message instead of
                    // creating an AutoUpdateChecker.
                    int numberOfAccounts = 2;
                    if (!"0".equals(AppConfig.options)) {
                        numberOfAccounts = Integer.parseInt(AppConfig.options);
                        numberOfAccounts++;
                    }
                    if (this.currentForm.listModel.size() >= numberOfAccounts) {
                        Block.showMessage((String) strings.get("key.information"), (String) strings.get("key.multipleAccunts"),
                                (byte) 3, new Command2[]{SoftKeyLabels.DISMISS});
                        return;
                    }
                    new AutoUpdateChecker();
                    return;
                }
            case 10:
                if (!hasAccountSelected()) {
                    return;
                }
                // Resets the current account and rebuilds the account list, which must then be
                // shown.
                MailManager.getInstance().resetAccount();
                showAccountList(false, null, null);
                this.currentForm.show();
                return;
            case 11:
                if (!hasAccountSelected()) {
                    return;
                }
                MailManager.stopCurrentAccount();
                // The instanceof test also fails for null; a mode 0 form reloads its accounts in
                // place and repaints without being rebuilt.
                if (this.currentForm instanceof AppScreen) {
                    AppScreen form;
                    if ((form = this.currentForm).mode == 0) {
                        ((MenuModel) form.listModel).items = MailManager.getInstance().loadAccounts(false);
                        form.refresh();
                    }
                    return;
                }
                break;
            case 12:
                if (!hasAccountSelected()) {
                    return;
                }
                MailManager.enableCurrentAccount();
                if (this.currentForm instanceof AppScreen) {
                    AppScreen form;
                    if ((form = this.currentForm).mode == 0) {
                        ((MenuModel) form.listModel).items = MailManager.getInstance().loadAccounts(false);
                        form.refresh();
                    }
                    return;
                }
                break;
            case 13:
                // Same save-or-discard prompt as case 1, then the account list; refreshCounter 1
                // makes the next mailbox open on the inbox.
                if (Platform.getInstance().getCurrentScreen() instanceof ComposeForm) {
                    ComposeForm compose = (ComposeForm) Platform.getInstance().getCurrentScreen();
                    if (Block.showMessage("", (String) strings.get("key.savetodraft"), (byte) 0,
                            new Command2[]{SoftKeyLabels.DISCARD, SoftKeyLabels.SAVE}) == SoftKeyLabels.SAVE) {
                        if (draftSource != null) {
                            draftSource.descriptor.state = 3;
                            MailManager.getInstance().queueItem(draftSource.descriptor);
                            draftSource = null;
                        }
                        MailManager.getInstance().saveDraft(compose);
                    } else {
                        draftSource = null;
                    }
                }
                showAccountList(false, null, null);
                this.currentForm.show();
                MailManager.getInstance().refreshCounter = 1;
                return;
            case 14:
                {
                    // The version is split at its last dot, so "1.2.345" gives main version "1.2"
                    // and build "345".
                    String mainVersion = AppConfig.midletVersion.substring(0, AppConfig.midletVersion.lastIndexOf('.'));
                    String build = AppConfig.midletVersion.substring(AppConfig.midletVersion.lastIndexOf('.') + 1,
                            AppConfig.midletVersion.length());
                    // For the "iw" locale the version text and label come in a different order and
                    // showMessageWithOptions receives an extra option value.
                    if (AppConfig.locale.equalsIgnoreCase("iw")) {
                        Block.showMessageWithOptions((String) strings.get("key.about"),
                                mainVersion + " Build " + build + " (Beta) " + (String) strings.get("key.ver") + "\n"
                                        + (String) strings.get("key.aboutInfo") + "\n" + (String) strings.get("key.aboutTitle")
                                        + "\n\n" + (String) strings.get("key.aboutTitle1"), (byte) 3, 536870912,
                                new Command2[]{SoftKeyLabels.DISMISS});
                        break;
                    }
                    Block.showMessage((String) strings.get("key.about"),
                            (String) strings.get("key.ver") + mainVersion + " Build " + build + " (Beta) \n"
                                    + (String) strings.get("key.aboutInfo") + "\n" + (String) strings.get("key.aboutTitle")
                                    + "\n\n" + (String) strings.get("key.aboutTitle1"), (byte) 3,
                            new Command2[]{SoftKeyLabels.DISMISS});
                    return;
                }
            case 15:
                {
                    // The message and its remote id come from the focused row of a mailbox or from
                    // the open message; on any other form item stays null.
                    long uid = 0L;
                    if (this.currentForm instanceof MailFolderPanel) {
                        MailFolderPanel folder = (MailFolderPanel) this.currentForm;
                        item = folder.getSelectedMessage().message;
                        uid = folder.getSelectedMessage().descriptor.remoteId;
                    }
                    if (this.currentForm instanceof MessageDisplayPanel) {
                        MessageDisplayPanel viewer = (MessageDisplayPanel) this.currentForm;
                        item = viewer.getMessage().message;
                        uid = viewer.getMessage().descriptor.remoteId;
                    }
                    // Forwarding passes no sender, so the BCC warning checks only the To and CC
                    // lists.
                    checkRecipientWarning(item, null);
                    String[] empty = new String[0];
                    // PREPARE_COMPOSE is dispatched through this method before the compose form
                    // replaces currentForm.
                    Command2 prepare = SoftKeyLabels.PREPARE_COMPOSE;
                    handleCommand(new ActionEvent(prepare, prepare.getId()));
                    releaseCurrentForm();
                    // A forward keeps the original attachments and remote id, prefixes the subject
                    // with the localized FW label and puts the reply header before the original
                    // body.
                    this.currentForm = new ComposeForm((String) strings.get("key.FWD"), item.from, empty, empty, empty,
                            (String) strings.get("key.FW:") + " " + item.subject, buildReplyHeader(item) + item.body,
                            item.attachments, uid, new Command2[]{SoftKeyLabels.MAILBOX_BACK, SoftKeyLabels.SEND, SoftKeyLabels.COMPOSE_OPTIONS});
                    this.currentForm.show();
                    return;
                }
            case 16:
                {
                    if (this.currentForm instanceof MailFolderPanel) {
                        item = ((MailFolderPanel) this.currentForm).getSelectedMessage().message;
                    }
                    if (this.currentForm instanceof MessageDisplayPanel) {
                        item = ((MessageDisplayPanel) this.currentForm).getMessage().message;
                    }
                    Command2 prepare = SoftKeyLabels.PREPARE_COMPOSE;
                    handleCommand(new ActionEvent(prepare, prepare.getId()));
                    // A reply is addressed to the original sender only, with empty CC and BCC, no
                    // attachments and uid 0.
                    this.currentForm = new ComposeForm((String) strings.get("key.reply"), "", new String[]{item.from}, new String[0],
                            new String[0], (String) strings.get("key.re") + ": " + item.subject, buildReplyHeader(item) + item.body,
                            null, 0L, new Command2[]{SoftKeyLabels.MAILBOX_BACK, SoftKeyLabels.SEND, SoftKeyLabels.COMPOSE_OPTIONS});
                    this.currentForm.show();
                    return;
                }
            case 17:
                {
                    if (this.currentForm instanceof MailFolderPanel) {
                        item = ((MailFolderPanel) this.currentForm).getSelectedMessage().message;
                    }
                    if (this.currentForm instanceof MessageDisplayPanel) {
                        item = ((MessageDisplayPanel) this.currentForm).getMessage().message;
                    }
                    // The reply-all list is the original To list with the sender appended last, so
                    // To {a, b} from c becomes {a, b, c}; CC and BCC are copied as they are.
                    String[] toRplAll = new String[item.to.length + 1];
                    for (int i = 0; i < item.to.length; i++) {
                        toRplAll[i] = item.to[i];
                    }
                    toRplAll[item.to.length] = item.from;
                    checkRecipientWarning(item, item.from);
                    Command2 prepare = SoftKeyLabels.PREPARE_COMPOSE;
                    handleCommand(new ActionEvent(prepare, prepare.getId()));
                    releaseCurrentForm();
                    this.currentForm = new ComposeForm((String) strings.get("key.replyAll"), "", toRplAll, item.cc, item.bcc,
                            (String) strings.get("key.re") + ": " + item.subject, buildReplyHeader(item) + item.body, null, 0L,
                            new Command2[]{SoftKeyLabels.MAILBOX_BACK, SoftKeyLabels.SEND, SoftKeyLabels.COMPOSE_OPTIONS});
                    this.currentForm.show();
                    return;
                }
            case 18:
                handleCommand(new DeleteMessageAlert(this, this));
                return;
            case 19:
                {
                    // mark as read
                    ItemDescriptor messageRead;
                    (messageRead = new ItemDescriptor()).localId = MailManager.getInstance().currentItem.localId;
                    // A descriptor of type 9 carrying the account's localId accompanies every
                    // change sent to the engine.
                    messageRead.type = 9;
                    Mailbox storeRead = MailManager.getInstance().getStore(messageRead.localId);
                    if (this.currentForm instanceof MailFolderPanel) {
                        MailFolderPanel folder;
                        ListModel model = (folder = (MailFolderPanel) this.currentForm).folderView.getModel();
                        int count = 0;
                        // Each checked message not already flagged 2 gets flags 2 and state 2 in
                        // the store and is passed to the engine; count includes checked messages
                        // that were already read.
                        for (int i = 0; i < model.size(); i++) {
                            MailEvent mailMe;
                            if ((mailMe = (MailEvent) model.getItem(i)).selected) {
                                if (mailMe.descriptor.flags != 2) {
                                    MailMessage message = mailMe.message;
                                    mailMe.descriptor.flags = 2;
                                    mailMe.descriptor.state = 2;
                                    message.flags = 2;
                                    storeRead.updateItem(mailMe.descriptor, message);
                                    MailManager.getEngine().addItem(mailMe.descriptor, messageRead);
                                }
                                count++;
                            }
                        }
                        MailEvent mailMe = folder.getSelectedMessage();
                        // When any message was checked, the mailbox is rebuilt; otherwise the
                        // focused message is marked, unless it is already read.
                        if (count != 0) {
                            showMailbox(false);
                            return;
                        }
                        if (mailMe.descriptor.flags == 2) {
                            return;
                        }
                        MailMessage message = mailMe.message;
                        mailMe.descriptor.flags = 2;
                        mailMe.descriptor.state = 2;
                        message.flags = 2;
                        storeRead.updateItem(mailMe.descriptor, message);
                        MailManager.getEngine().addItem(mailMe.descriptor, messageRead);
                    }
                    // In the message view the shown message is marked read the same way.
                    if (this.currentForm instanceof MessageDisplayPanel) {
                        MailEvent me;
                        MailMessage message = (me = ((MessageDisplayPanel) this.currentForm).getMessage()).message;
                        if (me.descriptor.flags != 2) {
                            me.descriptor.flags = 2;
                            me.descriptor.state = 2;
                            message.flags = 2;
                            storeRead.updateItem(me.descriptor, message);
                            MailManager.getEngine().addItem(me.descriptor, messageRead);
                        }
                    }
                    Platform.getInstance().getCurrentScreen().refresh();
                    // The screen is repainted and the pending-user-action flag is cleared after
                    // the change.
                    AppConfig.userActionPending = false;
                    return;
                }
            case 20:
                {
                    // mark as unread
                    MailEvent mailMe = null;
                    ItemDescriptor messageUnread;
                    (messageUnread = new ItemDescriptor()).localId = MailManager.getInstance().currentItem.localId;
                    messageUnread.type = 9;
                    Mailbox store = MailManager.getInstance().getStore(messageUnread.localId);
                    if (this.currentForm instanceof MailFolderPanel) {
                        MailFolderPanel folder = (MailFolderPanel) this.currentForm;
                        int count = 0;
                        ListModel model = folder.folderView.getModel();
                        for (int i = 0; i < model.size(); i++) {
                            MailEvent entry;
                            if ((entry = (MailEvent) model.getItem(i)).selected) {
                                // Same as marking read, with flags 0; a checked message already at
                                // 0 is left alone but still counted.
                                if (entry.descriptor.flags != 0) {
                                    MailMessage message = entry.message;
                                    entry.descriptor.flags = 0;
                                    entry.descriptor.state = 2;
                                    message.flags = 0;
                                    store.updateItem(entry.descriptor, message);
                                    MailManager.getEngine().addItem(entry.descriptor, messageUnread);
                                }
                                count++;
                            }
                        }
                        mailMe = folder.getSelectedMessage();
                        // With nothing checked, an already unread focused message only rebuilds
                        // the mailbox; an unread change to it is stored but not sent to the engine
                        // inside this branch.
                        if (count == 0) {
                            if (mailMe.descriptor.flags != 0) {
                                MailMessage message = mailMe.message;
                                mailMe.descriptor.flags = 0;
                                mailMe.descriptor.state = 2;
                                message.flags = 0;
                                store.updateItem(mailMe.descriptor, message);
                            } else {
                                showMailbox(false);
                            }
                        } else {
                            showMailbox(false);
                        }
                    }
                    if (this.currentForm instanceof MessageDisplayPanel
                            && (mailMe = ((MessageDisplayPanel) this.currentForm).getMessage()).descriptor.flags != 0) {
                        MailMessage message = mailMe.message;
                        mailMe.descriptor.flags = 0;
                        mailMe.descriptor.state = 2;
                        message.flags = 0;
                        store.updateItem(mailMe.descriptor, message);
                    }
                    // One engine call at the end covers the message that mailMe last held, the
                    // focused or the viewed one.
                    MailManager.getEngine().addItem(mailMe.descriptor, messageUnread);
                    Platform.getInstance().getCurrentScreen().refresh();
                    AppConfig.userActionPending = false;
                    return;
                }
            case 23:
                {
                    // Flips the check mark of the focused row or of the viewed message and
                    // repaints.
                    MailEvent mailMeSel = null;
                    if (this.currentForm instanceof MailFolderPanel) {
                        mailMeSel = ((MailFolderPanel) this.currentForm).getSelectedMessage();
                    }
                    if (this.currentForm instanceof MessageDisplayPanel) {
                        mailMeSel = ((MessageDisplayPanel) this.currentForm).getMessage();
                    }
                    mailMeSel.selected = !mailMeSel.selected;
                    this.currentForm.refresh();
                    return;
                }
            case 24:
                // headerVisible works as the select-all toggle: every row takes its current value
                // and then it flips, so with false the first press clears all rows and the next
                // press checks them all.
                if (this.currentForm instanceof MailFolderPanel) {
                    MailFolderPanel folder;
                    ListModel model = (folder = (MailFolderPanel) this.currentForm).folderView.getModel();
                    for (int i = 0; i < model.size(); i++) {
                        ((MailEvent) model.getItem(i)).selected = folder.headerVisible;
                    }
                    folder.headerVisible = !folder.headerVisible;
                }
                if (this.currentForm != null) {
                    this.currentForm.refresh();
                    return;
                }
                break;
            case 25:
                // errorShown starts false for every send and is set by each failed check below;
                // only while it stays false does the method leave the compose form.
                AccountDefinitionForm.formInitialized = false;
                if (this.currentForm instanceof ComposeForm) {
                    errorShown = false;
                    ComposeForm compose = (ComposeForm) this.currentForm;
                    // For account type 7 a body longer than one character becomes the To text;
                    // otherwise a To text longer than one character is matched against contacts,
                    // cached ones unless it mentions "facebook", and a match of one character or
                    // less is retried as a full match on the original text.
                    if (MailManager.getInstance().getCurrentAccount().type2 == 7) {
                        if (compose.bodyText.length() > 1) {
                            compose.toField.setText(compose.bodyText);
                        } else if (compose.toField.getText().length() > 1) {
                            String original = compose.toField.getText();
                            if (compose.toField.getText().indexOf("facebook") == -1) {
                                compose.toField.setText(ContactStore.matchCachedContacts(compose.toField.getText()));
                            } else {
                                compose.toField.setText(ContactStore.matchContacts(compose.toField.getText()));
                            }
                            if (compose.toField.getText().length() <= 1 && original.length() > 1) {
                                compose.toField.setText(ContactStore.matchContacts(original));
                            }
                        } else {
                            errorShown = true;
                            showAlert((String) strings.get("key.emailSendError"), (byte) 1);
                        }
                    }
                    // The three address fields are parsed only after the type 7 rewrite of the To
                    // field.
                    ContactRecord[] toAddresses = ContactStore.parse(compose.toField.getText());
                    ContactRecord[] ccAddresses = ContactStore.parse(compose.ccField.getText());
                    ContactRecord[] bccAddresses = ContactStore.parse(compose.bccField.getText());
                    String body;
                    // A null body becomes empty; for type 2 each "\n" gets "\r\n" inserted after
                    // it and the index skips past the insert, so "a\nb" becomes "a\n\r\nb".
                    if ((body = compose.bodyField.getText()) == null) {
                        body = "";
                    } else if (MailManager.getInstance().getCurrentAccount().type2 == 2) {
                        StringBuffer buffer = new StringBuffer(body);
                        if (-1 != body.indexOf("\n")) {
                            int i = 0;
                            while (i < buffer.length()) {
                                if ('\n' == buffer.charAt(i)) {
                                    buffer.insert(i + 1, "\r\n");
                                    i += 3;
                                    continue;
                                }
                                i++;
                            }
                        }
                        body = buffer.toString();
                    }
                    // The appended text is the sent-by label for type 7 and the push-mail label
                    // otherwise; with a private signature it starts with "\n\r".
                    if (MailManager.getInstance().getCurrentAccount().type2 == 7) {
                        signatureText = (String) strings.get("key.sentByMiravio");
                    } else {
                        signatureText = (String) strings.get("key.miravioPushMail");
                    }
                    if (hasSignature) {
                        signatureText = "\n\r".concat(signatureText);
                    }
                    // Outside type 7 each list stops at its first invalid address, but all three
                    // lists are checked, so up to three alerts can appear.
                    if (MailManager.getInstance().getCurrentAccount().type2 != 7) {
                        for (int i = 0; i < toAddresses.length; i++) {
                            ContactRecord address;
                            if (!Widget.isValidEmail((address = toAddresses[i]).email)) {
                                errorShown = true;
                                showAlert((String) strings.get("key.emailSendError") + address.email, (byte) 1);
                                break;
                            }
                        }
                        for (int i = 0; i < ccAddresses.length; i++) {
                            ContactRecord address;
                            if (!Widget.isValidEmail((address = ccAddresses[i]).email)) {
                                errorShown = true;
                                showAlert((String) strings.get("key.emailSendError") + address.email, (byte) 1);
                                break;
                            }
                        }
                        for (int i = 0; i < bccAddresses.length; i++) {
                            ContactRecord address;
                            if (!Widget.isValidEmail((address = bccAddresses[i]).email)) {
                                errorShown = true;
                                showAlert((String) strings.get("key.emailSendError") + address.email, (byte) 1);
                                break;
                            }
                        }
                    }
                    if (MailManager.hasRecipients(compose)) {
                        // The signature is appended only when the body does not already contain it
                        // and the compose form was opened by case 6; the format depends on the
                        // private flag and on type 2.
                        if (body.indexOf(signatureText) < 0 && this.signatureAppended) {
                            if (!hasSignature) {
                                compose.bodyField.setText(body + "\r\n--------------------------\r\n" + signatureText + "\r\n\r\n");
                            } else if (MailManager.getInstance().getCurrentAccount().type2 == 2) {
                                compose.bodyField.setText(body + "\r\n" + signatureText + "\r\n\r\n");
                            } else {
                                compose.bodyField.setText(body + signatureText + "\r\n\r\n");
                            }
                            this.signatureAppended = false;
                        }
                        // The send thread holds the compose form itself and is started even when a
                        // check failed; isErrorShown() exposes the flag to other classes.
                        Thread sender = new SendMailThread(this, compose);
                        if (!errorShown) {
                            // Only a send without errors queues the edited draft for removal with
                            // state 3 and returns to the mailbox.
                            if (draftSource != null) {
                                draftSource.descriptor.state = 3;
                                MailManager.getInstance().queueItem(draftSource.descriptor);
                                draftSource = null;
                            }
                            showMailbox(false);
                        }
                        sender.start();
                    } else {
                        showAlert((String) strings.get("key.fillEmail"), (byte) 1);
                    }
                }
                // The contact lines are cleared on every path through this case, whether or not a
                // compose form was current.
                ContactStore.contactLines = null;
                return;
            case 30:
                if (this.currentForm != null) {
                    // Shows the current form again, if there is one.
                    this.currentForm.show();
                    return;
                }
                break;
            case 31:
                showSyncSettings();
                return;
            case 32:
                showAccountEditor();
                return;
            case 33:
                showAccountRules();
                return;
            case 34:
                showAdvancedSettings();
                return;
            case 35:
                if (this.currentForm instanceof MessageDisplayPanel) {
                    // Attachments are downloaded only from the message view.
                    downloadAttachment((MessageDisplayPanel) this.currentForm);
                    return;
                }
                break;
            case 38:
                // Outside skipped setup, this gives the current account status 2 and enables it.
                if (!SoftKeyLabels.skipSetup) {
                    MailManager.getInstance().setAccountStatus(MailManager.getInstance().currentItem.localId, (byte) 2);
                    MailManager.enableCurrentAccount();
                    return;
                }
                break;
            case 39:
                {
                    // In the compose form the body gets focus and receives key code -5 as a press
                    // and a release.
                    if (this.currentForm != null && this.currentForm instanceof ComposeForm) {
                        ComposeForm compose;
                        (compose = (ComposeForm) this.currentForm).bodyField.requestFocus();
                        compose.bodyField.keyPressed(-5);
                        compose.bodyField.keyReleased(-5);
                        return;
                    }
                    // Otherwise the current form must be a mailbox panel: its focused draft is
                    // remembered in draftSource so that a later save or send queues the original,
                    // and its content fills a new compose form.
                    MailFolderPanel folder;
                    MailMessage message = (folder = (MailFolderPanel) this.currentForm).getSelectedMessage().message;
                    draftSource = folder.getSelectedMessage();
                    releaseCurrentForm();
                    this.currentForm = new ComposeForm((String) strings.get("key.miravio"), message.from, message.to, message.cc,
                            message.bcc, message.subject, message.body, message.attachments, message.totalSize,
                            new Command2[]{SoftKeyLabels.MAILBOX_BACK, SoftKeyLabels.SEND, SoftKeyLabels.COMPOSE_OPTIONS});
                    this.currentForm.show();
                    return;
                }
            case 40:
                try {
                    MailEvent msgEvent;
                    if (this.currentForm instanceof MailFolderPanel) {
                        msgEvent = ((MailFolderPanel) this.currentForm).getSelectedMessage();
                    } else if (this.currentForm instanceof MessageDisplayPanel) {
                        msgEvent = ((MessageDisplayPanel) this.currentForm).getMessage();
                    } else {
                        msgEvent = null;
                    }
                    if (msgEvent == null) {
                        break;
                    }
                    MailMessage msg = msgEvent.message;
                    // The read bit is set with a bitwise or, keeping other flag bits; the change
                    // goes to the store only, not to the engine.
                    if ((msgEvent.descriptor.flags & 2) == 0) {
                        msgEvent.descriptor.flags |= 2;
                        msgEvent.descriptor.state = 2;
                        msg.flags |= 2;
                        MailManager.getInstance().getStore(MailManager.getInstance().currentItem.localId)
                                .updateItem(msgEvent.descriptor, msg);
                    }
                    releaseCurrentForm();
                    // The back command depends on whether the platform screen, not currentForm, is
                    // a mailbox panel.
                    if (Platform.getInstance().getCurrentScreen() instanceof MailFolderPanel) {
                        this.currentForm = new MessageDetailForm(msgEvent, new Command2[]{SoftKeyLabels.MAILBOX_BACK});
                    } else {
                        this.currentForm = new MessageDetailForm(msgEvent, new Command2[]{SoftKeyLabels.MESSAGE_BACK});
                    }
                    // EntryActionListener gets the message event shown by the detail form.
                    this.currentForm.addListener(new EntryActionListener(this, msgEvent));
                    this.currentForm.show();
                    break;
                } catch (Throwable ex) {
                    LogManager.getLogger().log("Throwable -> " + ex, ex);
                    return;
                }
            case 41:
                handleCommand(new DeleteInformationAlert(this, this));
                return;
            case 42:
                try {
                    // Opens the download link through the platform and then exits the app; if the
                    // platform has no handler the error is printed and the app keeps running.
                    MiravioMIDlet.getInstance().platformRequest(downloadUrl);
                    MiravioMIDlet.getInstance().ExitApp();
                    return;
                } catch (ConnectionNotFoundException e) {
                    System.out.println("ERROR in making platform request for downloading new version.");
                    e.printStackTrace();
                    return;
                }
            case 44:
                if (!hasAccountSelected()) {
                    return;
                }
                if (this.currentForm instanceof AppScreen) {
                    if (this.currentForm.mode == 0) {
                        SettingsRecord account = MailManager.getInstance().getCurrentAccount();
                        String accountName = null;
                        long establishedTime;
                        // A last-sent time of 0 is replaced by the current time.
                        if ((establishedTime = MailManager.getInstance().getLastSentTime()) == 0L) {
                            establishedTime = System.currentTimeMillis();
                        }
                        Calendar calendar;
                        (calendar = Calendar.getInstance()).setTime(new Date(establishedTime));
                        // Calendar.MONTH counts from 0, hence the plus one; the text reads
                        // day-month-year.
                        String dateText = "" + calendar.get(Calendar.DAY_OF_MONTH) + "-" + (calendar.get(Calendar.MONTH) + 1)
                                + "-" + calendar.get(Calendar.YEAR);
                        // Type 0 reads as Exchange unless the ISP database is on or the account is
                        // enabled 1, which reads as PC connector; an unknown type leaves the name
                        // null, shown as "null".
                        switch (account.type2) {
                            case 0:
                                if (!AppConfig.ispDbEnabled && account.enabled != 1) {
                                    accountName = SoftKeyLabels.localize("key.exchange");
                                    break;
                                }
                                accountName = SoftKeyLabels.localize("key.pcConnector");
                                break;
                            case 1:
                                accountName = SoftKeyLabels.localize("key.lotus");
                                break;
                            case 2:
                                accountName = SoftKeyLabels.localize("key.owa");
                                break;
                            case 3:
                                accountName = SoftKeyLabels.localize("key.gmail");
                                break;
                            case 4:
                                accountName = SoftKeyLabels.localize("key.yahoo");
                                break;
                            case 5:
                                accountName = SoftKeyLabels.localize("key.msn");
                                break;
                            case 6:
                                accountName = SoftKeyLabels.localize("key.POP3/IMAP");
                                break;
                            case 7:
                                accountName = SoftKeyLabels.localize("key.facebook");
                                break;
                            case 9:
                                accountName = SoftKeyLabels.localize("key.pcConnector");
                                break;
                            case 10:
                                accountName = "CORP";
                                break;
                            case 11:
                                accountName = SoftKeyLabels.localize("key.walla");
                                break;
                            default:
                                break;
                        }
                        Block.showMessage((String) strings.get("key.accountDetails"),
                                (String) strings.get("key.account:") + " " + accountName + "\n" + (String) strings.get("key.estDate:")
                                        + " " + dateText + "\n" + (String) strings.get("key.username") + " " + account.name
                                        + "\n" + (String) strings.get("key.miravioID") + ": " + account.label, (byte) 3,
                                new Command2[]{SoftKeyLabels.DISMISS});
                    }
                    return;
                }
                break;
            case 47:
                MiravioMIDlet.getInstance().ExitApp();
                return;
            case 49:
                if (this.currentForm instanceof MailFolderPanel) {
                    MailFolderPanel folder;
                    // Every checked row is queued with state 3 and the checked rows are then
                    // removed from the model in one step; with none checked the focused row is
                    // handled alone.
                    MailboxListModel model = (MailboxListModel) (folder = (MailFolderPanel) this.currentForm).folderView.getModel();
                    boolean selected = false;
                    for (int i = 0; i < model.size(); i++) {
                        MailEvent mail;
                        if ((mail = (MailEvent) model.getItem(i)).selected) {
                            selected = true;
                            mail.descriptor.state = 3;
                            MailManager.getInstance().queueItem(mail.descriptor);
                        }
                    }
                    if (selected) {
                        model.removeMarkedItems();
                    }
                    if (!selected) {
                        MailEvent mail;
                        (mail = folder.getSelectedMessage()).descriptor.state = 3;
                        MailManager.getInstance().queueItem(mail.descriptor);
                        ((MailboxListModel) folder.folderView.getModel()).removeItem(mail.descriptor);
                    }
                }
                // From the message view the message is removed from the shared model before it is
                // queued and the mailbox is rebuilt.
                if (this.currentForm instanceof MessageDisplayPanel) {
                    MailEvent mail;
                    (mail = ((MessageDisplayPanel) this.currentForm).getMessage()).descriptor.state = 3;
                    removeMessage(mail.descriptor);
                    MailManager.getInstance().queueItem(mail.descriptor);
                    showMailbox(false);
                    return;
                }
                break;
            case 50:
                // Restarts the background check and refreshes the accounts with web registration
                // switched off.
                AppConfig.webRegistration = false;
                startBackgroundTask();
                MailManager.refreshAccounts();
                return;
            case 51:
                AppConfig.webRegistration = false;
                handleCommand(new RegisterCancelAlert(this, this));
                return;
            case 52:
                showAccountEditor();
                return;
            case 53:
                System.out.println("EGui actionPerformed. LOGIN_PCC_FAILED_ID");
                // Login failures for the PC connector reopen the login page for type 9; case 61
                // does the same for type 0.
                runLogin(9);
                return;
            case 54:
                // Web registration is switched on before the disclaimer alert is dispatched.
                AppConfig.webRegistration = true;
                handleCommand(new DisclaimerAlert(this, this));
                return;
            case 55:
                // Clears the pending alert and the alert counter without changing the form.
                MailManager.alertPending = false;
                AppConfig.alertCount = 0;
                return;
            case 56:
                // An account at priority 4 whose connection type is not 1 is enabled first;
                // downloadAttachment uses the same condition.
                if (MailManager.getInstance().findCurrentAccount().priority == 4
                        && MailManager.getInstance().getCurrentAccount().connectionType != 1) {
                    MailManager.enableCurrentAccount();
                }
                // The pending-user-action flag is set only for the duration of the toggle.
                AppConfig.userActionPending = true;
                toggleReadFlags();
                AppConfig.userActionPending = false;
                return;
            case 60:
                MailManager.alertPending = false;
                instance.refreshMailbox();
                showMailbox(false);
                AppConfig.alertCount = 0;
                return;
            case 61:
                System.out.println("EGui actionPerformed. LOGIN_EXC_FAILED_ID");
                runLogin(0);
                return;
            case 62:
                // Leaving an inbox mailbox clears its model, ignoring failures; the old form is
                // saved so that case 103 can show it again.
                if (this.currentForm instanceof MailFolderPanel && MailManager.getInstance().refreshCounter == 1) {
                    try {
                        ((MailboxListModel) ((MailFolderPanel) this.currentForm).folderView.getModel()).clear();
                    } catch (Exception e) {
                    }
                }
                previousForm = this.currentForm;
                showFolderForm();
                return;
            case 63:
                // Mode 0 opens the setting editor for savedItem, mode 1 saves the edited text; any
                // other mode does nothing.
                if (signatureMode == 0) {
                    editSignatureSetting(savedItem);
                    return;
                }
                if (signatureMode == 1) {
                    updateSignature();
                    return;
                }
                break;
            case 64:
                showSignatureSettings();
                return;
            case 66:
                // In mode 0 the text is saved without the flag and then the default signature is
                // restored; in mode 1 the text is saved with the flag.
                if (signatureMode == 0) {
                    updateSignature();
                    useDefaultSignature();
                    return;
                }
                if (signatureMode == 1) {
                    updateSignature();
                    return;
                }
                break;
            case 67:
                AppConfig.alertCount = 0;
                // With a popup open only an AccountDefinitionForm is shown again; any other popup
                // leaves the screen as it is.
                if (popupForm != null) {
                    if (popupForm instanceof AccountDefinitionForm) {
                        popupForm.show();
                        return;
                    }
                    break;
                }
                this.currentForm.show();
                return;
            case 70:
                if (this.currentForm instanceof MessageDisplayPanel) {
                    ((MessageDisplayPanel) this.currentForm).applyEditorMode();
                    return;
                }
                break;
            case 95:
                {
                    SyncSelectionScreen progressForm;
                    (progressForm = new SyncSelectionScreen(null, this)).show();
                    progressForm.showMap(true);
                    try {
                        // A calendar or contacts sync done before (its last-sync store exists)
                        // turns on that pass of PimChangeSyncThread. A missing store is ignored.
                        RecordStorage.open("CalendarLastSync", false).closeRecordStore();
                        // A calendar or contacts store that exists turns on the matching pass
                        // before PimChangeSyncThread starts with the current account, its store
                        // and the engine.
                        AppConfig.walletEnabled = true;
                    } catch (Exception e) {
                    }
                    try {
                        RecordStorage.open("ContactLastSync", false).closeRecordStore();
                        AppConfig.pimEnabled = true;
                    } catch (Exception e) {
                    }
                    new PimChangeSyncThread(progressForm, MailManager.getInstance().currentItem,
                            MailManager.getInstance().getStore(MailManager.getInstance().currentItem.localId),
                            MailManager.getInstance().engine).start();
                    // The form that was current when the sync started is kept in pendingForm.
                    pendingForm = this.currentForm;
                    return;
                }
            case 96:
                // SMS push off and the account enabled; case 97 does the reverse by setting SMS
                // push and changing the account state to 14.
                MailManager.getInstance().setSmsPush(false);
                MailManager.enableCurrentAccount();
                showAccountList(false, null, null);
                this.currentForm.show();
                return;
            case 97:
                if (!hasAccountSelected()) {
                    return;
                }
                MailManager.getInstance().setSmsPush(true);
                MailManager.getInstance().changeAccountState(14);
                showAccountList(false, null, null);
                this.currentForm.show();
                return;
            case 98:
                AppConfig.webRegistration = false;
                // Accounts, disclaimer text and the licence-agreement store are reset before the
                // first account is selected again.
                MailManager.refreshAccounts();
                MailManager.resetAccounts();
                SoftKeyLabels.disclaimerText = null;
                MiravioMIDlet.getInstance().removeLicenseAgreementRMS();
                showFirstAccount();
                return;
            case 99:
                showNotice();
                return;
            case 100:
                // The terms thread gets the controller; the case then ends through its break.
                new TermsOfServiceThread(this).start();
                break;
            case 103:
                // previousForm is set by case 62 when the folder list is opened.
                previousForm.show();
                return;
            default:
                break;
        }
    }

    private String buildReplyHeader(MailMessage msg_rpl) {
        // Sets the shared signatureText as a side effect: the sent-by text for type 7 without a
        // private signature, the cached private signature plus the push-mail text when one is
        // enabled, and the push-mail text otherwise.
        if (MailManager.getInstance().getCurrentAccount().type2 == 7 && !hasSignature) {
            signatureText = (String) strings.get("key.sentByMiravio");
        } else if (hasSignature) {
            signatureText = signatureStored.concat("\r\n\r\n").concat((String) strings.get("key.miravioPushMail"));
        } else {
            signatureText = (String) strings.get("key.miravioPushMail");
        }
        String reply_header;
        // A sender longer than two characters adds the original-text banner; without a private
        // signature a dashed rule comes before the signature text.
        if (msg_rpl.from.length() > 2) {
            if (!hasSignature) {
                reply_header = "\r\n--------------------------\r\n" + signatureText + "\r\n\r\n" + " \r\n ---" + ((String) strings.get("key.originalText")) + "--- \r\n " + ((String) strings.get("key.from")) + " " + msg_rpl.from + "\r\n" + ((String) strings.get("key.sent")) + ": " + DateParser.format(msg_rpl.date, true) + "\r\n" + ((String) strings.get("key.to")) + " ";
            } else {
                reply_header = signatureText + "\r\n\r\n" + " \r\n ---" + ((String) strings.get("key.originalText")) + "--- \r\n " + ((String) strings.get("key.from")) + msg_rpl.from + " " + "\r\n" + ((String) strings.get("key.sent")) + ": " + DateParser.format(msg_rpl.date, true) + "\r\n" + ((String) strings.get("key.to")) + " ";
            }
        } else if (!hasSignature) {
            reply_header = "\r\n--------------------------" + signatureText + "\r\n\r\n" + "" + ((String) strings.get("key.from")) + " " + msg_rpl.from + "\r\n" + ((String) strings.get("key.sent")) + ": " + DateParser.format(msg_rpl.date, true) + "\r\n" + ((String) strings.get("key.to")) + " ";
        } else {
            reply_header = signatureText + "\r\n\r\n" + "" + ((String) strings.get("key.from")) + msg_rpl.from + " " + "\r\n" + ((String) strings.get("key.sent")) + ": " + DateParser.format(msg_rpl.date, true) + "\r\n" + ((String) strings.get("key.to")) + " ";
        }
        // Each To address is followed by ";\r\n", so To {a, b} adds "a;\r\nb;\r\n"; the CC label
        // appears only when there are CC addresses.
        for (int i = 0; i < msg_rpl.to.length; i++) {
            reply_header += msg_rpl.to[i] + ";\r\n";
        }
        if (msg_rpl.cc.length > 0) {
            reply_header += "\r\nCC: ";
        }
        for (int i = 0; i < msg_rpl.cc.length; i++) {
            reply_header += msg_rpl.cc[i] + ";\r\n";
        }
        // The header ends with the subject line and a dashed rule, and the callers append the
        // original body after it.
        reply_header += (String) strings.get("key.subject") + " " + msg_rpl.subject + "\r\n---------------------------------------------\r\n";
        return reply_header;
    }

    /**
     * Downloads the selected attachment with an {@link AttachmentViewer}.
     * Only images, txt, wav and mp3 files are supported; non-image files
     * above {@link AppConfig#maxAttachmentSizeKB} are refused, images only
     * when the download limit is enabled.
     * 
     * @param mdp the message display panel showing the attachment
     */
    public final void downloadAttachment(MessageDisplayPanel mdp) {
        MailEvent msgEvent;
        // Size and name come from the attachment selected in the message view.
        int attachmentSize = (msgEvent = mdp.getMessage()).message.attachments[mdp.getSelectedAttachment()].dataLength;
        String imageName;
        // A name ending in '>' that contains "&&" is cut at the first "&&", so "pic.jpg&&<x>"
        // becomes "pic.jpg".
        if ((imageName = msgEvent.message.attachments[mdp.getSelectedAttachment()].name).charAt(imageName.length() - 1) == '>'
                && imageName.indexOf("&&") != -1) {
            imageName = imageName.substring(0, imageName.indexOf("&&"));
        }
        String ext;
        // The extension is the lowercased text after the last dot, matched by prefix; a name
        // without a dot gives the whole name as extension.
        if (!(ext = imageName.substring(imageName.lastIndexOf('.') + 1, imageName.length()).toLowerCase()).startsWith("jpg")
                && !ext.startsWith("jpeg") && !ext.startsWith("png") && !ext.startsWith("bmp") && !ext.startsWith("gif")) {
            // The limit is in kilobytes and the shift turns it into bytes, so a 100 KB limit
            // refuses attachments over 102400 bytes; non-images are always checked, images below
            // only when the download limit is on.
            if (attachmentSize > AppConfig.maxAttachmentSizeKB << 10) {
                showAlert((String) strings.get("key.downloadRange") + AppConfig.maxAttachmentSizeKB + "KB", (byte) 0);
                return;
            }
            // Beyond images, only txt, wav and mp3 attachments can be opened.
            if (!ext.startsWith("txt") && !ext.startsWith("wav") && !ext.startsWith("mp3")) {
                Block.showMessage((String) strings.get("key.information"), (String) strings.get("key.notSupported"), (byte) 3, null);
                return;
            }
            if (MailManager.getInstance().findCurrentAccount().priority == 4 && MailManager.getInstance().getCurrentAccount().connectionType != 1) {
                MailManager.enableCurrentAccount();
            }
            AppConfig.userActionPending = true;
            // A download goes ahead only when the current account's priority is 3 or 2; otherwise
            // the deny alert is shown after userActionPending was already set.
            if (MailManager.getInstance().findCurrentAccount().priority != 3 && MailManager.getInstance().findCurrentAccount().priority != 2) {
                showAlert((String) strings.get("key.denyDownloadWhenDc"), (byte) 1);
                return;
            }
            AttachmentViewer viewer;
            (viewer = new AttachmentViewer(msgEvent, mdp.getSelectedAttachment())).setCommandListener((EventListener) viewer);
            viewer.start();
            viewer.loadContent();
            viewer.show();
            return;
        }
        if (attachmentSize > AppConfig.maxAttachmentSizeKB << 10 && AppConfig.downloadLimitEnabled) {
            showAlert((String) strings.get("key.downloadRange") + AppConfig.maxAttachmentSizeKB + "KB", (byte) 0);
            return;
        }
        if (MailManager.getInstance().findCurrentAccount().priority == 4 && MailManager.getInstance().getCurrentAccount().connectionType != 1) {
            MailManager.enableCurrentAccount();
        }
        AppConfig.userActionPending = true;
        if (MailManager.getInstance().findCurrentAccount().priority != 3 && MailManager.getInstance().findCurrentAccount().priority != 2) {
            showAlert((String) strings.get("key.denyDownloadWhenDc"), (byte) 1);
            return;
        }
        AttachmentViewer viewer;
        (viewer = new AttachmentViewer(msgEvent, mdp.getSelectedAttachment())).setCommandListener((EventListener) viewer);
        viewer.start();
        viewer.loadContent();
        viewer.show();
    }

    /**
     * Shows the new version alert.
     */
    public final void showNewVersionAlert() {
        handleCommand(new NewVersionAlert(this, this));
    }

    /**
     * Shows a login failure alert with the specified error message.
     * 
     * @param error the error message to display
     */
    public final void showLoginFailed(String error) {
        handleCommand(new LoginFailedAlert(this, this, error));
    }

    /**
     * Displays an alert indicating a PCC login error occurred.
     * 
     * @param wrongAdd true if the error is due to a wrong address
     */
    public final void showPCCLoginError(boolean wrongAdd) {
        System.out.println("showPCCLoginError entered");
        handleCommand(new RegistrationAlert(this, this, wrongAdd));
    }

    /**
     * Creates a new {@link AppScreen} form listening to this controller.
     * 
     * @param commands the commands to show on the form
     * @return the newly created form
     */
    private AppScreen createForm(Command2[] commands) {
        AppScreen form;
        (form = new AppScreen(commands)).setCommandListener(this);
        return form;
    }

    /**
     * Builds the account list form. The commands depend on the state of the
     * current account and on whether contacts or calendar are synced locally
     * for it. The form is not shown.
     * 
     * @param showError unused
     * @param dialogTitle unused
     * @param dialogMessage unused
     */
    public final void showAccountList(boolean showError, String dialogTitle, String dialogMessage) {
        // popupForm is cleared so that case 67 shows this list rather than an old popup.
        MailManager.accountListShown = true;
        popupForm = null;
        System.out.println("ShowAccountForm entered");
        MailManager mailManager = MailManager.getInstance();
        Vector accounts;
        if (accountsRefresh) {
            accounts = mailManager.loadAccounts(true);
            System.out.println("ShowAccountForm after getAccounts");
            accountsRefresh = false;
        } else {
            accounts = mailManager.loadAccounts(false);
            System.out.println("ShowAccountForm  after getAccounts");
        }
        SettingsRecord current;
        // With no current account the first stored one is made current; an empty or null list
        // leaves current null.
        if ((current = mailManager.findCurrentAccount()) == null && accounts != null && accounts.size() > 0
                && (current = (SettingsRecord) accounts.firstElement()) != null) {
            mailManager.setCurrentAccount(current);
        }
        ListModel accountListModel = new MenuModel(accounts, current);
        System.out.println("ShowAccountForm  after building accountListModel");
        ListView optionList;
        (optionList = new ListView(accountListModel)).setAlignment(1);
        releaseCurrentForm();
        // The full menu appears only when the selected row is not the last row and an account
        // exists; otherwise a short menu with Select and Register is used.
        if (accountListModel.getSelectedIndex() != accountListModel.size() - 1 && current != null) {
            // Priority 6 adds Reconnect, 4 adds Start and Stop, and other priorities outside 3, 2
            // and 5 add Stop; priorities 3, 2 and 5 add Retry. Each menu also has a LOCAL_SYNC
            // variant.
            if (current.priority != 3 && current.priority != 2 && current.priority != 5) {
                if (current.priority == 6) {
                    if (MiravioMIDlet.getInstance().descLocalFromContacts != MailManager.getInstance().currentItem.localId
                            && MiravioMIDlet.getInstance().descLocalFromCalendar != MailManager.getInstance().currentItem.localId) {
                        currentForm = createForm(new Command2[]{SoftKeyLabels.OPEN_MAILBOX, SoftKeyLabels.ACCOUNT_OPTIONS, SoftKeyLabels.SETTINGS, SoftKeyLabels.ACCOUNT_DETAILS, SoftKeyLabels.ABOUT, SoftKeyLabels.ADD_ACCOUNT, SoftKeyLabels.DELETE_ACCOUNT, SoftKeyLabels.FOLDERS, SoftKeyLabels.SIGNATURE, SoftKeyLabels.UPGRADE, SoftKeyLabels.RECONNECT, SoftKeyLabels.EXIT});
                    } else {
                        currentForm = createForm(new Command2[]{SoftKeyLabels.OPEN_MAILBOX, SoftKeyLabels.ACCOUNT_OPTIONS, SoftKeyLabels.SETTINGS, SoftKeyLabels.ACCOUNT_DETAILS, SoftKeyLabels.ABOUT, SoftKeyLabels.LOCAL_SYNC, SoftKeyLabels.ADD_ACCOUNT, SoftKeyLabels.DELETE_ACCOUNT, SoftKeyLabels.FOLDERS, SoftKeyLabels.SIGNATURE, SoftKeyLabels.UPGRADE, SoftKeyLabels.RECONNECT, SoftKeyLabels.EXIT});
                    }
                } else if (current.priority == 4) {
                    if (MiravioMIDlet.getInstance().descLocalFromContacts != MailManager.getInstance().currentItem.localId
                            && MiravioMIDlet.getInstance().descLocalFromCalendar != MailManager.getInstance().currentItem.localId) {
                        currentForm = createForm(new Command2[]{SoftKeyLabels.OPEN_MAILBOX, SoftKeyLabels.ACCOUNT_OPTIONS, SoftKeyLabels.SETTINGS, SoftKeyLabels.ACCOUNT_DETAILS, SoftKeyLabels.ABOUT, SoftKeyLabels.ADD_ACCOUNT, SoftKeyLabels.DELETE_ACCOUNT, SoftKeyLabels.FOLDERS, SoftKeyLabels.SIGNATURE, SoftKeyLabels.UPGRADE, SoftKeyLabels.START, SoftKeyLabels.STOP, SoftKeyLabels.EXIT});
                    } else {
                        currentForm = createForm(new Command2[]{SoftKeyLabels.OPEN_MAILBOX, SoftKeyLabels.ACCOUNT_OPTIONS, SoftKeyLabels.SETTINGS, SoftKeyLabels.ACCOUNT_DETAILS, SoftKeyLabels.ABOUT, SoftKeyLabels.LOCAL_SYNC, SoftKeyLabels.ADD_ACCOUNT, SoftKeyLabels.DELETE_ACCOUNT, SoftKeyLabels.FOLDERS, SoftKeyLabels.SIGNATURE, SoftKeyLabels.UPGRADE, SoftKeyLabels.START, SoftKeyLabels.STOP, SoftKeyLabels.EXIT});
                    }
                } else if (MiravioMIDlet.getInstance().descLocalFromContacts != MailManager.getInstance().currentItem.localId
                        && MiravioMIDlet.getInstance().descLocalFromCalendar != MailManager.getInstance().currentItem.localId) {
                    currentForm = createForm(new Command2[]{SoftKeyLabels.OPEN_MAILBOX, SoftKeyLabels.ACCOUNT_OPTIONS, SoftKeyLabels.SETTINGS, SoftKeyLabels.ACCOUNT_DETAILS, SoftKeyLabels.ABOUT, SoftKeyLabels.ADD_ACCOUNT, SoftKeyLabels.DELETE_ACCOUNT, SoftKeyLabels.FOLDERS, SoftKeyLabels.SIGNATURE, SoftKeyLabels.UPGRADE, SoftKeyLabels.STOP, SoftKeyLabels.EXIT});
                } else {
                    currentForm = createForm(new Command2[]{SoftKeyLabels.OPEN_MAILBOX, SoftKeyLabels.ACCOUNT_OPTIONS, SoftKeyLabels.SETTINGS, SoftKeyLabels.ACCOUNT_DETAILS, SoftKeyLabels.ABOUT, SoftKeyLabels.LOCAL_SYNC, SoftKeyLabels.ADD_ACCOUNT, SoftKeyLabels.DELETE_ACCOUNT, SoftKeyLabels.FOLDERS, SoftKeyLabels.SIGNATURE, SoftKeyLabels.UPGRADE, SoftKeyLabels.STOP, SoftKeyLabels.EXIT});
                }
            } else if (MiravioMIDlet.getInstance().descLocalFromContacts != MailManager.getInstance().currentItem.localId
                    && MiravioMIDlet.getInstance().descLocalFromCalendar != MailManager.getInstance().currentItem.localId) {
                currentForm = createForm(new Command2[]{SoftKeyLabels.OPEN_MAILBOX, SoftKeyLabels.ACCOUNT_OPTIONS, SoftKeyLabels.SETTINGS, SoftKeyLabels.ACCOUNT_DETAILS, SoftKeyLabels.ABOUT, SoftKeyLabels.ADD_ACCOUNT, SoftKeyLabels.DELETE_ACCOUNT, SoftKeyLabels.FOLDERS, SoftKeyLabels.SIGNATURE, SoftKeyLabels.UPGRADE, SoftKeyLabels.RETRY, SoftKeyLabels.EXIT});
            } else {
                currentForm = createForm(new Command2[]{SoftKeyLabels.OPEN_MAILBOX, SoftKeyLabels.ACCOUNT_OPTIONS, SoftKeyLabels.SETTINGS, SoftKeyLabels.ACCOUNT_DETAILS, SoftKeyLabels.ABOUT, SoftKeyLabels.LOCAL_SYNC, SoftKeyLabels.ADD_ACCOUNT, SoftKeyLabels.DELETE_ACCOUNT, SoftKeyLabels.FOLDERS, SoftKeyLabels.SIGNATURE, SoftKeyLabels.UPGRADE, SoftKeyLabels.RETRY, SoftKeyLabels.EXIT});
            }
        } else {
            currentForm = createForm(new Command2[]{SoftKeyLabels.SELECT, SoftKeyLabels.ACCOUNT_OPTIONS, SoftKeyLabels.ACCOUNT_DETAILS, SoftKeyLabels.ABOUT, SoftKeyLabels.ADD_ACCOUNT, SoftKeyLabels.REGISTER});
        }
        // Mode 0 marks this form as the account list. Commands 11, 12 and 44 and
        // enableCurrentAccount act on the list only in this mode.
        currentForm.mode = 0;
        currentForm.setLayout(new BorderLayout());
        currentForm.listModel = accountListModel;
        optionList.setScrollVisible(false);
        // The renderer uses accountResources loaded by initResources, so the inbox and account
        // resources must have loaded there.
        optionList.setRenderer((ListRenderer) new AccountItem(accountResources, accountResources.getImage("AccNew"), true));
        currentForm.addWithConstraint("Center", optionList);
        currentForm.setTitle((String) strings.get("key.accounts"));
        // AccountCheckListener handles the chosen account row.
        optionList.setListener(new AccountCheckListener(this, optionList));
    }

    /**
     * Displays the list of account types that can be added, in a fixed order.
     */
    public final void showAccountTypes() {
        releaseCurrentForm();
        currentForm = createForm(new Command2[]{SoftKeyLabels.BACK, SoftKeyLabels.NEXT});
        currentForm.setLayout(new BorderLayout());
        // getStrings returns names indexed by account type; a type is offered only when its
        // folderCounts entry is 1 and its name is not empty.
        String[] accounts = MailManager.getStrings();
        Vector accountList = new Vector();
        // Rows appear in this fixed order, and a name not listed here is never shown; the null
        // slots are skipped.
        String[] sorter = {SoftKeyLabels.localize("key.gmail"), SoftKeyLabels.localize("key.walla"),
                SoftKeyLabels.localize("key.hotmail"), SoftKeyLabels.localize("key.facebook"),
                SoftKeyLabels.localize("key.POP3/IMAP"), SoftKeyLabels.localize("key.OfficeMail"),
                SoftKeyLabels.localize("key.yahoo"), null, null, null, null, null};
        Vector products = new Vector();
        Vector acctConfigs = new Vector();
        for (int i = 0; i < accounts.length; i++) {
            if (accounts[i] != null && accounts[i].length() > 0 && MailManager.folderCounts[i] == 1) {
                acctConfigs.addElement(MenuModel.newItem(i, accounts[i], 0));
                products.addElement(accounts[i]);
            }
        }
        for (int i = 0; i < sorter.length; i++) {
            String acctType;
            if ((acctType = sorter[i]) != null) {
                for (int j = 0; j < products.size(); j++) {
                    // The two Vectors are parallel, so index j of products names the record at
                    // index j of acctConfigs.
                    if (acctType.equals(products.elementAt(j))) {
                        accountList.addElement((SettingsRecord) acctConfigs.elementAt(j));
                    }
                }
            }
        }
        MenuModel dataModel = new MenuModel(accountList, true);
        ListView settingList;
        (settingList = new ListView(dataModel)).setAlignment(1);
        currentForm.addWithConstraint("North", new TextLabel(SoftKeyLabels.localize("key.accountType")));
        currentForm.addWithConstraint("Center", settingList);
        settingList.setScrollVisible(false);
        try {
            ResourceFile resources = SoftKeyLabels.loadResource("account");
            settingList.setRenderer((ListRenderer) new AccountItem(resources, resources.getImage("AccNew"), false));
        } catch (IOException ioe) {
            System.out.println(ioe);
            ioe.printStackTrace();
        }
        settingList.setListener(new DataPostListener(this, settingList));
        currentForm.show();
    }

    /**
     * Opens the selected message. In the drafts folder the draft is opened
     * in the compose form.
     */
    public final void openMessage() {
        MailFolderPanel mActiveFolderPanel;
        if (this.currentForm instanceof MailFolderPanel) {
            mActiveFolderPanel = (MailFolderPanel) this.currentForm;
        } else {
            // When the current form is not a mailbox, the mailbox is built first and then the cast
            // is made. showMailbox always leaves a MailFolderPanel in currentForm.
            showMailbox(false);
            try {
                // Pauses one second after showMailbox has started its thread and before the new
                // panel is used.
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            mActiveFolderPanel = (MailFolderPanel) this.currentForm;
        }
        // In the drafts mode, 4, the focused draft opens in a compose form and is remembered in
        // draftSource; a null selection returns after clearing it.
        if (MailManager.getInstance().refreshCounter == 4) {
            MailEvent msgEvent = mActiveFolderPanel.getSelectedMessage();
            draftSource = msgEvent;
            if (msgEvent == null) {
                return;
            }
            MailMessage message = msgEvent.message;
            releaseCurrentForm();
            this.currentForm = new ComposeForm((String) strings.get("key.miravio"), message.from, message.to, message.cc, message.bcc,
                    message.subject, message.body, message.attachments, message.totalSize,
                    new Command2[]{SoftKeyLabels.MAILBOX_BACK, SoftKeyLabels.SEND, SoftKeyLabels.COMPOSE_OPTIONS});
            this.currentForm.show();
            return;
        }
        MailEvent msgEvent = null;
        // Any failure while reading the selection returns without opening anything.
        if (mActiveFolderPanel != null) {
            try {
                msgEvent = mActiveFolderPanel.getSelectedMessage();
            } catch (Exception e) {
                return;
            }
        }
        if (mActiveFolderPanel != null && msgEvent != null) {
            openMail(msgEvent);
        }
    }

    /**
     * Opens a mail message for viewing and starts the threads that fetch
     * its content.
     * 
     * @param msgEvent the mail event to open
     */
    public final void openMail(MailEvent msgEvent) {
        if (msgEvent == null) {
            return;
        }
        MailMessage message = msgEvent.message;
        if (message != null) {
            // The update thread starts before the viewer panel replaces currentForm, and the show
            // thread starts after it.
            new ItemUpdateThread(this, message, msgEvent).start();
            currentForm = new MessageDisplayPanel(msgEvent);
            new MessageShowThread(this).start();
        }
    }

    public static void clearContactsSyncAccount() {
        // A missing store is ignored; getContactsSyncAccountId then returns 0.
        try {
            RecordStorage.delete("ContactsSync");
        } catch (Exception e) {
        }
    }

    public static void clearCalendarSyncAccount() {
        // A missing store is ignored; getCalendarSyncAccountId then returns 0.
        try {
            RecordStorage.delete("CalendarSync");
        } catch (Exception e) {
        }
    }

    public static long getContactsSyncAccountId() {
        long accountId = 0L;
        try {
            // Record 1 holds the account id as decimal text, so the bytes of "42" give 42; any
            // failure returns 0.
            ByteStream store = RecordStorage.open("ContactsSync", false);
            accountId = Long.parseLong(new String(store.getRecord(1)));
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return accountId;
    }

    public static long getCalendarSyncAccountId() {
        long accountId = 0L;
        try {
            // Same layout as the contacts store: record 1 holds the id as decimal text, and any
            // failure returns 0.
            ByteStream store = RecordStorage.open("CalendarSync", false);
            accountId = Long.parseLong(new String(store.getRecord(1)));
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return accountId;
    }

    /**
     * Shows a waiting popup form and then blocks the calling thread.
     * 
     * @return empty string if the popup could not be shown
     */
    public final String waitForServerReply() {
        try {
            // The waiting flag is set before the popup, which is stored in popupForm so that case
            // 67 can show it again.
            AppConfig.waitingForReply = true;
            AccountDefinitionForm waitPopup = new AccountDefinitionForm(new Command2[]{SoftKeyLabels.WAIT_CANCEL}, 0, this);
            popupForm = waitPopup;
            waitPopup.addListener(new NoOpListener(this));
            waitPopup.show();
            // Sleeps in 500 ms steps; an exception in the sleep is caught inside the outer loop
            // and sleeping resumes, so only a failure before the loop reaches the return.
            while (true) {
                try {
                    while (true) {
                        Thread.sleep(500L);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            LogManager.getLogger().log("Exception -> " + e);
            return "";
        }
    }

    /**
     * Shows a login page for the specified account type.
     * 
     * @param accountType the account type passed to the login page
     */
    public final void runLogin(int accountType) {
        try {
            // The login page is stored in popupForm so that case 67 can show it again, and
            // RegistrationListener gets the page and the account type.
            AccountDefinitionForm loginForm = new AccountDefinitionForm(new Command2[]{SoftKeyLabels.LOGIN_RETRY}, accountType, this);
            popupForm = loginForm;
            loginForm.addListener(new RegistrationListener(this, loginForm, accountType));
            loginForm.show();
            return;
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
            return;
        }
    }

    /**
     * Displays the account setup panel with PC Connector, OWA and
     * Enterprise options.
     */
    public final void showSettingsAccount() {
        releaseCurrentForm();
        AppScreen f;
        (f = createForm(new Command2[]{SoftKeyLabels.SETUP_CANCEL, SoftKeyLabels.SETUP_MENU})).setScrollable(true);
        // This local hides the static accountResources and is loaded again here; if loading fails
        // it stays null when the icons are read.
        ResourceFile accountResources = null;
        try {
            accountResources = SoftKeyLabels.loadResource("account");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        TextLabel pccText;
        (pccText = new TextLabel(SoftKeyLabels.localize("key.pcConnector"))).setIcon(accountResources.getImage("0"));
        pccText.setSelectable(true);
        pccText.getStyle().setBorder(0);
        InputField desc;
        (desc = new InputField((String) strings.get("key.connectMiravioPC"), 3, 3)).setEditable(false);
        desc.getStyle().setOpacity(0);
        desc.getStyle().setBorder(0);
        desc.setScrollVisible(false);
        desc.setFocusable(false);
        desc.setSelectable(false);
        // Each option is added only when the folderCounts entry for its type is 1: 9 for PC
        // connector, 2 for OWA and 8 for enterprise.
        if (MailManager.folderCounts[9] == 1) {
            f.add(pccText);
            f.add(desc);
        }
        f.setLayout(new BoxLayout(2));
        TextLabel owaText;
        (owaText = new TextLabel(SoftKeyLabels.localize("key.owa"))).setIcon(accountResources.getImage("2"));
        owaText.setSelectable(true);
        owaText.getStyle().setBorder(0);
        // The OWA description gets one row per 25 characters plus one, so a 60-character text gets
        // 3 rows.
        int row = ((String) strings.get("key.offDescription")).length() / 25 + 1;
        InputField owaDesc;
        (owaDesc = new InputField((String) strings.get("key.offDescription"), row, 25)).getStyle().setOpacity(0);
        owaDesc.getStyle().setBorder(0);
        owaDesc.setScrollVisible(false);
        owaDesc.setFocusable(false);
        owaDesc.setEditable(false);
        owaDesc.setListener(new ItemStateRestorer(this, owaText));
        if (MailManager.folderCounts[2] == 1) {
            f.add(owaText);
            f.add(owaDesc);
        }
        TextLabel enterpriseText;
        (enterpriseText = new TextLabel(SoftKeyLabels.localize("key.enterprise"))).setIcon(accountResources.getImage("9"));
        enterpriseText.setSelectable(true);
        enterpriseText.getStyle().setBorder(0);
        InputField enterpriseDesc;
        (enterpriseDesc = new InputField((String) strings.get("key.userPassFromAdmin"), 3, 2)).getStyle().setOpacity(0);
        enterpriseDesc.getStyle().setBorder(0);
        enterpriseDesc.setScrollVisible(false);
        enterpriseDesc.setFocusable(false);
        // For the "ru" locale the enterprise description stays selectable and gets
        // TextStateRestorer; for other locales it is not selectable.
        if (AppConfig.locale.equalsIgnoreCase("ru")) {
            enterpriseDesc.setEditable(false);
            enterpriseDesc.setListener(new TextStateRestorer(this, enterpriseDesc));
        } else {
            enterpriseDesc.setSelectable(false);
        }
        if (MailManager.folderCounts[8] == 1) {
            f.add(enterpriseText);
            f.add(enterpriseDesc);
        }
        // NavigationListener gets the form and the enterprise and OWA items; Select is the default
        // command.
        NavigationListener listener = new NavigationListener(this, f, enterpriseText, owaText, owaDesc);
        f.setDefaultCommand(SoftKeyLabels.SETUP_SELECT);
        f.addListener(listener);
        f.show();
    }

    /**
     * Lays out the two commands of a command panel as buttons sized to the screen.
     */
    public static Command2 layoutForm(AppScreen screen, CommandPanel panel) {
        // The padding is 5% of the width on the left, moved to the right side for a right-to-left
        // renderer.
        int padding = (int) (screen.getWidth() * 0.05F);
        int rightPadding = 0;
        ThemeRenderer renderer;
        if ((renderer = ThemeManager.getInstance().getRenderer()).isRightToLeft()) {
            rightPadding = padding;
            padding = 0;
        }
        Command2 defaultCommand = panel.getCommand(0);
        Command2 menuCommand = panel.getCommand(1);
        // Only the first two commands are kept: the panel is cleared and those two are added back.
        panel.clear();
        panel.addCommand(defaultCommand);
        panel.addCommand(menuCommand);
        int columns;
        // A column count of 2 to 4 is reduced by one before the button size is computed.
        if ((columns = screen.getColumns()) > 1 && columns <= 4) {
            columns--;
        }
        int buttonSize;
        // The size is the height divided by 0.7 times the columns, kept between 20 and 55% of the
        // height; height 320 with 3 columns gives 2 columns, 228, capped to 176.
        if ((buttonSize = (int) ((float) screen.getHeight() / (columns * 0.7))) < 20) {
            buttonSize = 20;
        }
        int max = (int) ((float) screen.getHeight() * 0.55);
        if (buttonSize > max) {
            buttonSize = max;
        }
        panel.getFooter().getStyle().setMargin(20, 0, 0, 0);
        return panel.layoutButtons(buttonSize, 0, padding, rightPadding, true);
    }

    /**
     * Shows the mailbox of the current account for the current folder mode,
     * creating a new mailbox model when needed.
     * 
     * @param byUser unused
     */
    public final void showMailbox(boolean byUser) {
        // A mailbox panel is detached and its loading state stopped before currentForm is cleared.
        if (currentForm != null) {
            if (currentForm instanceof MailFolderPanel) {
                releaseCurrentForm();
                ((MailFolderPanel) currentForm).setLoading(false);
            }
            currentForm = null;
        }
        MailManager manager;
        SettingsRecord account = (manager = MailManager.getInstance()).findCurrentAccount();
        MailboxListModel mbModel;
        // A new model is built when none exists, when its mode differs from refreshCounter, when
        // it belongs to another account or when it shows drafts; if construction fails, the
        // previous model, possibly null, is stored again.
        if ((mbModel = getMailboxModel()) == null || mbModel != null && mbModel.mode != manager.refreshCounter
                || mbModel != null && mbModel.account.timestamp != account.timestamp || mbModel != null && mbModel.mode == 4) {
            try {
                mbModel = new MailboxListModel(account, manager.refreshCounter);
            } catch (Exception ite1) {
                LogManager.getLogger().log("Exception -> " + ite1);
                showAlert("creating MailboxListModel " + ite1.getMessage(), (byte) 1);
            }
            setMailboxModel(mbModel);
        }
        // The panel takes the model and the folder mode; commands come back to this controller.
        currentForm = new MailFolderPanel(mbModel, manager.refreshCounter);
        currentForm.setCommandListener(this, false);
        currentForm.setLayout(new BorderLayout());
        // The list was added under the form's first layout: the new one must learn it as its centre.
        currentForm.getLayout().addLayoutComponent("Center", ((MailFolderPanel) currentForm).folderView, currentForm);
        // The new form is only built here; MailboxShowThread is started afterwards.
        new MailboxShowThread(this, false).start();
    }

    /**
     * Attaches the form drawable and paint callback to the current screen
     * and refreshes the current form.
     */
    public final void refreshMailbox() {
        // Does nothing without a current form or drawable; the paint callback is attached only
        // together with the drawable.
        if (currentForm != null && formDrawable != null) {
            currentForm.addListener(formDrawable);
            Registry currentScreen;
            if ((currentScreen = Platform.getInstance().getCurrentScreen()) != null) {
                currentScreen.addDrawable(formDrawable);
                if (paintCallback != null) {
                    currentScreen.addPaintCallback(paintCallback);
                }
            }
            currentForm.refresh();
        }
    }

    /**
     * Sets the mailbox list model under synchronization lock.
     * 
     * @param model the new mailbox list model
     * @return the model
     */
    private synchronized MailboxListModel setMailboxModel(MailboxListModel model) {
        // The method locks the controller and the field write locks modelLock, which is the lock
        // getMailboxModel uses.
        synchronized (modelLock) {
            this.mailboxModel = model;
        }
        return model;
    }

    public static void showAlert(String title, String message, byte type) {
        // Every overload returns quietly until startup() has created the controller.
        if (instance == null) {
            return;
        }
        showAlert(title, message, type, null);
    }

    public static void showAlert(String message, byte type) {
        if (instance == null) {
            return;
        }
        // Type 5 is shown as type 1 with a Select command; other types are passed through with no
        // commands.
        if (type == 5) {
            Block.showMessage(null, message, (byte) 1, new Command2[]{SoftKeyLabels.SELECT});
            return;
        }
        showAlert(null, message, type, null);
    }

    private static void showAlert(String title, String message, byte type, Command2[] commands) {
        if (instance == null) {
            return;
        }
        if (type == 5) {
            Block.showMessage(title, message, (byte) 1, new Command2[]{SoftKeyLabels.SELECT});
            return;
        }
        Block.showMessage(title, message, type, null);
    }

    public final void stateChanged(int first, int second) {
        // Any state change only repaints the current form.
        if (currentForm != null) {
            currentForm.refresh();
        }
    }

    /* Second names under which other classes call the members of this controller. */
    public final void handle(ActionEvent e) { handleCommand(e); }
    public final void onChanged(int type, int index) { stateChanged(type, index); }
    public final void showServiceUnavailable(ActionEvent e) { handleCommand(e); }
    public final void playNotification() { playNewMailAlert(); }
    public final void refreshItem(MailEvent event) { notifyNewMail(event); }
    /**
     * Opens the folder settings panel for the given controller.
     */
    static void loadFilterSettings(MailMidlet midlet) { showFolderSettings(midlet); }

    /**
     * Plays the new mail sound (at most every 3 seconds) and vibrates
     * (at most every 40 seconds) if vibration is enabled.
     */
    public final void playNewMailAlert() {
        long currentTimeMillis;
        // Sound is limited to once every 3 seconds; the time is stored before the player is made,
        // so a failed attempt also counts.
        if ((currentTimeMillis = System.currentTimeMillis()) - lastSoundTime > 3000L) {
            lastSoundTime = currentTimeMillis;
            InputStream resourceAsStream = MailMidlet.class.getResourceAsStream("/Email_2.mp3");
            try {
                Player player;
                (player = Manager.createPlayer(resourceAsStream, "audio/mp3")).realize();
                if (player.getState() == Player.PREFETCHED || player.getState() == Player.REALIZED) {
                    ((VolumeControl) player.getControl("VolumeControl")).setLevel(100);
                    player.addPlayerListener(new MediaEndListener(this));
                    player.start();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        long now;
        // Vibration is limited to once every 40 seconds and lasts 1000 ms.
        if (MailManager.isVibrationEnabled() && (now = System.currentTimeMillis()) - lastVibrateTime > 40000L) {
            Display.getDisplay(MiravioMIDlet.getInstance()).vibrate(1000);
            lastVibrateTime = now;
        }
    }

    /**
     * Returns the loaded inbox resources.
     * 
     * @return the inbox resource file, or null if not loaded
     */
    public static ResourceFile getInboxResources() {
        return inboxResources;
    }

    /**
     * Returns the current mailbox list model. Thread-safe.
     * 
     * @return the mailbox list model, or null if not set
     */
    public final MailboxListModel getMailboxModel() {
        MailboxListModel model;
        // Reads under the same lock that setMailboxModel writes under, so another thread sees a
        // whole assignment.
        synchronized (modelLock) {
            model = this.mailboxModel;
        }
        return model;
    }

    /**
     * Adds a mail event to the mailbox model if it belongs to the shown
     * folder (inbox for non-drafts, drafts for state 6).
     * 
     * @param event the mail event to add
     */
    public final void notifyNewMail(MailEvent event) {
        MailboxListModel model = getMailboxModel();
        if (model == null) {
            return;
        }
        // An inbox model (mode 1) takes every state but 6, a drafts model (mode 4) takes only
        // state 6, and models of other modes take nothing.
        if (model.mode == 1 && event.descriptor.state != 6 || model.mode == 4 && event.descriptor.state == 6) {
            model.addItem(event);
        }
    }

    /**
     * Removes an item from the mailbox model.
     * 
     * @param descriptor the descriptor of the removed item
     */
    public final void removeMessage(ItemDescriptor descriptor) {
        MailboxListModel model = getMailboxModel();
        // Does nothing when no model exists yet.
        if (model != null) {
            model.removeItem(descriptor);
        }
    }

    /**
     * Updates a mail message in the mailbox model.
     * 
     * @param descriptor the item descriptor
     * @param msg the updated mail message
     */
    public final void updateMessage(ItemDescriptor descriptor, MailMessage msg) {
        MailboxListModel model = getMailboxModel();
        // Does nothing when no model exists yet.
        if (model != null) {
            model.updateItem(descriptor, msg);
        }
    }

    /**
     * Warns that the user may be in BCC when the account's user name appears
     * neither in To, CC nor {@code from} of an inbox message.
     * 
     * @param msg the mail message being checked
     * @param from the sender address, may be null
     */
    private void checkRecipientWarning(MailMessage msg, String from) {
        // No warning for types 9, 0 and 7, for accounts with enabled 1, or when the ISP database
        // is on.
        if (MailManager.getInstance().getCurrentAccount().type2 != 9 && !AppConfig.ispDbEnabled
                && MailManager.getInstance().getCurrentAccount().type2 != 0 && MailManager.getInstance().getCurrentAccount().enabled != 1) {
            if (MailManager.getInstance().getCurrentAccount().type2 == 7) {
                return;
            }
            String fromLocal = "";
            if (from != null) {
                fromLocal = from;
            }
            String userName = MailManager.getInstance().getCurrentAccount().name.toLowerCase();
            // The account name is matched case-insensitively as a substring, so "bob" matches
            // "Bob@x"; the warning appears only in the inbox, mode 1, and shows for 4000.
            if (MailMessage.joinAddresses(msg.to).toLowerCase().indexOf(userName) == -1 && MailMessage.joinAddresses(msg.cc).toLowerCase().indexOf(userName) == -1
                    && fromLocal.toLowerCase().indexOf(userName) == -1 && MailManager.getInstance().refreshCounter == 1) {
                Block.showMessageWithCode((String) strings.get("key.warning"), (String) strings.get("key.nameInBcc"), (byte) 6, null, 4000);
            }
            return;
        }
    }

    /**
     * Enables the current account and refreshes the account list.
     */
    public final void enableCurrentAccount() {
        if (!hasAccountSelected()) {
            return;
        }
        MailManager.enableCurrentAccount();
        AppScreen f;
        // Only the account list, mode 0, reloads its accounts in place and repaints.
        if (currentForm instanceof AppScreen && (f = currentForm).mode == 0) {
            ((MenuModel) f.listModel).items = MailManager.getInstance().loadAccounts(false);
            f.refresh();
        }
    }

    /**
     * Toggles the read flag of the selected messages (or of the focused
     * message when none is selected).
     */
    private void toggleReadFlags() {
        MailEvent mailMe = null;
        ItemDescriptor messageRead;
        (messageRead = new ItemDescriptor()).localId = MailManager.getInstance().currentItem.localId;
        messageRead.type = 9;
        if (currentForm instanceof MailFolderPanel) {
            MailFolderPanel f;
            ListModel model = (f = (MailFolderPanel) currentForm).folderView.getModel();
            boolean found = false;
            for (int i = 0; i < model.size(); i++) {
                if ((mailMe = (MailEvent) model.getItem(i)).selected) {
                    // Each checked message has its read bit flipped through updateMessageFlags, is
                    // passed to the engine and is unchecked.
                    boolean messageread = (mailMe.message.flags & 2) == 2;
                    MailManager.getInstance().updateMessageFlags(mailMe.descriptor, mailMe.message, !messageread);
                    MailManager.getEngine().addItem(mailMe.descriptor, messageRead);
                    found = true;
                    mailMe.selected = false;
                }
            }
            // With nothing checked the focused message is flipped instead.
            if (!found) {
                boolean messageread = ((mailMe = f.getSelectedMessage()).message.flags & 2) == 2;
                MailManager.getInstance().updateMessageFlags(mailMe.descriptor, mailMe.message, !messageread);
            }
            // Resets the select-all toggle used by case 24.
            f.headerVisible = false;
        } else if (currentForm instanceof MessageDisplayPanel) {
            boolean messageread = ((mailMe = ((MessageDisplayPanel) currentForm).getMessage()).message.flags & 2) == 2;
            MailManager.getInstance().updateMessageFlags(mailMe.descriptor, mailMe.message, !messageread);
        }
        // A last engine call goes out for the message that mailMe holds after the branches above.
        MailManager.getEngine().addItem(mailMe.descriptor, messageRead);
        Platform.getInstance().getCurrentScreen().refresh();
    }

    /**
     * Releases the content of the current mailbox form, if any.
     */
    final void releaseCurrentForm() {
        MailFolderPanel f;
        // Removes the mailbox panel from its model's listeners; currentForm itself is unchanged
        // and the caller replaces it.
        if (currentForm != null && currentForm instanceof MailFolderPanel && (f = (MailFolderPanel) currentForm).model != null) {
            f.model.removeListener(f);
        }
    }

    static void runStartupCheck(MailMidlet midlet) {
        midlet.startBackgroundTask();
    }

    /**
     * Displays the folder settings panel: retrieval period, truncation size,
     * delete policy, cleanup age and number of kept messages.
     */
    static void showFolderSettings(MailMidlet midlet) {
        MailMidlet self = midlet;
        midlet.releaseCurrentForm();
        self.currentForm = self.createForm(new Command2[]{SoftKeyLabels.FOLDER_SETTINGS_BACK});
        SettingsRecord acctCfg;
        // Folder settings come from channel 1 of the current account.
        FolderSettings cacheSpec = (acctCfg = MailManager.getInstance().getCurrentAccount()).channels[1];
        // Day values pair with the labels for last day, last 2 days, last 3 days and a week.
        int[] versionValues = {1, 2, 3, 7};
        String[] versionStr = {SoftKeyLabels.localize("key.lastDay"), SoftKeyLabels.localize("key.last2days"),
                SoftKeyLabels.localize("key.last3days"), SoftKeyLabels.localize("key.week")};
        int index = 0;
        for (int i = 0; i < versionValues.length; i++) {
            // If mailsFromDays matches no entry, the index stays at 0, the one-day label.
            if (cacheSpec.mailsFromDays == versionValues[i]) {
                index = i;
                break;
            }
        }
        int[] levelValues = {1, 3, 7};
        String[] levelStr = {SoftKeyLabels.localize("key.1day"), SoftKeyLabels.localize("key.3day"), SoftKeyLabels.localize("key.1week")};
        int levelIndex;
        // An unmatched cleanOlderThanDays ends at index 3, one past the last label.
        for (levelIndex = 0; levelIndex < levelValues.length && cacheSpec.cleanOlderThanDays != levelValues[levelIndex]; levelIndex++) {
        }
        // Truncation sizes are in bytes, 1024 for 1 KB up to 51200 for the no-truncation label;
        // with no match the 2 KB entry, index 1, stays selected.
        int[] maxVersion = {1024, 2048, 5120, 8192, 51200};
        String[] maxVersionStr = {"1 KB", "2 KB", "5 KB", "8 KB", SoftKeyLabels.localize("key.dontTruncate")};
        int maxVersionIndex = 1;
        for (int i = 0; i < maxVersion.length; i++) {
            if (cacheSpec.truncateSize == maxVersion[i]) {
                maxVersionIndex = i;
                break;
            }
        }
        String[] keepStr = {"30", "40", "50"};
        int[] keepValues = {30, 40, 50};
        int keepIndex = 0;
        // This loop has no break, so the last matching value wins; with no match 30, index 0,
        // stays selected.
        for (int i = 0; i < keepValues.length; i++) {
            if (cacheSpec.keepLast == keepValues[i]) {
                keepIndex = i;
            }
        }
        String[] delPollStr = {SoftKeyLabels.localize("key.mobileOnly"), SoftKeyLabels.localize("key.mobile&PC")};
        ItemListModel dataModel;
        // Type 7 shows only three rows, and its retrieval row has the single value "30" at index
        // 0.
        if (MailManager.getInstance().getCurrentAccount().type2 == 7) {
            String[] facebookStr = {"30"};
            dataModel = new ItemListModel(new PropertyItem[]{
                    new PropertyItem((String) self.strings.get("key.retrievalAmount"), new int[]{0}, facebookStr, false),
                    new PropertyItem((String) self.strings.get("key.cleanOlderThan"), new int[]{levelIndex}, levelStr, false),
                    new PropertyItem((String) self.strings.get("key.keepLast"), new int[]{keepIndex}, keepStr, false)});
        } else {
            dataModel = new ItemListModel(new PropertyItem[]{
                    new PropertyItem((String) self.strings.get("key.getMailsFrom"), new int[]{index}, versionStr, false),
                    new PropertyItem((String) self.strings.get("key.truncateTextAfter"), new int[]{maxVersionIndex}, maxVersionStr, false),
                    new PropertyItem((String) self.strings.get("key.delPolicy"), new int[]{cacheSpec.deletePolicy}, delPollStr, false),
                    new PropertyItem((String) self.strings.get("key.cleanOlderThan"), new int[]{levelIndex}, levelStr, false),
                    new PropertyItem((String) self.strings.get("key.keepLast"), new int[]{keepIndex}, keepStr, false)});
        }
        ListView settingList;
        (settingList = new ListView(dataModel)).setScrollVisible(false);
        settingList.setRenderer((ListRenderer) new TickerPanel());
        settingList.setAlignment(1);
        self.currentForm.setLayout(new BorderLayout());
        self.currentForm.addWithConstraint("Center", settingList);
        self.currentForm.setTitle((String) self.strings.get("key.miravio"));
        // FolderSettingsListener receives the value arrays so it can turn the chosen indexes back
        // into values for cacheSpec.
        settingList.setListener(new FolderSettingsListener(self, settingList, cacheSpec, versionValues, maxVersion, levelValues, keepValues, acctCfg));
        self.currentForm.show();
    }

    /**
     * Displays the attachment settings panel where users can set the
     * maximum attachment size.
     * 
     * @param midlet the mail midlet instance
     */
    static void loadAttachmentSettings(MailMidlet midlet) {
        MailMidlet self = midlet;
        SettingsRecord acctCfg;
        // Attachment settings come from channel 2. attachmentMaxSize values pair with the labels
        // from none up to 1 MB (1024). If attachmentMaxSize matches no value, none is selected.
        FolderSettings cacheSpec = (acctCfg = MailManager.getInstance().getCurrentAccount()).channels[2];
        int[] sizeValues = {0, 10, 20, 50, 100, 250, 500, 1024};
        int selectedSizeIndex = 0;
        for (int i = 0; i < sizeValues.length; i++) {
            if (cacheSpec.attachmentMaxSize == sizeValues[i]) {
                selectedSizeIndex = i;
                break;
            }
        }
        self.releaseCurrentForm();
        self.currentForm = self.createForm(new Command2[]{SoftKeyLabels.FOLDER_SETTINGS_BACK});
        ItemListModel dataModel = new ItemListModel(new PropertyItem[]{new PropertyItem((String) self.strings.get("key.attachmentSize"),
                new int[]{selectedSizeIndex}, new String[]{(String) self.strings.get("key.none"), (String) self.strings.get("key.upto10kb"),
                        (String) self.strings.get("key.upto20kb"), (String) self.strings.get("key.upto50kb"),
                        (String) self.strings.get("key.upto100kb"), (String) self.strings.get("key.upto250kb"),
                        (String) self.strings.get("key.upto500kb"), (String) self.strings.get("key.upto1mb")}, false)});
        ListView settingList;
        (settingList = new ListView(dataModel)).setScrollVisible(false);
        settingList.setRenderer((ListRenderer) new TickerPanel());
        settingList.setAlignment(1);
        self.currentForm.setLayout(new BorderLayout());
        self.currentForm.addWithConstraint("Center", settingList);
        self.currentForm.setTitle((String) self.strings.get("key.miravio"));
        // ItemEventHandler receives the size values, the channel settings and the account record.
        settingList.setListener(new ItemEventHandler(self, settingList, cacheSpec, sizeValues, acctCfg));
        self.currentForm.show();
    }

    static void showSettingEditor(MailMidlet midlet, PropertyItem item) {
        midlet.editSignatureSetting(item);
    }

    static boolean isErrorShown(MailMidlet midlet) {
        // Read access to errorShown for other classes; case 25 sets it while checking a message to
        // send.
        return midlet.errorShown;
    }

    /**
     * Returns the singleton instance of MailMidlet.
     * 
     * @return the singleton MailMidlet instance
     */
    static MailMidlet getInstance2() {
        return instance;
    }

    /**
     * Returns the stored descriptor with the given local id, or the last
     * stored descriptor if none matches.
     */
    static ItemDescriptor findDescriptor(MailMidlet midlet, long localId) {
        long id = localId;
        ItemDescriptor descriptor = null;
        Vector descriptors = AccountManager.getInstance().getDescriptors();
        // The loop stops at the first matching localId; with no match descriptor holds the last
        // element, and with an empty list it stays null.
        for (int i = 0; i < descriptors.size() && (descriptor = (ItemDescriptor) descriptors.elementAt(i)).localId != id; i++) {
        }
        return descriptor;
    }
}
