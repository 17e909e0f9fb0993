/*
 * Handles an action from the account list. With no account selected, it enforces an account limit
 * and then creates an AutoUpdateChecker; otherwise it refreshes the mailbox and opens it.
 */
package unnamed;

final class AccountCheckListener implements EventListener {
   private final ListView accountSource;
   private final MailMidlet app;

   AccountCheckListener(MailMidlet app, ListView accountSource) {
      this.app = app;
      this.accountSource = accountSource;
   }

   public final void handle(ActionEvent event) {
      Object account;
      if((account = this.accountSource.getAccount()) == null) {
         // The limit is 2 when AppConfig.options is "0", otherwise that number plus one, e.g. "3"
         // gives 4; a non-numeric value makes parseInt throw out of handle.
         int maxAccounts = 2;
         if(!"0".equals(com.miravio.util.AppConfig.options)) {
            maxAccounts = Integer.parseInt(com.miravio.util.AppConfig.options);
            maxAccounts++;
         }

         if(this.app.currentForm.listModel.size() >= maxAccounts) {
            Block.showMessage((String)this.app.strings.get("key.information"), (String)this.app.strings.get("key.multipleAccunts"), (byte)3, new Command2[]{SoftKeyLabels.multipleAccountsCommand});
            return;
         }

         new AutoUpdateChecker();
         return;
      }

      MailMidlet.getInstance().refreshMailbox();
      this.app.showMailbox(false);
   }
}
