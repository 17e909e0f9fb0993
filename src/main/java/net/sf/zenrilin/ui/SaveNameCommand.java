/*
 * An OK command that reads the name field and gives it to the log store as the new name.
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;

public final class SaveNameCommand
    extends ViewerCommand
{
    private final RecordStoreLogViewer viewer;


    public SaveNameCommand(RecordStoreLogViewer viewer)
    {
        super(viewer, "OK", Command.OK, 1);
        this.viewer = viewer;
    }

    public final void perform()
    {
        String name = RecordStoreLogViewer.getNameField(viewer).getString();
        // A null or empty entry leaves the store's name unchanged and shows an alert; perform
        // itself never switches screens.
        if (name!=null && name.length()> 0)
            viewer.logStore.setName(name);
        else
            viewer.showAlert("Please enter a name.", null);
    }
}
