/*
 * Holds list items in a Vector plus a selected index, with two listener sets. Reading by index
 * returns null when out of range. Changing the selection fires the data listeners with the old and
 * new index. The ChangeListener set is kept but is not fired by these methods.
 */
package unnamed;

import java.util.Vector;

public final class ItemListModel implements Screen {

    public ItemListModel()
    {
        items = new Vector();
    }

    /**
     * Uses the given Vector itself as the backing store, so later changes to it show in the model.
     */
    public ItemListModel(Vector v)
    {
        items = v;
    }

    public ItemListModel(Object objects[])
    {
        items = toVector(objects);
    }

    private static Vector toVector(Object[] array)
    {
        // A null array becomes a one-element list, so the model is not empty in that case.
        if(array == null)
            array = (new Object[] {
                ""
            });
        Vector out = new Vector(array.length);
        for(int i = 0; i < array.length; i++)
            out.addElement(array[i]);

        return out;
    }

    public final Object getItem(int index)
    {
        if(index < items.size() && index >= 0)
            return items.elementAt(index);
        else
            return null;
    }

    public final int size()
    {
        return items.size();
    }

    public final int getSize()
    {
        return size();
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    /**
     * There is no range or equality check: listeners fire even when the index is unchanged or out
     * of range.
     */
    public final void setSelectedIndex(int i)
    {
        int lastSelectedIndex = selectedIndex;
        selectedIndex = i;
        selectionListeners.fireChanged(lastSelectedIndex, selectedIndex);
    }

    public final void addListener(ChangeListener changelistener)
    {
        itemListeners.add(changelistener);
    }

    public final void removeListener(ChangeListener changelistener)
    {
        itemListeners.remove(changelistener);
    }

    public final void addDataListener(DataListener datalistener)
    {
        selectionListeners.add(datalistener);
    }

    public final void removeDataListener(DataListener datalistener)
    {
        selectionListeners.remove(datalistener);
    }

    private Vector items;
    private EventMulticaster itemListeners;
    private EventMulticaster selectionListeners;
    private int selectedIndex;

    {
        itemListeners = new EventMulticaster();
        selectionListeners = new EventMulticaster();
        selectedIndex = 0;
    }
}
