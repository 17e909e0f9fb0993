package unnamed;

final class MessageLoadTask implements Runnable {

    MessageLoadTask(MailboxListModel model, int i)
    {
        view = model;
        index = i;
    }

    /**
     * items is set before pending and before the notification, so listeners see the loaded list.
     */
    public final void run()
    {
        view.items = MailManager.getInstance().listItems(index);
        view.pending = true;
        view.fireChanged(1, 0);
    }

    private final MailboxListModel view;
    private final int index;
}
