package unnamed;

import java.util.Hashtable;

/**
 * Reads key=value lines from a resource of the suite (e.g. /microlog.properties) into a property
 * table.
 */
public final class SettingsHolder {
    private String resourceName;

    public SettingsHolder(String resourceName) {
        this.resourceName = resourceName;
    }

    public final void handleTable(Hashtable properties) {
        throw new RuntimeException("not written yet");
    }
}
