/*
 * Decodes unsigned big-endian values from a byte array and writes the index just past each value
 * into the IntRef, so reads can be chained.
 */
package com.ellelix.smartwatch.binary;

public final class ByteReader {
    public static short readUnsignedByte(byte[] data, int startIndex, IntRef nextIndex) {
        int index = startIndex;
        short value = (short) (data[startIndex] & 0xFF);
        nextIndex.setValue(index + 1);
        return value;
    }

    public static int readUnsignedShort(byte[] data, int startIndex, IntRef nextIndex) {
        // Masking with 65280 and 255 stops sign extension; bytes 0xFF, 0x01 give 65281, not a
        // negative number.
        int value = data[startIndex] << 8 & 65280 | data[startIndex + 1] & 255;
        nextIndex.setValue(startIndex + 1 + 1);
        return value;
    }
}
