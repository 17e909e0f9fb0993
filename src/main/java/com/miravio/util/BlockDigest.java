package com.miravio.util;

/**
 * Common buffering and padding for digests that process
 * 4-byte input blocks.
 */
public abstract class BlockDigest {
    // fields
    private byte[] buffer = new byte[4];
    private int bufferLength = 0;
    private long byteCount;

    /**
     * Block derived here.
     */
    protected abstract void processBlock(byte[] data, int offset);

    /**
     * Process the message length in bits.
     */
    protected abstract void processLength(long bitLength);

    /**
     * Process the assembly and put this into the hash state.
     */
    protected abstract void finalizeDigest();

    protected BlockDigest() {
    }

    /**
     * Buffer one byte, processing the block when it is full.
     */
    private void putByte(byte in) {
        buffer[bufferLength++] = in;

        if (bufferLength == buffer.length) {
            processBlock(buffer, 0);
            bufferLength = 0;
        }
        byteCount++;
    }

    /**
     * Feed bytes into the digest.
     */
    public final void update(byte[] data, int offset, int length) {
        // flush out the buffer
        while (bufferLength != 0 && length > 0) {
            putByte(data[offset]);
            offset++;
            length--;
        }

        // process large block at a time
        while (length > buffer.length) {
            processBlock(data, offset);
            offset += buffer.length;
            length -= buffer.length;
            byteCount += buffer.length;
        }

        // remaining contents to buffer
        while (length > 0) {
            putByte(data[offset]);
            offset++;
            length--;
        }
    }

    /**
     * Pads the input, processes the length and finalizes the digest.
     */
    public final void finish() {
        long bitLength = (byteCount << 3);

        // padding marker
        putByte((byte) 128);

        // pad with zeros up to the block boundary
        while (bufferLength != 0) {
            putByte((byte) 0);
        }

        processLength(bitLength);
        finalizeDigest();
    }

    /**
     * Common handling of initialization logic.
     */
    public void reset() {
        this.byteCount = 0;
        this.bufferLength = 0;

        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
    }

}
