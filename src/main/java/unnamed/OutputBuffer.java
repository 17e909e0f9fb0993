package unnamed;

/**
 * The pending output of an InflateStream: data[offset .. offset + remaining). InflateStream is
 * not used by the sync code, which deflates through DeflateOutputStream (jzlib).
 */
final class OutputBuffer
{
	byte[] data;
	int offset;
	int remaining;

	int flushTo(InflateStream z, int flush)
	{
		throw new RuntimeException("not written yet");
	}
}
