/*
 * Builds the mail compose screen: a header of address labels beside read-only fields, above a body
 * field, laid out with BorderLayout and mirrored for right-to-left locales. The current account's
 * type2 decides the header: type 7 shows only To and Subject rows and trims the To text, while
 * other types show To, Cc and Subject. Pressing an address label goes through handle, which opens
 * a ContactChooser bound to that field and to this form. Each open starts a ComposeBodyLoader and
 * each resume starts a ReloadTask. The static validateAddresses parses the To, Cc and Bcc texts
 * and alerts on the first invalid address.
 */
package unnamed;

import com.miravio.util.AppConfig;
import com.miravio.util.ContactRecord;
import com.miravio.util.ContactStore;

/**
 * compose email
 * 
 */
public final class ComposeForm extends AppScreen implements EventListener {
    /**
     * <code>TextField</code>.
     */
    public TextField toField;

    /**
     * <code>TextField</code>.
     */
    public TextField ccField;

    /**
     * True when the title equals the localized Reply or Reply All label. handle clears it only
     * after it has shown a chooser, and while it is true on a type-7 account no chooser opens.
     */
    private boolean replySent;

    public TextField bccField;

    /**
     * <code>TextField</code>.
     */
    public TextField subjectField;

    /**
     * On type-7 accounts this receives the full joined To list, because toField shows only the
     * part before the first '<'. On other accounts it stays empty.
     */
    public String bodyText = "";
    
    private String replyInfo = "";

    /**
     * Holds the body text while onKeyPressed passes game action 8 to the superclass, so the text
     * can be appended back afterwards.
     */
    private String savedBody =  "";
    /**
     * <code>TextField</code>.
     */
    public TextField bodyField;

    public static boolean pendingFlag;
    
    /** <code>ContactChooser</code>. */
    public ContactChooser contactsDialog = null;

    public ContactChooser sourceField = null;    
    
    /**
     * Email attachments.
     */
    public ResourceBlock[] attachments;
    
    /**
     * Total Attachment Size.
     */
    public long totalSize;

    /**
     * create ComposeEmailForm.
     * 
     * @param title
     *            the title of the form
     * @param from
     *            from address
     * @param to
     *            to address
     * @param cc
     *            cc address
     * @param bcc
     *            bcc address
     * @param subject
     *            message subject
     * @param replyInfo
     * 			  reply information
     * @param attachments
     *            attachments
     * @param totalSize
     *            total attachment size
     * @param commands
     *            commands
     */
    public ComposeForm(String title, String from, String[] to, String[] cc,
            String[] bcc, String subject, String replyInfo, ResourceBlock[] attachments, 
            long totalSize, Command2[] commands) {
        super(commands);
        AccountDefinitionForm.formInitialized = true;
        setTitle(title);
        // Reply mode is detected only from the title text, so any other title leaves replySent
        // false.
        if (title.equals(SoftKeyLabels.localize("key.reply")) || title.equals(SoftKeyLabels.localize("key.replyAll"))) {
        	this.replySent = true;
        }
        
        setMidlet(MailMidlet.getInstance());

        new TextField(from, 15);

        // For account type 7 the To field shows only the text before the first '<' (all of it
        // when there is none); the full joined list goes into bodyText.
        if (MailManager.getInstance().getCurrentAccount().type2 == 7) {
        	String temp = MailMessage.joinAddresses(to);
        	if (temp.length()>1 && temp.indexOf('<') >= 0)
        		temp = temp.substring(0,temp.indexOf('<'));
        	this.toField = new TextField(temp);
        	this.bodyText = MailMessage.joinAddresses(to);
        } else {
        	this.toField = new EditField(MailMessage.joinAddresses(to), true);
        }
        
        this.toField.setEditable(false);
        this.ccField = new EditField(MailMessage.joinAddresses(cc), true);
        this.ccField.setEditable(false);
        this.bccField = new TextField(MailMessage.joinAddresses(bcc));
        this.bccField.setEditable(false);
        this.subjectField = new EditField(subject, true);
        this.subjectField.setEditable(false);
        replyInfo = (replyInfo.equals(""))? "" : replyInfo;
        this.replyInfo = replyInfo;
        this.bodyField = new EditField("", true);
        this.bodyField.setConstraints(1073741824);
        this.bodyField.setEditable(false);
        this.bodyField.setMaxSize(10);
        this.attachments = attachments;
        this.totalSize = totalSize;
        
        setLayout(new BorderLayout());
        LayoutContainer mainPanel = new LayoutContainer(new BorderLayout());
        LayoutContainer labels;
        LayoutContainer addresses;

        
        if (MailManager.getInstance().getCurrentAccount().type2 != 7) {
        	// The row counts match the rows added below: To, Cc and Subject give 3, and a type-7
        	// account skips Cc and gets 2.
        	labels = new LayoutContainer(new GridLayout(3, 1));
            addresses = new LayoutContainer(new GridLayout(3, 1));
        } else {
        	labels = new LayoutContainer(new GridLayout(2, 1));
            addresses = new LayoutContainer(new GridLayout(2, 1));
        }
        
        ActionButton toLabel = null;
        toLabel = new ActionButton(
                SoftKeyLabels.localize("key.to"));
        // Labels take the To field's font so each label lines up with its field in the parallel
        // grid.
        toLabel.getStyle().setFont(this.toField.getStyle().getFont());
        toLabel.getStyle().setAlignment(0);
        toLabel.getStyle().setPadding(0, 0, 0, 0);
        toLabel.setFocusable(true);
        toLabel.addActionListener(this);
        labels.add(toLabel);
        // The To label holds the initial focus.
        setFocusedItem(toLabel);
        addresses.add(this.toField);
        
        ActionButton ccLabel = null;
        
        if (MailManager.getInstance().getCurrentAccount().type2 != 7) {
        	ccLabel = new ActionButton(
                    SoftKeyLabels.localize("key.cc"));
            ccLabel.getStyle().setFont(this.toField.getStyle().getFont());
            ccLabel.getStyle().setPadding(0, 0, 0, 0);
            ccLabel.getStyle().setAlignment(0);
            ccLabel.setFocusable(true);
            ccLabel.addActionListener(this);
            labels.add(ccLabel);

            addresses.add(this.ccField);
        } else {
        	// Setting this global flag on type-7 accounts makes handle offer the friends list from
        	// getFacebookContacts instead of the stored contact names.
        	AppConfig.debugMode = true;
        	toField.setActive(false);
        }
        
        TextLabel subjectLabel = new TextLabel(
                SoftKeyLabels.localize("key.subject"));
        subjectLabel.getStyle().setFont(this.toField.getStyle().getFont());
        subjectLabel.getStyle().setPadding(0, 0, 0, 0);
        
        labels.add(subjectLabel);

        addresses.add(this.subjectField);

        if (ThreadRowPainter.isRtlLocale()) {
            mainPanel.addWithConstraint("Center", addresses);
            mainPanel.addWithConstraint("East", labels);
            // the last address label added moves on to the subject
            (ccLabel != null ? ccLabel : toLabel).setNextItem(this.subjectField);
            // Only the right-to-left branch links the subject and body focus explicitly; the
            // left-to-right branch keeps the default focus order.
            this.subjectField.setNextItem(this.bodyField);
            this.bodyField.setPreviousItem(this.subjectField);
        } else {
            mainPanel.addWithConstraint("West", labels);
            mainPanel.addWithConstraint("Center", addresses);
        }
        mainPanel.addWithConstraint("South",
                new SeparatorLine());
        mainPanel.getStyle().setPadding(0, 0, 9, 9);
        this.bodyField.getStyle().setPadding(0, 2, 9, 9);
        addWithConstraint("North", mainPanel);
        addWithConstraint("Center", this.bodyField);
        SeparatorLine highlight = new SeparatorLine();
        highlight.getStyle().setPadding(0, 1, 9, 9);
        addWithConstraint("South", highlight);

	    // Initialize ContactStore
		try {
		    // If the contact store fails to initialize, the error is printed and shown as an
		    // alert, and the form is still built.
		    ContactStore.initialize();
		} catch (Exception e) {
		    e.printStackTrace();
		    MailMidlet.showAlert(e.getMessage(), (byte) 1);
		}
    }

    public final void onKeyPressed(int keyCode) {
        int deviceKey;
        // Only game action 8 on the focused body field takes the special path; every other key
        // goes straight to the superclass.
        if ((deviceKey = Platform.getInstance().getGameAction(keyCode))
                == 8
                && getFocusedItem().equals(this.bodyField)) {
        	System.out.println("before_editing m_body =" + this.bodyField.getText());
        	this.savedBody = this.bodyField.getText();
        	// The body is cleared before the superclass sees the key, then rebuilt as the current
        	// text, a newline and the saved text; for example, saved "Hi" and current text "Ok"
        	// give "Ok\nHi".
        	this.bodyField.setText("");
        	super.onKeyPressed(keyCode);
        	
        	this.bodyField.setText(this.bodyField.getText() + "\n" + savedBody);
        	System.out.println("after editing m_body =" + this.bodyField.getText());
        } else {
            super.onKeyPressed(keyCode);
        }
    }

    public final void onOpen() {
        // Drops any previous contact dialog, and each open starts a new ComposeBodyLoader.
        this.contactsDialog = null;
        super.onOpen();
        new ComposeBodyLoader(this).start();
    }

    /**
     * Opens the contact chooser for the address field whose label was pressed.
     */
    public final void handle(ActionEvent ev) {
        final ActionButton source;
        TextField thisField;
        // The pressed button is matched by its localized text, so a label that matches none of the
        // three keys returns without opening a dialog.
        final String label = (source = (ActionButton)ev.getSource())
            .getText();
        final String toLabel = SoftKeyLabels.localize("key.to");
        final String ccLabel = SoftKeyLabels.localize("key.cc");
        final String bccLabel = SoftKeyLabels.localize("key.bcc");
        if (label.equals(toLabel)) {
            thisField = this.toField;
        } else if (label.equals(ccLabel)) {
            thisField = this.ccField;
        } else if (label.equals(bccLabel)) {
            thisField = this.bccField;
        } else {
            return;
        }
        
        // A chooser opens unless this is a reply on a type-7 account. Because replySent is cleared
        // only after a dialog is shown, such a reply never reaches the chooser.
        if ( (!replySent) || (MailManager.getInstance().getCurrentAccount().type2 != 7))
        {
        	ContactChooser dialog;
        	// debugMode picks the list: friends from the mail manager with only a Cancel command,
        	// or else the stored non-Facebook names with Cancel and Phone book commands.
        	if (AppConfig.debugMode) {
    		    dialog =
    		        new ContactChooser((String)MailMidlet.getInstance().strings.get(
    		        		"key.myFriends"),
    		                new Command2[] {
    		                        SoftKeyLabels.cancelCommand37},
    		                        MailManager.getInstance().getFacebookContacts(), "", thisField, this);
    		} else {
    			dialog =
    		        new ContactChooser((String)MailMidlet.getInstance().strings.get(
    	        			"key.miravioContact"),
    		                new Command2[] {
    		                        SoftKeyLabels.cancelCommand37, SoftKeyLabels.phoneBookCommand},
    		                        ContactStore.getNonFacebookNames(), "",
    		                thisField, this);
    		}
        	ComposeState.pending = null;
            dialog.show();
            this.replySent = false;
        }
    }
    
    /** 
     * Restarts the reload task when the form is resumed.
     */
    protected final void onResume() {
        super.onResume();
        new ReloadTask(this).start();
    }
	/**
	 * Static accessor that lets other classes in the package read the private reply information
	 * passed to the constructor.
	 */
	static String getReplyInfo(ComposeForm item) {
		return item.replyInfo;
	}

	/**
	 * Validation runs only for accounts whose type2 is not 7. Each field is parsed with
	 * ContactStore.parse and every email is checked; the first invalid one raises an alert naming
	 * it and the method stops, so at most one alert appears.
	 */
	static void validateAddresses(ComposeForm form) {
		ContactRecord[] toContacts, ccContacts, bccContacts;
		
		if (MailManager.getInstance().getCurrentAccount().type2 != 7)
	     {
			 toContacts = ContactStore.parse(form.toField.getText());
		     ccContacts = ContactStore.parse(form.ccField.getText());
		     bccContacts = ContactStore.parse(form.bccField.getText());
		    		
		     // The loops run in To, Cc, Bcc order, so an invalid To address is reported even when
		     // Cc also holds one.
		     for (int i=0; i < toContacts.length; i++) {
		    	 ContactRecord contact = toContacts[i];
		    	 if (!Widget.isValidEmail(contact.email)) {
		    		 MailMidlet.showAlert((String)MailMidlet.getInstance().strings.get("key.invalidEmail") + contact.email,
							  (byte) 1);
		    		 return;	    		 
				 }
		     }
		     
		     for (int i=0; i < ccContacts.length; i++) {
		    	 ContactRecord contact = ccContacts[i];
		    	 if (!Widget.isValidEmail(contact.email)) {
		    		 MailMidlet.showAlert((String)MailMidlet.getInstance().strings.get("key.invalidEmail") + contact.email,
							  (byte) 1);
		    		 return;	    		 
				 }
		     }
		     for (int i=0; i < bccContacts.length; i++) {
		    	 ContactRecord contact = bccContacts[i];
		    	 if (!Widget.isValidEmail(contact.email)) {
		    		 MailMidlet.showAlert((String)MailMidlet.getInstance().strings.get("key.invalidEmail") + contact.email,
							  (byte) 1);
		    		 return;	    		 
				 }
		     }
	     }
	}
}
