/*
 * Logger that prints formatted entries to standard output once opened. On one emulator platform it
 * also prints the stack trace of any attached throwable.
 */
package unnamed;

import java.io.PrintStream;

public final class ConsoleLogger extends AbstractLogger {
  private PrintStream out = System.out;
  private boolean wtkEmulator = false;

  public ConsoleLogger() {
    // The platform name is echoed to stdout, and only an exact match sets the emulator flag.
    String platform = System.getProperty("microedition.platform");
    System.out.println(platform);
    if ("SunMicrosystems_wtk".equals(platform)) {
      wtkEmulator = true;
    }
  }

  /**
   * Nothing is printed until logOpen is set. With no formatter, a note goes to stderr instead.
   */
  public final void log(String name, long time, LogLevel level,
                        Object message, Throwable throwable) {

    if (this.logOpen && formatter != null) {
      // The stack trace is printed before the formatted line.
      if (wtkEmulator && throwable != null) {
        throwable.printStackTrace();
      }
      out.println(formatter.format(name, time, level, message, throwable));
    } else if (formatter == null) {
      System.err.println("Please set a formatter.");
    }
  }

  public final void open() {
    this.logOpen = true;
  }
}
