package net.sf.zenrilin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;
import org.microemu.device.ui.DisplayableUI;

import unnamed.LogLevel;
import unnamed.PhoneTestSupport;
import unnamed.RmsLogSink;

/** The viewer's eight command classes, pressed on the screen the viewer shows. */
public class RecordStoreLogViewerTest {
    private RecordStoreLogViewer viewer;

    @Before
    public void start() {
        PhoneTestSupport.boot();
        viewer = new RecordStoreLogViewer();
        viewer.startApp();
        viewer.logStore.clear();
    }

    /** The screen shown once the display has handled what came before (setCurrent is queued). */
    private Displayable current() throws InterruptedException {
        final Object done = new Object();
        synchronized (done) {
            RecordStoreLogViewer.getDisplay(viewer).callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            done.wait(5000);
        }
        return RecordStoreLogViewer.getDisplay(viewer).getCurrent();
    }

    /** Presses the command of that class on the current screen, through the screen's listener. */
    private void press(Class type) throws Exception {
        Displayable screen = current();
        Field ui = Displayable.class.getDeclaredField("ui");
        Field listener = Displayable.class.getDeclaredField("listener");
        ui.setAccessible(true);
        listener.setAccessible(true);
        Vector commands = ((DisplayableUI) ui.get(screen)).getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (type.isInstance(command)) {
                ((CommandListener) listener.get(screen)).commandAction(command, screen);
                return;
            }
        }
        throw new AssertionError("no " + type.getName() + " on " + screen);
    }

    private String shown() {
        Form form = RecordStoreLogViewer.getLogForm(viewer);
        assertEquals(1, form.size());
        return ((StringItem) form.get(0)).getText();
    }

    private static void logLines(String[] lines) {
        RmsLogSink sink = new RmsLogSink();
        sink.open();
        for (int i = 0; i < lines.length; i++) {
            sink.log("", 0, LogLevel.DEBUG, lines[i], null);
        }
    }

    /** Load shows the sink's lines oldest first, Switch sort-order reloads them newest first, Clear empties form and store. */
    @Test
    public void loadSortAndClear() throws Exception {
        logLines(new String[] {"one", "two", "three"});
        press(LoadLogCommand.class);
        assertTrue(shown(), shown().matches(".*one\n.*two\n.*three\n"));
        press(SortOrderCommand.class);
        assertTrue(shown(), shown().matches(".*three\n.*two\n.*one\n"));
        press(ClearLogCommand.class);
        assertEquals(0, RecordStoreLogViewer.getLogForm(viewer).size());
        press(LoadLogCommand.class);
        assertEquals("", shown());
    }

    /** Preferences shows the store name; OK takes a new one, refuses an empty one with an alert; Cancel goes back. */
    @Test
    public void preferencesSaveNameAndCancel() throws Exception {
        logLines(new String[] {"kept"});
        press(PreferencesCommand.class);
        assertSame(RecordStoreLogViewer.getPreferencesForm(viewer), current());
        assertEquals(RmsLogSink.STORE_NAME, RecordStoreLogViewer.getNameField(viewer).getString());

        RecordStoreLogViewer.getNameField(viewer).setString("");
        press(SaveNameCommand.class);
        assertTrue(current() instanceof Alert);
        assertEquals(RmsLogSink.STORE_NAME, viewer.logStore.getName());

        RecordStoreLogViewer.getDisplay(viewer).setCurrent(RecordStoreLogViewer.getPreferencesForm(viewer));
        RecordStoreLogViewer.getNameField(viewer).setString("OtherLog");
        press(SaveNameCommand.class);
        press(CancelCommand.class);
        assertSame(RecordStoreLogViewer.getLogForm(viewer), current());
        press(LoadLogCommand.class);
        assertEquals("", shown());
    }

    /** Exit ends the viewer: the emulator drops its MIDlet context (the next boot() starts the test phone again). */
    @Test
    public void exitEndsTheMidlet() throws Exception {
        current();
        MIDletBridge.setThreadMIDletContext(MIDletBridge.getMIDletContext(viewer));
        try {
            press(ExitCommand.class);
        } finally {
            MIDletBridge.setThreadMIDletContext(null);
        }
        assertNull(MIDletBridge.getMIDletContext(viewer));
    }
}
