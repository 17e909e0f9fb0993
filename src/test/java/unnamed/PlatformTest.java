/*
 * Exercises Platform once MicroEmulator is booted: device key codes mapped to game actions, key
 * and pointer input from the screen canvas forwarded to the current Registry, the order of
 * invokeLater tasks, and delivery of events fired from the test thread. Platform is a process-wide
 * singleton shared with other test classes, so it is initialised only if nobody has done so yet,
 * and the canvas test puts back the container it replaced. Most tests record into Vectors on the
 * event thread and wait, through FormEventPathTest.settle or a timed wait loop, before asserting
 * on them from the test thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlatformTest {

    @BeforeClass
    public static void boot() {
        // Platform.getInstance is non-null when an earlier test class in the same JVM has already
        // initialised it; init runs only on the first boot, with the MIDlet PhoneTestSupport
        // returns.
        if (Platform.getInstance() == null) {
            Platform.init(PhoneTestSupport.boot());
        }
    }

    /** The device's key for each game action maps back to up 1, left 2, right 5, down 6, fire 8. */
    @Test
    public void gameActions() {
        // A Canvas created only to ask the emulated device which key code it gives each game
        // action; it is never shown.
        Canvas device = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        int[] actions = {1, 2, 5, 6, 8};
        int[] named = {Canvas.UP, Canvas.LEFT, Canvas.RIGHT, Canvas.DOWN, Canvas.FIRE};
        for (int i = 0; i < actions.length; i++) {
            // Pins the numbers to the MIDP constants, so a change to either list fails here rather
            // than in the mapping check.
            assertEquals(actions[i], named[i]);
            // Round trip from game action to device key code and back through Platform's mapping;
            // for example 8 must come back as 8 from the device's fire key.
            assertEquals(actions[i], Platform.getInstance().getGameAction(device.getKeyCode(actions[i])));
        }
        // A key with no game action maps to 0.
        assertEquals(0, Platform.getInstance().getGameAction(Canvas.KEY_POUND));
    }

    /**
     * Keys and pointer presses on the lcdui Canvas reach the current form on the event thread,
     * and the repaint its key handler asks for is painted through the paint queue.
     */
    @Test
    public void canvasInputReachesCurrentForm() throws InterruptedException {
        // Vector is used because the handlers append on the event thread while the test thread
        // reads; Vector's methods are synchronized.
        final Vector heard = new Vector();
        final Vector painted = new Vector();
        Registry form = new Registry() {
            public void keyPressed(int keyCode) {
                // The suffix marks a call made outside the event thread, so the exact-string check
                // below fails if dispatch leaves that thread.
                heard.addElement("pressed " + keyCode + (Platform.getInstance().isEventThread() ? "" : " off"));
                // The only repaint request in this form; the test expects exactly one paint from
                // it, on the event thread.
                repaint();
            }

            public void paint(Widget g) {
                painted.addElement(Platform.getInstance().isEventThread() ? "painted" : "off");
            }

            public void keyReleased(int keyCode) {
                heard.addElement("released " + keyCode);
            }

            public void keyRepeated(int keyCode) {
                heard.addElement("repeated " + keyCode);
            }

            public void handlePointerDown(int x, int y) {
                heard.addElement("down " + x + "," + y);
            }

            public void handlePointerUp(int x, int y) {
                heard.addElement("up " + x + "," + y);
            }
        };
        PaintCanvas back = Platform.getInstance().getPaintCanvas();
        // Saved so the finally block restores the previous container even when an assertion fails.
        Registry before = back.getContainer();
        back.setContainer(form);
        try {
            // These casts hold only when Platform runs on the MIDP back end; the lcdui callbacks
            // are then called directly, as the emulator would on real input.
            MidpPaintCanvas.ScreenCanvas canvas = (MidpPaintCanvas.ScreenCanvas) ((MidpPaintCanvas) back).getCanvas();
            canvas.keyPressed(53);
            canvas.keyRepeated(53);
            canvas.keyReleased(53);
            canvas.pointerPressed(10, 20);
            canvas.pointerReleased(11, 21);
            // Waits for queued event-thread work to finish before the Vectors are read.
            FormEventPathTest.settle();
            // Three key calls with code 53, then down and up with their own coordinates, in that
            // order and none marked off the event thread.
            assertEquals("[pressed 53, repeated 53, released 53, down 10,20, up 11,21]", heard.toString());
            // One entry, since only keyPressed asks for a repaint.
            assertEquals("[painted]", painted.toString());
        } finally {
            back.setContainer(before);
        }
    }

    /** invokeLater runs the tasks on the event thread, in the order given. */
    @Test
    public void invokeLaterOrder() throws InterruptedException {
        // Each task records its own index, or a marker string if it ran on another thread, then
        // wakes the waiting test thread.
        final Vector ran = new Vector();
        for (int i = 0; i < 3; i++) {
            final Integer n = new Integer(i);
            Platform.getInstance().invokeLater(new Runnable() {
                public void run() {
                    ran.addElement(Platform.getInstance().isEventThread() ? (Object) n : "off the event thread");
                    synchronized (ran) {
                        ran.notifyAll();
                    }
                }
            });
        }
        // Waits up to five seconds in 100 ms slices; the size is rechecked after each wake, so a
        // notify that comes before the wait costs at most one slice.
        long end = System.currentTimeMillis() + 5000;
        synchronized (ran) {
            while (ran.size() < 3 && System.currentTimeMillis() < end) {
                ran.wait(100);
            }
        }
        // The indices in order show the tasks ran first in, first out.
        assertEquals("[0, 1, 2]", ran.toString());
        // Confirms the caller is not the event thread, so the checks above compared two different
        // threads.
        assertFalse(Platform.getInstance().isEventThread());
    }

    /** Events fired off the event thread reach the listeners there, each once and in order. */
    @Test
    public void eventsFiredOffTheEventThreadArriveEachOnce() throws InterruptedException {
        final Vector heard = new Vector();
        EventMulticaster listeners = new EventMulticaster();
        listeners.addListener(new EventListener() {
            public void handle(ActionEvent e) {
                heard.addElement(e.getSource());
            }
        });
        // The first task blocks the event thread on this gate, so both events below are fired
        // while the queue is held.
        final Object gate = new Object();
        final boolean[] open = new boolean[1];
        Platform.getInstance().invokeLater(new Runnable() {
            public void run() {
                synchronized (gate) {
                    while (!open[0]) {
                        try {
                            gate.wait();
                        } catch (InterruptedException e) {
                            // On interruption the task returns instead of holding the event
                            // thread.
                            return;
                        }
                    }
                }
            }
        });
        // Fired from the test thread while the event thread is blocked; each must still reach the
        // listener exactly once after the gate opens.
        listeners.fireEvent(new ActionEvent("first"));
        listeners.fireEvent(new ActionEvent("second"));
        synchronized (gate) {
            // Setting the flag and notifying under the gate's lock lets the blocking task leave
            // its loop, which frees the queue for the events.
            open[0] = true;
            gate.notifyAll();
        }
        FormEventPathTest.settle();
        // Same order as fired, with no duplicates.
        assertEquals("[first, second]", heard.toString());
    }
}
