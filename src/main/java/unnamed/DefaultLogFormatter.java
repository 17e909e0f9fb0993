/*
 * Formats a log entry as time, a colon, the level in brackets, then the message and the throwable,
 * each after a "-", reusing one buffer.
 */
package unnamed;

public final class DefaultLogFormatter implements LogFormatter {
   private StringBuffer buffer;
   private String separator;

   public DefaultLogFormatter() {
      this.buffer = new StringBuffer(256);
      this.separator = "-";
   }

   public final String format(String name, long time, LogLevel level, Object message, Throwable throwable) {
      // The buffer is shared across calls, so it is emptied first; e.g. time 500, no level and
      // message "ok" give "500:-ok".
      if(this.buffer.length() > 0) {
         this.buffer.delete(0, this.buffer.length());
      }

      this.buffer.append(time);
      this.buffer.append(':');
      if(level != null) {
         this.buffer.append('[');
         this.buffer.append(level);
         this.buffer.append(']');
      }

      if(message != null) {
         this.buffer.append(this.separator);
         this.buffer.append(message);
      }

      if(throwable != null) {
         this.buffer.append(this.separator);
         this.buffer.append(throwable);
      }

      return this.buffer.toString();
   }
}
