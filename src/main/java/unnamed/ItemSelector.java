/*
 * Keeps a list of Selectable items with at most one selected, tracked by selectedIndex (-1 for
 * none), and registers itself on each item it adds.
 */
package unnamed;

import java.util.Vector;

public final class ItemSelector
{
	private Vector items;
	private int selectedIndex;

	public ItemSelector()
	{
		items = new Vector();
		selectedIndex = -1;
	}

	public final void addItem(Selectable newItem)
	{
		if (newItem == null)
			return;
		if (!items.contains(newItem)) {
			items.addElement(newItem);
			if (newItem.isSelected())
			{
				// An item that arrives already selected becomes the selection, and the previous
				// one is deselected.
				selectIndex(items.indexOf(newItem));
			}
			newItem.setSelector(this);
		}
	}

	public final void selectItem(Selectable item)
	{
		if (item != null) {
			int index;
			if ((index = items.indexOf(item)) < 0) {
				addItem(item);
				index = items.indexOf(item);
			}
			selectIndex(index);
		} else {
			// A null item clears the selection; the size check covers an index past the end of the
			// list.
			if (selectedIndex != -1)
			{
				if (selectedIndex < items.size())
					((Selectable)items.elementAt(selectedIndex)).setActive(false);
				selectedIndex = -1;
			}
		}
	}

	public final void selectIndex(int index)
	{
		if ((index < 0) || (index >= items.size())) {
			throw new IllegalArgumentException("Index out of bounds");
		} else {
			if (selectedIndex != -1)
				((Selectable) items.elementAt(selectedIndex)).setSelected(false);
			((Selectable)items.elementAt(index)).setSelected(true);
			selectedIndex = index;
		}
	}
}
