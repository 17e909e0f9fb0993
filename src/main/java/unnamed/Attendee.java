/*
 * Holds one meeting participant and moves it to and from a byte array as two length-prefixed
 * strings followed by the role and response status ints. getSize, write and read agree on 16 bytes
 * of counts and ints plus two bytes per character.
 */
package unnamed;

import com.miravio.util.BinaryUtil;

public final class Attendee {

    private int role = 0;
    private int responseStatus = 0;
    public String name = "";
    private String email = "";

    public final int getSize() {
        int len = 0;
        len += 4; //Role
        len += 4; // ResponseStatus
        // Example: name "Ann" with an empty email gives 4 + 4 + 4 + (4 + 6) = 22 bytes.
        len += 4 + (email.length() << 1);
        len += 4 + (name.length() << 1);
        return len;
    }

    /**
     * Writes the name, then the email, then role and response status, and returns getSize() as the
     * bytes used.
     */
    public final int write(byte[] data, int offset) {

        offset += BinaryUtil.writeInt(data, name.length(), offset);
        offset += BinaryUtil.writeString(data, name, offset);

        offset += BinaryUtil.writeInt(data, email.length(), offset);
        offset += BinaryUtil.writeString(data, email, offset);

        offset += BinaryUtil.writeInt(data, role, offset);
        offset += BinaryUtil.writeInt(data, responseStatus, offset);
        return getSize();
    }

    public final int read(byte[] data, int offset) {
        int len;
        int origOffset = offset;

        len = BinaryUtil.readInt(data, offset);

        offset += 4;
        name = "";
        // A length of zero or less keeps an empty name and consumes no character bytes.
        if (len > 0) {
            name = BinaryUtil.readString(data, offset, len << 1);
            offset += (len << 1);
        }

        len = BinaryUtil.readInt(data, offset);
        offset += 4;
        email = "";
        if (len > 0) {
            email = BinaryUtil.readString(data, offset, len << 1);
            offset += (len << 1);
        }

        role = BinaryUtil.readInt(data, offset);
        offset += 4;

        responseStatus = BinaryUtil.readInt(data, offset);
        offset += 4;

        return offset - origOffset;
    }
}
