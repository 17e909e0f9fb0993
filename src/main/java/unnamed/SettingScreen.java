package unnamed;

/**
 * A form that takes one listener for its commands.
 */
public class SettingScreen extends Registry {
    public SettingScreen() {
        super();
    }

    public void setListener(EventListener listener) {
        setCommandListener(listener);
    }
}
