package unnamed;

/**
 * The inflate state of an InflateStream, handed on to jzlib's Inflater (zlib format, RFC 1950).
 * InflateStream is not used by the sync code, which inflates through jzlib's ZInputStream.
 */
final class Inflater
{
	private final com.jcraft.jzlib.Inflater zlib = new com.jcraft.jzlib.Inflater();

	static int inflate(InflateStream z, int flush)
	{
		com.jcraft.jzlib.Inflater s = z.state.zlib;
		s.next_in = z.input;
		s.next_in_index = z.inputOffset;
		s.avail_in = z.inputCount;
		s.next_out = z.output;
		s.next_out_index = z.outputOffset;
		s.avail_out = z.outputAvailable;
		long in = s.total_in, out = s.total_out;
		int result = s.inflate(flush);
		z.inputOffset = s.next_in_index;
		z.inputCount = s.avail_in;
		z.totalIn += s.total_in - in;
		z.outputOffset = s.next_out_index;
		z.outputAvailable = s.avail_out;
		z.totalOut += s.total_out - out;
		z.message = s.msg;
		z.checksum = s.getAdler();
		return result;
	}
}
