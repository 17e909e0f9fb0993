/*
 * An item command labelled Clear that empties the viewer's log form and then clears its log store,
 * so the screen and the stored log are emptied together.
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;

public final class ClearLogCommand
    extends ViewerCommand
{
    private final RecordStoreLogViewer viewer;

    
    public ClearLogCommand(RecordStoreLogViewer viewer)
    {
        super(viewer, "Clear", "Clear Log", Command.ITEM, 2);
        this.viewer = viewer;
    }
    
    public final void perform()
    {
        RecordStoreLogViewer.getLogForm(viewer).deleteAll();
        viewer.logStore.clear();
    }
}
