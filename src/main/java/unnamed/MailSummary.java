/*
 * Binary record of a mail's id, flags, timestamp, subject and sender, stored after the base Block
 * data (constructed with super(5, 6)). write and read handle the three ints and then the two
 * strings in the same order, starting right after the base block's bytes, and each returns the
 * number of bytes it covered. getSize must agree with both, so changing the layout means changing
 * all three together.
 */
package unnamed;

import com.miravio.util.BinaryUtil;

public final class MailSummary extends Block {
    public int mailId;

    private int flags;

    public int timestamp;

    public String subject;

    public String sender;

    /**
     * Base size plus 12 bytes for the three 4-byte ints plus each string's encoded size; e.g. a
     * base of 8 gives 20 plus the two string sizes.
     */
    public final int getSize() {
        return super.getSize() + 3 * (4) + getStringSize(subject)
                + getStringSize(sender);
    }

    public final int write(byte[] buf, int offset) {
        int base = offset;
        offset += super.write(buf, offset);
        offset += BinaryUtil.writeInt(buf, mailId, offset);
        offset += BinaryUtil.writeInt(buf, flags, offset);
        offset += BinaryUtil.writeInt(buf, timestamp, offset);
        offset += writeString(buf, subject, offset);
        offset += writeString(buf, sender, offset);
        return offset - base;
    }

    public final int read(byte[] buf, int size, int offset) {
        int base = offset;
        offset += super.read(buf, size, offset);
        mailId = BinaryUtil.readInt(buf, offset);
        offset += 4;
        flags = BinaryUtil.readInt(buf, offset);
        offset += 4;
        timestamp = BinaryUtil.readInt(buf, offset);
        offset += 4;
        subject = readString(buf, offset);
        // The offset advances by the size of the decoded string, so this relies on getStringSize
        // matching what writeString produced.
        offset += getStringSize(subject);
        sender = readString(buf, offset);
        offset += getStringSize(sender);
        return offset - base;
    }

    public MailSummary() {
        super(5, 6);
    }

    public final String toString() {
        return sender + " " + subject + " " + mailId;
    }
}
