package unnamed;

/**
 * Shows an item in a modal dialog.
 */
public class DialogManager {
    /**
     * Shows body under the given title with the given commands, and returns the command chosen.
     */
    public static Command2 show(String title, Item body, Command2[] commands) {
        throw new RuntimeException("not written yet");
    }
}
