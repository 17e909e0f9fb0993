/*
 * Builds the mail account setup screen from an integer account type and turns what the user enters
 * into a SettingsRecord. The constructor picks which credential and server rows appear; setEmail
 * later rebuilds the page with protocol, server, SSL and port rows, and updatePortsAndSsl fills in
 * ports from the protocol and SSL choices. Listener objects are attached to fields and
 * selectables, while updateButtons sets the commands from whether every visible text field is
 * filled. onActivate fills blank username, server and email fields from what the user typed before
 * refreshing the commands, and buildAccount copies every field into the record. Static flags in
 * MailMidlet, AppConfig and SoftKeyLabels steer one-time choices, and several are cleared once
 * used.
 */
package unnamed;

import com.miravio.util.AppConfig;

public final class AccountDefinitionForm extends AppScreen {
    /**
     * Selects the layout built in the constructor and later steers updateButtons, onActivate and
     * buildAccount; type 8 and any value outside 0 to 11 make the constructor throw.
     */
    private int accountType;

    /**
     * buildAccount stores flags as 1 when imapOption is selected and 0 when not, and leaves flags
     * unassigned while imapOption is null.
     */
    protected Selectable imapOption;
    protected Selectable pop3Option;
    private Selectable useIncomingSsl;
    private Selectable noIncomingSsl;
    private ItemSelector incomingSslGroup;
    private ItemSelector outgoingSslGroup;
    /**
     * Within this class it is written only by the restored-account branch of the constructor for
     * type 10, and read by onActivate for type 6, which reapplies it to both SSL groups.
     */
    public boolean useSsl = false;
    private Selectable useOutgoingSsl;
    private Selectable noOutgoingSsl;
    private CheckBox useIncomingCredentialsBox;
    public TextField incomingServer;
    private TextField incomingPort;
    protected TextField emailField;
    protected TextField usernameField;
    protected TextField passwordField;
    private TextField serverUrlField;
    private TextField domainField;
    private TextField loginField;
    public TextField loginPasswordField;
    protected TextField fullEmailField;
    public TextField outgoingServer;
    private TextField outgoingPort;
    private TextField outgoingPasswordField;
    private TextField outgoingUsernameField;
    private TextField addressField;
    /**
     * Order matters: domainChooser's selected index is used directly as an index into this array
     * in buildAccount and onActivate.
     */
    private String[] emailDomains = {"@hotmail.com", "@windowslive.com", "@msn.com", "@live.com"};
    private DomainChooser domainChooser;

    /**
     * Set to true by every constructor call and never cleared in this class.
     */
    public static boolean formInitialized;

    /**
     * Builds up the account creation screen.
     *
     * @param commands
     *            The navigation commands to show.
     * @param type
     *            The account type.
     * @param listener
     *            UI event listener.
     */
    public AccountDefinitionForm(Command2[] commands, int type, EventListener listener) {
        super(commands);
        formInitialized = true;
        setListener(listener);
        setScrollableY(true);
        setLayout(new BoxLayout(2));
        this.accountType = type;

        if (usernameField == null) {
            usernameField = new TextField("", 255);
            passwordField = new TextField("", 255);
        }
        fullEmailField = new TextField("", 255);

        passwordField.setConstraint(65536);
        outgoingUsernameField = new TextField("", 255);
        outgoingPasswordField = new TextField("", 255);
        outgoingPasswordField.setConstraint(65536);

        incomingPort = new TextField("", 255);
        incomingPort.setConstraint(2);
        incomingServer = new TextField("", 255);
        emailField = new TextField("", 255);
        serverUrlField = new TextField("", 255);
        serverUrlField.setConstraint(4);
        loginField = new TextField("", 255);
        loginPasswordField = new TextField("", 255);
        loginPasswordField.setConstraint(65536);
        outgoingServer = new TextField("", 255);

        outgoingPort = new TextField("", 255);
        outgoingPort.setConstraint(2);
        addressField = new TextField("", 255);

        domainField = new TextField();
        useIncomingCredentialsBox = new CheckBox(SoftKeyLabels.localize("key.useIncomingCredentials"));
        useIncomingCredentialsBox.getModel().setMinWidth(0);

        if (SoftKeyLabels.skipSetup) {
            SoftKeyLabels.skipSetup = false;
        }

        TextLabel usernameLabel = new TextLabel(SoftKeyLabels.localize("key.username"));
        TextLabel passwordLabel = new TextLabel(SoftKeyLabels.localize("key.password"));
        TextLabel windowsPasswordLabel = new TextLabel(SoftKeyLabels.localize("key.windowsPassword"));
        TextLabel domainLabel = new TextLabel(SoftKeyLabels.localize("key.domain"));
        TextLabel serverUrlLabel = new TextLabel(SoftKeyLabels.localize("key.serverUrl"));
        TextLabel emailLabel = new TextLabel(SoftKeyLabels.localize("key.email:"));
        TextLabel selectLabel = new TextLabel(SoftKeyLabels.localize("key.select"));

        // The seven labels are shared by all cases of the switch below, so their alignment must be
        // set before any of them is added.
        if (ThreadRowPainter.isRtlLocale()) {
            usernameLabel.setAlignment(3);
            passwordLabel.setAlignment(3);
            windowsPasswordLabel.setAlignment(3);
            domainLabel.setAlignment(3);
            serverUrlLabel.setAlignment(3);
            emailLabel.setAlignment(3);
            selectLabel.setAlignment(3);
        }

        // Each case adds only its own labels and fields to the form, in the order they appear.
        switch (this.accountType) {
            // Builds the protocol selector and both SSL groups but adds only the email, username
            // and password rows; the selectables must exist because updatePortsAndSsl reads all
            // three, and setEmail later replaces them with new instances that it adds to the form.
            case 6:
                this.imapOption = new Selectable(SoftKeyLabels.localize("key.IMAP"));
                this.pop3Option = new Selectable(SoftKeyLabels.localize("key.POP3"));
                this.imapOption.setWidth(this.getWidth() / 2);
                this.pop3Option.setWidth(this.getWidth() / 2);
                ItemSelector selector;
                (selector = new ItemSelector()).addItem(this.pop3Option);
                selector.addItem(this.imapOption);
                this.imapOption.setRightTarget(this.incomingServer);
                this.imapOption.setUpTarget(this.incomingServer);
                LayoutContainer container;
                (container = new LayoutContainer(new BoxLayout(1))).add(this.pop3Option);
                container.add(this.imapOption);
                this.imapOption.setListener(new AccountRefreshActionA(this));
                this.pop3Option.setListener(new Pop3OptionListener(this));

                this.add(emailLabel);
                this.add(this.emailField);
                // AccountConfigLoader receives the protocol selector; the loop at the end of the
                // constructor skips emailField, so this listener is not replaced.
                this.emailField.setListener(new AccountConfigLoader(this, selector));

                this.add(usernameLabel);
                this.add(this.usernameField);
                this.add(passwordLabel);
                this.add(this.passwordField);

                this.useIncomingSsl = new Selectable(SoftKeyLabels.localize("key.use"));
                this.useIncomingSsl.setWidth(this.getWidth() / 2);
                this.useIncomingSsl.setListener(new AccountRefreshActionB(this));

                this.noIncomingSsl = new Selectable(SoftKeyLabels.localize("key.dontUse"));
                this.noIncomingSsl.setWidth(this.getWidth() / 2);
                this.noIncomingSsl.setRightTarget(this.incomingPort);
                this.noIncomingSsl.setDownTarget(this.incomingServer);
                this.noIncomingSsl.setListener(new AccountRefreshActionC(this));
                this.incomingSslGroup = new ItemSelector();
                this.incomingSslGroup.addItem(this.useIncomingSsl);
                this.incomingSslGroup.addItem(this.noIncomingSsl);
                LayoutContainer incomingSslContainer;
                (incomingSslContainer = new LayoutContainer(new BoxLayout(1))).add(this.useIncomingSsl);
                incomingSslContainer.add(this.noIncomingSsl);
                // Both SSL groups start on "use", so the port fill below gives outgoing 465 and
                // incoming 993 or 995 depending on whether imapOption reports selected.
                this.incomingSslGroup.selectItem(this.useIncomingSsl);

                useIncomingCredentialsBox.setListener(new ToggleButtonListener(this));

                this.useOutgoingSsl = new Selectable(SoftKeyLabels.localize("key.use"));
                this.useOutgoingSsl.setWidth(this.getWidth() / 2);
                this.useOutgoingSsl.setListener(new OutgoingSslOnListener(this));
                this.noOutgoingSsl = new Selectable(SoftKeyLabels.localize("key.dontUse"));
                this.noOutgoingSsl.setWidth(this.getWidth() / 2);
                this.noOutgoingSsl.setRightTarget(this.outgoingPort);
                this.noOutgoingSsl.setDownTarget(this.outgoingServer);
                this.noOutgoingSsl.setListener(new OutgoingSslOffListener(this));
                this.outgoingSslGroup = new ItemSelector();
                this.outgoingSslGroup.addItem(this.useOutgoingSsl);
                this.outgoingSslGroup.addItem(this.noOutgoingSsl);
                LayoutContainer outgoingSslContainer;
                (outgoingSslContainer = new LayoutContainer(new BoxLayout(1))).add(this.useOutgoingSsl);
                outgoingSslContainer.add(this.noOutgoingSsl);
                this.outgoingSslGroup.selectItem(this.useOutgoingSsl);
                this.updatePortsAndSsl();
                break;

            case 10:
                // This branch runs only while MailMidlet.startupDone is true and clears it at the
                // end, so a later type 10 form shows just username and password; if a flag fails
                // to parse, the exception leaves the constructor before the reset.
                if (MailMidlet.startupDone) {
                    // Index layout: 0 email, 1 incoming server, 2 outgoing server, 3 to 5 protocol
                    // flags, 6 to 8 SSL flags. At least nine entries are read, and any flag
                    // that is not numeric throws NumberFormatException.
                    String[] savedAccount = MailMidlet.getInstance().ispAccountFields;
                    this.imapOption = new Selectable(SoftKeyLabels.localize("key.IMAP"));
                    this.pop3Option = new Selectable(SoftKeyLabels.localize("key.POP3"));
                    this.imapOption.setWidth(this.getWidth() / 2);
                    this.pop3Option.setWidth(this.getWidth() / 2);
                    ItemSelector protocolSelector;
                    (protocolSelector = new ItemSelector()).addItem(this.pop3Option);
                    protocolSelector.addItem(this.imapOption);
                    this.imapOption.setRightTarget(this.incomingServer);
                    this.imapOption.setUpTarget(this.incomingServer);
                    LayoutContainer protocolContainer;
                    (protocolContainer = new LayoutContainer(new BoxLayout(1))).add(this.pop3Option);
                    protocolContainer.add(this.imapOption);
                    this.imapOption.setListener(new AccountRefreshActionD(this));
                    this.pop3Option.setListener(new ReloadListener(this));

                    this.add(emailLabel);
                    this.add(this.emailField);

                    this.add(passwordLabel);
                    this.add(this.passwordField);
                    // Only the two server entries are trimmed; the email entry is used as stored.
                    this.emailField.setText(savedAccount[0]);
                    this.incomingServer.setText(savedAccount[1].trim());
                    this.outgoingServer.setText(savedAccount[2].trim());
                    // The first non-zero flag wins, checked in the order 3, 4, 5. A flag at index
                    // 4 sets only the SSL flag and selects no protocol. If all three flags
                    // are zero, IMAP is selected and SSL stays off.
                    if (Integer.parseInt(savedAccount[3].trim()) != 0) {
                        protocolSelector.selectItem(this.imapOption);
                        this.useSsl = Integer.parseInt(savedAccount[7].trim()) == 1;
                    } else if (Integer.parseInt(savedAccount[4].trim()) != 0) {
                        this.useSsl = Integer.parseInt(savedAccount[6].trim()) == 1;
                    } else if (Integer.parseInt(savedAccount[5].trim()) != 0) {
                        protocolSelector.selectItem(this.pop3Option);
                        this.useSsl = Integer.parseInt(savedAccount[8].trim()) == 1;
                    } else {
                        protocolSelector.selectItem(this.imapOption);
                    }
                    this.useIncomingSsl = new Selectable(SoftKeyLabels.localize("key.use"));
                    this.useIncomingSsl.setWidth(this.getWidth() / 2);
                    this.useIncomingSsl.setListener(new PortDefaultsListener(this));
                    this.noIncomingSsl = new Selectable(SoftKeyLabels.localize("key.dontUse"));
                    this.noIncomingSsl.setWidth(this.getWidth() / 2);
                    this.noIncomingSsl.setRightTarget(this.incomingPort);
                    this.noIncomingSsl.setDownTarget(this.incomingServer);
                    this.noIncomingSsl.setListener(new ResetListener(this));
                    this.incomingSslGroup = new ItemSelector();
                    this.incomingSslGroup.addItem(this.useIncomingSsl);
                    this.incomingSslGroup.addItem(this.noIncomingSsl);
                    LayoutContainer incomingSslPanel;
                    (incomingSslPanel = new LayoutContainer(new BoxLayout(1))).add(this.useIncomingSsl);
                    incomingSslPanel.add(this.noIncomingSsl);
                    // Both SSL groups start on "use" here and are then overwritten by the useSsl
                    // choice below.
                    this.incomingSslGroup.selectItem(this.useIncomingSsl);
                    this.useIncomingCredentialsBox.setListener(new StateSyncListener(this));
                    this.useOutgoingSsl = new Selectable(SoftKeyLabels.localize("key.use"));
                    this.useOutgoingSsl.setWidth(this.getWidth() / 2);
                    this.useOutgoingSsl.setListener(new RestoredSslOnListener(this));
                    this.noOutgoingSsl = new Selectable(SoftKeyLabels.localize("key.dontUse"));
                    this.noOutgoingSsl.setWidth(this.getWidth() / 2);
                    this.noOutgoingSsl.setRightTarget(this.outgoingPort);
                    this.noOutgoingSsl.setDownTarget(this.outgoingServer);
                    this.noOutgoingSsl.setListener(new RestoredSslOffListener(this));
                    this.outgoingSslGroup = new ItemSelector();
                    this.outgoingSslGroup.addItem(this.useOutgoingSsl);
                    this.outgoingSslGroup.addItem(this.noOutgoingSsl);
                    (outgoingSslContainer = new LayoutContainer(new BoxLayout(1))).add(this.useOutgoingSsl);
                    outgoingSslContainer.add(this.noOutgoingSsl);
                    this.outgoingSslGroup.selectItem(this.useOutgoingSsl);
                    // The SSL flag drives both SSL groups together. For example, with flags
                    // 3="1" and 7="1" the form shows IMAP with SSL, and updatePortsAndSsl fills in
                    // 993 and 465.
                    if (this.useSsl) {
                        this.incomingSslGroup.selectItem(this.useIncomingSsl);
                        this.outgoingSslGroup.selectItem(this.useOutgoingSsl);
                    } else {
                        this.incomingSslGroup.selectItem(this.noIncomingSsl);
                        this.outgoingSslGroup.selectItem(this.noOutgoingSsl);
                    }
                    this.updatePortsAndSsl();
                    MailMidlet.startupDone = false;
                    break;
                }

                // Without a restored account, type 10 shows just username and password and
                // emailField stays empty, which onActivate then has to cope with.
                this.add(usernameLabel);
                this.add(this.usernameField);
                this.add(passwordLabel);
                this.add(this.passwordField);
                break;

            case 0:
                // windowsPasswordOnly works once: when set, only the password row is shown and the
                // flag is cleared, so the next type 0 form shows login and password again.
                if (AppConfig.windowsPasswordOnly) {
                    this.add(windowsPasswordLabel);
                    this.add(this.loginPasswordField);
                    AppConfig.windowsPasswordOnly = false;
                    break;
                }

                this.add(usernameLabel);
                this.add(this.loginField);
                this.add(passwordLabel);
                this.add(this.loginPasswordField);
                break;

            case 2:
                this.add(usernameLabel);
                this.add(this.usernameField);
                this.add(passwordLabel);
                this.add(this.passwordField);
                this.add(domainLabel);
                this.add(this.domainField);
                this.add(serverUrlLabel);
                this.add(this.serverUrlField);
                if (SoftKeyLabels.emptyText.length() == 0) {
                    this.serverUrlField.setText("https://");
                }
                break;

            case 5:
                this.add(usernameLabel);
                this.add(this.usernameField);
                this.add(selectLabel);
                this.domainChooser = new DomainChooser(emailDomains);
                this.add(this.domainChooser);
                this.domainChooser.setListener(new StatusUpdater(this));
                this.add(emailLabel);
                // fullEmailField starts empty; onActivate fills it from the username plus the
                // chosen domain.
                this.add(this.fullEmailField);
                this.add(passwordLabel);
                this.add(this.passwordField);
                break;

            // Types 1, 3, 4 and 7 share this layout; they differ only in buildAccount for type 3
            // and onActivate for type 7.
            case 1:
            case 3:
            case 4:
            case 7:
                this.add(usernameLabel);
                this.add(this.usernameField);
                this.add(passwordLabel);
                this.add(this.passwordField);

                break;

            // Type 9 uses loginField and loginPasswordField like type 0, so buildAccount takes its
            // name from loginField.
            case 9:
                this.add(usernameLabel);
                this.add(this.loginField);
                this.add(passwordLabel);
                this.add(this.loginPasswordField);
                break;

            case 11:
                this.add(usernameLabel);
                this.add(this.usernameField);
                this.add(passwordLabel);
                this.add(this.passwordField);
                break;

            // Type 8 and unknown values fail here; rethrow lets a checked Exception leave a
            // constructor that declares none.
            case 8:
            default:
                throw rethrow(new Exception("the account type is wrong at MiravioAccountDefinitionForm C\'Tor"));
        }
        // An edited field offers the forward command as soon as the page is complete.
        for (int i = 0; i < getComponentCount(); i++) {
            // Only components added directly to the form are visited, and emailField is left out,
            // so the AccountConfigLoader set for type 6 stays on it.
            if (getComponent(i) instanceof TextField && getComponent(i) != this.emailField) {
                ((TextField) getComponent(i)).setListener(new FieldEditListener(this));
            }
        }
    }

    /**
     * Rebuilds the form with the incoming and outgoing server settings. When
     * an email address is given, it is shown read-only above them.
     *
     * @param email
     *            The email address to show, or null.
     */
    public final void setEmail(String email) {
        // With a null email the existing rows stay and the server settings are appended below
        // them; with an email the form is cleared and restarts with the email and a blanked
        // password.
        if (email != null) {
            this.removeAll();
            this.add(new TextLabel(SoftKeyLabels.localize("key.email:")));
            this.add(this.emailField);
            this.add(new TextLabel(SoftKeyLabels.localize("key.password")));
            this.add(this.passwordField);
            this.passwordField.setText("");
            this.emailField.setText(email);
            this.emailField.setEditable(false);
        }

        // New selectables replace any the constructor built, so the selection state from there no
        // longer reaches buildAccount or updatePortsAndSsl.
        this.imapOption = new Selectable(SoftKeyLabels.localize("key.IMAP"));
        this.pop3Option = new Selectable(SoftKeyLabels.localize("key.POP3"));
        this.imapOption.setWidth(this.getWidth() / 2);
        this.pop3Option.setWidth(this.getWidth() / 2);
        ItemSelector protocolSelector;
        (protocolSelector = new ItemSelector()).addItem(this.pop3Option);
        protocolSelector.addItem(this.imapOption);
        TextLabel incomingIpLabel;
        (incomingIpLabel = new TextLabel(SoftKeyLabels.localize("key.incomingIP"))).setSelectable(true);
        incomingIpLabel.getModel().setMinHeight(0);
        incomingIpLabel.getModel().setMinWidth(0);

        this.imapOption.setRightTarget(incomingIpLabel);
        this.imapOption.setUpTarget(incomingIpLabel);
        LayoutContainer protocolContainer;
        (protocolContainer = new LayoutContainer(new BoxLayout(1))).add(this.pop3Option);
        protocolContainer.add(this.imapOption);
        this.imapOption.setListener(new ImapOptionListener(this));
        this.pop3Option.setListener(new RefreshListener(this));
        this.add(protocolContainer);
        // POP3 is the default here and both SSL groups start on "use", so the updatePortsAndSsl
        // call at the end fills 995 and 465.
        protocolSelector.selectItem(this.pop3Option);
        this.add(incomingIpLabel);
        this.add(this.incomingServer);

        TextLabel incomingSslLabel = new TextLabel(SoftKeyLabels.localize("key.confirmIncomingSSL"));
        this.useIncomingSsl = new Selectable(SoftKeyLabels.localize("key.use"));
        this.add(incomingSslLabel);
        this.useIncomingSsl.setWidth(this.getWidth() / 2);
        this.useIncomingSsl.setListener(new AccountRefreshActionB(this));
        this.noIncomingSsl = new Selectable(SoftKeyLabels.localize("key.dontUse"));
        this.noIncomingSsl.setWidth(this.getWidth() / 2);
        this.noIncomingSsl.setRightTarget(this.incomingPort);
        this.noIncomingSsl.setDownTarget(this.incomingServer);
        this.noIncomingSsl.setListener(new AccountRefreshActionC(this));
        this.incomingSslGroup = new ItemSelector();
        this.incomingSslGroup.addItem(this.useIncomingSsl);
        this.incomingSslGroup.addItem(this.noIncomingSsl);
        LayoutContainer incomingSslContainer;
        (incomingSslContainer = new LayoutContainer(new BoxLayout(1))).add(this.useIncomingSsl);
        incomingSslContainer.add(this.noIncomingSsl);
        this.add(incomingSslContainer);
        this.incomingSslGroup.selectItem(this.useIncomingSsl);
        this.add(new TextLabel(SoftKeyLabels.localize("key.incomingPort")));
        this.add(this.incomingPort);
        this.add(new KeyEntryPanel());
        // When this box is ticked, buildAccount copies the incoming user and password into the
        // outgoing ones and updateButtons stops requiring the two outgoing fields.
        this.useIncomingCredentialsBox.setListener(new ViewRefreshListener(this));
        this.add(this.useIncomingCredentialsBox);
        this.add(new TextLabel(SoftKeyLabels.localize("key.outgoingUsername")));
        this.add(this.outgoingUsernameField);
        this.add(new TextLabel(SoftKeyLabels.localize("key.outgoingPassword")));
        this.add(this.outgoingPasswordField);
        TextLabel outgoingIpLabel;
        (outgoingIpLabel = new TextLabel(SoftKeyLabels.localize("key.outgoingIP"))).setSelectable(true);
        outgoingIpLabel.getModel().setMinHeight(0);
        outgoingIpLabel.getModel().setMinWidth(0);
        this.add(outgoingIpLabel);
        this.add(this.outgoingServer);

        TextLabel outgoingSslLabel = new TextLabel(SoftKeyLabels.localize("key.confirmOutgoingSSL"));
        this.useOutgoingSsl = new Selectable(SoftKeyLabels.localize("key.use"));
        this.add(outgoingSslLabel);
        this.useOutgoingSsl.setWidth(this.getWidth() / 2);
        this.useOutgoingSsl.setListener(new ScreenRefreshListener(this));
        this.noOutgoingSsl = new Selectable(SoftKeyLabels.localize("key.dontUse"));
        this.noOutgoingSsl.setWidth(this.getWidth() / 2);
        this.noOutgoingSsl.setRightTarget(this.outgoingPort);
        this.noOutgoingSsl.setDownTarget(this.outgoingServer);
        this.noOutgoingSsl.setListener(new OutgoingSslOffListener(this));
        this.outgoingSslGroup = new ItemSelector();
        this.outgoingSslGroup.addItem(this.useOutgoingSsl);
        this.outgoingSslGroup.addItem(this.noOutgoingSsl);
        LayoutContainer outgoingSslContainer;
        (outgoingSslContainer = new LayoutContainer(new BoxLayout(1))).add(this.useOutgoingSsl);
        outgoingSslContainer.add(this.noOutgoingSsl);
        this.add(outgoingSslContainer);
        this.outgoingSslGroup.selectItem(this.useOutgoingSsl);
        this.add(new TextLabel(SoftKeyLabels.localize("key.outgoingPort")));
        this.add(this.outgoingPort);
        this.updatePortsAndSsl();
    }

    /**
     * Builds the account description from the Setup Assistant form.
     *
     * @return The SettingsRecord object containing the account description
     */
    public final SettingsRecord buildAccount() {
        SettingsRecord account = new SettingsRecord();
        String login;
        // Name source: addressField if it is non-empty, otherwise loginField for types 0 and 9 and
        // usernameField for every other type.
        if ((login = getText(this.addressField)).length() == 0) {
            if (this.accountType != 0 && this.accountType != 9) {
                login = getText(this.usernameField);
            } else {
                login = getText(this.loginField);
            }
        }

        account.name = login;
        account.incomingServer = getText(this.incomingServer);
        account.outgoingServer = getText(this.outgoingServer);
        // label and code always come from the login fields, whatever the type.
        account.label = getText(this.loginField);
        account.code = getText(this.loginPasswordField);
        // The SSL values, like flags below, stay unassigned when the matching selectable was never
        // created.
        if (this.useIncomingSsl != null) {
            account.incomingSsl = this.useIncomingSsl.isSelected() ? 1 : 0;
        }

        // Ports go through parseIntField, so an empty or non-numeric port is stored as 0.
        account.incomingPort = parseIntField(this.incomingPort);
        account.outgoingPort = parseIntField(this.outgoingPort);
        if (this.useOutgoingSsl != null) {
            account.outgoingSsl = this.useOutgoingSsl.isSelected() ? 1 : 0;
        }

        if (this.imapOption != null) {
            account.flags = this.imapOption.isSelected() ? 1 : 0;
        }

        account.incomingUser = getText(this.usernameField);
        // For type 5 a name without "@" gets the chosen domain; for example, username "jo" with
        // index 0 gives name and incomingUser "jo" plus emailDomains[0], while a name that already
        // has "@" is kept as typed.
        if (this.accountType == 5) {
            if (account.name.indexOf("@") < 0) {
                account.name = account.name + this.emailDomains[this.domainChooser.getSelectedIndex()];
                account.incomingUser = account.incomingUser + this.emailDomains[this.domainChooser.getSelectedIndex()];
            }
        }
        // incomingPassword must be set before outgoingPassword, and incomingUser must get its
        // suffix before outgoingUser, because both are copied when the credentials box is ticked.
        account.incomingPassword = getText(this.passwordField);
        account.outgoingUser = this.useIncomingCredentialsBox.isSelected() ? account.incomingUser : getText(this.outgoingUsernameField);
        account.outgoingPassword = this.useIncomingCredentialsBox.isSelected() ? account.incomingPassword : getText(this.outgoingPasswordField);
        account.domain = getText(this.domainField);
        account.serverUrl = getText(this.serverUrlField);
        account.type2 = this.accountType;
        // The Hotmail form (type 5) fills fullEmailField and shows no emailField.
        account.key = getText(this.accountType == 5 ? this.fullEmailField : this.emailField);
        // Type 3 ignores the email field: the key is the incoming user, with the fixed domain
        // suffix appended when it has no "@".
        if (this.accountType == 3) {
            account.key = account.incomingUser;
            if (account.key.indexOf("@") < 0) {
                account.key = account.key + "@gmail.com";
            }
        }
        return account;
    }

    public final void setPage(int pageIndex) {
        // The base class switches the page first, then the commands are re-evaluated for the new
        // page.
        super.setPage(pageIndex);
        this.updateButtons();
    }

    private void updateButtons() {
        // flag stays true only if every TextField in the main layout has non-empty text; the
        // outgoing username and password are ignored while the credentials box is ticked. For
        // example, type 2 with an empty domain field leaves flag false.
        boolean flag = true;
        LayoutContainer scrollContainer = this.getMainLayout();
        for (int i = 0; i < scrollContainer.getComponentCount(); i++) {
            Item component;
            if ((component = scrollContainer.getComponent(i)) instanceof TextField) {
                TextField textField = (TextField) component;
                if ((this.outgoingUsernameField != component && this.outgoingPasswordField != component) ||
                    !this.useIncomingCredentialsBox.isSelected()) {
                    if (!AppConfig.contactSync || this.loginPasswordField != component) {
                        if ((textField.getText() == null ||
                             textField.getText().length() == 0)) {
                            flag = false;
                        }
                    } else if (textField.getText() == null ||
                               textField.getText().length() == 0) {
                        flag = false;
                    }
                }
            }
        }

        if (flag) {
            this.clearMessage();

            if (!AppConfig.contactSync) {
                this.setCommand(SoftKeyLabels.backCommand30);
            }
            // Type 10 with an email lacking "@" gets nextCommand94 and stops; "jo" offers next,
            // while "jo@host" falls through to finish.
            if (this.accountType == 10 && this.emailField.getText().indexOf("@") == -1) {
                this.setCommand(SoftKeyLabels.nextCommand94);
                return;
            }

            // Every type other than 0, 2 and 9 finishes here.
            if (this.accountType != 9 && this.accountType != 2 && this.accountType != 0) {
                this.setCommand(SoftKeyLabels.finishCommand5);
                return;
            }

            // Types 2 and 9, and type 0 without contactSync, get next when pimSyncEnabled ends
            // with "true" and finish otherwise; type 0 with contactSync gets no forward command.
            if (this.accountType != 0 || !AppConfig.contactSync) {
                if (AppConfig.pimSyncEnabled.endsWith("true")) {
                    this.setCommand(SoftKeyLabels.nextCommand);
                } else {
                    this.setCommand(SoftKeyLabels.finishCommand5);
                }
            }

        } else {
            // An incomplete form gets no forward command; only back is set, and only when
            // contactSync is off.
            this.clearMessage();
            if (!AppConfig.contactSync) {
                this.setCommand(SoftKeyLabels.backCommand30);
            }
        }
    }

    protected final void onActivate() {
        super.onActivate();
        // Type 7 starts an EmailCheckThread on every activation, before the field checks below.
        if (this.accountType == 7) {
            (new EmailCheckThread(this)).start();
        }
        // This reapplies the SSL choice from useSsl on every activation, replacing
        // the user's selection and the ports.
        if (this.accountType == 6) {
            if (this.useSsl) {
                this.incomingSslGroup.selectItem(this.useIncomingSsl);
                this.outgoingSslGroup.selectItem(this.useOutgoingSsl);
            } else {
                this.incomingSslGroup.selectItem(this.noIncomingSsl);
                this.outgoingSslGroup.selectItem(this.noOutgoingSsl);
            }
            this.updatePortsAndSsl();
        }
        String email = this.emailField.getText();
        // Any Throwable from this block, such as a missing "@" or a null text, skips updateButtons
        // and starts EmailReentryThread instead.
        try {
            if (this.accountType == 6 || this.accountType == 10) {
                if (this.usernameField.getText().length() == 0) {
                    // Without "@" indexOf returns -1 and substring(0, -1) throws, but only when
                    // the username is still blank.
                    this.usernameField.setText(email.substring(0, email.indexOf("@")));
                }
                // With the box ticked the outgoing fields mirror the incoming ones, so
                // updateButtons sees them filled.
                if (this.useIncomingCredentialsBox.isSelected()) {
                    this.outgoingUsernameField.setText(this.usernameField.getText());
                    this.outgoingPasswordField.setText(this.passwordField.getText());
                }
                String address;
                // Because of the + 1, an address without "@" yields the whole address as domain
                // instead of throwing; an empty email yields an empty domain.
                String domain = (address = this.emailField.getText()).substring(address.indexOf("@") + 1);
                if (this.incomingServer.getText().length() == 0) {
                    this.incomingServer.setText(domain);
                }
                if (this.outgoingServer.getText().length() == 0) {
                    this.outgoingServer.setText(domain);
                }
            }
            // Type 5 fills fullEmailField from the username plus the chosen domain, and only while
            // it is empty.
            if (this.accountType == 5 &&
                this.fullEmailField.getText().length() == 0) {
                this.fullEmailField.setText(getText(this.usernameField) + this.emailDomains[this.domainChooser.getSelectedIndex()]);
            }
            this.updateButtons();
        } catch (Throwable e) {
            (new EmailReentryThread(this)).start();
        }
    }

    /**
     * Returns 0 for a non-TextField, a null text or text that does not parse, such as "" or "25a";
     * "465" gives 465.
     */
    private static int parseIntField(Item component) {
        try {
            return !(component instanceof TextField) ? 0 : Integer.parseInt(((TextField) component).getText());
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * A null field gives the empty string; otherwise the field's own text is returned unchanged.
     */
    public static String getText(TextField textField) {
        return textField == null ? "" : textField.getText();
    }

    /** Fills in the default ports for the chosen protocol and SSL options. */
    private void updatePortsAndSsl() {
        // Needs imapOption, useIncomingSsl and useOutgoingSsl to be non-null, which holds after
        // type 6, the restored type 10 branch or setEmail. Incoming: 993 or 143 for IMAP, else 995
        // or 110; outgoing: 465 or 25. Ports the user typed are overwritten on every call.
        if (this.imapOption.isSelected()) {
            if (this.useIncomingSsl.isSelected()) {
                this.incomingPort.setText("993");
            } else {
                this.incomingPort.setText("143");
            }
        } else if (this.useIncomingSsl.isSelected()) {
            this.incomingPort.setText("995");
        } else {
            this.incomingPort.setText("110");
        }

        if (this.useOutgoingSsl.isSelected()) {
            this.outgoingPort.setText("465");
        } else {
            this.outgoingPort.setText("25");
        }
    }

    /**
     * These static accessors give code in the same package access to the private fields and
     * methods of a given form.
     */
    static String[] getEmailDomains(AccountDefinitionForm accountDefinitionForm) {
        return accountDefinitionForm.emailDomains;
    }

    static DomainChooser getDomainChooser(AccountDefinitionForm accountDefinitionForm) {
        return accountDefinitionForm.domainChooser;
    }

    static void refreshButtons(AccountDefinitionForm accountDefinitionForm) {
        accountDefinitionForm.updateButtons();
    }

    static void updatePortDefaults(AccountDefinitionForm accountDefinitionForm) {
        accountDefinitionForm.updatePortsAndSsl();
    }

    static CheckBox getUseCredentialsBox(AccountDefinitionForm accountDefinitionForm) {
        return accountDefinitionForm.useIncomingCredentialsBox;
    }

    static TextField getOutgoingUsernameField(AccountDefinitionForm accountDefinitionForm) {
        return accountDefinitionForm.outgoingUsernameField;
    }

    static TextField getOutgoingPasswordField(AccountDefinitionForm accountDefinitionForm) {
        return accountDefinitionForm.outgoingPasswordField;
    }

    /** Throws the given exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the Throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
