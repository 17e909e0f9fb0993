/*
 * An item command that flips the log store's sort order and then runs another command, if one was
 * given.
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;

public final class SortOrderCommand
    extends ViewerCommand
{
    private final ViewerCommand nextCommand;
    private final RecordStoreLogViewer viewer;

    
    public SortOrderCommand(RecordStoreLogViewer viewer, ViewerCommand nextCommand)
    {
        super(viewer, "Switch sort-order", Command.ITEM, 3);
        this.viewer = viewer;
        this.nextCommand = nextCommand;
    }

    public final void perform()
    {
        viewer.logStore.switchSortOrder();
        // nextCommand may be null, in which case only the sort order changes.
        if (nextCommand != null)
          nextCommand.perform();
    }
}
