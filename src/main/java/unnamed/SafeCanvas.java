/*
 * Soft-key dialog whose key handling remaps code -5 to -6, ignores -7 when the command at position
 * 1 has an empty label, and only prints any exception.
 */
package unnamed;

final class SafeCanvas extends SoftKeyDialog {
   public final void keyPressed(int keyCode) {
      try {
         if(keyCode == -5) {
            keyCode = -6;
         }

         Command2 command = this.getCommandAt(1);
         if(keyCode == -7 && command.getLabel().length() == 0) {
            return;
         }

         super.keyPressed(keyCode);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
