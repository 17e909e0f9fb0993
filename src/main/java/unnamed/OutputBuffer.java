package unnamed;

/**
 * The pending output of an InflateStream: data[offset .. offset + remaining), filled by jzlib's
 * Deflater (default level, zlib format). InflateStream is not used by the sync code, which
 * deflates through jzlib's ZOutputStream.
 */
final class OutputBuffer
{
	byte[] data = new byte[4096];
	int offset;
	int remaining;
	private final com.jcraft.jzlib.Deflater zlib = new com.jcraft.jzlib.Deflater();

	OutputBuffer()
	{
		zlib.init(-1);
	}

	/**
	 * Deflates the stream's input into data when nothing is pending, then copies what is pending
	 * to the stream's output.
	 */
	int flushTo(InflateStream z, int flush)
	{
		int result = 0;
		if (remaining == 0)
		{
			zlib.next_in = z.input;
			zlib.next_in_index = z.inputOffset;
			zlib.avail_in = z.inputCount;
			zlib.next_out = data;
			zlib.next_out_index = 0;
			zlib.avail_out = data.length;
			long in = zlib.total_in;
			result = zlib.deflate(flush);
			z.inputOffset = zlib.next_in_index;
			z.inputCount = zlib.avail_in;
			z.totalIn += zlib.total_in - in;
			z.checksum = zlib.getAdler();
			z.message = zlib.msg;
			offset = 0;
			remaining = data.length - zlib.avail_out;
		}
		z.flushOutput();
		return result;
	}
}
