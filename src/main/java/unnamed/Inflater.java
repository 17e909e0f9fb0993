package unnamed;

/**
 * The inflate state of an InflateStream. InflateStream is not used by the sync code, which
 * inflates through InflateInputStream (jzlib).
 */
final class Inflater
{
	static int inflate(InflateStream z, int flush)
	{
		throw new RuntimeException("not written yet");
	}
}
