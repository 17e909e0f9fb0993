/*
 * Callback for action events; FieldEditListener and FolderSettingsListener implement it.
 */
package unnamed;

public interface EventListener {
   void handle(ActionEvent e);
}
