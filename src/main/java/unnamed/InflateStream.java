/*
 * Holds the input and output buffers, positions and running totals that Inflater and OutputBuffer
 * work on. inflate and deflate forward to those helpers and return -2 when the matching one is not
 * set. flushOutput moves pending bytes into the caller's output array.
 */
package unnamed;

public final class InflateStream {

    public byte[] input;
    public int inputOffset;
    public int inputCount;
    public long totalIn;

    public byte[] output;
    public int outputOffset;
    public int outputAvailable;
    public long totalOut;

    public String message;

    OutputBuffer pending;
    Inflater state;
    public long checksum;

    Adler32 buffer = new Adler32();

    public final int inflate(int flush) {
        if (state == null) {
            return -2;
        } else {
            return Inflater.inflate(this, flush);
        }
    }

    public final int deflate(int flush) {
        if (pending == null) {
            return -2;
        }
        return pending.flushTo(this, flush);
    }

    /**
     * Copies as much pending data as fits. For example, 300 pending bytes with 100 free output
     * bytes copies 100 and leaves 200 for the next call. All offsets and totals advance together,
     * and the pending offset returns to 0 once drained.
     */
    final void flushOutput() {
        int len = pending.remaining;
        if (len > outputAvailable) {
            len = outputAvailable;
        }
        if (len == 0) {
            return;
        }
        if (pending.data.length <= pending.offset
                || output.length <= outputOffset
                || pending.data.length < (pending.offset) + len
                || output.length < outputOffset + len) {

            System.out.println(pending.data.length + ", " + pending.offset
                    + ", " + output.length + ", " + outputOffset
                    + ", " + len);

            System.out.println("avail_out=" + outputAvailable);
        }
        System.arraycopy(pending.data, pending.offset,
                output, outputOffset, len);

        outputOffset += len;
        pending.offset += len;
        totalOut += len;
        outputAvailable -= len;
        pending.remaining -= len;
        if (pending.remaining == 0) {
            pending.offset = 0;
        }
    }
}
