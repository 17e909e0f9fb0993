/*
 * Row renderer for the mail list. A single panel serves as every row: createComponentWithData
 * refills it with one message's sender, subject, date, icons and fonts and returns it for
 * painting. The constructor loads icons from the inbox resources and stacks a sender/date row over
 * a subject/mark row inside a border layout, followed by a loading label. That label is removed
 * the first time real message data arrives.
 */
package unnamed;

import java.io.IOException;
import com.miravio.util.ContactRecord;

public final class MessageListPanel extends LayoutContainer implements
        ComponentFactory {
    private TextLabel headerLabel;
    private ResourceFile themeSource;
    private Bitmap attachIcon;
    private Bitmap newMailIcon;
    private Bitmap onMailIcon;
    private Bitmap normalIcon;
    /**
     * Loaded once for the class from /mark.png; if loading throws, the error is printed and the
     * icon stays null.
     */
    static Bitmap markIcon;
    static {
        try {
            markIcon = Bitmap.load("/mark.png");
        } catch (IOException e) {
            System.out.println (e);
            e.printStackTrace();
        }
    }
    private boolean showingMark;
    private TextLabel iconLabel;
    private TextLabel loadingLabel;
    private TextLabel subjectLabel;
    private GlyphMetrics normalStyle;
    private GlyphMetrics unreadStyle;
    private GlyphMetrics unreadSubjectStyle;
    private GlyphMetrics normalSubjectStyle;
    private TextLabel senderLabel;
    private TextLabel dateLabel;
    private LayoutContainer messageTable;

    public MessageListPanel() {
        getItemLayout().setOffset(0, 0);
        getItemLayout().setOffset(2, 0);
        setLayout(new BorderLayout());

        Spacer northSpacer;
        (northSpacer = new Spacer()).getItemLayout().setMargin(0, 0, 0,
                0);
        addWithConstraint("North", northSpacer);
        // Only three images are taken from the inbox resources, and the reference is then dropped,
        // so themeSource stays null afterwards.
        themeSource = MailMidlet.getInboxResources();
        attachIcon = themeSource.getImage("attach");
        newMailIcon = themeSource.getImage("newMes");
        onMailIcon = themeSource.getImage("On-Mes");
        themeSource= null;
        // One pixel high and as wide as the attach icon, built from zeroed pixels. It fills every
        // icon slot that has nothing to show, so each label still gets an icon of that width.
        normalIcon = Bitmap.createRgb(new int[attachIcon.getWidth()],
                attachIcon.getWidth(), 1);
        normalStyle = GlyphMetrics.create(0, 1, 8);
        normalSubjectStyle = GlyphMetrics.create(0, 0, 8);
        unreadStyle = GlyphMetrics.create(0, 1, 8);
        unreadSubjectStyle = GlyphMetrics.create(0, 0, 8);
        headerLabel = new TextLabel();
        headerLabel.getItemLayout().setWeight(90);
        headerLabel.getItemLayout().setColor(0x00ffffff);
        messageTable = new LayoutContainer(new BoxLayout(2));
        messageTable.getItemLayout().setOffset(0, 0);
        messageTable.getItemLayout().setOffset(2, 0);
        addWithConstraint("Center", messageTable);
        senderLabel = styleLabel(new TextLabel());
        dateLabel = styleLabel(new TextLabel());
        iconLabel = styleLabel(new TextLabel());
        LayoutContainer innergroupH = new LayoutContainer(
                new BorderLayout());
        innergroupH.addWithConstraint("Center", senderLabel);
        innergroupH.addWithConstraint("East", dateLabel);
        messageTable.add(innergroupH);
        LayoutContainer innergroupH2 = new LayoutContainer(
                new BorderLayout());
        subjectLabel = styleLabel(new TextLabel());
        innergroupH2.addWithConstraint("Center", subjectLabel);
        innergroupH2.addWithConstraint("East", iconLabel);
        messageTable.add(innergroupH2);

        Spacer southSpacer;
        (southSpacer = new Spacer()).getItemLayout().setMargin(0, 0, 0,
                0);
        addWithConstraint("South", southSpacer);

        loadingLabel = styleLabel (new TextLabel (SoftKeyLabels.localize("key.loadingProcess")));
        loadingLabel.setVisible(false);
        loadingLabel.setWrapping(false);
        loadingLabel.setAlignment(4);
        messageTable.add (loadingLabel);
    }

    private static TextLabel styleLabel(TextLabel label) {
        ItemLayout layout;
        (layout = label.getItemLayout()).setWeight(0);
        layout.setPadding(1, 1, 1, 1);
        layout.setMargin(0, 0, 0, 0);
        return label;
    }

    /**
     * After the normal content is drawn, the on-mail icon is overlaid at the panel's top-left
     * corner when the last filled row was created with show true.
     */
    public final void paintContent(Widget graphics) {
        super.paintContent(graphics);
        if(showingMark) {
            graphics.drawSprite(onMailIcon,  getX(), getY());
        }
    }

    /**
     * A null hint or a TextLabel hint returns the panel with the previous row's contents
     * unchanged. Any other hint must be a MailEvent carrying a message, because event and message
     * are dereferenced below without checks.
     */
    public final Item createComponentWithData(ListView param,
            Object hint, int tag, boolean show) {
        MailEvent event = null;
        MailMessage message = null;
        if (hint == null) {
            return this;
        }
        if (hint instanceof MailEvent) {
            event = (MailEvent) hint;
            message = event.message;
        }
        else if(hint instanceof TextLabel) {
            return this;
        }
        // Runs on the first real row. Nulling the label after removing it makes later calls skip
        // this block.
        if(loadingLabel != null) {
            synchronized(this) {
                messageTable.remove (loadingLabel);
                loadingLabel = null;
                refresh();
            }
        }
        boolean hasAttachment = event.hasAttachment;
        // A row is unread when mask 2 is clear in flags; e.g. flags 5 gives 5 & 2 = 0, so unread,
        // and flags 6 gives 2, so read.
        boolean unRead = (message.flags & 2) == 0;
        String subject = MailManager.getInstance().settings
                .decrypt (message.subject);
        // The placeholder "xxx" stays unless refreshCounter is 1, which uses the received date, or
        // 2 to 4, which use the message date.
        String sendDate = "xxx";
        switch (MailManager.getInstance().refreshCounter) {
            case 1:
                sendDate = DateParser.format (message.receivedDate,
                        true);
                break;
            case 2:
            case 3:
            case 4:
                sendDate = DateParser.format (message.date, true);
                break;
        }
        // Stored for paintContent, which draws the on-mail icon only while this is true.
        showingMark = show;
        String sender = "";
        // In mode 1 the From address is shown, with name and alias decrypted, or the plain email
        // if there is no name. In other modes the first To recipient is shown without decryption,
        // and the sender stays empty when there are no recipients.
        if (MailMidlet.getInstance().getMailboxModel().mode == 1) {
            ContactRecord parsed = ContactRecord
                    .parse(message.from);
            if (parsed.name != null && parsed.name.length() > 0) {
                sender = MailManager.getInstance().settings.decrypt (parsed.name
                        + (parsed.alias != null ? " " + parsed.alias : ""));
            } else {
                sender = parsed.email;
            }
        }
        else if (message.to.length > 0) {
            ContactRecord parsed = ContactRecord
                    .parse(message.to[0]);
            if (parsed.name != null && parsed.name.length() > 0) {
                sender = parsed.name
                        + (parsed.alias != null ? " " + parsed.alias : "");
            } else {
                sender = parsed.email;
            }
        }
        senderLabel.setText(sender);
        subjectLabel.setText(subject);
        if(subjectLabel.getHeight() == 0 || subjectLabel.getAlignment() == 13 || subjectLabel.getAlignment() == 0) {
            subjectLabel.setHeight(20);
            subjectLabel.setWidth(20);
        }
        dateLabel.setText(sendDate);
        dateLabel.getItemLayout().setOffset(1, 10);
        dateLabel.getItemLayout().setOffset(3, 20);
        // Both branches of each choice set an icon or font, because the shared panel would
        // otherwise keep the values of the previously rendered row.
        if (hasAttachment) {
            senderLabel.setIcon(attachIcon);
        } else {
            senderLabel.setIcon(normalIcon);
        }
        if (unRead) {
            subjectLabel.setIcon(newMailIcon);
            dateLabel.getItemLayout().setFont(unreadStyle);
            senderLabel.getItemLayout().setFont(unreadStyle);
            subjectLabel.getItemLayout().setFont(unreadSubjectStyle);
        } else {
            subjectLabel.setIcon(normalIcon);
            dateLabel.getItemLayout().setFont(normalStyle);
            senderLabel.getItemLayout().setFont(normalStyle);
            subjectLabel.getItemLayout().setFont(normalSubjectStyle);
        }
        // A selected row shows the class-wide mark icon, which is null if /mark.png failed to
        // load.
        if(event.selected ) {
            iconLabel.setIcon(markIcon);
        }else {
            iconLabel.setIcon(normalIcon);
        }
        return this;
    }

    /**
     * Returns no component; this factory builds rows only through createComponentWithData.
     */
    public final Item createComponent(ListView animation) {
        return null;
    }
}
