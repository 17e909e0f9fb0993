package unnamed;

public abstract class AbstractLogger implements LogListener {
   protected LogFormatter2 formatter = new DefaultLogFormatter();
   protected boolean logOpen;

   /**
    * The formatter starts as a DefaultLogFormatter and can never become null.
    */
   public final void setFormatter(LogFormatter2 formatter) {
      if(formatter == null) {
         throw new IllegalArgumentException("The formatter must not be null.");
      } else {
         this.formatter = formatter;
      }
   }
}
