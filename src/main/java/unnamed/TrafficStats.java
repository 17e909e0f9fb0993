package unnamed;

/**
 * Traffic statistics of one account, stored as 5 LE longs in Stats_<account>.
 */
public final class TrafficStats
{
	public long startTime;
	public long lastTime;
	public long count;
	public long received;
	public long sent;
}
