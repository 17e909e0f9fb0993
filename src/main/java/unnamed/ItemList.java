package unnamed;

import java.util.Vector;

/**
 * List model backed by a public Vector; adding or removing an item fires a change to the
 * registered change listeners. Data listeners are kept in a protected vector that this class never
 * notifies.
 */
public class ItemList implements Screen {
   protected int selectedIndex = 0;
   private Vector listeners = new Vector();
   protected Vector dataListeners = new Vector();
   public Vector items = new Vector();

   /**
    * An index at or past the end gives null; a negative index makes elementAt throw.
    */
   public final Object getItem(int index) {
      return index < this.items.size()?this.items.elementAt(index):null;
   }

   public int getSize() {
      return this.items.size();
   }

   public final int size() {
      return this.getSize();
   }

   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   /**
    * There is no range check; the value is stored as given.
    */
   public void setSelectedIndex(int selectedIndex) {
      this.selectedIndex = selectedIndex;
   }

   public final void addListener(ChangeListener listener) {
      this.listeners.addElement(listener);
   }

   public final void removeListener(ChangeListener listener) {
      this.listeners.removeElement(listener);
   }

   public final void addDataListener(DataListener listener) {
      this.dataListeners.addElement(listener);
   }

   public final void removeDataListener(DataListener listener) {
      this.dataListeners.removeElement(listener);
   }

   public void addItem(Object item) {
      this.items.addElement(item);
      this.fireChanged(1, -1);
   }

   /**
    * Fires type 0 with the removed index once the item is gone, whereas addItem fires type 1 with
    * -1.
    */
   public final void removeItem(int index) {
      this.items.removeElementAt(index);
      this.fireChanged(0, index);
   }

   protected final void fireChanged(int type, int index) {
      // Listeners are notified on the event thread only
      if(!Platform.getInstance().isEventThread()) {
         // Off the event thread, the change is wrapped in a ChangeEvent and posted to the Platform
         // instead of calling the listeners directly.
         Platform.getInstance().post(new ChangeEvent(this, type, index));
      } else {
         for(int i = 0; i < this.listeners.size(); ++i) {
            ChangeListener listener;
            (listener = (ChangeListener)this.listeners.elementAt(i)).onChanged(type, index);
         }

      }
   }
}
