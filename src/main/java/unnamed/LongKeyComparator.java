/*
 * Orders record-store records by a signed 64-bit key read big-endian from the first eight bytes of
 * each record, for use as an RMS RecordComparator.
 */
package unnamed;

import javax.microedition.rms.RecordComparator;

public final class LongKeyComparator implements RecordComparator {

    public final int compare(final byte[] v1, final byte[] v2) {
        // Each byte is masked to 0..255 before shifting so sign extension cannot spill into the
        // higher bytes. A first byte of 0x80 or more makes the key negative, so that record sorts
        // first.
        long key1 = (long) (v1[0] & 0xff) << 56 | (long) (v1[1] & 0xff) << 48
                | (long) (v1[2] & 0xff) << 40 | (long) (v1[3] & 0xff) << 32
                | (long) (v1[4] & 0xff) << 24 | (long) (v1[5] & 0xff) << 16
                | (long) (v1[6] & 0xff) << 8 | (v1[7] & 0xff);

        long key2 = (long) (v2[0] & 0xff) << 56 | (long) (v2[1] & 0xff) << 48
                | (long) (v2[2] & 0xff) << 40 | (long) (v2[3] & 0xff) << 32
                | (long) (v2[4] & 0xff) << 24 | (long) (v2[5] & 0xff) << 16
                | (long) (v2[6] & 0xff) << 8 | (v2[7] & 0xff);

        if (key1 < key2) {
            return PRECEDES;
        }

        return (key1 > key2) ? FOLLOWS : EQUIVALENT;
    }
}
