/*
 * Holds a fixed-layout record for one stored item: three long ids, type, state and flags as ints,
 * plus an optional timestamp and extended long. write and read encode the same field order at an
 * offset the caller chooses and return the bytes used, so callers can check record lengths against
 * getSize and getFullSize.
 */
package unnamed;

import com.miravio.util.BinaryUtil;

public final class ItemDescriptor
{
	public static  int fieldCount = 6;
	public long localId;

	public long remoteId;

	public long parentId;

	public int type;

	public int state; 

	public int flags; 

	public long timestamp;

	public long extended;

	/**
	 * The ids and extended start at 4294967295 rather than 0.
	 */
	public ItemDescriptor()
	{
		localId = 4294967295L;
		remoteId = 4294967295L;
		parentId = 4294967295L;
		type = 11;
		state = 0;
		flags = 0;
		timestamp = 0;
		extended = 4294967295L;
	}

	public static int getSize(boolean withTimestamp)
	{
		// Three longs and three ints take 24 + 12 = 36 bytes, and the timestamp brings this to 44.
		int size = 36;
		if (withTimestamp) {
			size += 8;
		}
		return size;
	}

	public static int getFullSize(boolean withTimestamp)
	{
		// Returns 52 for either argument: 44 plus 8 bytes for extended.
		return getSize(true) + 8;
	}

	public final ItemDescriptor copy()
	{
		ItemDescriptor descriptor = new ItemDescriptor();
		descriptor.localId = localId;
		descriptor.remoteId = remoteId;
		descriptor.parentId = parentId;
		descriptor.type = type;
		descriptor.state = state;
		descriptor.flags = flags;
		descriptor.timestamp = timestamp;
		descriptor.extended = extended;
		return descriptor;
	}

	public final int write(byte[] data, int offset, boolean withTimestamp, boolean withExtended)
	{
		int startOffset = offset;
		offset += BinaryUtil.writeLong(data, localId, offset);
		offset += BinaryUtil.writeLong(data, remoteId, offset);
		offset += BinaryUtil.writeLong(data, parentId, offset);
		offset += BinaryUtil.writeInt(data, type, offset);
		offset += BinaryUtil.writeInt(data, state, offset);
		offset += BinaryUtil.writeInt(data, flags, offset);
		if (withTimestamp) {
			offset += BinaryUtil.writeLong(data, timestamp, offset);
		}
		if (withExtended) {
			offset += BinaryUtil.writeLong(data, extended, offset);
		}
		// With both flags true this is 52 bytes, which matches getFullSize.
		return offset - startOffset;
	}

	public final int read(byte[] data, int offset, boolean withTimestamp, boolean withExtended)
	{
		int startOffset = offset;
		localId = BinaryUtil.readLong(data, offset);
		offset += 8;
		remoteId = BinaryUtil.readLong(data, offset);
		offset += 8;
		parentId = BinaryUtil.readLong(data, offset);
		offset += 8;
		type = BinaryUtil.readInt(data, offset);
		offset += 4;
		state = BinaryUtil.readInt(data, offset);
		offset += 4;
		flags = BinaryUtil.readInt(data, offset);
		offset += 4;
		if (withTimestamp) {
			timestamp = BinaryUtil.readLong(data, offset);
			offset += 8;
		}
		if (withExtended) {
			extended = BinaryUtil.readLong(data, offset);
			offset += 8;
		}
		return offset - startOffset;
	}

	/**
	 * remoteId, state, flags, timestamp and extended are not compared.
	 */
	public final boolean matches(ItemDescriptor desc)
	{
		if ((localId == desc.localId) && (parentId == desc.parentId) && (type == desc.type)) {
			return true;
		}
		return false;
	}

	public final String toString()
	{
		return "Local " + localId + " Remote " + remoteId + " Parent " + parentId + " Type " + type + " State " + state + " Flags " + flags + " Timestamp " + timestamp + " Extended " + extended;
	}
}
