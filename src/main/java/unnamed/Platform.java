package unnamed;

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

	protected Platform() {
	}

	/**
	 * Creates the back end and its lcdui Canvas, makes that Canvas current on the MIDlet's
	 * Display and starts the event thread.
	 */
	public static void init(MIDlet midlet) {
		throw new RuntimeException("not written yet");
	}

	public static Platform getInstance() {
		return instance;
	}

	/**
	 * The event thread's loop; it returns when the thread ends.
	 */
	public void runTasks() {
		throw new RuntimeException("not written yet");
	}

	public boolean isEventThread() {
		throw new RuntimeException("not written yet");
	}

	public boolean isDispatchThread() {
		return isEventThread();
	}

	/**
	 * Runs the task on the event thread, after the events already queued.
	 */
	public void invokeLater(Runnable task) {
		throw new RuntimeException("not written yet");
	}

	public void post(ChangeEvent event) {
		invokeLater(event);
	}

	/**
	 * Makes the form current and paints it.
	 */
	public void dispatch(Registry form) {
		throw new RuntimeException("not written yet");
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
		throw new RuntimeException("not written yet");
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

	public boolean needsMenuCommand() {
		throw new RuntimeException("not written yet");
	}

	/**
	 * Pointer pressed, in the one-element arrays that PaintCanvas fills.
	 */
	public void enqueueFillRect(int[] x, int[] y) {
		throw new RuntimeException("not written yet");
	}

	/**
	 * Pointer dragged.
	 */
	public void enqueueDrawLine(int[] x, int[] y) {
		throw new RuntimeException("not written yet");
	}

	/**
	 * Pointer released.
	 */
	public void enqueueDrawPoint(int[] x, int[] y) {
		throw new RuntimeException("not written yet");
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
		throw new RuntimeException("not written yet");
	}
}
