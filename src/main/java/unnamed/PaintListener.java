/*
 * Callback pair that EventMulticaster invokes with an item: onShow when the item has focus at
 * dispatch time, onHide when it does not.
 */
package unnamed;

public interface PaintListener {
	
	public void onShow(Item item);

	public void onHide(Item item);

}
