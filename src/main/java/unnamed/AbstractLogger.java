/*
 * Base for log listeners that holds a formatter, starting as a DefaultLogFormatter; setFormatter
 * refuses null, so a formatter set through it is never null.
 */
package unnamed;

public abstract class AbstractLogger implements LogListener {
   protected LogFormatter formatter = new DefaultLogFormatter();
   protected boolean logOpen;

   public final void setFormatter(LogFormatter formatter) {
      if(formatter == null) {
         throw new IllegalArgumentException("The formatter must not be null.");
      } else {
         this.formatter = formatter;
      }
   }
}
