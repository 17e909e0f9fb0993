/*
 * Per-folder settings record that serializes eleven integer options and five string lists after
 * the base version. getSize, write and read must agree on one order: version, accessFlags,
 * thisIndex, then the other nine ints as written, then names, descriptors, signatures, sources and
 * exceptions. Each list is a 4-byte count followed by writeString entries. The constructor sets
 * all five arrays to empty so getSize and write never meet null arrays, and read replaces each
 * array with a freshly sized one.
 */
package unnamed;

import com.miravio.util.BinaryUtil;

public final class FolderSettings extends Block {
    private int accessFlags = 21;
    public int mailsFromDays = 1;
    public int truncateSize = 2048;
    public int entryCount = 0;
    public int deletePolicy = 0;
    public int keepLast = 30;
    public int cleanOlderThanDays = 7;
    private int options = 1;
    public int attachmentMaxSize = 1048576;
    private int reserved = 0;
    private String[] names;
    private String[] descriptors;
    private int thisIndex = 1;
    private String[] signatures;
    private String[] sources;
    private String[] exceptions;
    // Not serialized: kept out of getSize, write and read; nothing reads it back yet.
    public int inboxFilter = 0;

    /**
     * With the default empty arrays the size is 4 (version) + 44 (eleven ints) + 5 * 4 (counts) =
     * 68 bytes; each string then adds 4 plus two bytes per char.
     */
    public final int getSize() {
        int res = super.getSize();
        res += 11 << 2;
        int i = 0;
        res += 4;

        for(i = 0; i < this.names.length; ++i) {
            res += getStringSize(this.names[i]);
        }

        res += 4;

        for(i = 0; i < this.descriptors.length; ++i) {
            res += getStringSize(this.descriptors[i]);
        }

        res += 4;

        for(i = 0; i < this.signatures.length; ++i) {
            res += getStringSize(this.signatures[i]);
        }

        res += 4;

        for(i = 0; i < this.sources.length; ++i) {
            res += getStringSize(this.sources[i]);
        }

        res += 4;

        for(i = 0; i < this.exceptions.length; ++i) {
            res += getStringSize(this.exceptions[i]);
        }

        return res;
    }

    /**
     * Returns the byte count written, which equals getSize when data has room. The order here is
     * the stored layout and must match read field by field.
     */
    public final int write(byte[] data, int offset) {
        int offsetBegin = offset;
        offset += super.write(data, offset);
        offset += BinaryUtil.writeInt(data, this.accessFlags, offset);
        offset += BinaryUtil.writeInt(data, this.thisIndex, offset);
        offset += BinaryUtil.writeInt(data, this.mailsFromDays, offset);
        offset += BinaryUtil.writeInt(data, this.truncateSize, offset);
        offset += BinaryUtil.writeInt(data, this.entryCount, offset);
        offset += BinaryUtil.writeInt(data, this.deletePolicy, offset);
        offset += BinaryUtil.writeInt(data, this.keepLast, offset);
        offset += BinaryUtil.writeInt(data, this.cleanOlderThanDays, offset);
        offset += BinaryUtil.writeInt(data, this.options, offset);
        offset += BinaryUtil.writeInt(data, this.attachmentMaxSize, offset);
        offset += BinaryUtil.writeInt(data, this.reserved, offset);
        // Each list is prefixed by its length; null entries are written as empty strings, so they
        // read back as "".
        int count = this.names.length;
        offset += BinaryUtil.writeInt(data, count, offset);

        int i;
        for(i = 0; i < count; ++i) {
            offset += writeString(data, this.names[i], offset);
        }

        count = this.descriptors.length;
        offset += BinaryUtil.writeInt(data, count, offset);

        for(i = 0; i < count; ++i) {
            offset += writeString(data, this.descriptors[i], offset);
        }

        count = this.signatures.length;
        offset += BinaryUtil.writeInt(data, count, offset);

        for(i = 0; i < count; ++i) {
            offset += writeString(data, this.signatures[i], offset);
        }

        count = this.sources.length;
        offset += BinaryUtil.writeInt(data, count, offset);

        for(i = 0; i < count; ++i) {
            offset += writeString(data, this.sources[i], offset);
        }

        count = this.exceptions.length;
        offset += BinaryUtil.writeInt(data, count, offset);

        for(i = 0; i < count; ++i) {
            offset += writeString(data, this.exceptions[i], offset);
        }

        return offset - offsetBegin;
    }

    /**
     * Reads back the layout write produces and returns the bytes consumed. A bad count or string
     * length throws ArrayIndexOutOfBoundsException after the fields before it have already been
     * overwritten.
     */
    public final int read(byte[] data, int length, int offset) {
        int offsetBegin = offset;
        offset += super.read(data, length, offset);
        this.accessFlags = BinaryUtil.readInt(data, offset);
        offset += 4;
        this.thisIndex = BinaryUtil.readInt(data, offset);
        offset += 4;
        this.mailsFromDays = BinaryUtil.readInt(data, offset);
        offset += 4;
        this.truncateSize = BinaryUtil.readInt(data, offset);
        offset += 4;
        this.entryCount = BinaryUtil.readInt(data, offset);
        offset += 4;
        this.deletePolicy = BinaryUtil.readInt(data, offset);
        offset += 4;
        this.keepLast = BinaryUtil.readInt(data, offset);
        offset += 4;
        this.cleanOlderThanDays = BinaryUtil.readInt(data, offset);
        offset += 4;
        this.options = BinaryUtil.readInt(data, offset);
        offset += 4;
        this.attachmentMaxSize = BinaryUtil.readInt(data, offset);
        offset += 4;
        this.reserved = BinaryUtil.readInt(data, offset);
        offset += 4;
        int count = BinaryUtil.readInt(data, offset);
        offset += 4;
        // Checked before allocation, so a corrupt count cannot size an array larger than the
        // buffer could fill.
        count = checkCount(data, count, offset);
        this.names = new String[count];

        int i;
        for(i = 0; i < count; ++i) {
            this.names[i] = readString(data, offset);
            // Advances by getStringSize, which for a string just read is 4 plus two bytes per
            // char, the same span readString consumed.
            offset += getStringSize(this.names[i]);
        }

        count = BinaryUtil.readInt(data, offset);
        offset += 4;
        count = checkCount(data, count, offset);
        this.descriptors = new String[count];

        for(i = 0; i < count; ++i) {
            this.descriptors[i] = readString(data, offset);
            offset += getStringSize(this.descriptors[i]);
        }

        count = BinaryUtil.readInt(data, offset);
        offset += 4;
        count = checkCount(data, count, offset);
        this.signatures = new String[count];

        for(i = 0; i < count; ++i) {
            this.signatures[i] = readString(data, offset);
            offset += getStringSize(this.signatures[i]);
        }

        count = BinaryUtil.readInt(data, offset);
        offset += 4;
        count = checkCount(data, count, offset);
        this.sources = new String[count];

        for(i = 0; i < count; ++i) {
            this.sources[i] = readString(data, offset);
            offset += getStringSize(this.sources[i]);
        }

        count = BinaryUtil.readInt(data, offset);
        offset += 4;
        count = checkCount(data, count, offset);
        this.exceptions = new String[count];

        for(i = 0; i < count; ++i) {
            this.exceptions[i] = readString(data, offset);
            offset += getStringSize(this.exceptions[i]);
        }

        return offset - offsetBegin;
    }

    /**
     * Each string takes at least 4 bytes, so count may not exceed a quarter of the remaining
     * bytes: with 40 bytes left, at most 10 entries. Negative counts also throw.
     */
    private static int checkCount(byte[] data, int count, int offset) {
        if (count < 0 || count > (data.length - offset) >> 2) {
            throw new ArrayIndexOutOfBoundsException(offset);
        }

        return count;
    }

    /**
     * Uses type code 10 and starts every list empty.
     */
    public FolderSettings() {
        super(10, 6);
        this.names = new String[0];
        this.descriptors = new String[0];
        this.signatures = new String[0];
        this.sources = new String[0];
        this.exceptions = new String[0];
    }
}
