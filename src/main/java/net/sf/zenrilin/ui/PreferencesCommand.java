/*
 * An item command that opens the viewer's preferences form.
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;

public final class PreferencesCommand
    extends ViewerCommand
{
	private final RecordStoreLogViewer viewer;

	
    public PreferencesCommand(RecordStoreLogViewer viewer)
    {
        super(viewer, "Preferences", Command.ITEM, 3);
        this.viewer = viewer;
    }
    
    public final void perform()
    {
        // The name field is filled from the log store before the form is shown, so it starts out
        // with the name currently in use.
        RecordStoreLogViewer.getNameField(viewer).setString(viewer.logStore.getName());
        RecordStoreLogViewer.getDisplay(viewer).setCurrent(RecordStoreLogViewer.getPreferencesForm(viewer));
    }
}
