package unnamed;

/**
 * An event handed to an EventListener: a source, and the command it stands for. Subclasses that
 * carry a fixed command override getCommand, getDialog or getHelp; the command asked for is found
 * through that chain.
 */
public class ActionEvent {
   private final Object source;
   private Command2 command;
   private int keyCode;
   private boolean consumed;

   public ActionEvent(Object source) {
      this.source = source;
   }

   /**
    * An event for a soft-key command; the command is also the source.
    */
   public ActionEvent(Command2 command, int keyCode) {
      this.source = command;
      this.command = command;
      this.keyCode = keyCode;
   }

   public Object getSource() {
      return source;
   }

   public Object getValue() {
      return getSource();
   }

   public int getKeyCode() {
      return keyCode;
   }

   public void consume() {
      consumed = true;
   }

   public boolean isConsumed() {
      return consumed;
   }

   /**
    * The stored command, else whatever getDialog gives.
    */
   public Command2 getCommand() {
      if (command != null) {
         return command;
      }
      return getDialog();
   }

   public Command2 getDialog() {
      return getHelp();
   }

   /**
    * The last link of the getCommand chain: an event made without a command has none.
    */
   public Command2 getHelp() {
      return null;
   }
}
