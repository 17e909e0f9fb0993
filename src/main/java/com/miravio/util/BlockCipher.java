package com.miravio.util;

/**
 * Provides high level access to the block cipher.  You can use this
 * class like :
 * <p>
 * <p/>
 * BlockCipher c = new BlockCipher();<br>
 * c.encrypt("passwrd", data, 0);<br>
 * <p>
 * To encrypt a byte-array using a password. Decryption is obviously similar.
 */
public final class BlockCipher {
    private byte key[];
    private CipherEngine cipher;

    public BlockCipher() {
        cipher = new CipherEngine();
        key = new byte[16];
    }

    private byte[] buildKey(String text) {
        int len = text.length();
        char c = '|';
        for (int i = 0; i < 15; i++) {
            if (i < len) {
                key[i] = text.getBytes()[i];
            } else {
                key[i] = (byte) c;
                c = (c == '|') ? '_' : (c == '_') ? ',' : (c == ',') ? 'g' : (c == 'g') ? '^' : '|';
            }
        }
        key[15] = 0;

        return key;
    }

    /**
     * Encrypts a given array of 8-bit bytes using the block cipher,
     * assumes the 'text' string is the cipher key.
     */

    public final void encrypt(String text, byte[] data, int offset) {

        byte[] key = buildKey(text);
        cipher.init(true, key);

        // batch through the encryption 16 bytes at a time
        // the end remainder is not encrypted.
        int len = (data.length - offset) / 16;

        for (int i = 0; i < len; i++) {
            int c = i * 16;
            cipher.processBlock(data, c + offset, data, c + offset);
        }
    }

    /**
     * Decrypts a given array of 8-bit bytes using the supplied
     * cipher key.
     */
    public final void decrypt(String text, byte[] data, int offset) {
        byte[] key = buildKey(text);
        cipher.init(false, key);

        int len = (data.length - offset) / 16;

        for (int i = 0; i < len; i++) {
            int c = i * 16;
            cipher.processBlock(data, c + offset, data, c + offset);
        }
    }

}
