/*
 * A Cancel command whose perform switches the viewer's display back to its log form.
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;

public final class CancelCommand
    extends ViewerCommand
{
    private final RecordStoreLogViewer viewer;
    
    public CancelCommand(RecordStoreLogViewer viewer)
    {
        super(viewer, "Cancel", Command.CANCEL, 1);
        this.viewer = viewer;
    }
    
    public final void perform()
    {
        // Only the current screen changes; the log form keeps whatever it already shows.
        RecordStoreLogViewer.getDisplay(viewer).setCurrent(RecordStoreLogViewer.getLogForm(viewer));
    }
}
