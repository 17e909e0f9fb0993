package unnamed;

/**
 * Read side of a list model: the items, their count and the selected index.
 */
public interface ListModel {
   Object getItem(int index);

   int getSelectedIndex();

   /**
    * The same count as Screen.getSize().
    */
   int size();
}
