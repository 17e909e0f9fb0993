/*
 * An Exit command whose perform ends the viewer MIDlet by calling its notifyDestroyed, the only
 * step it takes.
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;

public final class ExitCommand
    extends ViewerCommand
{
    private final RecordStoreLogViewer viewer;


    public ExitCommand(RecordStoreLogViewer viewer)
    {
        super(viewer, "Exit", Command.EXIT, 1);
        this.viewer = viewer;
    }

    public final void perform()
    {
        viewer.notifyDestroyed();
    }
}
