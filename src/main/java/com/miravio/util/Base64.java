/*
 * Encodes bytes to standard Base64 text with '=' padding. The static encode method does the work,
 * using the 64-entry encodeTable that is filled when the class loads.
 */
package com.miravio.util;

public final class Base64 {

    private static byte[] newline = "\n".getBytes();
    private static Base64 instance = new Base64();
    private static byte[] decodeTable = new byte[0xFF];

    static {
        for (int i = 0; i < 0xFF; i++) {
            decodeTable[i] = -1;
        }
        for (int i = (int) ('Z'); i >= (int) ('A'); i--) {
            decodeTable[i] = (byte) (i - (int) ('A'));
        }
        for (int i = (int) ('z'); i >= (int) ('a'); i--) {
            decodeTable[i] = (byte) (i - (int) ('a') + 26);
        }
        for (int i = (int) ('9'); i >= (int) ('0'); i--) {
            decodeTable[i] = (byte) (i - (int) ('0') + 52);
        }
        decodeTable[(int) ('+')] = (byte) (62);
        decodeTable[(int) ('/')] = (byte) (63);
    }
    /**
     * Maps each 6-bit value to its character: 0-25 to A-Z, 26-51 to a-z, 52-61 to 0-9, 62 to '+'
     * and 63 to '/'.
     */
    private static byte[] encodeTable = new byte[0x40];

    static {
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (byte) ((int) ('A') + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (byte) ((int) ('a') + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            encodeTable[i] = (byte) ((int) ('0') + j);;
        }
        encodeTable[62] = (byte) ((int) ('+'));
        encodeTable[63] = (byte) ((int) ('/'));
    }

    private Base64() {
    }

    /**
     * Returns a new array of ASCII codes that is four times the number of 3-byte groups, with a
     * partial group rounded up; an empty input gives an empty array.
     */
    public static byte[] encode(byte[] byaIn) {
        int iOff = 0, iLen = byaIn.length;
        int q = 0,  // counts the complete 3-byte groups of the input array
                r = iLen << 3;  // 8 bit == byte...
        // r is the bit length modulo 24, so a value of 0, 8 or 16 means 0, 1 or 2 bytes follow the
        // last full group; for 4 input bytes r is 8 and the output holds 8 characters.
        r = r % (3 * 8);
        byte[] byaOut = new byte[((r != 0 ? (iLen / 3) + 1 : iLen / 3) << 2)];
        byte b1 = (byte) 0;
        byte b2 = (byte) 0;
        byte b3 = (byte) 0;
        byte b4 = (byte) 0;
        int s = 0;
        int posi = 0;
        for (; q < (iLen / 3); q++) {
            int pos = q * 3;
            b1 = byaIn[pos];
            b2 = byaIn[pos + 1];
            b3 = byaIn[pos + 2];
            b4 = (byte) (b2 & 15);
            byte b5 = (byte) (b3 & 0x3F);
            byte b6 = (byte) (b1 & 0x3);
            // Java bytes are signed, so shifting a negative byte right brings in sign bits; the
            // XOR clears them and gives the unsigned shift, turning byte -128 into 32.
            b1 = (b1 & ~0x7F) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);
            b2 = (b2 & ~0x7F) == 0 ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xF0);
            b3 = (b3 & ~0x7F) == 0 ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 0xFC);
            // The four characters take the top six bits of the first byte; its low two bits with
            // the top four of the second; the second's low four bits with the top two of the
            // third; and the third's low six bits. "Man" gives "TWFu".
            byaOut[0 + s] = encodeTable[(b1 & 0xFF)];
            byaOut[1 + s] = encodeTable[((b2 | b6 << 4) & 0xFF)];
            byaOut[2 + s] = encodeTable[((b4 << 2 | b3) & 0xFF)];
            byaOut[3 + s] = encodeTable[(b5 & 0xFF)];

            s += 4;

        }
        // One trailing byte yields two characters followed by two '=' pads, which is character
        // code 61.
        if (r == 8) {
            int pos = q * 3;

            b1 = byaIn[pos];
            byte b6 = (byte) (b1 & 0x3);
            b1 = (b1 & ~0x7F) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);
            byaOut[0 + s] = encodeTable[b1];
            byaOut[1 + s] = encodeTable[((b6 << 4) & 0xFF)];
            byaOut[2 + s] = (byte) (61);
            byaOut[3 + s] = (byte) (61);
        } else if (r == 16) {
            // two trailing bytes: one padding character
            int pos = q * 3;
            b1 = byaIn[pos];
            b2 = byaIn[pos + 1];
            b4 = (byte) (b2 & 0xF);
            byte b6 = (byte) (b1 & 0x3);
            b1 = (b1 & ~0x7F) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);
            b2 = (b2 & ~0x7F) == 0 ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xF0);
            byaOut[0 + s] = encodeTable[(b1 & 0xFF)];
            byaOut[1 + s] = encodeTable[((b2 | b6 << 4) & 0xFF)];
            byaOut[2 + s] = encodeTable[(b4 << 2)];
            byaOut[3 + s] = (byte) (61);
        }
        return byaOut;
    }
}
