/*
 * Holds a settings record and turns it into bytes and back as a Block subclass. getSize counts the
 * bytes, write lays the fields out in a fixed order after the base block's data, and read takes
 * them back in that same order, including 11 slot ints, 11 FolderSettings and a 140-byte zeroed
 * padding area. priority is never stored but derived from mode after construction and after each
 * read. write also sets the static AppConfig.ispDbEnabled from type2. equals and hashCode use only
 * type2 and timestamp, while contentEquals compares the full serialized bytes.
 */
package unnamed;

import com.miravio.util.AppConfig;
import com.miravio.util.BinaryUtil;

public final class SettingsRecord extends Block
{
	private String signature;
	public String name;
	public String label;
	public String code;
	public String serverUrl;
	public String domain;
	public int slots[];
	public int outgoingPort;
	public int activeDays;
	public int type2;
	public int enabled;
	public FolderSettings channels[];
	public String url;
	public int mode;
	private int extra;
	public int flags;
	public    int activeFrom;
	public    int activeTo;
	public     int powerInterval;
	private  	 int version2;
	private  TrafficStats padding;
	public         int incomingPort;
	private    int reserved;
	public        int incomingSsl;
	public        int outgoingSsl;
	private       int timeoutSeconds;
	public String incomingServer;
	public String outgoingServer;
	public String incomingUser;
	public        int cleanupMinutes;
	public         String incomingPassword;
	public		  String outgoingUser;
	public		  String outgoingPassword;
	public long timestamp;
	public String key;
	/**
	 * Not in the bytes: the constructor and read derive it from mode (above 0 gives 2, 0 gives 1,
	 * -1 gives 4, -2 gives 6), and any other mode leaves the old value.
	 */
	public byte priority = 0;
	// Not serialized: kept out of getSize, write and read. The account id is timestamp and the
	// user name is name (callers read those); what sets connectionType is not known yet.
	public int connectionType;


	public SettingsRecord()
	{
		super(9, 6);
		this.type2 = 8;
		this.version2 = AppConfig.maxMessages;
		
		this.activeDays = 127;
		this.activeFrom = 0;
		this.activeTo = 1440;
		
		this.powerInterval = 5;

		this.mode = 1;
		this.slots = new int[11];
		for (int i = 0; i < 11; ++i) this.slots[i] = 0;
		this.slots[1] = 1;

		this.channels = new FolderSettings[11];
		for (int i = 0; i < 11; ++i) this.channels[i] = new FolderSettings();

		this.timeoutSeconds = 443;
		this.flags = 0;
		this.incomingPort = 110;
		this.outgoingPort = 25;
		this.incomingSsl = 0;
		this.outgoingSsl = 0;

		this.cleanupMinutes = 60;
		
		// ISP db settings
		if (this.enabled != 1)
			this.enabled = 0;

		this.reserved = 0;
		this.padding = new TrafficStats();
		
		
	    // mode was set to 1 above, so this mapping always yields priority 2 here.
	    if (mode > 0) this.priority = 2;
	    else if (mode == 0) this.priority = 1;
	    else if (mode == -1) this.priority = 4;
	    else if (mode == -2) this.priority = 6;
		
	}
	
	public final int getSize()
	{
		// The 4 added to the base size is the type2 int that write puts first.
		int size = super.getSize() + 4;

		size += getStringSize(this.name);
		// 8 bytes for the timestamp long, written between name and label.
		size += 8;
		size += getStringSize(this.label);
		size += getStringSize(this.code);
		size += getStringSize(this.signature);
		size += getStringSize(this.domain);
		size += getStringSize(this.serverUrl);
		// Five ints: activeDays, activeFrom, activeTo, powerInterval and mode.
		size += 20;
		// The slot count int written ahead of the slots.
		size += 4;

		// 11 slot ints take 44 bytes; each channel reports its own size.
		size += 11 * 4;
		for (int i = 0; i < 11; ++i)
		{
			size += this.channels[i].getSize();
		}
		size += getStringSize(this.url);
		size += 4;

		size += getStringSize(this.incomingServer);
		size += getStringSize(this.outgoingServer);
		size += 4;

		size += getStringSize(this.key);

		// incomingPort, outgoingPort, incomingSsl and outgoingSsl ints.
		size += 16;
		size += getStringSize(this.incomingUser);
		size += getStringSize(this.incomingPassword);
		size += getStringSize(this.outgoingUser);
		size += getStringSize(this.outgoingPassword);
		// cleanupMinutes and extra ints.
		size += 8;

		// ISP db settings
		size += 4;

		// The 140 padding bytes that write zeroes and read skips.
		size += 140;

		// reserved and version2 ints, the last two fields.
		size += 4;
		size += 4;
		
		// Fixed-width parts total 264 bytes (4+8+20+4+44+4+4+16+8+4+140+4+4) on top of
		// super.getSize(), the 14 strings and the 11 channels.
		return size;
		
	}

	public final int write(byte[] buffer, int offset)
	{
		int baseOffset = offset;
		offset += super.write(buffer, offset);

		// Writing has side effects: a type2 of 9 forces enabled to 1 and turns on the static
		// AppConfig.ispDbEnabled, and any other type2 turns it off, so the flag follows whichever
		// record was written last.
		if (this.type2 == 9)
		{
			this.enabled = 1;
			AppConfig.ispDbEnabled = true;
		}
		else
		{
			AppConfig.ispDbEnabled = false;
		}

		// Fields go out in the same order getSize counts them and read takes them back; adding,
		// removing or moving one means changing all three methods together.
		offset += BinaryUtil.writeInt (buffer, this.type2, offset);
		offset += this.writeString (buffer, this.name, offset);
		offset += BinaryUtil.writeLong (buffer, this.timestamp, offset);
		offset += this.writeString (buffer, this.label, offset);
		offset += this.writeString (buffer, this.code, offset);
		offset += this.writeString (buffer, this.signature, offset);
		offset += this.writeString (buffer, this.domain, offset);
		offset += this.writeString (buffer, this.serverUrl, offset);
		offset += BinaryUtil.writeInt (buffer, this.activeDays, offset);
		offset += BinaryUtil.writeInt (buffer, this.activeFrom, offset);
		offset += BinaryUtil.writeInt (buffer, this.activeTo, offset);

		offset += BinaryUtil.writeInt (buffer, this.powerInterval, offset);

		offset += BinaryUtil.writeInt (buffer, this.mode, offset);
		// The count is always 11, so read loops 11 times over data this method wrote, matching the
		// 11-entry slots and channels arrays.
		offset += BinaryUtil.writeInt (buffer, 11, offset);
		for (int i = 0; i < 11; ++i)
		{
			offset += BinaryUtil.writeInt (buffer, this.slots[i], offset);
		}
		for (int i = 0; i < 11; ++i)
		{
			offset += this.channels[i].write(buffer, offset);
		}
		offset += this.writeString(buffer, this.url, offset);

		offset += BinaryUtil.writeInt (buffer, this.timeoutSeconds, offset);

		offset += this.writeString(buffer, this.incomingServer, offset);
		offset += this.writeString(buffer, this.outgoingServer, offset);
		offset += BinaryUtil.writeInt (buffer, this.flags, offset);
		
		offset += this.writeString(buffer, this.key, offset);

		offset += BinaryUtil.writeInt (buffer, this.incomingPort, offset);
		offset += BinaryUtil.writeInt (buffer, this.outgoingPort, offset);
		offset += BinaryUtil.writeInt (buffer, this.incomingSsl, offset);
		offset += BinaryUtil.writeInt (buffer, this.outgoingSsl, offset);

		offset += this.writeString(buffer, this.incomingUser, offset);
		offset += this.writeString(buffer, this.incomingPassword, offset);
		offset += this.writeString(buffer, this.outgoingUser, offset);
		offset += this.writeString(buffer, this.outgoingPassword, offset);

		offset += BinaryUtil.writeInt (buffer, this.cleanupMinutes, offset);
		
		// ISP db settings
		offset += BinaryUtil.writeInt (buffer, this.extra, offset);
		offset += BinaryUtil.writeInt (buffer, this.enabled, offset);
		
		// Padding
		int padOffset = offset;
		{
			// Zeroed explicitly so old buffer contents never end up in the stored bytes; the
			// buffer needs 140 free bytes here.
			for (int pos = padOffset; pos < padOffset + 140; ++pos) buffer[pos] = 0;
		}
		offset += 140;

		offset += BinaryUtil.writeInt (buffer, this.reserved, offset);

		offset += BinaryUtil.writeInt (buffer, this.version2, offset);
		
		// The length written equals getSize() when no field changes between the two calls;
		// contentEquals sizes its buffers with getSize before calling this.
		return (offset - baseOffset);
	}

	public final int read(byte[]buffer, int limit, int offset)
	{
		int baseOffset = offset;
		// Base block fields come first, then the fields in write's order; limit is passed only to
		// super.read and the channel reads.
		offset += super.read(buffer, limit, offset);

		this.type2 = BinaryUtil.readInt (buffer, offset); offset += 4;
		// Each string is read, then the offset moves by getStringSize of the value read, so that
		// size must equal the bytes the stored string took.
		this.name = this.readString(buffer, offset);
		offset += getStringSize(this.name);
		this.timestamp = BinaryUtil.readLong (buffer, offset); offset += 8;
		this.label = this.readString(buffer, offset);
		offset += getStringSize(this.label);
		this.code = this.readString(buffer, offset);
		offset += getStringSize(this.code);
		this.signature = this.readString(buffer, offset);
		offset += getStringSize(this.signature);
		this.domain = this.readString(buffer, offset);
		offset += getStringSize(this.domain);
		this.serverUrl = this.readString(buffer, offset);
		offset += getStringSize(this.serverUrl);
		this.activeDays = BinaryUtil.readInt (buffer, offset); offset += 4;
		this.activeFrom = BinaryUtil.readInt (buffer, offset); offset += 4;
		this.activeTo = BinaryUtil.readInt (buffer, offset); 
		offset += 4;

		this.powerInterval = BinaryUtil.readInt (buffer, offset); offset += 4;

		this.mode = BinaryUtil.readInt (buffer, offset); offset += 4;
		// Both loops run for the stored count; for data from write it is 11, matching the 11-entry
		// arrays.
		int slotCount = BinaryUtil.readInt (buffer, offset); offset += 4;
		for (int i = 0; i < slotCount; ++i)
		{
			this.slots[i] = BinaryUtil.readInt (buffer, offset); offset += 4;
		}
		for (int i = 0; i < slotCount; ++i)
		{
			// Each channel reads itself and returns its byte count; it gets limit - offset as its
			// own limit.
			offset += this.channels[i].read(buffer, limit - offset, offset);
		}
		this.url = this.readString(buffer, offset);
		offset += getStringSize(this.url);

		this.timeoutSeconds = BinaryUtil.readInt (buffer, offset); 
		offset += 4;

		this.incomingServer = this.readString(buffer, offset);
		offset += getStringSize(this.incomingServer);
		this.outgoingServer = this.readString(buffer, offset);
		offset += getStringSize(this.outgoingServer);
		this.flags = BinaryUtil.readInt (buffer, offset); offset += 4;
		
		this.key= this.readString(buffer, offset);
		offset += getStringSize(this.key);

		this.incomingPort = BinaryUtil.readInt (buffer, offset); offset += 4;
		this.outgoingPort = BinaryUtil.readInt (buffer, offset); offset += 4;
		this.incomingSsl = BinaryUtil.readInt (buffer, offset); offset += 4;
		this.outgoingSsl = BinaryUtil.readInt (buffer, offset); offset += 4;

		this.incomingUser = this.readString(buffer, offset);
		offset += getStringSize(this.incomingUser);
		this.incomingPassword = this.readString(buffer, offset);
		offset += getStringSize(this.incomingPassword);
		this.outgoingUser = this.readString(buffer, offset);
		offset += getStringSize(this.outgoingUser);
		this.outgoingPassword = this.readString(buffer, offset);
		offset += getStringSize(this.outgoingPassword);

		this.cleanupMinutes = BinaryUtil.readInt (buffer, offset); 
		offset += 4;

		// ISP db settings
		this.extra = BinaryUtil.readInt (buffer, offset); offset += 4;
		this.enabled = BinaryUtil.readInt (buffer, offset); 
		offset += 4;

		// Padding
		offset += 140;

		this.reserved = BinaryUtil.readInt (buffer, offset); offset += 4;
		// This needs 4 bytes left in the whole array, and limit is not consulted. With offset 200
		// the stored value is read only if the length is at least 204; otherwise maxMessages is
		// used.
		if (buffer.length >= offset + 4)
		{
			this.version2 = BinaryUtil.readInt (buffer, offset);
		}
		else
		{
			this.version2 = AppConfig.maxMessages;
		}
		// The offset moves past version2 even when it was absent, so the returned length always
		// includes those 4 bytes.
		offset += 4;

        // Re-derives priority from the loaded mode; mode -1 gives 4, while mode -3 leaves priority
        // as it was before the read.
        if (mode > 0) this.priority = 2;
        else if (mode == 0) this.priority = 1;
        else if (mode == -1) this.priority = 4;
        else if (mode == -2) this.priority = 6;

		return (offset - baseOffset);
	}

	public final boolean equals(Object other)
	{
		// Equality rests on type2 and timestamp alone; names, servers and every other field are
		// ignored, matching hashCode.
		SettingsRecord query = (SettingsRecord)other;
		if (query == null) return false;
		if (this.type2 != query.type2) return false;
		if (this.timestamp != query.timestamp) return false;
		return true;
	}

    /**
     * mode and priority are checked first, then both records are serialized and compared byte by
     * byte, so any difference in a stored field makes them unequal.
     */
    public final boolean contentEquals(Object other)
    {
        SettingsRecord query = (SettingsRecord)other;
        if (query == null) return false;
        if (this.mode != query.mode) return false;
        if (this.priority != query.priority) return false;

        int queryLength = query.getSize();
        int thisLength = this.getSize();
        if (queryLength != thisLength) return false;

        byte[] cQuery = new byte[queryLength];
        byte[] cThis = new byte[thisLength];

        // Both write calls run write's side effects: ispDbEnabled ends set from this record's
        // type2, and a type2 of 9 sets enabled to 1 on either record.
        if (query.write(cQuery, 0) != this.write(cThis, 0)) return false;

        for (int i = 0; i < queryLength; ++i)
        {
            if (cQuery[i] != cThis[i]) return false;
        }

        return true;
    }

    public final int hashCode()
	{
		// The long sum is cast to int, keeping its low 32 bits: type2 8 with timestamp 4294967296
		// sums to 4294967304, which becomes 8.
		return (int)(this.type2 + this.timestamp);
	}
}
