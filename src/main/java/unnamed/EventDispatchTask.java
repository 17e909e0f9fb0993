/*
 * Delivers one pending event from an EventMulticaster, choosing the relay by the runtime type of
 * the multicaster's listener snapshot. Action listeners get an ActionEvent and paint listeners an
 * Item. Change and value listeners get the two ints held in an int array argument.
 */
package unnamed;

final class EventDispatchTask implements Runnable {
    private final EventMulticaster owner;

    EventDispatchTask(EventMulticaster eventmulticaster) {
        owner = eventmulticaster;
    }

    public final void run() {
        // Must run on the platform dispatch thread; any other thread gets IllegalStateException
        // before any listener is called.
        if (!Platform.getInstance().isDispatchThread()) {
            throw new IllegalStateException ("This method should not be invoked by external code!");
        }
        // A snapshot of any other type, or null, matches no branch, and nothing is relayed.
        if (EventMulticaster.getSnapshot(owner) instanceof EventListener[]) {
            EventMulticaster.relayEvent(owner, (EventListener[]) EventMulticaster.getSnapshot(owner), (ActionEvent) EventMulticaster.getPendingArg(owner));
        } else if (EventMulticaster.getSnapshot(owner) instanceof PaintListener[]) {
            EventMulticaster.relayVisibility(owner, (PaintListener[]) EventMulticaster.getSnapshot(owner), (Item) EventMulticaster.getPendingArg(owner));
        } else if (EventMulticaster.getSnapshot(owner) instanceof ChangeListener[]) {
            EventMulticaster.relayChanged(owner, (ChangeListener[]) EventMulticaster.getSnapshot(owner), ((int[]) EventMulticaster.getPendingArg(owner))[0], ((int[]) EventMulticaster.getPendingArg(owner))[1]);
        } else if (EventMulticaster.getSnapshot(owner) instanceof ValueListener[]) {
            EventMulticaster.relayUpdate(owner, (ValueListener[]) EventMulticaster.getSnapshot(owner), ((int[]) EventMulticaster.getPendingArg(owner))[0], ((int[]) EventMulticaster.getPendingArg(owner))[1]);
        }
    }
}
