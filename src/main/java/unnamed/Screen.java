package unnamed;

/**
 * List model of a list component: items, selection and the listeners of both.
 */
public interface Screen extends ListModel {
   int getSize();

   void setSelectedIndex(int index);

   void addListener(ChangeListener listener);

   void removeListener(ChangeListener listener);

   void addDataListener(DataListener listener);

   void removeDataListener(DataListener listener);
}
