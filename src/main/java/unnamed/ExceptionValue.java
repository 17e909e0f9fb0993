package unnamed;

import com.miravio.util.BinaryUtil;

/**
 * One value of a recurrence exception (Appointment): type, length, encoding and raw bytes.
 */
public final class ExceptionValue {
    public int type;
    public int length;
    public int encoding;
    public byte[] data;

    /** Mirrors Appointment.write: type, length, encoding as ints, then length bytes. */
    public final int read(byte[] src, int pos) {
        type = BinaryUtil.readInt(src, pos);
        length = BinaryUtil.readInt(src, pos + 4);
        encoding = BinaryUtil.readInt(src, pos + 8);
        data = new byte[length];
        System.arraycopy(src, pos + 12, data, 0, length);
        return 12 + length;
    }
}
