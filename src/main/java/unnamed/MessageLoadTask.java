/*
 * Fills the model's items from the mail manager's list for the folder and marks them pending
 * before notifying listeners with (1, 0), so listeners see the new items.
 */
package unnamed;

final class MessageLoadTask implements Runnable {

    MessageLoadTask(MailboxListModel model, int folder)
    {
        this.model = model;
        this.folder = folder;
    }

    public final void run()
    {
        model.items = MailManager.getInstance().listItems(folder);
        model.pending = true;
        model.fireChanged(1, 0);
    }

    private final MailboxListModel model;
    private final int folder;
}
