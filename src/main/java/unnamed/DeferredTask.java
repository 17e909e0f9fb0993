/*
 * Runs one deferred piece of work in one of several ways chosen by the constructor used. Given a
 * Registry and no callback, it hands the request to the Platform dispatcher. Given a Registry and
 * a callback, it polls until the PendingRegistry is ready and then dispatches the callback through
 * the request's handler. Given a Runnable, mode 0 runs it and wakes waiters on Platform.lock, mode
 * 1 runs it and keeps any runtime error for getError, and mode 2 only waits for the done flag.
 */
package unnamed;

final class DeferredTask implements Runnable
{
	private Runnable task;
	private int mode;
	private boolean done = false;
	private RuntimeException error;
	private Registry request;
	private PaintCallback callback;
	
	public DeferredTask(Registry request, PaintCallback callback) {
		this.request = request;
		this.callback = callback;
	}
	
	public DeferredTask(Runnable task, int mode) {
		this.task = task;
		this.mode = mode;
	}
	
	public final RuntimeException getError() {
		return error;
	}
	
	public final boolean isDone() {
		return done;
	}
	
	public final void run() {
		if (request != null) {
			if (callback == null) {
				Platform.getInstance().dispatch(request);
				return;
			}
			// A request given together with a callback must be a PendingRegistry, or this cast
			// throws ClassCastException.
			PendingRegistry pr = (PendingRegistry)request;
			while (!pr.isReady()) {
				try {
					synchronized (Platform.lock) {
						// The 40 ms timed wait turns this into a poll, so readiness is rechecked
						// even if nobody notifies; an interrupt is ignored and the loop goes on.
						Platform.lock.wait(40);
					}
				} catch (InterruptedException _ex) {}
			}
			request.getHandler().dispatch(callback);
			return;
		}
		
		switch (mode) {
		case 0:
			// run the task, then wake the waiting caller
			task.run();
			// done is set before the notify, so a waiter woken by it, or by its own 40 ms timeout,
			// finds the flag already true.
			done = true;
			synchronized (Platform.lock) {
				Platform.lock.notify();
			}
			return;
		case 1:
			// run the task and keep any runtime error
			try {
				task.run();
			} catch (RuntimeException e) {
				// The exception is stored and not rethrown, and done is never set in this mode.
				error = e;
			}
			return;
		case 2:
			// wait until the task is done
			while (!done) {
				synchronized (Platform.lock) {
					try {
						Platform.lock.wait(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return;
		}
	}
}
