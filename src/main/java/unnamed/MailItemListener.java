package unnamed;

/**
 * Also supplies item labels, beside the change notification.
 */
public interface MailItemListener
{
    /**
     * Notifies that the item selection has changed.
     */
    void onItemChanged( ItemDescriptor favorite,
                        ItemDescriptor fav, int primarySelection, int secondarySelection, String data );

    String getItemLabel( int buSettings, int text, ItemDescriptor f );
}
