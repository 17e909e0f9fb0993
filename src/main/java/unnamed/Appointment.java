/*
 * Converts an appointment record to and from a flat byte array, placed after the header that Block
 * writes and reads. getSize predicts the byte count. write lays the fields down from an offset and
 * returns how many bytes it used, and read walks the same layout and returns how many it consumed,
 * so all three must visit the fields in the same order with the same widths. Dates, exceptions,
 * attendees and attachments handle their own bytes and report a length, which is added to a
 * running position. Reading fills the preallocated date, recurrence and organizer objects in
 * place, replaces the arrays, and turns a zero count into null.
 */
package unnamed;

import com.miravio.util.BinaryUtil;

public final class Appointment extends Block {

    /**
     * Free-text fields stored through Block's string helpers; read advances by getStringSize, so
     * that size must match what readString consumed.
     */
    public String summary, description, location;

    /**
     * getSize counts 16 bytes for each date; read and write reuse this instance rather than
     * replacing it.
     */
    public DateParser startDate = new DateParser();

    public DateParser endDate = new DateParser();

    /**
     * allDay, priority and sensitivity each occupy four bytes, in that order, right after the two
     * dates.
     */
    private int allDay = 0;

    private int priority = 0;

    private int sensitivity = 0;

    /**
     * Holds the recurrence pattern; read overwrites its fields and replaces its exception list in
     * place.
     */
    private RecurrenceRule recurrence = new RecurrenceRule();

    /**
     * Only its data array is read and written here, as a four-byte length followed by the raw
     * bytes; a zero length reads back as null.
     */
    private GlobalObjectId globalObjectId = new GlobalObjectId();

    private int flags;

    private int busyStatus;

    private Attendee organizer = new Attendee();

    /**
     * Null and empty both go out as a zero count, and read turns a zero count back into null.
     */
    private Attendee[] attendees;

    private ResourceBlock[] attachments;

    /**
     * Each category is stored as a four-byte character count followed by two bytes per character.
     */
    private String[] categories;

    /**
     * Stored as eight bytes, the only long in the layout.
     */
    private long origRemoteId;

    private int reminderMinutes;

    /**
     * Sums the same fields that write emits, in the same order; for a fully populated appointment
     * it must equal the value write returns.
     */
    public final int getSize() {

        int size = super.getSize();

        // Strings
        size += getStringSize(summary);
        size += getStringSize(description);
        size += getStringSize(location);

        // Dates
        size += 16;  //startDate
        size += 16;  //endDate

        size += 4;  //allDay
        size += 4;  //priority
        size += 4;  //sensitivity

        // Recurrence block
        if (recurrence != null) {
            // 68 is nine four-byte ints (36) plus the two 16-byte recurrence dates (32); with
            // dayOfMonth, monthOfYear and the exception count, the fixed part comes to 78 bytes.
            int recurrenceSize = 68;  // nine ints and two dates
            recurrenceSize += 4;  //dayOfMonth
            recurrenceSize += 4;  //monthOfYear
            recurrenceSize += 2;  // number of exceptions

            if (recurrence.exceptions != null) {
                for (int i = 0; i < recurrence.exceptions.length; i++) {
                    RecurrenceException exception = recurrence.exceptions[i];

                    // three dates and the title
                    int exceptionSize = 48 + RecurrenceException.stringSize(exception.title);
                    exceptionSize += 2;  //flags
                    exceptionSize += 2;  // number of entries

                    for (int j = 0; j < exception.entries.length; j++) {
                        ExceptionValue ev = exception.entries[j];
                        // Example: an entry holding 10 data bytes adds 12 + 10 = 22.
                        exceptionSize += 12 + ev.length;  // type, length, encoding and the bytes
                    }
                    recurrenceSize += exceptionSize;
                }
            }
            size += recurrenceSize;
        } else {
            size += 4;  // null block
        }

        // GlobalObjectId
        if (globalObjectId != null) {
            size += globalObjectId.getSize();
        } else {
            size += 4;   //null block
        }

        size += 4;  //m_Flags
        size += 4;  //busy status

        // Attendees
        if (organizer != null) {
            size += organizer.getSize();
        } else {
            size += 4;   //null block
        }

        // Both branches add the four-byte count; only the per-attendee sizes depend on the array.
        if (attendees != null) {
            size += 4;  //m_NumAttendee

            for (int i = 0; i < attendees.length; i++) {
                size += attendees[i].getSize();
            }

        } else {
            size += 4;  //m_NumAttendee
        }

        // Attachments
        if (attachments != null) {
            size += 4;  //m_NumAttachment

            for (int i = 0; i < attachments.length; i++) {
                size += attachments[i].getSize();
            }

        } else {
            size += 4;  //m_NumAttachment
        }

        size += 8;  // m_OrigRemoteId
        size += 4;  // m_ReminderMinutes

        // Categories
        if (categories != null) {
            size += 4;  // m_Categories.length
            // Example: categories {"Work", "Home"} give 4 + (4 + 8) + (4 + 8) = 28 bytes.
            for (int i = 0; i < categories.length; i++) {
                size += 4;     // m_Categories[i].length
                size += (categories[i].length() << 1);
            }
        } else {
            size += 4;  // m_Categories.length
        }

        return size;
    }

    /**
     * Writes into dst from offset and returns the bytes written; dst must have getSize() bytes
     * free from offset.
     */
    public final int write(byte[] dst, int offset) {

        int pos = offset;

        // header
        pos += super.write(dst, pos);

        // Strings
        pos += writeString(dst, summary, pos);
        pos += writeString(dst, description, pos);
        pos += writeString(dst, location, pos);

        // Dates
        pos += startDate.write(dst, pos);
        pos += endDate.write(dst, pos);

        pos += BinaryUtil.writeInt(dst, allDay, pos);
        pos += BinaryUtil.writeInt(dst, priority, pos);
        pos += BinaryUtil.writeInt(dst, sensitivity, pos);

        // Recurrence block
        pos += BinaryUtil.writeInt(dst, recurrence.recurrent, pos);
        pos += BinaryUtil.writeInt(dst, recurrence.type, pos);
        pos += BinaryUtil.writeInt(dst, recurrence.weekDaysMask, pos);
        pos += BinaryUtil.writeInt(dst, recurrence.interval, pos);
        pos += BinaryUtil.writeInt(dst, recurrence.weekNo, pos);
        pos += BinaryUtil.writeInt(dst, recurrence.terminateType, pos);
        pos += BinaryUtil.writeInt(dst, recurrence.occurrenceNo, pos);
        pos += BinaryUtil.writeInt(dst, recurrence.startMinute, pos);
        pos += BinaryUtil.writeInt(dst, recurrence.endMinute, pos);

        pos += recurrence.startDate.write(dst, pos);
        pos += recurrence.endDate.write(dst, pos);

        pos += BinaryUtil.writeInt(dst, recurrence.dayOfMonth, pos);
        pos += BinaryUtil.writeInt(dst, recurrence.monthOfYear, pos);

        // Exceptions
        if (recurrence.exceptions != null) {
            // The count is stored in 16 bits, so the cast keeps only the low 16 bits of the array
            // length.
            pos += BinaryUtil.writeShort(dst, (short) recurrence.exceptions.length, pos);

            for (int i = 0; i < recurrence.exceptions.length; i++) {

                RecurrenceException exception = recurrence.exceptions[i];

                // Exception dates
                pos += exception.header.write(dst, pos);
                pos += exception.body.write(dst, pos);
                pos += exception.footer.write(dst, pos);

                // The title goes out as a character count, then each char as a two-byte short. t
                // steps in bytes, so t / 2 is the character index; for "Lunch" the count is 5 and
                // t runs 0, 2, 4, 6, 8.
                pos += BinaryUtil.writeInt(dst, ((exception.title == null) ? 0 : exception.title.length()), pos);
                for (int t = 0, stopChar = (((exception.title == null) ? 0 : exception.title.length()) << 1); t < stopChar; t += 2) {
                    pos += BinaryUtil.writeShort(dst, (short) (exception.title.charAt(t / 2)), pos);
                }

                pos += BinaryUtil.writeShort(dst, exception.flags, pos);

                // The entry count is also 16 bits wide, matching the short read expects.
                pos += BinaryUtil.writeShort(dst, (short) exception.entries.length, pos);

                for (int j = 0; j < exception.entries.length; j++) {
                    ExceptionValue ev = exception.entries[j];
                    pos += BinaryUtil.writeInt(dst, ev.type, pos);
                    pos += BinaryUtil.writeInt(dst, ev.length, pos);
                    pos += BinaryUtil.writeInt(dst, ev.encoding, pos);

                    // Raw bytes are copied one at a time; ev.data must hold at least ev.length
                    // bytes.
                    for (int k = 0; k < ev.length; k++) {
                        dst[pos++] = ev.data[k];
                    }
                }
            }
        } else {
            // No exceptions gives a zero count, which read turns back into a null array. An empty
            // array and null therefore look the same after a round trip.
            pos += BinaryUtil.writeShort(dst, (short) 0, pos);
        }

        // GlobalObjectId
        if (globalObjectId.data != null) {
            // The length prefix and bytes are written only when data exists; either way pos then
            // moves by globalObjectId.getSize(), the same amount getSize added.
            int dataPos = pos + BinaryUtil.writeInt(dst, globalObjectId.data.length, pos);
            System.arraycopy(globalObjectId.data, 0, dst, dataPos, globalObjectId.data.length);
        }
        pos += globalObjectId.getSize();

        pos += BinaryUtil.writeInt(dst, flags, pos);
        pos += BinaryUtil.writeInt(dst, busyStatus, pos);

        // Attendees
        pos += organizer.write(dst, pos);

        if (attendees != null) {
            pos += BinaryUtil.writeInt(dst, attendees.length, pos);
            for (int i = 0; i < attendees.length; i++) {
                pos += attendees[i].write(dst, pos);
            }

        } else {
            pos += 4;  //m_NumAttendee
        }

        // Attachments
        if (attachments != null) {
            pos += BinaryUtil.writeInt(dst, attachments.length, pos);
            for (int i = 0; i < attachments.length; i++) {
                pos += attachments[i].write(dst, pos);
            }
        } else {
            pos += 4;  //m_NumAttachment
        }

        pos += BinaryUtil.writeLong(dst, origRemoteId, pos);
        pos += BinaryUtil.writeInt(dst, reminderMinutes, pos);

        // Categories
        if (categories != null) {
            pos += BinaryUtil.writeInt(dst, categories.length, pos);

            for (int i = 0; i < categories.length; i++) {
                // read parses each category as a four-byte count plus two bytes per character, the
                // layout getSize counts.
                pos += writeString(dst, categories[i], pos);
            }
        } else {
            pos += 4;  //m_Categories.length
        }


        // Bytes written, measured from the caller's offset.
        return pos - offset;
    }

    /**
     * Parses src from offset in the order write uses and returns the bytes consumed. version goes
     * only to Block, the date readers and the attachments; strings, attendees and exception
     * entries do not take it.
     */
    public final int read(byte[] src, int version, int offset) {

        int pos = offset;

        // header
        pos += super.read(src, version, pos);

        // Strings
        summary = readString(src, pos);
        // readString reports no length, so the position is advanced by recomputing the string's
        // size.
        pos += getStringSize(summary);

        description = readString(src, pos);
        pos += getStringSize(description);

        location = readString(src, pos);
        pos += getStringSize(location);

        // Dates
        pos += startDate.read(src, version, pos);
        pos += endDate.read(src, version, pos);

        allDay = BinaryUtil.readInt(src, pos);
        pos += 4;

        priority = BinaryUtil.readInt(src, pos);
        pos += 4;

        sensitivity = BinaryUtil.readInt(src, pos);
        pos += 4;

        // Recurrence block
        recurrence.recurrent = BinaryUtil.readInt(src, pos);
        pos += 4;

        recurrence.type = BinaryUtil.readInt(src, pos);
        pos += 4;

        recurrence.weekDaysMask = BinaryUtil.readInt(src, pos);
        pos += 4;

        recurrence.interval = BinaryUtil.readInt(src, pos);
        pos += 4;

        recurrence.weekNo = BinaryUtil.readInt(src, pos);
        pos += 4;

        recurrence.terminateType = BinaryUtil.readInt(src, pos);
        pos += 4;

        recurrence.occurrenceNo = BinaryUtil.readInt(src, pos);
        pos += 4;

        recurrence.startMinute = BinaryUtil.readInt(src, pos);
        pos += 4;

        recurrence.endMinute = BinaryUtil.readInt(src, pos);
        pos += 4;

        pos += recurrence.startDate.read(src, version, pos);
        pos += recurrence.endDate.read(src, version, pos);

        recurrence.dayOfMonth = BinaryUtil.readInt(src, pos);
        pos += 4;

        recurrence.monthOfYear = BinaryUtil.readInt(src, pos);
        pos += 4;

        // Exceptions
        short numExceptions = BinaryUtil.readShort(src, pos);
        pos += 2;

        // A zero count leaves the exception list null rather than an empty array.
        if (numExceptions != 0) {

            recurrence.exceptions = new RecurrenceException[numExceptions];

            for (int i = 0; i < numExceptions; i++) {

                // A new object is made for each exception, so nothing carries over from a previous
                // read.
                recurrence.exceptions[i] = new RecurrenceException();

                RecurrenceException exception = recurrence.exceptions[i];

                pos += exception.header.read(src, version, pos);
                pos += exception.body.read(src, version, pos);
                pos += exception.footer.read(src, version, pos);

                // title length is counted in the string size below
                int titleLen = BinaryUtil.readInt(src, pos);
                int titlePos = pos + 4;

                String title = "";
                // Reads titleLen two-byte shorts starting just past the count and casts each to a
                // char; a count of zero or less gives an empty title.
                for (int t = titlePos; t < (titlePos + (titleLen << 1)); t += 2) {
                    short ch = BinaryUtil.readShort(src, t);
                    title += (char) ch;
                }

                exception.title = title;
                // Skips the count and the characters together in one step.
                pos += RecurrenceException.stringSize(title);

                exception.flags = BinaryUtil.readShort(src, pos);
                pos += 2;

                short numValues = BinaryUtil.readShort(src, pos);
                pos += 2;

                // entries is allocated even for zero values, so its length is always available to
                // write and getSize.
                exception.entries = new ExceptionValue[numValues];

                for (int j = 0; j < numValues; j++) {
                    exception.entries[j] = new ExceptionValue();
                    pos += exception.entries[j].read(src, pos);
                }
            }

        } else {
            recurrence.exceptions = null;
        }

        // GlobalObjectId: length followed by the raw bytes
        int idLen = BinaryUtil.readInt(src, pos);
        pos += 4;
        if (idLen != 0) {
            globalObjectId.data = new byte[idLen];
            System.arraycopy(src, pos, globalObjectId.data, 0, idLen);
            pos += idLen;
        } else {
            globalObjectId.data = null;
        }

        flags = BinaryUtil.readInt(src, pos);
        pos += 4;

        busyStatus = BinaryUtil.readInt(src, pos);
        pos += 4;

        // Attendees
        pos += organizer.read(src, pos);

        int numAttendees = BinaryUtil.readInt(src, pos);
        pos += 4;
        // Allocation and reading are split into two passes; each attendee is read in sequence,
        // advancing pos by what it consumed.
        if (numAttendees != 0) {
            attendees = new Attendee[numAttendees];

            for (int i = 0; i < attendees.length; i++) {
                attendees[i] = new Attendee();
            }

            for (int i = 0; i < attendees.length; i++) {
                pos += attendees[i].read(src, pos);
            }

        } else {
            attendees = null;
        }

        // Attachments
        int numAttachments = BinaryUtil.readInt(src, pos);
        pos += 4;

        // Attachments follow the same pattern as attendees but also receive version.
        if (numAttachments != 0) {
            attachments = new ResourceBlock[numAttachments];

            for (int i = 0; i < attachments.length; i++) {
                attachments[i] = new ResourceBlock();
            }

            for (int i = 0; i < attachments.length; i++) {
                pos += attachments[i].read(src, version, pos);
            }

        } else {
            attachments = null;
        }


        origRemoteId = BinaryUtil.readLong(src, pos);
        pos += 8;

        reminderMinutes = BinaryUtil.readInt(src, pos);
        pos += 4;

        // Categories

        int numCategories = BinaryUtil.readInt(src, pos);
        pos += 4;

        if (numCategories != 0) {

            categories = new String[numCategories];

            for (int i = 0; i < categories.length; i++) {

                int catLen = BinaryUtil.readInt(src, pos);
                pos += 4;
                // A category with a count of zero or less stays null in the array, and no
                // character bytes are consumed.
                if (catLen > 0) {
                    categories[i] = BinaryUtil.readString(src, pos, (catLen << 1));
                    pos += (catLen << 1);
                }
            }

        } else {
            categories = null;
        }

        // Total bytes consumed, for the caller to add to its own position.
        return pos - offset;
    }

    public Appointment() {
        super(2, 6);
    }

    /**
     * Builds a multi-line text dump. Attachments print as the array's default object text, and the
     * global id line shows its serialized size rather than its bytes.
     */
    public final String toString() {

        String ret = "";

        ret += "Summary: " + summary + "\n";
        ret += "Description: " + description + "\n";
        ret += "Location: " + location + "\n";

        ret += "Start Date: " + startDate.toString() + "\n";
        ret += "End Date: " + endDate.toString() + "\n";

        ret += "All day: " + allDay + "\n";

        ret += recurrence.toString();
        ret += "m_GlobaObjectId.length = " + globalObjectId.getSize();

        ret += "m_Flags = " + flags + "\n";
        ret += "m_ECalBusyStatus = " + busyStatus + "\n";

        ret += "m_Organizer = " + organizer + "\n";
        if (attendees != null) {
            for (int i = 0; i < attendees.length; i++) {
                ret += "m_Attendees[i].m_Name = " + attendees[i].name + "\n";
            }
        } else {
            ret += "m_Attendees = 0\n";
        }

        if (categories != null) {

            ret += "m_Categories.length = " + categories.length + "\n";

            for (int i = 0; i < categories.length; i++) {

                ret += "m_Categories[i] = " + categories[i] + "\n";
            }
        } else {
            ret += "m_Categories = 0\n";
        }

        if (attachments != null) {
            ret += "m_Attachments = " + attachments + "\n";
        } else {
            ret += "m_Attachments = 0\n";
        }

        ret += "m_OrigRemoteId = " + origRemoteId + "\n";

        ret += "m_ReminderMinutes = " + reminderMinutes + "\n";


        return ret;
    }
}
