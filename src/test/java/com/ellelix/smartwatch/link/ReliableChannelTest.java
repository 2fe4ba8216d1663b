/*
 * Checks ReliableChannel's receive and send paths in memory. The listener stores each delivered
 * frame as {port, cmd, payload}, and the sink reports itself always ready and keeps every byte
 * array it is given. frame() builds well-formed 0x11 frames, and the tests corrupt them to show
 * which input is dropped and how sending waits for acks.
 */
package com.ellelix.smartwatch.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReliableChannelTest {

	/**
	 * Each entry holds the short port, the int cmd and the payload, in the order onFrame received
	 * them.
	 */
	private final List<Object[]> frames = new ArrayList<Object[]>();
	private final List<byte[]> sent = new ArrayList<byte[]>();

	private final ReliableChannel channel = new ReliableChannel(new FrameListener() {
		@Override
		public void onFrame(short port, int cmd, byte[] payload) {
			frames.add(new Object[] { port, cmd, payload });
		}
	}, new FrameSink() {
		@Override
		public boolean isReady() {
			return true;
		}

		@Override
		public void send(byte[] data) {
			sent.add(data);
		}
	});

	/** A watch frame: 0x11 port cmd(2) len(2) seq(2) xor(b0..b7) payload. */
	static byte[] frame(int port, int cmd, int seq, byte[] payload) {
		// A 9-byte header comes before the payload. The port is cut to its low byte, and cmd,
		// length and seq are each stored big-endian in two bytes.
		byte[] f = new byte[9 + payload.length];
		f[0] = 0x11;
		f[1] = (byte) port;
		f[2] = (byte) (cmd >> 8);
		f[3] = (byte) cmd;
		f[4] = (byte) (payload.length >> 8);
		f[5] = (byte) payload.length;
		f[6] = (byte) (seq >> 8);
		f[7] = (byte) seq;
		// The check byte is the XOR of bytes 0 to 7. For frame(7, 1, 1, "V1.2"), the header bytes
		// 11 07 00 01 00 04 00 01 XOR to 0x12.
		for (int i = 0; i < 8; i++) {
			f[8] ^= f[i];
		}
		System.arraycopy(payload, 0, f, 9, payload.length);
		return f;
	}

	@Test
	public void frameReachesListenerWithPortCmdAndPayload() {
		channel.receive(frame(7, 1, 1, "V1.2".getBytes()));

		assertEquals(1, frames.size());
		assertEquals((short) 7, frames.get(0)[0]);
		assertEquals(1, frames.get(0)[1]);
		assertArrayEquals("V1.2".getBytes(), (byte[]) frames.get(0)[2]);
	}

	@Test
	public void badChecksumAndRepeatedSequenceAreDropped() {
		byte[] bad = frame(7, 1, 1, "x".getBytes());
		// Flipping one bit of the check byte makes the header fail its XOR, so nothing is
		// delivered.
		bad[8] ^= 0x01;
		channel.receive(bad);
		assertEquals(0, frames.size());

		channel.receive(frame(5, 3, 2, "a".getBytes()));
		// The same seq 2 arriving again is dropped. Seq 2 was still new the first time because the
		// corrupt seq 1 frame never counted.
		channel.receive(frame(5, 3, 2, "a".getBytes()));
		assertEquals(1, frames.size());
	}

	@Test
	public void anEncryptedFrameFailingItsInnerCheckIsSkipped() {
		// 0x15 frame, seq 0, carrying apiType(2) len(2) "ab" and a wrong inner checksum
		byte[] bad = frame(5, 1, 0, new byte[] { 0, 1, 0, 2, 'a', 'b', 0x7f });
		bad[0] = 0x15;
		// The check byte covers byte 0, so swapping 0x11 for 0x15 means XOR-ing out 0x11 and
		// XOR-ing in 0x15. The outer header stays valid and only the inner check fails.
		bad[8] ^= 0x11 ^ 0x15;
		channel.receive(bad);
		// A valid frame right after the skipped one is still delivered, so the skip does not block
		// later input.
		channel.receive(frame(7, 1, 1, "V1.2".getBytes()));

		assertEquals(1, frames.size());
		assertEquals((short) 7, frames.get(0)[0]);
	}

	@Test
	public void framesGoOutOneAtATimeUntilAcked() {
		channel.send((short) 2, 7, "t1".getBytes());
		channel.send((short) 2, 7, "t2".getBytes());
		// The second send is held because the first has not been acked yet.
		assertEquals(1, sent.size());
		assertEquals(0x11, sent.get(0)[0]);

		// the watch acks seq 0: 0x13 seq(2) xor
		channel.receive(new byte[] { 0x13, 0, 0, 0x13 });
		// The ack for seq 0 releases the held frame. Its check byte 0x13 is just 0x13 ^ 0 ^ 0.
		assertEquals(2, sent.size());
		// Byte 7 is the low byte of seq, so the second frame went out as seq 1.
		assertEquals(1, sent.get(1)[7]);
	}
}
