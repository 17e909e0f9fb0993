/*
 * Presents a filtered view of another Screen by keeping the source indices that matched the last
 * filter call and translating indices in both directions. Until filter runs, the index list is
 * null and every call passes straight through. Change events from the source are remapped before
 * they reach this view's own listeners, while data listeners are registered directly on the
 * source.
 */
package unnamed;

import java.util.Vector;

final class FilteredList implements Screen, ChangeListener {
   private Screen source;
   private Vector filteredIndices;
   private Vector listeners = new Vector();

   public FilteredList(Screen source) {
      this.source = source;
      source.addListener(this);
   }

   /**
    * Maps a filtered position to its source index, or to -1 past the end; e.g. filtering "an" over
    * Anna, Bob and Hannah keeps [0, 2], so position 1 maps to 2.
    */
   private int toSourceIndex(int index) {
      if(this.filteredIndices == null) {
         return index;
      } else {
         return this.filteredIndices.size() > index?((Integer)this.filteredIndices.elementAt(index)).intValue():-1;
      }
   }

   private int toFilteredIndex(int index) {
      return this.filteredIndices == null?index:this.filteredIndices.indexOf(new Integer(index));
   }

   /**
    * The match is a case-insensitive substring test, so an empty text keeps every item; listeners
    * then get type 2 with index -1.
    */
   public final void filter(String text) {
      this.filteredIndices = new Vector();
      String upperText = text.toUpperCase();

      for(int i = 0; i < this.source.getSize(); ++i) {
         String item;
         if((item = (String)this.source.getItem(i)).toUpperCase().indexOf(upperText) >= 0) {
            this.filteredIndices.addElement(new Integer(i));
         }
      }

      this.onChanged(2, -1);
   }

   public final Object getItem(int index) {
      return this.source.getItem(this.toSourceIndex(index));
   }

   public final int getSize() {
      return this.filteredIndices == null?this.source.getSize():this.filteredIndices.size();
   }

   public final int size() {
      return this.getSize();
   }

   /**
    * A source selection hidden by the filter maps to -1 and is reported as 0.
    */
   public final int getSelectedIndex() {
      return Math.max(0, this.toFilteredIndex(this.source.getSelectedIndex()));
   }

   public final void setSelectedIndex(int index) {
      this.source.setSelectedIndex(this.toSourceIndex(index));
   }

   public final void addListener(ChangeListener listener) {
      this.listeners.addElement(listener);
   }

   public final void removeListener(ChangeListener listener) {
      this.listeners.removeElement(listener);
   }

   public final void addDataListener(DataListener listener) {
      this.source.addDataListener(listener);
   }

   public final void removeDataListener(DataListener listener) {
      this.source.removeDataListener(listener);
   }

   public final void onChanged(int type, int index) {
      // Changes to items hidden by the filter are not forwarded
      if(index < 0 || (index = this.toFilteredIndex(index)) >= 0) {
         for(int i = 0; i < this.listeners.size(); ++i) {
            ((ChangeListener)this.listeners.elementAt(i)).onChanged(type, index);
         }

      }
   }
}
