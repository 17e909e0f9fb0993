package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The display hub: one instance per suite. It holds the paint canvas, runs the event thread
 * and knows the form that is current. Device is the same class under a second name.
 */
public class Platform {

	/**
	 * Shared lock of the event thread and the paint queue (PaintCanvas.setLock).
	 */
	public static final Object lock = new Object();

	private static Platform instance;

	private PaintCanvas canvas;

	private Thread eventThread;

	/**
	 * Work for the event thread, in arrival order: Runnables from invokeLater, and input events
	 * as int[] {kind, key code or x, y}.
	 */
	private final Vector tasks = new Vector();

	private static final int KEY_PRESSED = 1;

	private static final int KEY_RELEASED = 2;

	private static final int KEY_REPEATED = 3;

	private static final int POINTER_PRESSED = 4;

	private static final int POINTER_DRAGGED = 5;

	private static final int POINTER_RELEASED = 6;

	protected Platform() {
	}

	/**
	 * Creates the back end and its lcdui Canvas, makes that Canvas current on the MIDlet's
	 * Display and starts the event thread.
	 */
	public static void init(MIDlet midlet) {
		instance = new Device();
		MidpPaintCanvas back = (MidpPaintCanvas) PaintCanvasFactory.create();
		instance.canvas = back;
		PaintCanvas.setLock(lock);
		Display.getDisplay(midlet).setCurrent(back.getCanvas());
		back.setPaintState(new Widget(back.createBuffer()));
		instance.eventThread = new WorkerThread("EDT");
		instance.eventThread.start();
	}

	public static Platform getInstance() {
		return instance;
	}

	/**
	 * The event thread's loop; it returns when the thread ends.
	 */
	public void runTasks() {
		while (true) {
			serveEvents();
		}
	}

	/**
	 * One round of the event thread's loop (the queued tasks, keys and paints), for a modal
	 * Dialog that waits on the event thread; it waits a little when nothing is due.
	 */
	public void serveEvents() {
		Object[] batch;
		synchronized (lock) {
			if (tasks.size() == 0 && !canvas.hasPending()) {
				try {
					lock.wait(50);
				} catch (InterruptedException e) {
				}
			}
			batch = new Object[tasks.size()];
			tasks.copyInto(batch);
			tasks.removeAllElements();
		}
		// A failing task is reported and the loop goes on, so the screen stays alive.
		for (int i = 0; i < batch.length; i++) {
			try {
				if (batch[i] instanceof int[]) {
					handleInput((int[]) batch[i]);
				} else {
					((Runnable) batch[i]).run();
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		try {
			Registry form = getCurrent();
			if (form != null && form.animate()) {
				form.repaint();
			}
			canvas.flushQueue();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Hands an input event to the current form.
	 */
	private void handleInput(int[] event) {
		Registry form = getCurrent();
		if (form == null) {
			return;
		}
		switch (event[0]) {
		case KEY_PRESSED:
			form.keyPressed(event[1]);
			break;
		case KEY_RELEASED:
			form.keyReleased(event[1]);
			break;
		case KEY_REPEATED:
			form.keyRepeated(event[1]);
			break;
		case POINTER_PRESSED:
			form.pointerPressed(new int[] {event[1]}, new int[] {event[2]});
			form.handlePointerDown(event[1], event[2]);
			break;
		case POINTER_RELEASED:
			form.handlePointerUp(event[1], event[2]);
			break;
		default:
			// The forms take no drag.
			break;
		}
	}

	private void addTask(Object task) {
		synchronized (lock) {
			tasks.addElement(task);
			lock.notifyAll();
		}
	}

	/**
	 * Key events of the Canvas; the event thread hands them to the current form.
	 */
	public void keyPressed(int keyCode) {
		addTask(new int[] {KEY_PRESSED, keyCode, 0});
	}

	public void keyReleased(int keyCode) {
		addTask(new int[] {KEY_RELEASED, keyCode, 0});
	}

	public void keyRepeated(int keyCode) {
		addTask(new int[] {KEY_REPEATED, keyCode, 0});
	}

	public boolean isEventThread() {
		return Thread.currentThread() == eventThread;
	}

	public boolean isDispatchThread() {
		return isEventThread();
	}

	/**
	 * Runs the task on the event thread, after the events already queued.
	 */
	public void invokeLater(Runnable task) {
		addTask(task);
	}

	public void post(ChangeEvent event) {
		invokeLater(event);
	}

	/**
	 * Makes the form current and paints it. While a box waits for an answer, a form goes under
	 * the lowest open box instead, which keeps the screen and the keys; a box goes over it. A box
	 * with nothing to answer (a wait box) gives way to whatever is shown next.
	 */
	public void dispatch(Registry form) {
		synchronized (lock) {
			Registry current = getCurrent();
			if (current instanceof Dialog && current != form && current.getCommandCount() == 0) {
				((Dialog) current).close();
			}
			Dialog box = Dialog.lowestOpen(current);
			if (form instanceof Dialog) {
				((Dialog) form).putOver(current);
				canvas.setContainer(form);
			} else if (box != null) {
				box.putOver(form);
			} else {
				canvas.setContainer(form);
			}
			form.repaint();
		}
	}

	public Registry getCurrent() {
		return canvas.getContainer();
	}

	public Registry getCurrentScreen() {
		return getCurrent();
	}

	public Registry getRegistry() {
		return getCurrent();
	}

	public Registry getDisplay() {
		return getCurrent();
	}

	/**
	 * The MIDP game action of a key code: 1 up, 2 left, 5 right, 6 down, 8 fire.
	 */
	public int getGameAction(int keyCode) {
		return ((MidpPaintCanvas) canvas).getGameAction(keyCode);
	}

	public int getKeyCode(int keyCode) {
		return getGameAction(keyCode);
	}

	public int getType(int keyCode) {
		return getGameAction(keyCode);
	}

	public int mapKey(int keyCode) {
		return getGameAction(keyCode);
	}

	/**
	 * A MIDP phone has two soft keys and no third one, so commands that find no soft key go
	 * under a Menu command.
	 */
	public boolean needsMenuCommand() {
		return true;
	}

	/**
	 * Pointer pressed, in the one-element arrays that PaintCanvas fills.
	 */
	public void pointerPressed(int[] x, int[] y) {
		addTask(new int[] {POINTER_PRESSED, x[0], y[0]});
	}

	/**
	 * Pointer dragged.
	 */
	public void pointerDragged(int[] x, int[] y) {
		addTask(new int[] {POINTER_DRAGGED, x[0], y[0]});
	}

	/**
	 * Pointer released.
	 */
	public void pointerReleased(int[] x, int[] y) {
		addTask(new int[] {POINTER_RELEASED, x[0], y[0]});
	}

	public int getScreenWidth() {
		return canvas.getWidth();
	}

	public int getScreenHeight() {
		return canvas.getHeight();
	}

	public PaintCanvas getPaintCanvas() {
		return canvas;
	}

	public IFontEngine getFontEngine() {
		return (IFontEngine) canvas;
	}

	/**
	 * Repaints the whole current form.
	 */
	public void refreshDisplay() {
		Registry form = getCurrent();
		if (form != null) {
			form.repaint();
		}
	}
}
