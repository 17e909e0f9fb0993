package unnamed;

import java.util.Hashtable;

/**
 * Default logging properties, put into a property table before /microlog.properties is read.
 */
public final class LogConfig {

    public final void configure(Hashtable properties) {
        throw new RuntimeException("not written yet");
    }
}
