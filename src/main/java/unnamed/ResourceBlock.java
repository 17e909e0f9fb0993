/*
 * Resource record holding a kind, a timestamp, a name, an owner and an optional byte payload,
 * stored after the base version. The layout is kind (4), timestamp (8), name, owner and dataLength
 * (4), followed by the payload bytes only for kind 3. Inside write and read the parameter data
 * shadows the payload field, so this.data is the payload and data is the buffer.
 */
package unnamed;

import com.miravio.util.BinaryUtil;

public final class ResourceBlock extends Block {
    private int kind;
    public long timestamp;
    public byte[] data = new byte[0];
    public String name;
    public String owner;
    public int dataLength = 0;

    public ResourceBlock() {
        super(6, 6);
    }

    public final int getSize() {
        // The 8 + 8 cover the kind and dataLength ints plus the 8-byte timestamp. For example,
        // kind 3 with null name and owner and 10 payload bytes gives 4 + 4 + 4 + 16 + 10 = 38.
        return super.getSize() + getStringSize(this.name) + getStringSize(this.owner) + 8 + 8 + (this.kind == 3 ? this.data.length : 0);
    }

    public final int write(byte[] data, int offset) {
        offset += super.write(data, offset);
        offset += BinaryUtil.writeInt(data, this.kind, offset);
        offset += BinaryUtil.writeLong(data, this.timestamp, offset);
        offset += writeString(data, this.name, offset);
        offset += writeString(data, this.owner, offset);
        // dataLength is written as stored, independently of data.length; as read takes them, the
        // payload bytes follow only for kind 3.
        offset += BinaryUtil.writeInt(data, this.dataLength, offset);
        if (this.kind == 3) {
            System.arraycopy(this.data, 0, data, offset, this.data.length);
        }
        // Returns getSize rather than the advanced offset, since the payload copy does not move
        // offset.
        return this.getSize();
    }

    public final int read(byte[] data, int length, int offset) {
        int offsetBegin = offset;
        offset += super.read(data, length, offset);
        this.kind = BinaryUtil.readInt(data, offset);
        offset += 4;
        this.timestamp = BinaryUtil.readLong(data, offset);
        offset += 8;
        this.name = readString(data, offset);
        offset += getStringSize(this.name);
        this.owner = readString(data, offset);
        offset += getStringSize(this.owner);
        this.dataLength = BinaryUtil.readInt(data, offset);
        offset += 4;
        // The payload is read only for kind 3 with a positive length. Otherwise the payload field
        // keeps its previous array, initially empty.
        if (this.dataLength > 0 && this.kind == 3) {
            if (this.dataLength > data.length - offset) {
                throw new ArrayIndexOutOfBoundsException(offset);
            }

            this.data = new byte[this.dataLength];
            System.arraycopy(data, offset, this.data, 0, this.dataLength);
            offset += this.dataLength;
        }

        return offset - offsetBegin;
    }
}
