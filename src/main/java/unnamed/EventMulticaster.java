package unnamed;

import java.util.Vector;

/**
 * Dispatches events to any number of listeners. If dispatched from a
 * thread other than the UI thread, the events are dispatched asynchronously on
 * the UI thread.
 */
public final class EventMulticaster {
  /**
   * Created on first add. Each fire method casts every element to its own listener type, so all
   * listeners here must implement the type that is fired, or a ClassCastException results.
   */
  private Vector listeners;

  /**
   * Together with pendingArg, holds the listener copy and argument for dispatchTask to deliver
   * later on the UI thread. Each deferred round gets a multicaster of its own for them, so a
   * later fire from another thread does not overwrite a round the UI thread has yet to run.
   */
  private Object[] snapshot;

  private Object pendingArg;

  private final Runnable dispatchTask = new EventDispatchTask(this);

  /** Hands the listener copy and argument to a multicaster of their own for the UI thread to deliver. */
  private static void deliverLater(Object[] copy, Object arg) {
    EventMulticaster round = new EventMulticaster();
    round.snapshot = copy;
    round.pendingArg = arg;
    Platform.getInstance().invokeLater(round.dispatchTask);
  }

  public final synchronized void addListener(Object obj) {
    if (listeners == null)
      listeners = new Vector();
    listeners.addElement(obj);
  }

  public final synchronized void removeListener(Object obj) {
    if (listeners != null)
      listeners.removeElement(obj);
  }

  public final void add(Object obj) { addListener(obj); }

  public final void remove(Object obj) { removeListener(obj); }

  public final void fireAction(ActionEvent arg) { fireEvent(arg); }

  public final void caretChanged(int param1, int param2) { fireChanged(param1, param2); }

  public final void fireChanged(int param1, int param2) {
    // This check runs without the lock, so it is only a fast return when there are no listeners.
    if (listeners == null || listeners.size() == 0)
      return;
    ChangeListener[] listeners;
    // Copies the listeners under the lock, so adds or removes during dispatch don't affect this
    // round.
    synchronized (this) {
      listeners = new ChangeListener[this.listeners.size()];
      for (int i = 0; i < listeners.length; ++i) {
        listeners[i] = (ChangeListener) this.listeners.elementAt(i);
      }
    }
    if (Platform.getInstance().isEventThread()) {
      // Listeners receive the values in swapped order, (param2, param1), on both the direct and
      // the deferred path.
      dispatchChanged(listeners, param2, param1);
    } else {
      deliverLater(listeners, new int[] { param2, param1 });
    }
  }

  private static void dispatchChanged(ChangeListener[] listeners, int param1,
      int param2) {
    for (int i = 0; i < listeners.length; ++i) {
      listeners[i].onChanged(param1, param2);
    }
  }

  /**
   * The two ints are ignored, since onUpdate takes no arguments.
   */
  private static void dispatchUpdate(ValueListener[] listeners, int param1, int param2) {
    for (int i = 0; i < listeners.length; ++i) {
      listeners[i].onUpdate();
    }
  }

  public final void fireEvent(ActionEvent arg) {
    if (listeners == null || listeners.size() == 0)
      return;

    EventListener[] listeners;
    synchronized (this) {
      listeners = new EventListener[this.listeners.size()];
      for (int i = 0; i < listeners.length; ++i) {
        listeners[i] = (EventListener) this.listeners.elementAt(i);
      }
    }
    if (Platform.getInstance().isEventThread()) {
      dispatchEvent(listeners, arg);
    } else {
      deliverLater(listeners, arg);
    }
  }

  public final void fireUpdate(int i, int i1) {
    if (listeners == null || listeners.size() == 0)
      return;

    ValueListener[] listeners;
    synchronized (this) {
      listeners = new ValueListener[this.listeners.size()];
      for (int v = 0; v < listeners.length; ++v) {
        listeners[v] = (ValueListener) this.listeners.elementAt(v);
      }
    }
    if (Platform.getInstance().isEventThread()) {
      dispatchUpdate(listeners, i, i1);
    } else {
      deliverLater(listeners, new int[] { i, i1 });
    }
  }

  private static void dispatchEvent(EventListener[] listeners, ActionEvent arg) {
    for (int i = 0; i < listeners.length; ++i) {
      listeners[i].handle(arg);
    }
  }

  public final void notifyVisibility(Item component) {
    if (listeners == null || listeners.size() == 0)
      return;
    PaintListener[] listeners;
    synchronized (this) {
      listeners = new PaintListener[this.listeners.size()];
      for (int i = 0; i < listeners.length; ++i) {
        listeners[i] = (PaintListener) this.listeners.elementAt(i);
      }
    }
    if (Platform.getInstance().isEventThread()) {
      dispatchVisibility(listeners, component);
    } else {
      deliverLater(listeners, component);
    }
  }

  private static void dispatchVisibility(PaintListener[] listeners,
      Item component) {
    // The focus is read at dispatch time, so a deferred call reports the state when it runs, not
    // when it was requested.
    if (component.hasFocus()) {
      for (int i = 0; i < listeners.length; ++i) {
        listeners[i].onShow(component);
      }
    } else {
      for (int i = 0; i < listeners.length; ++i) {
        listeners[i].onHide(component);
      }
    }
  }

  /**
   * Accessors used by the deferred dispatch task.
   */
  static Object[] getSnapshot(EventMulticaster multicaster) {
    return multicaster.snapshot;
  }

  static Object getPendingArg(EventMulticaster multicaster) {
    return multicaster.pendingArg;
  }

  static void relayEvent(EventMulticaster multicaster, EventListener[] listeners, ActionEvent arg) {
    dispatchEvent(listeners, arg);
  }

  static void relayVisibility(EventMulticaster multicaster, PaintListener[] listeners, Item component) {
    dispatchVisibility(listeners, component);
  }

  static void relayChanged(EventMulticaster multicaster, ChangeListener[] listeners, int param1, int param2) {
    dispatchChanged(listeners, param1, param2);
  }

  static void relayUpdate(EventMulticaster multicaster, ValueListener[] listeners, int param1, int param2) {
    dispatchUpdate(listeners, param1, param2);
  }

}
