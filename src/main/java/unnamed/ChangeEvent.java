package unnamed;

/**
 * A list change posted to the event thread; run tells the list's listeners there.
 */
public class ChangeEvent implements Runnable {

	private ItemList list;

	private int type;

	private int index;

	public ChangeEvent(ItemList list, int type, int index) {
		this.list = list;
		this.type = type;
		this.index = index;
	}

	public void run() {
		list.fireChanged(type, index);
	}
}
