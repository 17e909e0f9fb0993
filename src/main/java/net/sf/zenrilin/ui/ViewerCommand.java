package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;

/**
 * Base for the viewer's commands: each subclass is an LCDUI Command that also carries its own
 * perform action. The viewer argument is not stored here.
 */
public abstract class ViewerCommand
    extends Command
{

    public ViewerCommand(RecordStoreLogViewer viewer, String label, int type, int priority)
    {
        super(label, type, priority);
    }

    public ViewerCommand(RecordStoreLogViewer viewer, String label, String longLabel, int type, int priority)
    {
        super(label, longLabel, Command.ITEM, priority);
    }

    public abstract void perform();

}
