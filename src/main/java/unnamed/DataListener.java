package unnamed;

/**
 * Hears that a list model's data or selection changed. It is fired through an EventMulticaster
 * as a ChangeListener as well.
 */
public interface DataListener extends ChangeListener {
   void onDataChanged();
}
