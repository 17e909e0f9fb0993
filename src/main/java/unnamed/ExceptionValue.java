package unnamed;

/**
 * One value of a recurrence exception (Appointment): type, length, encoding and raw bytes.
 */
public final class ExceptionValue {
    public int type;
    public int length;
    public int encoding;
    public byte[] data;

    public final int read(byte[] src, int pos) {
        throw new RuntimeException("not written yet");
    }
}
