/*
 * Writes a short big-endian into two slots and returns startIndex plus 2.
 */
package com.ellelix.smartwatch.binary;

public final class ShortWriter {
    public static int writeShort(byte[] data, int startIndex, short value) {
        int index = startIndex;
        data[startIndex] = (byte)(value >> 8);
        data[startIndex + 1] = (byte) value;
        return index + 1 + 1;
    }
}
