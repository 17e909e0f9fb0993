/*
 * Forwards notifications to a ListView: onChanged passes its two ints to itemsChanged and onUpdate
 * calls refresh. Through EventMulticaster.fireChanged(a, b), onChanged receives (b, a), because
 * the multicaster swaps the arguments.
 */
package unnamed;

final class ProgressForwarder implements ValueListener, ChangeListener {
    private final ListView animation;
    private ProgressForwarder(ListView animation, byte b) {
        this.animation = animation;
    }

    public final void onChanged(int i, int j) {
        animation.itemsChanged(i, j);
    }

    public final void onUpdate() {
        animation.refresh();
    }

    ProgressForwarder(ListView animation) {
        this(animation, (byte) 0);
    }
}
