package com.miravio.util;

/**
 * Helpers for converting numbers and strings to and from byte arrays,
 * mostly in little endian order, with a few big endian variants.
 *
 */
public final class BinaryUtil {
    /**
     * Base64 alphabet
     */
    private static byte[] alphabet = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/',
    };

    /**
     * Encode each byte as two characters of the base64 alphabet,
     * giving at most 100 characters.
     */
    public static byte[] base64Encode(byte[] in) {
        int max = 100;
        int a = 0;
        int i = 0;
        byte[] out = new byte[max];

        for (a = 0; a < in.length; a++) {
            out[i++] = alphabet[(in[a] & 0xff) / 64];

            out[i++] = alphabet[(in[a] & 0xff) % 64];

            if (i == max) return out;
        }

        // resize this
        byte[] outX = new byte[i];
        System.arraycopy(out, 0, outX, 0, i);

        return outX;
    }

    /**
     * Write a short to little-endian format into a byte array.
     */
    public static int writeShort(byte[] out, short s, int pos) {
        out[pos + 1] = (byte) (s >> 8);
        out[pos + 0] = (byte) s;
        return 2;
    }

    /**
     * Write a int into little endian format.
     */
    public static int writeInt(byte[] out, int n, int pos) {

        out[pos + 3] = (byte) (n >>> 24);
        out[pos + 2] = (byte) (n >> 16);
        out[pos + 1] = (byte) (n >> 8);
        out[pos + 0] = (byte) n;

        return 4;
    }

    /**
     * Write a long into little endian format.
     */
    public static int writeLong(byte[] out, long val, int pos) {

        out[pos + 7] = (byte) ((val >> 56) & 0xff);
        out[pos + 6] = (byte) ((val >> 48) & 0xff);
        out[pos + 5] = (byte) ((val >> 40) & 0xff);
        out[pos + 4] = (byte) ((val >> 32) & 0xff);

        out[pos + 3] = (byte) ((val >> 24) & 0xff);
        out[pos + 2] = (byte) ((val >> 16) & 0xff);
        out[pos + 1] = (byte) ((val >> 8) & 0xff);
        out[pos + 0] = (byte) (val & 0xff);

        return 8;
    }

    /**
     * Very simple reading of an integer structure in little endian from its byte
     * array buffer.
     *
     * @param in the array to read from
     */
    public static int readInt(byte[] in, int pos) {
        return (in[pos] < 0 ? in[pos] + 256 : in[pos])
                + (in[pos + 1] < 0 ? (in[pos + 1] + 256) << 8 : in[pos + 1] << 8)
                + (in[pos + 2] < 0 ? (in[pos + 2] + 256) << 16 : in[pos + 2] << 16)
                + (in[pos + 3] < 0 ? (in[pos + 3] + 256) << 24 : in[pos + 3] << 24);
    }

    /**
     * Simply read a short integer in little endian.
     */
    public static short readShort(byte[] in, int pos) {
        short z = 0;
        return (short) ((short) (in[pos] < 0 ? z + (256 + in[pos]) : z + in[pos])
                + (short) (in[pos + 1] < 0 ? z + (256 + in[pos + 1]) << 8 : z + in[pos + 1] << 8));
    }

    /**
     * Read a long in little endian.
     */
    public static long readLong(byte[] in, int pos) {
        long z = 0;

        return z + ((in[pos] < 0) ? (in[pos] + 256L) : in[pos])
                + (((in[pos+1] < 0) ? (in[pos+1] + 256L) : in[pos+1]) << 8)
                + (((in[pos+2] < 0) ? (in[pos+2] + 256L) : in[pos+2]) << 16)
                + (((in[pos+3] < 0) ? (in[pos+3] + 256L) : in[pos+3]) << 24)
                + (((in[pos+4] < 0) ? (in[pos+4] + 256L) : in[pos+4]) << 32)
                + (((in[pos+5] < 0) ? (in[pos+5] + 256L) : in[pos+5]) << 40)
                + (((in[pos+6] < 0) ? (in[pos+6] + 256L) : in[pos+6]) << 48)
                + (((in[pos+7] < 0) ? (in[pos+7] + 256L) : in[pos+7]) << 56);
    }

    public static int writeIntBigEndian(byte[] out, int n, int pos) {
        out[pos] = (byte) (n >>> 24);
        out[pos + 1] = (byte) (n >> 16);
        out[pos + 2] = (byte) (n >> 8);
        out[pos + 3] = (byte) n;

        return 4;
    }

    /**
     * Read the big-endian int stored at bytes pos to pos + 3 of the array.
     */
    public static int readIntBigEndian(byte[] in, int pos) {
        return ((in[pos] < 0 ? in[pos] + 256 : in[pos]) << 24)
                + ((in[pos + 1] < 0 ? in[pos + 1] + 256 : in[pos + 1]) << 16)
                + ((in[pos + 2] < 0 ? in[pos + 2] + 256 : in[pos + 2]) << 8)
                + (in[pos + 3] < 0 ? in[pos + 3] + 256 : in[pos + 3]);
    }

    /**
     * Read a string of 16-bit characters
     */
    public static String readString(byte[] in, int a, int len) {
        String s = "";
        for (int i = a; i < len + a; i += 2) {
            short c = BinaryUtil.readShort(in, i);
            s += (char) c;
        }
        return s;
    }

    /**
     * Write a basic string followed by a null terminator.
     */
    public static int writeString(byte[] buf, String s, int v) {
        if (s == null) {
            return 0;
        }

        int len = s.length();

        for (int i = 0; i < len << 1; i += 2) {
            v += BinaryUtil.writeShort(buf, (short) s.charAt(i / 2), v);
        }

        v += BinaryUtil.writeShort(buf, (short) 0, v);

        return len << 1;
    }
}
