package unnamed;

/**
 * The global object id of an Appointment: raw bytes, stored as an int length and the bytes.
 */
public final class GlobalObjectId {
    public byte[] data;

    public final int getSize() {
        return 4 + (data == null ? 0 : data.length);
    }
}
