package unnamed;

/**
 * An event whose command is made by the subclass on demand.
 */
public abstract class Alert extends ActionEvent {
   public Alert(Object source) {
      super(source);
   }

   public Command2 getCommand() {
      return createAlert();
   }

   public abstract Command2 createAlert();
}
