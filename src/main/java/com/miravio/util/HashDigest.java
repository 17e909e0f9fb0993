/*
 * Computes MD5 over input that the BlockDigest base class hands in one little-endian 32-bit word
 * at a time. processBlock gathers 16 words and runs finalizeDigest on each full block, and
 * processLength places the 64-bit bit length in the last two words. finish writes the four
 * chaining values out as 16 bytes and resets. The chaining values h1 to h4 and the word buffer are
 * the state kept between calls.
 */
package com.miravio.util;

/**
 * The 16-byte digest NetworkClient signs the login with: MD5 (RFC 1321), fed one 4-byte word at a
 * time by BlockDigest.
 */
public final class HashDigest extends BlockDigest
{
	private static final int[] SHIFT = { 7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21 };
	// T[i] = floor(abs(sin(i + 1)) * 2^32)
	private static final int[] T = {
		0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
		0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
		0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
		0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
		0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
		0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
		0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
		0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391 };

	private int h1, h2, h3, h4;
	private int[] words = new int[16];
	private int wordCount;

	public HashDigest()
	{
		reset();
	}

	public void reset()
	{
		super.reset();
		h1 = 0x67452301;
		h2 = 0xefcdab89;
		h3 = 0x98badcfe;
		h4 = 0x10325476;
		wordCount = 0;
		for (int i = 0; i < words.length; i++)
		{
			words[i] = 0;
		}
	}

	protected void processBlock(byte[] data, int offset)
	{
		// Little-endian: bytes 0x61, 0x62, 0x63, 0x64 become 0x64636261.
		words[wordCount++] = (data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8)
				| ((data[offset + 2] & 0xff) << 16) | ((data[offset + 3] & 0xff) << 24);
		if (wordCount == 16)
		{
			finalizeDigest();
		}
	}

	protected void processLength(long bitLength)
	{
		// If word 14 is already taken, that block is compressed first and the length goes into the
		// fresh zeroed block.
		if (wordCount > 14)
		{
			finalizeDigest();
		}
		// The low word of the length comes first.
		words[14] = (int) bitLength;
		words[15] = (int) (bitLength >>> 32);
	}

	/**
	 * Runs the 64 steps over the 16 gathered words.
	 */
	protected void finalizeDigest()
	{
		int a = h1, b = h2, c = h3, d = h4;
		for (int i = 0; i < 64; i++)
		{
			int f, g;
			if (i < 16)
			{
				f = (b & c) | (~b & d);
				g = i;
			}
			else if (i < 32)
			{
				f = (b & d) | (c & ~d);
				// Round 2 reads words 1, 6, 11, ...: for i = 17, (85 + 1) & 15 = 6.
				g = (5 * i + 1) & 15;
			}
			else if (i < 48)
			{
				f = b ^ c ^ d;
				g = (3 * i + 5) & 15;
			}
			else
			{
				f = c ^ (b | ~d);
				g = (7 * i) & 15;
			}
			// Four shifts per round, cycling with i: for i = 17 the index is 4 + 1 = 5, giving 9.
			int s = SHIFT[(i >> 4) * 4 + (i & 3)];
			int x = a + f + T[i] + words[g];
			a = d;
			d = c;
			c = b;
			// The rotated sum is added to b, and the other three registers shift one place.
			b = b + ((x << s) | (x >>> (32 - s)));
		}
		h1 += a;
		h2 += b;
		h3 += c;
		h4 += d;
		// The buffer is cleared so the next block starts at word 0 with zeros, which processLength
		// relies on.
		wordCount = 0;
		for (int i = 0; i < words.length; i++)
		{
			words[i] = 0;
		}
	}

	/**
	 * Finishes the digest and writes its 16 bytes at out[offset].
	 */
	public final void finish(byte[] out, int offset)
	{
		finish();
		int[] h = { h1, h2, h3, h4 };
		for (int i = 0; i < 16; i++)
		{
			// Little-endian output: out[offset] is the low byte of h1, so h1 = 0x67452301 gives 01
			// 23 45 67.
			out[offset + i] = (byte) (h[i >> 2] >>> ((i & 3) * 8));
		}
		// Reset so the instance can digest a new message.
		reset();
	}
}
