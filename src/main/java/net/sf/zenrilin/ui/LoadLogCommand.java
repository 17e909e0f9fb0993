/*
 * An item command labelled Load that shows the contents of the viewer's log store on its log form.
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;

public final class LoadLogCommand
    extends ViewerCommand
{
    private final RecordStoreLogViewer viewer;

    
    public LoadLogCommand(RecordStoreLogViewer viewer)
    {
        super(viewer, "Load", "Load Log", Command.ITEM, 1);
        this.viewer = viewer;
    }
    
    public final void perform()
    {
    	// The form is emptied first, so the loaded text replaces what was shown instead of being
    	// added below it.
    	RecordStoreLogViewer.getLogForm(viewer).deleteAll();
        String loadedRecords = viewer.logStore.load();
        RecordStoreLogViewer.getLogForm(viewer).append(loadedRecords);
    }
}
