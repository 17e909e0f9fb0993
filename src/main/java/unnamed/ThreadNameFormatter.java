/*
 * Log formatter that ignores its arguments and returns the name of the thread calling format.
 */
package unnamed;

public final class ThreadNameFormatter implements LogFormatter {
    public final String format(String s, long l, LogLevel logLevel, Object o, Throwable throwable) {
        return Thread.currentThread().getName();
    }
}
