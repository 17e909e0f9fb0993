package com.miravio.util;

/**
 * The 16-byte block cipher BlockCipher runs in ECB with a 16-byte key (AES-128 assumed).
 */
public final class CipherEngine
{
	public CipherEngine()
	{
	}

	public final void init(boolean encrypt, byte[] key)
	{
		throw new RuntimeException("not written yet");
	}

	/**
	 * Transforms one 16-byte block; returns the block size.
	 */
	public final int processBlock(byte[] in, int inOffset, byte[] out, int outOffset)
	{
		throw new RuntimeException("not written yet");
	}
}
