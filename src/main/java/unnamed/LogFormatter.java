/*
 * Declares one method that turns a log entry's name, time, level, message and throwable into a
 * String.
 */
package unnamed;

public interface LogFormatter {
   String format(String name, long time, LogLevel level, Object message, Throwable throwable);
}
