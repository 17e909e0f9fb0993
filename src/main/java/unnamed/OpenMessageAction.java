package unnamed;

/**
 * The panel argument is not kept.
 */
final class OpenMessageAction implements EventListener {
    /**
     * @param obj MailFolderPanel
     */
    OpenMessageAction(MailFolderPanel obj) {
    }

    /**
     * Refreshes the mailbox and opens the message view.
     * 
     * @param ev action event holder
     */
    public final void handle(ActionEvent ev) {
        // The mailbox refresh runs before the message opens.
        MailMidlet.getInstance().refreshMailbox();
        MailMidlet.getInstance().openMessage();        
    }
}
