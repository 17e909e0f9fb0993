/*
 * Builds the screen that shows one mail message: a soft-key command set, a header block of label
 * and value grids, an optional attachment list and a body text area. Most choices hinge on two
 * values read again and again from MailManager. The current account's type2 of 7 drops forward,
 * the date row and the Cc row, and trims addresses. refreshCounter picks which date is shown and,
 * with type 7, whether a To row appears. Having attachments swaps the To and Cc rows for an
 * attachment list. startLoad hands body loading to a MessageLoaderThread.
 */
package unnamed;

import java.util.Vector;

public final class MessageDisplayPanel extends AppScreen {
    public MessageDisplayPanel(MailEvent message)
    {
        super(new Command2[0]);
        // Sets a static flag on AccountDefinitionForm as a side effect of building this screen.
        AccountDefinitionForm.formInitialized = true;
        setTitle((String)MailMidlet.getInstance().strings.get("key.miravio"));
        this.message = message;
        headers = message.message;
        // There are four command sets: attachments add openAttachment, and any account type other
        // than 7 adds forward. The other commands are the same in all four, in the same order.
        if(headers.attachments != null && headers.attachments.length > 0)
        {
            if(MailManager.getInstance().getCurrentAccount().type2 == 7)
                commands = (new Command2[] {
                    SoftKeyLabels.backCommand1, SoftKeyLabels.assignTextLRCommand, SoftKeyLabels.detailsCommand, SoftKeyLabels.openAttachmentCommand, SoftKeyLabels.deleteCommand, SoftKeyLabels.markReadUnreadCommand, SoftKeyLabels.replyToAllCommand, SoftKeyLabels.replyCommand
                });
			else
                commands = (new Command2[] {
                    SoftKeyLabels.backCommand1, SoftKeyLabels.assignTextLRCommand, SoftKeyLabels.detailsCommand, SoftKeyLabels.openAttachmentCommand, SoftKeyLabels.deleteCommand, SoftKeyLabels.markReadUnreadCommand, SoftKeyLabels.replyToAllCommand, SoftKeyLabels.replyCommand
                    , SoftKeyLabels.forwardCommand
                });
		}else
		if(MailManager.getInstance().getCurrentAccount().type2 == 7)
        	commands = (new Command2[] {
         	    SoftKeyLabels.backCommand1, SoftKeyLabels.assignTextLRCommand, SoftKeyLabels.detailsCommand, SoftKeyLabels.deleteCommand, SoftKeyLabels.markReadUnreadCommand, SoftKeyLabels.replyToAllCommand, SoftKeyLabels.replyCommand
         	});
        else
        	commands = (new Command2[] {
         	    SoftKeyLabels.backCommand1, SoftKeyLabels.assignTextLRCommand, SoftKeyLabels.detailsCommand, SoftKeyLabels.deleteCommand, SoftKeyLabels.markReadUnreadCommand, SoftKeyLabels.replyToAllCommand, SoftKeyLabels.replyCommand
         	    , SoftKeyLabels.forwardCommand
         	});
        for(int i = 0; i < commands.length; i++)
            addCommand(commands[i]);

        setMidlet(MailMidlet.getInstance());
        setScrollableY(false);
        setLayout(new BoxLayout(2));
        LayoutContainer infoPanel = new LayoutContainer(new BoxLayout(1));
        // metrics5 is used for the labels and most values; font only for the subject value.
        GlyphMetrics metrics5 = GlyphMetrics.create(0, 0, 8);
        font = GlyphMetrics.create(0, 0, 0);
        // i counts the header rows and becomes the row count of both grids, so it has to match the
        // rows actually added below.
        int i = 0;
        // Starts as an empty label so that the styling calls after the grids stay valid when there
        // is no sender row.
        TextLabel fromLabel = new TextLabel("");
        // A sender row appears only when from is longer than one character; the same test is
        // repeated wherever that row is added.
        if(headers.from.length() > 1)
        {
            fromLabel = new TextLabel(SoftKeyLabels.localize("key.from"));
            fromLabel.getWidget().setFont(metrics5);
            fromLabel.getWidget().translate(0, 0);
            fromLabel.getWidget().translate(2, 0);
            fromLabel.setBold(true);
            i++;
        }
        TextLabel subjectLabel = new TextLabel(SoftKeyLabels.localize("key.subject"));
        subjectLabel.getWidget().setFont(metrics5);
        subjectLabel.getWidget().translate(0, 0);
        subjectLabel.getWidget().translate(2, 0);
        i++;
        // set when the message has attachments; the address rows are then left out
        boolean f = false;
        if(headers.attachments != null && headers.attachments.length > 0)
            f = true;
        TextLabel dateLabel = null;
        TextLabel toLabel = null;
        TextLabel ccLabel = null;
        // The date row exists for every account type except 7.
        if(MailManager.getInstance().getCurrentAccount().type2 != 7)
        {
            dateLabel = new TextLabel(SoftKeyLabels.localize("key.date") + ":");
            dateLabel.getWidget().setFont(metrics5);
            dateLabel.getWidget().translate(0, 0);
            dateLabel.getWidget().translate(2, 0);
            i++;
        }
        // The To row is left out when there are attachments, and for type 7 also when
        // refreshCounter is 1. The same test guards every later To step, except the value-building
        // step, which drops the attachment part.
        if((MailManager.getInstance().refreshCounter != 1 || MailManager.getInstance().getCurrentAccount().type2 != 7) && !f)
        {
            toLabel = new TextLabel(SoftKeyLabels.localize("key.to"));
            toLabel.getWidget().setFont(metrics5);
            toLabel.getWidget().translate(0, 0);
            toLabel.getWidget().translate(2, 0);
            i++;
        }
        // The Cc label is built only without attachments and for types other than 7. When cc has
        // entries i is set to 5, the count for from, subject, date, to and cc, instead of being
        // incremented.
        if(!f && MailManager.getInstance().getCurrentAccount().type2 != 7)
        {
            ccLabel = new TextLabel(SoftKeyLabels.localize("key.cc"));
            ccLabel.getWidget().setFont(metrics5);
            ccLabel.getWidget().translate(0, 0);
            ccLabel.getWidget().translate(2, 0);
            if(headers.cc != null && headers.cc.length > 0)
				i = 5;
        }
        // Both grids use the same row count so each label lines up with its value; rows go into
        // each grid in the same order: from, subject, date, to, cc.
        LayoutContainer labelPanel = new LayoutContainer(new GridLayout(i, 1));
        LayoutContainer valuePanel = new LayoutContainer(new GridLayout(i, 1));
        if(headers.from.length() > 1)
            labelPanel.add(fromLabel);
        labelPanel.add(subjectLabel);
        if(MailManager.getInstance().getCurrentAccount().type2 != 7)
            labelPanel.add(dateLabel);
        if((MailManager.getInstance().refreshCounter != 1 || MailManager.getInstance().getCurrentAccount().type2 != 7) && !f)
            labelPanel.add(toLabel);
        // The Cc label is added only when cc has at least one entry, matching the row counted
        // above.
        if(MailManager.getInstance().getCurrentAccount().type2 != 7 && !f)
        {
            if(headers.cc != null && headers.cc.length > 0)
                labelPanel.add(ccLabel);
        }
        // For type 7 only the part of the sender before '<' is kept, e.g. "Ann <x>" gives "Ann ";
        // a sender without '<' is shown whole.
        if(headers.from.length() > 1)
        {
			if(MailManager.getInstance().getCurrentAccount().type2 == 7 && headers.from.indexOf('<') >= 0){
				String formatString = headers.from.substring(0,headers.from.indexOf('<'));
				fromLabel = new TextLabel(formatString);
			}else{
				fromLabel = new TextLabel(headers.from);
			}
            fromLabel.getWidget().translate(0, 0);
            fromLabel.getWidget().translate(2, 0);
        }
        // This styling also reaches the empty placeholder label when there is no sender row.
        fromLabel.getWidget().setColor(0x127cc3);
        fromLabel.getWidget().setBlendMode(0);
        fromLabel.getWidget().darken(0x3cb3cc);
        fromLabel.setWrap(true);
        // The subject is passed through the settings' decrypt before it is shown; attachment base
        // names below get the same treatment.
        subjectLabel = new TextLabel(MailManager.getInstance().settings.decrypt(headers.subject));
        subjectLabel.getWidget().translate(0, 0);
        subjectLabel.getWidget().translate(2, 0);
        subjectLabel.getWidget().setColor(0x127cc3);
        subjectLabel.getWidget().setBlendMode(0);
        subjectLabel.getWidget().darken(0x3cb3cc);
        subjectLabel.setWrap(true);
        if(MailManager.getInstance().getCurrentAccount().type2 != 7)
        {
            // refreshCounter picks the date: 2, 3 or 4 show receivedDate, while 1 and any other
            // value show date.
            switch(MailManager.getInstance().refreshCounter)
            {
            case 1:
                dateLabel = new TextLabel(DateParser.format(headers.date, true));
                break;

            case 2:
            case 3:
            case 4:
                dateLabel = new TextLabel(DateParser.format(headers.receivedDate, true));
                break;

            default:
                dateLabel = new TextLabel(DateParser.format(headers.date, true));
                break;
            }
            dateLabel.getWidget().translate(0, 0);
            dateLabel.getWidget().translate(2, 0);
            dateLabel.getWidget().setColor(0x127cc3);
            dateLabel.getWidget().setBlendMode(0);
            dateLabel.getWidget().darken(0x3cb3cc);
            dateLabel.setWrap(true);
        }
        // The outer test is the To condition without the attachment part, so a type 7 account
        // builds a To value even with attachments; it is added only when there are none.
        if(MailManager.getInstance().refreshCounter != 1 || MailManager.getInstance().getCurrentAccount().type2 != 7)
            if(MailManager.getInstance().getCurrentAccount().type2 == 7)
            {
                String add;
            	// add holds the formatted addresses; a string of one character or less is shown as
            	// it is.
            	if((add= MailMessage.formatAddresses(headers.to)).length() > 1)
            	{
            		// keep only the display names of the facebook recipients
            		StringBuffer strbuff = new StringBuffer();
            		// Each pass keeps the text before the first '<' (all of it when there is none)
            		// followed by ';'. It then cuts past the first '>' and one more character. It
            		// stops when the token is missing or at index 0 or 1, or when '>' is last or
            		// absent.
            		int kev=add.indexOf("facebook");
            		String bla;
            		// Trace: "A <facebook1>, B <facebook2>" appends "A ;" and then cuts to " B
            		// <facebook2>". That appends " B ;" and stops because '>' is last, so the
            		// label reads "A ; B ;".
            		while(kev > 1){
        			   bla = add.indexOf('<') >= 0 ? add.substring(0,add.indexOf('<')) : add;
        			   strbuff.append(bla+";");
        			   if(add.indexOf('>') != (add.length()-1) && add.indexOf('>') > 0)
        			   {
        				   add = add.substring(add.indexOf('>') +2,add.length());
        				   kev=add.indexOf("facebook");
        			   }
        			   else
        				   kev = 0; 
            		}
            		bla = strbuff.toString();
            		// The type 7 value label gets none of the translate, colour and wrap calls
            		// made in the other branch.
            		toLabel = new TextLabel(bla);
            	}else
                    toLabel = new TextLabel(add);
            } else
            if(!f)
            {
                toLabel = new TextLabel(MailMessage.formatAddresses(headers.to));
                toLabel.getWidget().translate(0, 0);
                toLabel.getWidget().translate(2, 0);
                toLabel.getWidget().setColor(0x127cc3);
                toLabel.getWidget().setBlendMode(0);
                toLabel.getWidget().darken(0x3cb3cc);
                toLabel.setWrap(true);
            }

        // The Cc value is built whenever the Cc label exists, even when cc is empty; it is then
        // simply not added.
        if(!f && MailManager.getInstance().getCurrentAccount().type2 != 7)
        {
            ccLabel = new TextLabel(MailMessage.formatAddresses(headers.cc));
            ccLabel.getWidget().translate(0, 0);
            ccLabel.getWidget().translate(2, 0);
            ccLabel.getWidget().setColor(0x127cc3);
            ccLabel.getWidget().setBlendMode(0);
            ccLabel.getWidget().darken(0x3cb3cc);
            ccLabel.setWrap(true);
        }
        // Fonts are set again because the value labels were rebuilt after the earlier styling; the
        // subject value alone uses font.
        fromLabel.getWidget().setFont(metrics5);
        subjectLabel.getWidget().setFont(font);
        if(MailManager.getInstance().getCurrentAccount().type2 != 7)
            dateLabel.getWidget().setFont(metrics5);
        // Each guard matches the condition under which that label was built, so dateLabel, toLabel
        // and ccLabel are non-null where they are used.
        if(!f && (MailManager.getInstance().refreshCounter != 1 || MailManager.getInstance().getCurrentAccount().type2 != 7))
            toLabel.getWidget().setFont(metrics5);
        if(!f && MailManager.getInstance().getCurrentAccount().type2 != 7)
            ccLabel.getWidget().setFont(metrics5);
        if(headers.from.length() > 1)
            valuePanel.add(fromLabel);
        valuePanel.add(subjectLabel);
        if(MailManager.getInstance().getCurrentAccount().type2 != 7)
            valuePanel.add(dateLabel);
        if((MailManager.getInstance().refreshCounter != 1 || MailManager.getInstance().getCurrentAccount().type2 != 7) && !f)
            valuePanel.add(toLabel);
        if(MailManager.getInstance().getCurrentAccount().type2 != 7)
        {
            if(!f)
            {
                if(headers.cc != null && headers.cc.length > 0)
                    valuePanel.add(ccLabel);
            }
		}
        // For right-to-left locales the values go in the center and the labels to the east, with
        // sender and subject realigned; otherwise the labels and then the values are added to the
        // box.
        if(ThreadRowPainter.isRtlLocale())
        {
            fromLabel.setAlignment(3);
            subjectLabel.setAlignment(3);
            infoPanel.setLayout(new BorderLayout());
            infoPanel.addWithConstraint("Center", valuePanel);
            infoPanel.addWithConstraint("East", labelPanel);
        } else
        {
            infoPanel.add(labelPanel);
            infoPanel.add(valuePanel);
        }
        add(infoPanel);
        // A sender text longer than 20 characters starts its animation at once.
        if(fromLabel.getText().length() > 20)
        {
            fromLabel.setAnimationEnabled(true);
            fromLabel.startAnimation(0L, true);
        }
        // So do a To and a Cc, which the equal rows of the grids could not show whole.
        TextLabel[] recipients = {toLabel, ccLabel};
        // The body never runs when there are attachments; null entries, such as ccLabel for type
        // 7, are skipped.
        for(int j = 0; j < 2 && !f; j++)
        {
            if(recipients[j] != null && recipients[j].getText().length() > 20)
            {
                recipients[j].setAnimationEnabled(true);
                recipients[j].startAnimation(0L, true);
            }
        }
        // The body area holds at most 255 characters, is multi-line and wrapped, and has no border
        // and no cursor. Its constraints start at 0x40000000, which applyEditorMode resolves from
        // the text direction.
        bodyEditor = new TextArea("", 8, 40);
        bodyEditor.setMaxLength(255);
        bodyEditor.getWidget().setFont(metrics5);
        bodyEditor.setConstraints(0x40000000);
        bodyEditor.setBorderVisible(false);
        bodyEditor.getWidget().setAnchor(0);
        bodyEditor.getWidget().setBlendMode(0);
        bodyEditor.setWrap(true);
        bodyEditor.setSingleLine(false);
        bodyEditor.setCursorEnabled(false);
        add(new SeparatorLine());
        // With attachments, an attachment list, a separator and the body go into a body panel;
        // without them, the body is added directly at half the maximum width.
        if(f)
        {
            ResourceFile inboxResources = MailMidlet.getInboxResources();
			Vector vector = new Vector();
            for(int j = 0; j < headers.attachments.length; j++)
            {
                ImageEntry entry = new ImageEntry();
                // Sizes under 1024 bytes are shown in bytes, others in whole kilobytes rounded
                // down: 900 gives "(900B)" and 1500 gives "(1KB)".
                int k = headers.attachments[j].dataLength;
                String _mail = k < 1024 ? "(" + k + "B)" : "(" + k / 1024 + "KB)";
                String s1 = headers.attachments[j].name;
                // A name ending in '>' is cut at its first "&&", if it has one, and skips the
                // extension trimming below.
                if(s1.charAt(s1.length() - 1) == '>'){
                	if(s1.indexOf("&&") != -1 && s1.indexOf("&&")>= 0)
                		s1 = s1.substring(0, s1.indexOf("&&"));
                }else
                try{
                	// Keeps at most four characters after the last dot: "a.jpeg1" gives "a.jpeg".
                	// Shorter tails make substring throw, and the catch keeps them whole: "a.pdf"
                	// stays "a.pdf". A name with no dot stays whole.
                	if(s1.lastIndexOf('.') >= 0)
                		s1 = s1.substring(0,(s1.lastIndexOf('.')+1)+4);
                }catch(Exception e){
                	if(s1.lastIndexOf('.') >= 0)
                	{
                		String addString = s1.substring(s1.lastIndexOf('.')+1);
                        int cifre =addString.length();
                    	s1 = s1.substring(0,(s1.lastIndexOf('.')+1)+cifre);
                	}
                } 
                String fileLabel = s1;
                // Only the part before the last dot is decrypted; the dot and extension are
                // appended as they are, so "x.pdf" shows the decrypted "x" followed by ".pdf".
                if(s1.lastIndexOf('.') >= 0)
                {
                	String label = s1.substring(0, s1.lastIndexOf('.'));
                    String localized = MailManager.getInstance().settings.decrypt(label);
                    fileLabel = localized + s1.substring(s1.lastIndexOf('.'));
                }
                entry.label = fileLabel + " " + _mail;
                entry.icon = inboxResources.getImage("txt_attach");
                vector.addElement(entry);
            }

            // The rows go into a new model whose selection starts at 0, and the renderer draws the
            // "On-Mes" image as its selection marker.
            ItemListModel attachModel = new ItemListModel(vector);
            AttachmentRenderer renderer = new AttachmentRenderer(inboxResources.getImage("On-Mes"));
            attachmentList = new ListView(attachModel);
            attachmentList.setComponentFactory(renderer);
            attachmentList.setFocusable(false);
            attachmentList.getWidget().setAnchor(0);
            attachmentList.getWidget().setBlendMode(0);
            attachmentList.getWidget().setFont(metrics5);
            attachmentList.getWidget().translate(0, 0);
            attachmentList.getWidget().translate(2, 0);
            attachmentList.setExpandable(true);
            LayoutContainer attachmentPanel = new LayoutContainer(new BorderLayout());
            attachmentPanel.setScrollableY(false);
            // A Size of full screen width and one tenth of the screen height, plus the matching
            // preferred height, sizes the attachment area: 32 pixels on a 320-pixel-high screen.
            attachmentPanel.add(new Size(Platform.getInstance().getScreenWidth(), Platform.getInstance().getScreenHeight() / 10));
            attachmentPanel.setPreferredHeight(Platform.getInstance().getScreenHeight() / 10);
            attachmentPanel.addWithConstraint("Center", attachmentList);
            renderer.getWidget().translate(2, 0);
            renderer.getWidget().translate(2, 0);
            renderer.getWidget().setFont(metrics5);
            getWidget().translate(0, 0);
            getWidget().translate(2, 0);
            LayoutContainer bodyPanel = new LayoutContainer(new BoxLayout(2));
            bodyPanel.setScrollableX(false);
            bodyPanel.add(attachmentPanel);
            bodyPanel.add(new SeparatorLine());
            bodyPanel.add(bodyEditor);
            // With attachments the body takes half the screen height as both width and height, for
            // example 160 by 160 on a 320-pixel-high screen.
            bodyEditor.setWidth(Platform.getInstance().getScreenHeight() / 2);
            bodyEditor.setHeight(Platform.getInstance().getScreenHeight() / 2);
            add(bodyPanel);
        } else
        {
            bodyEditor.setWidth(getMaxWidth() / 2);
            add(bodyEditor);
        }
    } 

    /**
     * Runs the superclass load first, then loads the body on a new thread, so this returns before
     * loading ends.
     */
    public final void startLoad()
    {
        super.startLoad();
        Thread t = new MessageLoaderThread(this);
        t.start();
    }

    /**
     * Mapped key 8 starts an attachment download only when the attachment list exists and has
     * focus; every key then goes on to the superclass.
     */
    public final void onKeyPressed(int keyCode)
    {
        switch(Platform.getInstance().mapKey(keyCode))
        {
        case 8:
            if(attachmentList != null && getFocusedItem() == attachmentList)
                MailMidlet.getInstance().downloadAttachment(this);
            break;

        default:
            break;
        }
		super.onKeyPressed(keyCode);
    }

    static TextArea getBodyEditor(MessageDisplayPanel panel)
    {
        return panel.bodyEditor;
    }

    public final MailEvent getMessage()
    {
        return message;
    }

    /**
     * Valid only when the message had attachments. Otherwise attachmentList is null. MailMidlet
     * uses it as the index of the chosen attachment.
     */
    public final int getSelectedAttachment()
    {
        return attachmentList.getSelectedIndex();
    }

    /**
     * Turns the direction bits into explicit constraints: 0x20000000 becomes 0x10040000 and
     * 0x10000000 becomes 0x20040000. For 0x40000000, isRtlText picks between them, and
     * right-to-left text gets 0x10040000. Other values are left as they are. The input is
     * committed before the superclass step.
     */
    public final void applyEditorMode()
    {
        boolean rtl = false;
        // pick the input direction flags from the current direction bits
        int constraints = bodyEditor.getConstraints() & 0x70000000;
        if(constraints == 0x20000000)
            bodyEditor.setConstraints(0x10040000);
        if(constraints == 0x10000000)
            bodyEditor.setConstraints(0x20040000);
        if(constraints == 0x40000000)
        {
            rtl = ThreadRowPainter.isRtlText(bodyEditor);
            if(rtl)
                bodyEditor.setConstraints(0x10040000);
            else
                bodyEditor.setConstraints(0x20040000);
        }
        bodyEditor.commitInput();
        super.applyEditorMode();
    }

    private ListView attachmentList;
    private TextArea bodyEditor;
    private MailEvent message;
    private MailMessage headers;
    private GlyphMetrics font;
    private Command2 commands[];

}
