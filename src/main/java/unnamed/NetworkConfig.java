package unnamed;

/**
 * A vendor network setting; nothing on this platform takes it.
 */
public final class NetworkConfig
{
	public static void setDisconnectTimeout(int millis)
	{
	}
}
