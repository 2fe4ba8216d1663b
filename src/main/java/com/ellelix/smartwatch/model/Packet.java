package com.ellelix.smartwatch.model;

/**
 * Holds one payload with its length, code and timestamp; ordered by timestamp.
 */
public final class Packet implements Comparable {
    private int length;
    private byte[] payload;
    private long timestamp;
    private short code;


    public final short getCode() {
        return this.code;
    }

    public final void setLength(int i) {
        this.length = i;
    }

    public final void setTimestamp(long l) {
        this.timestamp = l;
    }

    public final void setCode(short s) {
        this.code = s;
    }

    public final void setPayload(byte[] bArr) {
        this.payload = bArr;
    }

    public final int getLength() {
        return this.length;
    }

    public final byte[] getPayload() {
        return this.payload;
    }

    @Override
    public final int compareTo(Object obj) {
        return Long.compare(this.timestamp, ((Packet) obj).timestamp);
    }
}
