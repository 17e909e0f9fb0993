package com.miravio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.midlet.MIDlet;

import net.sf.zenrilin.ui.BluetoothLogViewerMidlet;
import net.sf.zenrilin.ui.LogStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.intel.bluetooth.BlueCoveImpl;

import unnamed.BluetoothServer;
import unnamed.Logger;
import unnamed.LogMessageListener;
import unnamed.PhoneTestSupport;

/** Each sink that MStrLogAppender chooses, driven the way the client logs: LogManager.getLogger().log(..). */
public class LogManagerTest {

    /** LogManager and Logger keep one sink per JVM; a test starts them afresh as a new run would. */
    private final String appender = AppConfig.logAppender;

    /** Leaves no sink of these tests behind for later ones. */
    @After
    public void restore() throws Exception {
        newRun();
        AppConfig.logAppender = appender;
    }

    @Before
    public void newRun() throws Exception {
        PhoneTestSupport.boot();
        set(LogManager.class, "logger", null);
        ((Vector) field(Logger.class, "appenders").get(null)).removeAllElements();
        set(Logger.class, "firstLogEvent", Boolean.TRUE);
    }

    private static Field field(Class c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void set(Class c, String name, Object value) throws Exception {
        field(c, name).set(null, value);
    }

    private static final String LINE = "\\d\\d:\\d\\d:\\d\\d,\\d+ ";

    /** Console: "%d %m %t %T" = time, message, thread name, throwable. */
    @Test
    public void consoleLinesFollowThePattern() {
        AppConfig.logAppender = "CONSOLE";
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            LogManager.getLogger().log("hello");
            LogManager.getLogger().log("failed", new IllegalStateException("boom"));
        } finally {
            System.setOut(old);
        }
        String[] lines = bytes.toString().split("\r?\n");
        String thread = Thread.currentThread().getName();
        assertTrue(lines[lines.length - 2], lines[lines.length - 2].matches(LINE + "hello " + thread + " "));
        assertTrue(lines[lines.length - 1], lines[lines.length - 1].matches(
                LINE + "failed " + thread + " java.lang.IllegalStateException: boom"));
    }

    /** RMS: lines land in the store the log viewer reads by default. */
    @Test
    public void rmsLinesReachTheViewersStore() {
        AppConfig.logAppender = "RMS";
        new LogStore().clear();
        LogManager.getLogger().log("first");
        LogManager.getLogger().log("second");
        String[] lines = new LogStore().load().split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].matches(LINE + "first .*"));
        assertTrue(lines[1], lines[1].matches(LINE + "second .*"));
    }

    /** Text file: AppLog.txt in the first root; a later run appends to it. */
    @Test
    public void textFileIsAppendedAcrossRuns() throws Exception {
        AppConfig.logAppender = "TEXT FILE";
        LogManager.getLogger().log("run one");
        newRun();
        LogManager.getLogger().log("run two");
        FileConnection file = (FileConnection) Connector.open("file:///c/AppLog.txt", Connector.READ);
        InputStream in = file.openInputStream();
        byte[] data = new byte[(int) file.fileSize()];
        assertEquals(data.length, in.read(data));
        in.close();
        file.close();
        String text = new String(data);
        assertTrue(text, text.matches(LINE + "run one .*\r\n" + LINE + "run two .*\r\n"));
    }

    /** Serial: the emulated phone has no serial port, so lines are dropped without harm. */
    @Test
    public void serialDropsLinesWithoutAPort() {
        AppConfig.logAppender = "SERIAL";
        LogManager.getLogger().log("nowhere");
        LogManager.getLogger().log("nowhere either");
    }

    /** Runs the task in a thread that makes its own emulated device the one new threads serve on. */
    private static void onOwnDevice(final Runnable task) throws InterruptedException {
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emu.rmiRegistryPort", "0");
        Thread viewer = new Thread() {
            public void run() {
                try {
                    BlueCoveImpl.useThreadLocalBluetoothStack();
                    LocalDevice.getLocalDevice();
                    // the server's own thread serves on this (the viewer's) device
                    BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
                } catch (BluetoothStateException e) {
                    throw new RuntimeException(e);
                }
                task.run();
            }
        };
        viewer.start();
        viewer.join();
    }

    /** Bluetooth: a viewer's BluetoothServer (its own emulated device) receives each line. */
    @Test(timeout = 20000)
    public void bluetoothLinesReachTheServer() throws Exception {
        AppConfig.logAppender = "BLUETOOTH";
        final Vector received = new Vector();
        onOwnDevice(new Runnable() {
            public void run() {
                BluetoothServer server = new BluetoothServer();
                server.setMessageListener(new LogMessageListener() {
                    public void messageReceived(String message) {
                        received.addElement(message);
                    }
                });
                server.start();
            }
        });
        Thread.sleep(1000);
        BlueCoveImpl.useThreadLocalBluetoothStack();
        LogManager.getLogger().log("over the air");
        LogManager.getLogger().log("again");
        while (received.size() < 2) {
            Thread.sleep(100);
        }
        assertTrue((String) received.elementAt(0), ((String) received.elementAt(0)).matches(LINE + "over the air .*"));
        assertTrue((String) received.elementAt(1), ((String) received.elementAt(1)).matches(LINE + "again .*"));
    }

    /** Threads that serve the Bluetooth log service. */
    private static int serving() {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (int i = 0; i < stack.length; i++) {
                if (stack[i].getClassName().equals(BluetoothServer.class.getName()) && stack[i].getMethodName().equals("run")) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The Bluetooth viewer serves once however often it is resumed (startApp again), and no longer once destroyed. */
    @Test(timeout = 20000)
    public void bluetoothViewerServesOnceUntilDestroyed() throws Exception {
        final int before = serving();
        final BluetoothLogViewerMidlet viewer = new BluetoothLogViewerMidlet();
        final Method startApp = MIDlet.class.getDeclaredMethod("startApp");
        startApp.setAccessible(true);
        onOwnDevice(new Runnable() {
            public void run() {
                try {
                    startApp.invoke(viewer);
                    startApp.invoke(viewer);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        Thread.sleep(1000);
        assertEquals(before + 1, serving());
        Method destroyApp = MIDlet.class.getDeclaredMethod("destroyApp", boolean.class);
        destroyApp.setAccessible(true);
        destroyApp.invoke(viewer, Boolean.TRUE);
        while (serving() > before) {
            Thread.sleep(100);
        }
    }
}
