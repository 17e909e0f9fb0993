/*
 * List model over a vector of SettingsRecord accounts that, unless noTrailing is set, adds one
 * extra row after them, so getSize is items.size() plus one. setSelectedIndex rewrites the
 * soft-key commands of the application's current form when the selection moves onto or off that
 * trailing row, picking account commands from the current account's priority. Unless the form is
 * in state 2, selecting an account row also makes it MailManager's current account and stores the
 * index in the static lastSelected, which all instances share.
 */
package unnamed;

import com.miravio.midlets.MiravioMIDlet;

import java.util.Vector;

/**
    
 * List model of menu items with an optional trailing entry.
    
 */

public final class MenuModel extends ItemList {
    
    
    /**
    
     * Flag whether a trailing item is left out.
    
     */
    
    private boolean noTrailing = false;
    
    /**
    
     * Index of the last selected item.
    
     */
    
    private static int lastSelected = 0;
    
    /**
    
     * Constructor, sets the default selected index.
    
     *
    
     * @param items menu of items
    
     * @param selected the item to select as the default
    
     */
    public MenuModel(Vector items, SettingsRecord selected) {
        // Selects the first item equal to selected. When none matches, selectedIndex keeps its
        // inherited value.
        this.items = items;
        for (int i = 0; i < this.items.size(); i++) {
            // Elements are cast to SettingsRecord, so any other type in the vector throws
            // ClassCastException.
            SettingsRecord item = (SettingsRecord)items.elementAt(i);
            if (item.equals(selected)) {
                selectedIndex = i;
                return;
            }
        }
    }
    
    
    /**
    
     * Constructor with the trailing item off (default on).
    
     */
    
    public MenuModel(Vector items,
    
            boolean noTrailing) {
        this.items = items;
        // Models built here report exactly items.size() rows, with no trailing one.
        this.noTrailing = true;
    }
    
    
    public static SettingsRecord newItem(int id,
    
            String text,
    
            int type) {
        // Only type2, mode and name are set; the record is returned without being added to any
        // model.
        SettingsRecord item = new SettingsRecord();
        item.type2 = id;
        item.mode = 0;
        item.name = text;
        return item;
    }
    
    
    
    public final int getSize() {
        // E.g. three accounts give 4 rows, the trailing one at index 3, which equals items.size().
        return items.size() + (noTrailing ? 0 : 1);
    }
    
    
    /**
    
     * Sets the selected index and updates the commands of the current form.
    
     * When index == count, the trailing item is selected.
    
     * @param index an item within the range of the menu.
    
     */
    
    public final void setSelectedIndex(int index) {
        // Moving onto the trailing row swaps every command for the general set ending in select,
        // and sets MailManager.skipNextRefresh.
        if (index == items.size() && MailMidlet.getInstance().currentForm != null  ) {
            MailMidlet.getInstance().currentForm.removeAllCommands();
            MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.exitCommand2);
            MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.helpCommand);
            MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.foldersCommand);
            MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.termsOfServicesCommand);
            MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.aboutCommand);
            MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.signatureSettingsCommand);
            MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.selectCommand9);
            MailManager.skipNextRefresh=true;
        } else if (selectedIndex == items.size() && MailMidlet.getInstance().currentForm != null  ) {
            MailMidlet.getInstance().currentForm.removeAllCommands();
            MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.exitCommand);
            MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.helpCommand);
            MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.foldersCommand);
            MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.termsOfServicesCommand);
            MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.aboutCommand);
            // Sync now appears only when MailManager's current item localId equals
            // descLocalFromContacts or descLocalFromCalendar on the imported MIDlet's instance.
            if (MiravioMIDlet.getInstance().descLocalFromContacts == MailManager.getInstance().currentItem.localId ||
                    MiravioMIDlet.getInstance().descLocalFromCalendar == MailManager.getInstance().currentItem.localId) {
                MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.syncNowCommand);
            }
            MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.signatureSettingsCommand);
            MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.removeAccountCommand);
            MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.settingsCommand);
            MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.accountDetailsCommand);
            MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.composeCommand);
            
            // Read before this call changes the current account below, so the commands follow the
            // account that was current until now.
            SettingsRecord account=MailManager.getInstance().getCurrentAccount();
            
            // Priorities 2 and 5 get start; 6 gets resume; 4 gets suspend and start; any other
            // value gets stop.
            if (account.priority != 2 && account.priority != 5) {
                if (account.priority == 6) {
                    MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.resumeCommand);
                } else {
                    if (account.priority == 4) {
                        MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.suspendCommand);
                        MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.startCommand);
                    } else {
                        MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.stopCommand);
                    }
                }
            } else {
                MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.startCommand);
            }
            MailMidlet.getInstance().currentForm.addCommand(SoftKeyLabels.openCommand1);
        }
        // selectedIndex is stored even in form state 2, but then lastSelected and the current
        // account stay as they were.
        this.selectedIndex = index;
        
        
        if (null != MailMidlet.getInstance().currentForm &&
                MailMidlet.getInstance().currentForm.getState() == 2) {
            return;
        }
        lastSelected = this.selectedIndex;
        // The trailing row sets no account.
        if (index < items.size()) {
            SettingsRecord item = (SettingsRecord) items.elementAt(index);
            MailManager.getInstance().setCurrentAccount(item);
        } else {
        
            items.size();
        
        }
    }
    
    
}
