package unnamed;

/**
 * Shows an item in a modal dialog.
 */
public class DialogManager {
    /**
     * Shows body under the given title with the given commands, and returns the command chosen.
     */
    public static Command2 show(String title, Item body, Command2[] commands) {
        Dialog dialog = new Dialog();
        dialog.setTitle(title);
        dialog.getContentPane().add(body);
        for (int i = 0; i < commands.length; i++) {
            dialog.addCommand(commands[i]);
        }
        return dialog.showAndWait(30, 30, 20, 20, true);
    }
}
