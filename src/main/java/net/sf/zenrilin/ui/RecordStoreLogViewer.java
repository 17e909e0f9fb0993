/*
 * A MIDlet that shows the log lines of a LogStore on a form and lets the record store name be
 * changed on a second form. startApp builds the display, the store and both forms on the first
 * call only, then shows the log form. Every command added to either form is a ViewerCommand, and
 * commandAction runs its perform method. The static getters give those command objects access to
 * the viewer's display and forms.
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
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
        // startApp also runs on every resume, so the forms are built only once.
        if (display == null)
        {
            display = Display.getDisplay(this);
            logStore = new LogStore();

            logForm = new Form("Log");
            // Kept in a local so the sort-order command can be given it as well.
            ViewerCommand loadCommand = new LoadLogCommand(this);
            logForm.addCommand(loadCommand);
            logForm.addCommand(new ClearLogCommand(this));
            logForm.addCommand(new SortOrderCommand(this, loadCommand));
            logForm.addCommand(new PreferencesCommand(this));
            logForm.addCommand(new ExitCommand(this));
            logForm.setCommandListener(this);

            preferencesForm = new Form("Preferences");
            // Starts empty and holds at most 32 characters of any kind.
            nameField = new TextField("Record store", "", 32, TextField.ANY);
            preferencesForm.append(nameField);
            preferencesForm.addCommand(new SaveNameCommand(this));
            preferencesForm.addCommand(new CancelCommand(this));
            preferencesForm.setCommandListener(this);
        }
        // Runs on every start and resume, so a resume returns to the log form even if the
        // preferences were showing.
        display.setCurrent(logForm);
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }

    public void commandAction(Command command, Displayable displayable)
    {
        // Commands of other types are ignored.
        if (command instanceof ViewerCommand)
            ((ViewerCommand) command).perform();
    }

    /**
     * With no next screen the alert returns to the screen shown before it.
     */
    final void showAlert(String message, Displayable next)
    {
        // A warning alert with no image and the device's default timeout.
        Alert alert = new Alert("Log Viewer", message, null, AlertType.WARNING);
        if (next == null)
            display.setCurrent(alert);
        else
            display.setCurrent(alert, next);
    }

    /**
     * These package-level static accessors let the command classes, which are given the viewer,
     * reach its private fields.
     */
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
