package com.miravio.util;

/**
 * The 16-byte digest NetworkClient signs the login with (MD5 assumed).
 */
public final class HashDigest extends BlockDigest
{
	public HashDigest()
	{
	}

	protected void processBlock(byte[] data, int offset)
	{
		throw new RuntimeException("not written yet");
	}

	protected void processLength(long bitLength)
	{
		throw new RuntimeException("not written yet");
	}

	protected void finalizeDigest()
	{
		throw new RuntimeException("not written yet");
	}

	/**
	 * Finishes the digest and writes its 16 bytes at out[offset].
	 */
	public final void finish(byte[] out, int offset)
	{
		throw new RuntimeException("not written yet");
	}
}
