/*
 * Holds one outgoing frame and turns it into bytes: type byte, port, 16-bit command or raw
 * payload, length, sequence and an XOR check byte, then the data and four trailing bytes left
 * zero.
 */
package com.ellelix.smartwatch.link;

import com.ellelix.smartwatch.binary.ShortWriter;

public final class Frame {
    public int cmd;
    public byte[] data;
    public byte[] payload;
    private byte crc;
    public int length;
    public short port;
    public short seq;

	public final byte[] toBytes()
	{
		int offset = 0;
		// A command frame has nine header bytes plus four reserved ones after the data, so length
		// 5 gives an 18-byte array.
		byte[] bytes = new byte[length + 9 + 4];
		if (cmd != 0)
		{
			bytes[offset++] = 0x11;
			bytes[offset++] = (byte)port;
			offset = ShortWriter.writeShort(bytes, offset, (short)cmd);
		}
		else if (payload != null)
		{
			bytes[offset++] = 0x15;
			bytes[offset++] = (byte)port;
			System.arraycopy(payload, 0, bytes, offset, payload.length);
			offset += payload.length;
		}
		offset = ShortWriter.writeShort(bytes, offset, (short)length);
		offset = ShortWriter.writeShort(bytes, offset, seq);
		crc = (byte)(bytes[0] ^ bytes[1] ^ bytes[2] ^ bytes[3] ^ bytes[4] ^ bytes[5] ^ bytes[6] ^ bytes[7]);
		bytes[offset++] = crc;

		if (length != 0)
			System.arraycopy(data, 0, bytes, offset, length);

		return bytes;
	}
}
