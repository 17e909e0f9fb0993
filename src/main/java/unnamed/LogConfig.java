package unnamed;

import java.util.Hashtable;

/**
 * Default logging properties, put into a property table before /microlog.properties is read.
 */
public final class LogConfig {

    /**
     * The defaults LogManager itself uses: level DEBUG, the console, the pattern "%d %m %t %T".
     */
    public final void configure(Hashtable properties) {
        properties.put("microlog.level", "DEBUG");
        properties.put("microlog.appender", "CONSOLE");
        properties.put("microlog.formatter.pattern", "%d %m %t %T");
    }
}
