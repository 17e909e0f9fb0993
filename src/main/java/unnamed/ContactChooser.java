package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

import com.miravio.util.AppConfig;
import com.miravio.util.ContactRecord;
import com.miravio.util.ContactStore;

/**
 * Contacts chooser opened from a To, Cc or Bcc label of the compose screen. It lists the names,
 * filters them by the typed text, and writes the chosen "name <mail>;" entries into the
 * target field. Cancel (37) returns to the compose screen.
 */
public final class ContactChooser extends AppScreen implements EventListener, ChangeListener {
    /** The filter text field; a text no name matches is taken as a new address. */
    public MultiTapField filterField;
    public TextComponent bodyEditor;
    public ListView nameList;
    public ListView attachmentPopup;
    private String[] names;
    private String filter;
    private TextField target;
    private ComposeForm compose;
    /** The names listed, less the deleted ones; the list model reads it directly. */
    private Vector items = new Vector();
    /** The marked names. */
    private Vector marked = new Vector();
    private FilteredList filtered;
    /** The mark icon of each row as filtered; InboxListItem reads it by row. */
    private Image[] markIcons;
    /** The phone contact the next phone book page (More, 92) starts at. */
    private int nextContact;

    public ContactChooser(String title, Command2[] commands, String[] names, String filter, TextField target,
            ComposeForm compose) {
        super(commands);
        this.names = names;
        this.filter = filter;
        this.target = target;
        this.compose = compose;
        setTitle(title);
        // The Facebook list is null without a contacts folder and has empty slots after its names.
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i] != null) {
                items.addElement(names[i]);
            }
        }
        markIcons = new Image[items.size()];
        filtered = new FilteredList(new ItemListModel(items));
        filtered.addListener(this);
        nameList = new ListView(filtered);
        nameList.setComponentFactory(new InboxListItem(markIcons));
        nameList.setListener(this);
        // Delete and Mark/Unmark sit on the soft keys only while the list has the focus.
        nameList.setListener(new ToolbarStateListener(this));

        filterField = new FilterField(this);
        filterField.setText(filter);
        filterField.setCaretListener(new BodyEditListener(this, filtered));
        bodyEditor = filterField;

        setLayout(new BorderLayout());
        addWithConstraint("North", filterField);
        addWithConstraint("Center", nameList);
        filtered.filter(filter);

        // Not the application: 99 and 100 are Help and Terms there.
        setCommandListener(new ActionDispatcher(this));
        setCommandListener(this);
    }

    /**
     * Lists the names again after one was deleted, in a new filter field that keeps the text;
     * the list keeps the focus.
     */
    public final void refresh() {
        String text = filterField.getText();
        remove(filterField);
        filterField = new RefreshedFilterField(this);
        filterField.setText(text);
        filterField.setCaretListener(new BodyTextListener(this, filtered));
        bodyEditor = filterField;
        addWithConstraint("North", filterField);
        filtered.filter(text);
        revalidate();
    }

    /**
     * Fire on a row chooses; the soft keys cancel (37), delete the row's name from the recipient
     * cache (99), mark and unmark it (100), list the phone book (90) or its next page (92).
     */
    public final void handle(ActionEvent event) {
        if (event.getSource() == nameList) {
            choose();
            return;
        }
        Object name = filtered.getSize() > 0 ? nameList.getSelected() : null;
        switch (event.getCommand().getId()) {
        case 37:
            compose.show();
            break;

        case 99:
            if (name != null) {
                ContactStore.remove((String) name);
                items.removeElement(name);
                marked.removeElement(name);
                refresh();
            }
            break;

        case 100:
            if (name != null) {
                if (marked.contains(name)) {
                    marked.removeElement(name);
                } else {
                    marked.addElement(name);
                }
                onChanged(2, -1);
            }
            break;

        case 90:
            showPhoneBook(0);
            break;

        case 92:
            showPhoneBook(nextContact);
            break;
        }
    }

    /**
     * Lists the phone's own contacts that have an e-mail (read as PimChangeSyncThread reads them) as
     * "name <mail>" rows, maxPimContactsPerPage of them from the first-th; More (92) is offered
     * while others follow. Marks are kept, so choose() takes those of every page.
     */
    private void showPhoneBook(int first) {
        items.removeAllElements();
        int count = 0;
        try {
            ContactList list = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
            for (Enumeration e = list.items(); e.hasMoreElements();) {
                Contact contact = (Contact) e.nextElement();
                if (!list.isSupportedField(Contact.EMAIL) || contact.countValues(Contact.EMAIL) == 0) {
                    continue;
                }
                if (count >= first && count < first + AppConfig.maxPimContactsPerPage) {
                    String[] name = list.isSupportedField(Contact.NAME) && contact.countValues(Contact.NAME) > 0
                            ? contact.getStringArray(Contact.NAME, 0) : new String[2];
                    items.addElement(new ContactRecord(name[Contact.NAME_GIVEN], name[Contact.NAME_FAMILY],
                            contact.getString(Contact.EMAIL, 0), null).toString());
                }
                count++;
            }
        } catch (Exception e) {
            System.out.println("Phone book: " + e);
        }
        nextContact = first + AppConfig.maxPimContactsPerPage;
        removeCommand(SoftKeyLabels.moreCommand);
        if (count > nextContact) {
            addCommand(SoftKeyLabels.moreCommand);
        }
        setTitle(SoftKeyLabels.localize("key.phoneBook"));
        markIcons = new Image[items.size()];
        nameList.setComponentFactory(new InboxListItem(markIcons));
        refresh();
        onChanged(2, -1);
    }

    /**
     * The list was filtered or changed: the marked rows get the mark icon.
     */
    public final void onChanged(int type, int index) {
        for (int i = 0; i < markIcons.length; i++) {
            markIcons[i] = i < filtered.getSize() && marked.contains(filtered.getItem(i)) ? MessageListPanel.markIcon : null;
        }
        repaint();
    }

    /**
     * Fire that ended typing a text no name matches takes that text as a new address; on the
     * release, as the list chooses, so the key does not reach the compose screen.
     */
    public final void onKeyReleased(int keyCode) {
        super.onKeyReleased(keyCode);
        if (getFocusedItem() == filterField && !filterField.isEditing() && Platform.getInstance().getGameAction(keyCode) == 8
                && filtered.getSize() == 0 && filterField.getText().trim().length() > 0) {
            choose();
        }
    }

    /**
     * Adds the marked names, else the focused row, else the typed address, to the target field
     * (each once, as "entry;") and returns to the compose screen.
     */
    private void choose() {
        Vector chosen = marked;
        if (chosen.size() == 0) {
            chosen = new Vector();
            if (filtered.getSize() > 0) {
                chosen.addElement(nameList.getSelected());
            } else if (filterField.getText().trim().length() > 0) {
                chosen.addElement(filterField.getText().trim());
            }
        }
        String text = target.getText();
        for (int i = 0; i < chosen.size(); i++) {
            String entry = (String) chosen.elementAt(i);
            if (text.indexOf(entry) < 0) {
                text = text + entry + ";";
            }
        }
        target.setText(text);
        compose.show();
    }
}
