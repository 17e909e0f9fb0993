package unnamed;

/**
 * Also supplies item labels, beside the change notification.
 */
public interface MailItemListener
{
    /**
     * Notifies a status code of the engine for an account item, with an error code and text.
     */
    void onItemChanged( ItemDescriptor item,
                        ItemDescriptor parent, int code, int errorCode, String text );

    String askPassword( int code, int errorCode, ItemDescriptor item );
}
