/*
 * Stand-in for the push-mail, registration and disclaimer servers that cannot be had: the client
 * talks to it on 127.0.0.1 instead. Written from the client's own callers (NetworkClient,
 * MailSyncEngine and the blocks they read and write).
 * This file: little-endian buffers and the transport of a sync frame (MD5 login digest,
 * AES-128-ECB with the key built as BlockCipher.buildKey builds it, zlib).
 */
package mailserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Wire {
    /** "No id" on the wire: 0x00000000FFFFFFFF, not -1. */
    static final long NO_ID = 4294967295L;

    private static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes(StandardCharsets.US_ASCII);

    private Wire() {
    }

    /** Little-endian writer; a string is an int char count then UTF-16LE chars. */
    static final class Out {
        private final ByteArrayOutputStream b = new ByteArrayOutputStream();

        Out i32(int v) {
            for (int i = 0; i < 32; i += 8) b.write(v >>> i);
            return this;
        }

        Out i64(long v) {
            for (int i = 0; i < 64; i += 8) b.write((int) (v >>> i));
            return this;
        }

        Out i16(int v) {
            b.write(v);
            b.write(v >>> 8);
            return this;
        }

        Out str(String s) {
            if (s == null) s = "";
            return i32(s.length()).chars(s);
        }

        /** UTF-16LE chars without a count. */
        Out chars(String s) {
            for (int i = 0; i < s.length(); i++) i16(s.charAt(i));
            return this;
        }

        Out strs(String[] a) {
            if (a == null) a = new String[0];
            i32(a.length);
            for (String s : a) str(s);
            return this;
        }

        Out bytes(byte[] a) {
            b.write(a, 0, a.length);
            return this;
        }

        /** An item descriptor, 36 bytes (the client's fieldCount stays 6, so no extended field). */
        Out desc(long local, long remote, long parent, int type, int state, int flags) {
            return i64(local).i64(remote).i64(parent).i32(type).i32(state).i32(flags);
        }

        /** Date2: 8 shorts year, month 1-12, day of week (0 = Sunday), day, hour, minute, second, ms. */
        Out date2(long millis) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millis);
            i16(c.get(Calendar.YEAR)).i16(c.get(Calendar.MONTH) + 1).i16(c.get(Calendar.DAY_OF_WEEK) - 1);
            i16(c.get(Calendar.DAY_OF_MONTH)).i16(c.get(Calendar.HOUR_OF_DAY)).i16(c.get(Calendar.MINUTE));
            return i16(c.get(Calendar.SECOND)).i16(c.get(Calendar.MILLISECOND));
        }

        byte[] toBytes() {
            return b.toByteArray();
        }
    }

    /** Little-endian reader over a slice of an array. */
    static final class In {
        final ByteBuffer b;

        In(byte[] a, int off, int len) {
            b = ByteBuffer.wrap(a, off, len).order(ByteOrder.LITTLE_ENDIAN);
        }

        int i32() {
            return b.getInt();
        }

        long i64() {
            return b.getLong();
        }

        int i16() {
            return b.getShort();
        }

        String str() {
            int n = b.getInt();
            if (n < 0 || n > b.remaining() / 2) throw new IllegalArgumentException("bad string length " + n);
            char[] c = new char[n];
            for (int i = 0; i < n; i++) c[i] = b.getChar();
            return new String(c);
        }

        String[] strs() {
            int n = b.getInt();
            if (n < 0 || n > b.remaining() / 4) throw new IllegalArgumentException("bad array length " + n);
            String[] a = new String[n];
            for (int i = 0; i < n; i++) a[i] = str();
            return a;
        }

        byte[] bytes(int n) {
            byte[] a = new byte[n];
            b.get(a);
            return a;
        }

        long date2() {
            int y = i16(), mo = i16();
            i16();
            int d = i16(), h = i16(), mi = i16(), s = i16(), ms = i16();
            if (y <= 0) return System.currentTimeMillis();
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(y, mo - 1, d, h, mi, s);
            c.set(Calendar.MILLISECOND, ms);
            return c.getTimeInMillis();
        }
    }

    /** An item descriptor as read from the phone (client terms: local = phone id, remote = server id). */
    static final class Desc {
        long local, remote, parent;
        int type, state, flags;

        Desc(In in) {
            local = in.i64();
            remote = in.i64();
            parent = in.i64();
            type = in.i32();
            state = in.i32();
            flags = in.i32();
        }

        public String toString() {
            return "local " + local + " remote " + remote + " parent " + parent + " type " + type + " flags " + flags;
        }
    }

    /** One record: [LE length of what follows][LE cmd][body]. */
    static byte[] record(int cmd, byte[] body) {
        return new Out().i32(4 + body.length).i32(cmd).bytes(body).toBytes();
    }

    /** BinaryUtil.base64Encode: two alphabet chars per byte (high, low six bits), at most 50 bytes. */
    static byte[] pairEncode(byte[] in) {
        int n = Math.min(in.length, 50);
        byte[] out = new byte[2 * n];
        for (int i = 0; i < n; i++) {
            out[2 * i] = ALPHABET[(in[i] & 0xff) / 64];
            out[2 * i + 1] = ALPHABET[(in[i] & 0xff) % 64];
        }
        return out;
    }

    static String pairDecode(byte[] a, int off, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < len; i += 2) {
            sb.append((char) (indexOf(a[off + i]) * 64 + indexOf(a[off + i + 1])));
        }
        return sb.toString();
    }

    private static int indexOf(byte c) {
        for (int i = 0; i < 64; i++) {
            if (ALPHABET[i] == c) return i;
        }
        throw new IllegalArgumentException("bad user name character " + c);
    }

    /** The login digest: MD5(encoded user || salt || encoded password). */
    static byte[] digest(byte[] user, byte[] salt, String password) throws GeneralSecurityException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(user);
        md.update(salt);
        md.update(pairEncode(password.getBytes(StandardCharsets.UTF_8)));
        return md.digest();
    }

    /** BlockCipher.buildKey: the password's first 15 bytes, then the filler | _ , g ^, byte 15 zero. */
    static byte[] key(String code) {
        byte[] key = new byte[16];
        byte[] text = code.getBytes(StandardCharsets.UTF_8);
        char c = '|';
        for (int i = 0; i < 15; i++) {
            if (i < code.length()) {
                key[i] = text[i];
            } else {
                key[i] = (byte) c;
                c = c == '|' ? '_' : c == '_' ? ',' : c == ',' ? 'g' : c == 'g' ? '^' : '|';
            }
        }
        return key;
    }

    /** AES-128-ECB in place over the whole 16-byte blocks of a[off, off+len). */
    static void aes(boolean encrypt, String code, byte[] a, int off, int len) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key(code), "AES"));
        int n = len / 16 * 16;
        if (n > 0) c.doFinal(a, off, n, a, off);
    }

    static byte[] deflate(byte[] in) {
        Deflater d = new Deflater();
        d.setInput(in);
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) out.write(buf, 0, d.deflate(buf));
        d.end();
        return out.toByteArray();
    }

    static byte[] inflate(byte[] in, int off, int len, int size) throws DataFormatException {
        Inflater f = new Inflater();
        f.setInput(in, off, len);
        byte[] out = new byte[size];
        int n = 0;
        while (n < size) {
            int k = f.inflate(out, n, size - n);
            if (k == 0 && (f.finished() || f.needsInput() || f.needsDictionary())) break;
            n += k;
        }
        f.end();
        if (n != size) throw new DataFormatException("inflated " + n + " of " + size + " bytes");
        return out;
    }

    /** Control frame: type 2, byte 4 = 4 is "authentication error" (the client turns the account off). */
    static byte[] authError() {
        return new byte[] {0, 2, 0, 0, 4, 0, 0, 0};
    }

    /**
     * Data frame: [00 01 01 00][BE N] then N payload bytes: LE clientVersion, LE mode (0 zlib, 1 raw),
     * LE serviceId 1, LE ip 0 (no redirect), LE E, then E encrypted bytes [LE D][zlib of D | D raw][pad].
     */
    static byte[] dataFrame(String code, int clientVersion, byte[] plain, boolean compress) throws GeneralSecurityException {
        byte[] body = compress ? deflate(plain) : plain;
        int e = (4 + body.length + (compress ? 0 : 4) + 15) / 16 * 16;
        byte[] f = new byte[28 + e];
        f[1] = 1;
        f[2] = 1;
        ByteBuffer.wrap(f, 4, 4).putInt(20 + e);
        ByteBuffer le = ByteBuffer.wrap(f, 8, 24).order(ByteOrder.LITTLE_ENDIAN);
        le.putInt(clientVersion).putInt(compress ? 0 : 1).putInt(1).putInt(0).putInt(e).putInt(plain.length);
        System.arraycopy(body, 0, f, 32, body.length);
        aes(true, code, f, 28, e);
        return f;
    }
}
