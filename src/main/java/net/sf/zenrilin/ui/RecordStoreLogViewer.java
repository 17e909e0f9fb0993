package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Shows, clears and sorts the log lines that RmsLogSink stored; the record store's name can be
 * changed under Preferences.
 */
public class RecordStoreLogViewer
    extends MIDlet implements CommandListener
{
    LogStore logStore;

    private Display display;
    private Form logForm;
    private Form preferencesForm;
    private TextField nameField;

    protected void startApp()
    {
        throw new RuntimeException("not written yet");
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }

    public void commandAction(Command command, Displayable displayable)
    {
        if (command instanceof ViewerCommand)
            ((ViewerCommand) command).perform();
    }

    final void showAlert(String message, Displayable next)
    {
        throw new RuntimeException("not written yet");
    }

    static Display getDisplay(RecordStoreLogViewer viewer)
    {
        return viewer.display;
    }

    static Form getLogForm(RecordStoreLogViewer viewer)
    {
        return viewer.logForm;
    }

    static TextField getNameField(RecordStoreLogViewer viewer)
    {
        return viewer.nameField;
    }

    static Displayable getPreferencesForm(RecordStoreLogViewer viewer)
    {
        return viewer.preferencesForm;
    }
}
