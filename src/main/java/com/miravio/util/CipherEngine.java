/*
 * Encrypts or decrypts single 16-byte blocks with AES-128. The static block builds the S-box and
 * its inverse once per class. init expands a 16-byte key into eleven round keys and picks the
 * direction, and processBlock runs the rounds through the shared state buffer using the field
 * arithmetic helpers. init must be called before processBlock, and one instance's processBlock
 * calls must not overlap because they share the state and round-key arrays.
 */
package com.miravio.util;

/**
 * The 16-byte block cipher BlockCipher runs in ECB with a 16-byte key: AES-128 (FIPS 197).
 */
public final class CipherEngine
{
	/**
	 * Indexed by the input byte as 0..255; INV_SBOX is the inverse permutation, so
	 * INV_SBOX[SBOX[i]] == i.
	 */
	private static final byte[] SBOX = new byte[256];
	private static final byte[] INV_SBOX = new byte[256];

	static
	{
		// the S-box: the inverse in GF(2^8), then the affine map
		int p = 1, q = 1;
		// p steps through the powers of 3 in GF(2^8) while q steps through the matching powers of
		// 3's inverse, so q is always the inverse of p. After 255 steps p returns to 1, having
		// visited every nonzero byte once.
		do
		{
			p = p ^ (p << 1) ^ ((p & 0x80) != 0 ? 0x1b : 0);
			p &= 0xff;
			q ^= q << 1;
			q ^= q << 2;
			q ^= q << 4;
			q &= 0xff;
			if ((q & 0x80) != 0)
			{
				q ^= 0x09;
			}
			int x = q ^ rotl8(q, 1) ^ rotl8(q, 2) ^ rotl8(q, 3) ^ rotl8(q, 4) ^ 0x63;
			SBOX[p] = (byte) x;
		}
		while (p != 1);
		// Zero has no inverse and p never reaches it, so its entry is set by hand.
		SBOX[0] = 0x63;
		for (int i = 0; i < 256; i++)
		{
			// Masking with 0xff turns the signed byte into an index 0..255; this relies on SBOX
			// being a permutation.
			INV_SBOX[SBOX[i] & 0xff] = (byte) i;
		}
	}

	/**
	 * Eleven 16-byte round keys: round r occupies bytes r*16 to r*16+15.
	 */
	private byte[] roundKeys = new byte[176];
	private boolean encrypt;
	private byte[] state = new byte[16];

	public CipherEngine()
	{
	}

	private static int rotl8(int x, int shift)
	{
		// Valid for shift 1..7; the mask keeps the result within one byte.
		return ((x << shift) | (x >>> (8 - shift))) & 0xff;
	}

	private static int xtime(int x)
	{
		x <<= 1;
		// Doubles x in GF(2^8), reducing by 0x11b on carry: xtime(0x80) = 0x100 ^ 0x11b = 0x1b.
		return ((x & 0x100) != 0 ? x ^ 0x11b : x) & 0xff;
	}

	private static int mul(int a, int b)
	{
		// Shift-and-add multiply: for b = 9 (binary 1001), r = a ^ xtime(xtime(xtime(a))).
		int r = 0;
		while (b != 0)
		{
			if ((b & 1) != 0)
			{
				r ^= a;
			}
			a = xtime(a);
			b >>= 1;
		}
		return r;
	}

	public final void init(boolean encrypt, byte[] key)
	{
		this.encrypt = encrypt;
		// Only the first 16 key bytes are read; the rest of roundKeys is derived from them.
		System.arraycopy(key, 0, roundKeys, 0, 16);
		int rcon = 1;
		for (int i = 16; i < 176; i += 4)
		{
			int t0 = roundKeys[i - 4] & 0xff, t1 = roundKeys[i - 3] & 0xff;
			int t2 = roundKeys[i - 2] & 0xff, t3 = roundKeys[i - 1] & 0xff;
			// At the start of each round key the previous word is rotated, substituted and mixed
			// with rcon. rcon goes 1, 2, 4, ... 0x80, 0x1b, 0x36 over the ten rounds.
			if (i % 16 == 0)
			{
				int t = t0;
				t0 = (SBOX[t1] & 0xff) ^ rcon;
				t1 = SBOX[t2] & 0xff;
				t2 = SBOX[t3] & 0xff;
				t3 = SBOX[t] & 0xff;
				rcon = xtime(rcon);
			}
			roundKeys[i] = (byte) (roundKeys[i - 16] ^ t0);
			roundKeys[i + 1] = (byte) (roundKeys[i - 15] ^ t1);
			roundKeys[i + 2] = (byte) (roundKeys[i - 14] ^ t2);
			roundKeys[i + 3] = (byte) (roundKeys[i - 13] ^ t3);
		}
	}

	private void addRoundKey(int round)
	{
		for (int i = 0; i < 16; i++)
		{
			state[i] ^= roundKeys[round * 16 + i];
		}
	}

	/**
	 * SubBytes and ShiftRows (or their inverses) in one pass; the state is column-major.
	 */
	private void substituteAndShift(boolean inverse)
	{
		// A separate buffer is needed because each output byte reads another column that may
		// already have been written.
		byte[] s = new byte[16];
		for (int c = 0; c < 4; c++)
		{
			for (int r = 0; r < 4; r++)
			{
				if (inverse)
				{
					s[((c + r) & 3) * 4 + r] = INV_SBOX[state[c * 4 + r] & 0xff];
				}
				else
				{
					// Row r of output column c comes from column (c + r) & 3, shifting row r left
					// by r: for r = 1, c = 3 it reads column 0. The inverse branch writes to that
					// position instead, which undoes the shift.
					s[c * 4 + r] = SBOX[state[((c + r) & 3) * 4 + r] & 0xff];
				}
			}
		}
		System.arraycopy(s, 0, state, 0, 16);
	}

	private void mixColumns(boolean inverse)
	{
		for (int c = 0; c < 16; c += 4)
		{
			// Copied first because all four outputs read the original column.
			int a0 = state[c] & 0xff, a1 = state[c + 1] & 0xff, a2 = state[c + 2] & 0xff, a3 = state[c + 3] & 0xff;
			if (inverse)
			{
				state[c] = (byte) (mul(a0, 14) ^ mul(a1, 11) ^ mul(a2, 13) ^ mul(a3, 9));
				state[c + 1] = (byte) (mul(a0, 9) ^ mul(a1, 14) ^ mul(a2, 11) ^ mul(a3, 13));
				state[c + 2] = (byte) (mul(a0, 13) ^ mul(a1, 9) ^ mul(a2, 14) ^ mul(a3, 11));
				state[c + 3] = (byte) (mul(a0, 11) ^ mul(a1, 13) ^ mul(a2, 9) ^ mul(a3, 14));
			}
			else
			{
				// Coefficients 2, 3, 1, 1 rotate by one per row, with 3a written as xtime(a) ^ a.
				state[c] = (byte) (xtime(a0) ^ xtime(a1) ^ a1 ^ a2 ^ a3);
				state[c + 1] = (byte) (a0 ^ xtime(a1) ^ xtime(a2) ^ a2 ^ a3);
				state[c + 2] = (byte) (a0 ^ a1 ^ xtime(a2) ^ xtime(a3) ^ a3);
				state[c + 3] = (byte) (xtime(a0) ^ a0 ^ a1 ^ a2 ^ xtime(a3));
			}
		}
	}

	/**
	 * Transforms one 16-byte block; returns the block size.
	 */
	public final int processBlock(byte[] in, int inOffset, byte[] out, int outOffset)
	{
		// Copying the block into state first lets in and out be the same array.
		System.arraycopy(in, inOffset, state, 0, 16);
		if (encrypt)
		{
			addRoundKey(0);
			for (int round = 1; round < 10; round++)
			{
				substituteAndShift(false);
				mixColumns(false);
				addRoundKey(round);
			}
			substituteAndShift(false);
			addRoundKey(10);
		}
		else
		{
			// Decryption applies the round keys from 10 down to 0 and runs each inverse step in
			// reverse order, with mixColumns coming after the round key.
			addRoundKey(10);
			for (int round = 9; round > 0; round--)
			{
				substituteAndShift(true);
				addRoundKey(round);
				mixColumns(true);
			}
			substituteAndShift(true);
			addRoundKey(0);
		}
		System.arraycopy(state, 0, out, outOffset, 16);
		return 16;
	}
}
