package unnamed;

/**
 * Counts the bytes NetworkClient sends and receives (MailSyncEngine keeps the totals).
 */
public interface TrafficCounter
{
	void onBytesSent(int count);
	void onBytesReceived(int count);
}
