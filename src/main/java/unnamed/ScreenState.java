/*
 * Abstract base that keeps a current and a previous item. setScreens stores both and revalidates
 * whichever is a layout container, and reset clears both. Subclasses supply copying, an emptiness
 * test and dispatch to a widget.
 */
package unnamed;

public abstract class ScreenState implements Drawable
{
	private Item current;
	private Item previous;

	public final void setScreens(Item current, Item previous) {
		this.current = current;
		this.previous = previous;
		if (current != null && (current instanceof LayoutContainer)) ((LayoutContainer)current).validateLayout();
		if (previous != null && (previous instanceof LayoutContainer)) ((LayoutContainer)previous).validateLayout();
	}

	public void onShow() {
	}

	public final Item getPrevious() {
		return previous;
	}

	public final Item getCurrent() {
		return current;
	}

	public void reset() {
		current = null;
		previous = null;
	}

	public abstract ScreenState createCopy();

	public abstract boolean isEmpty();

	public abstract void dispatch(Widget widget);
}
