package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import com.jcraft.jzlib.ZInputStream;

/**
 * Reads zlib data (RFC 1950, or raw deflate with nowrap) through jzlib.
 */
final class InflateInputStream extends ZInputStream
{
	InflateInputStream(ByteArrayInputStream in, boolean nowrap) throws IOException
	{
		super(in, nowrap);
	}
}
