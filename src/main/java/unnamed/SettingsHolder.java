package unnamed;

import java.io.IOException;
import java.io.InputStream;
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

    /**
     * Each key=value line overwrites the key in the table; blank lines and lines starting with #
     * are skipped. A missing resource leaves the table as it is.
     */
    public final void handleTable(Hashtable properties) {
        InputStream in = getClass().getResourceAsStream(resourceName);
        if (in == null) {
            return;
        }
        StringBuffer line = new StringBuffer();
        try {
            int c;
            do {
                c = in.read();
                if (c == '\n' || c == '\r' || c == -1) {
                    String text = line.toString().trim();
                    int equals = text.indexOf('=');
                    if (text.length() > 0 && !text.startsWith("#") && equals > 0) {
                        properties.put(text.substring(0, equals).trim(), text.substring(equals + 1).trim());
                    }
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            } while (c != -1);
            in.close();
        } catch (IOException e) {
            System.err.println("Failed to read " + resourceName + ". " + e);
        }
    }
}
