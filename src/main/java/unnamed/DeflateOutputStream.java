package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.jcraft.jzlib.ZOutputStream;

/**
 * Writes zlib data (RFC 1950, or raw deflate with nowrap) through jzlib; level -1 is the default.
 */
final class DeflateOutputStream extends ZOutputStream
{
	DeflateOutputStream(ByteArrayOutputStream out, int level, boolean nowrap) throws IOException
	{
		super(out, level, nowrap);
	}
}
