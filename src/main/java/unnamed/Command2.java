package unnamed;

/**
 * A soft-key command: a label, an optional icon and an id that listeners switch on.
 */
public class Command2 {
   private String label;
   private Image icon;
   private int id;
   private byte type;
   private boolean enabled = true;

   public Command2(String label) {
      this.label = label;
   }

   public Command2(String label, Image icon) {
      this.label = label;
      this.icon = icon;
   }

   public Command2(String label, int id) {
      this.label = label;
      this.id = id;
   }

   public Command2(String label, int id, byte type) {
      this.label = label;
      this.id = id;
      this.type = type;
   }

   public int getId() {
      return id;
   }

   public String getLabel() {
      return label;
   }

   public Image getIcon() {
      return icon;
   }

   public byte getType() {
      return type;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * Called when the command is chosen, before the form's listeners hear of it. A plain command
    * leaves the event to them.
    */
   public void performAction(ActionEvent e) {
   }

   public String toString() {
      return label;
   }
}
