/*
 * Change callback; ItemList sends (1, -1) after an add and (0, index) after a removal.
 */
package unnamed;

public interface ChangeListener {
   void onChanged(int type, int index);
}
