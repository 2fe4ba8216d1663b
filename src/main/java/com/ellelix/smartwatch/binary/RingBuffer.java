/*
 * Keeps a FIFO byte queue in a 3000-byte array, where head marks the oldest byte and size counts
 * the bytes stored. write appends after the newest byte, wraps to index 0, and refuses data that
 * does not fit. read copies out everything stored without consuming it, and skip drops bytes from
 * the front. computeSegments splits the occupied region into the run up to the array end and the
 * wrapped run from index 0, and read and isWrapped rely on it.
 */
package com.ellelix.smartwatch.binary;

// Fixed-capacity circular byte buffer.
public final class RingBuffer {
    private byte[] buffer;
    /**
     * Index of the oldest byte; skip wraps it back below buffer.length.
     */
    private int head;
    private int size;

    public RingBuffer() {
        this.size = 0;
        this.head = 0;
        this.buffer = new byte[3000];
    }

    // Splits the stored bytes into the part up to the array end and the part wrapped to the start.
    private void computeSegments(IntRef firstStart, IntRef firstLen, IntRef secondStart, IntRef secondLen) {
        int start1 = this.head;
        int len1 = this.size;
        int len2 = 0;
        // Example: head 2900, size 200 gives a first run of 100 bytes at 2900 and a second run of
        // 100 bytes at 0.
        if (start1 + len1 > this.buffer.length) {
            len1 = this.buffer.length - start1;
            len2 = this.size - len1;
        }
        firstStart.setValue(start1);
        firstLen.setValue(len1);
        secondStart.setValue(0);
        secondLen.setValue(len2);
    }

    public final int getHead() {
        return this.head;
    }

    public final int getSize() {
        return this.size;
    }

    public final byte[] getBuffer() {
        return this.buffer;
    }

    public final void clear() {
        this.head = 0;
        this.size = 0;
    }

    public final byte[] read() {
        // Holds every stored byte; head and size are untouched, so the same bytes come back until
        // skip or clear runs.
        byte[] result = new byte[Math.min(this.size, this.size)];
        IntRef start1 = new IntRef();
        IntRef len1 = new IntRef();
        IntRef start2 = new IntRef();
        IntRef len2 = new IntRef();
        int len = result.length;
        computeSegments(start1, len1, start2, len2);
        // The unwrapped case needs one copy; otherwise the tail is copied first and then the
        // wrapped start, which keeps the bytes oldest first.
        if (len1.getValue() >= len) {
            System.arraycopy(buffer, start1.getValue(), result, 0, len);
        } else {
            System.arraycopy(buffer, start1.getValue(), result, 0, len1.getValue());
            System.arraycopy(buffer, start2.getValue(), result, len1.getValue(), len - len1.getValue());
        }
        return result;
    }

    public final boolean write(byte[] data) {
        boolean result = false;
        int len = data.length;
        IntRef start1 = new IntRef();
        IntRef len1 = new IntRef();
        IntRef start2 = new IntRef();
        IntRef len2 = new IntRef();
        // Data larger than the free space is rejected before anything is copied, and false is
        // returned.
        if (len <= this.buffer.length - this.size) {
            // Slot after the newest byte, reduced by the capacity; head 2900, size 150 gives 3050,
            // so writing starts at 50.
            int writeStart = this.head + this.size;
            if (writeStart >= this.buffer.length) {
                writeStart -= this.buffer.length;
            }
            int writeLen = this.buffer.length - this.size;
            int wrapLen = 0;
            // Free space that runs past the array end is cut at the end, and the wrapped part is
            // the head bytes before the oldest byte; head 100, size 200 gives 2700 bytes from 300,
            // then 100 from 0.
            if (writeStart + writeLen > this.buffer.length) {
                writeLen = this.buffer.length - writeStart;
                wrapLen = this.head;
            }
            start1.setValue(writeStart);
            len1.setValue(writeLen);
            start2.setValue(0);
            len2.setValue(wrapLen);
            if (len1.getValue() >= len) {
                System.arraycopy(data, 0, buffer, start1.getValue(), len);
            } else {
                System.arraycopy(data, 0, buffer, start1.getValue(), len1.getValue());
                System.arraycopy(data, len1.getValue(), buffer, start2.getValue(), len - len1.getValue());
            }
            // size grows only after the copy, and true means all of data was stored.
            if (len + this.size <= this.buffer.length) {
                this.size += len;
                result = true;
            }
        }
        return result;
    }

    public final boolean skip(int dataLen) {
        boolean result;
        // Skipping at least size bytes empties the buffer and returns false, even when dataLen
        // equals size; only a partial skip returns true.
        if (dataLen >= this.size) {
            clear();
            result = false;
        } else {
            this.head += dataLen;
            if (this.head >= this.buffer.length) {
                this.head -= this.buffer.length;
            }
            this.size -= dataLen;
            result = true;
        }
        return result;
    }

    /**
     * True when the stored bytes pass the array end and continue at index 0.
     */
    public final boolean isWrapped() {
        IntRef _firstStart = new IntRef();
        IntRef _firstLen = new IntRef();
        IntRef _secondStart = new IntRef();
        IntRef secondLen = new IntRef();
        computeSegments(_firstStart, _firstLen, _secondStart, secondLen);
        return secondLen.getValue() != 0;
    }
}
