/*
 * Callback that receives a Hashtable of results through handleTable.
 */
package unnamed;

import java.util.Hashtable;

public interface TableConsumer {

  public void handleTable(Hashtable table);

}
