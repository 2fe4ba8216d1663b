/*
 * Runs a stop-and-wait link over a FrameSink. send queues frames in a 50-slot circular window, and
 * sendPending transmits only the head frame and marks it as awaited. onAck, reached from a
 * matching 0x13 frame or the 3-second ResendHandler timeout, frees that slot and sends the next
 * one. receive buffers incoming chunks in a RingBuffer and parses every complete frame, passing
 * bodies to the FrameListener. Window, sequence and buffer state change under the instance lock.
 */
package com.ellelix.smartwatch.link;

import android.os.Handler;

import com.ellelix.smartwatch.binary.ByteReader;
import com.ellelix.smartwatch.binary.DesDecryptor;
import com.ellelix.smartwatch.binary.IntRef;
import com.ellelix.smartwatch.binary.RingBuffer;
import com.ellelix.smartwatch.binary.ShortWriter;
import com.ellelix.smartwatch.util.Logger;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;

/*
 * 可靠帧收发：发送窗口按序号逐帧发送并等待应答，接收时按帧类型逐条解析
 */
public final class ReliableChannel {
	
	private final int flags = 0;

	/**
	 * Keeps inbound bytes across receive calls, so a frame split over several chunks is parsed
	 * once it is complete.
	 */
	private RingBuffer reader;
	private FrameSink sink;
	private FrameListener listener;
	/**
	 * Next sequence stamped on a queued frame; as a short it wraps from 32767 to -32768.
	 */
	private short sendSeq;
	/**
	 * Sequence of the last accepted 0x11 or 0x15 frame; a repeat of a nonzero value is consumed
	 * but not delivered, while 0 never counts as a repeat.
	 */
	private short lastRecvSeq;
	private byte[] initFrame = null;

	/**
	 * Keys for 0x15 bodies, looked up by the frame's command; get(cmd) boxes an int, so entries
	 * need Integer keys.
	 */
	public Map keys = new HashMap();
	private Timer rxTxTimer;
	private Timer ackTimer = null;
	AckTimeoutTask ackTask = null;

	private Handler ackHandler = new ResendHandler(this);

	/**
	 * Circular send queue where a null slot is free and windowHead is the frame being sent or
	 * awaited.
	 */
	private Frame[] window = new Frame[50];

	private int windowHead = 0;
	/**
	 * Set when the head frame is sent and cleared by onAck; while set, sendPending sends nothing
	 * and waitSeq holds the sequence a 0x13 frame must carry.
	 */
	boolean txWaitAck = false;
	short waitSeq = 0;

	private RSAPublicKey publicKey;
	private RSAPrivateKey privateKey;

	/**
	 * Adds every byte except the last as signed values and keeps the low eight bits; for {1, 2, 3,
	 * x} it returns 6, and an empty or one-byte array gives 0.
	 */
	private static byte checksum(byte[] bytes)
	{
		int i = 0;
		for (int j = 0; j < bytes.length; j++)
		{
			if (j == bytes.length - 1)
				continue;
			i += bytes[j];
		}
		return (byte)i;
	}
		
		
	public ReliableChannel(FrameListener listener, FrameSink sink)
	{
		sendSeq = 0;
		this.sink = sink;
		this.listener = listener;
		// Builds an 18-byte 0x14 frame: type byte, length 14 from index 1, the XOR of the first
		// three bytes after it, then 14 zero bytes, the 4-byte header plus body that receive
		// skips.
		initFrame = new byte[18];
		initFrame[0] = 0x14;
		int i = 1;
		i = ShortWriter.writeShort(initFrame, i, (short)14);
		initFrame[i] = (byte)(initFrame[0] ^ initFrame[1] ^ initFrame[2]);
		reader = new RingBuffer();
		rxTxTimer = new Timer("RxTx-Timer");
		ackTimer = new Timer("ChangeACK-Timer");
	}

	/**
	 * Sends the head frame only when nothing is awaited and the head slot is filled; otherwise it
	 * returns and the frame goes out later from onAck.
	 */
	private void sendPending()
	{
		byte[] data = null;
		synchronized(this) {
			synchronized (this)
			{
				if ((this.txWaitAck) || (this.window[this.windowHead] == null)) {
					data = null;
				} else {
					this.txWaitAck = true;
					data = this.window[this.windowHead].toBytes();
					this.waitSeq = this.window[this.windowHead].seq;
				}
			}
			if (data != null)
			{

				// 启动应答超时：3秒内未收到应答则按已应答处理，继续发送下一帧
				this.ackHandler.removeMessages(0);
				// The removal just above keeps one timeout per frame; ResendHandler turns message
				// 0 into onAck, which frees the slot as a real acknowledgement would.
				this.ackHandler.sendEmptyMessageDelayed(0, 3000L);

				// This dump is built before the time stamp is written, so its last four bytes show
				// as zeros.
				StringBuffer fSB = new StringBuffer();
				fSB.append("->");
				int f = 0;
				while (f < data.length)
				{
					fSB.append(Integer.toHexString(data[f] & 0xFF));
					fSB.append(" ");
					f++;
				}
				Logger.logWarning(fSB.toString());

				Logger.logFormat("->port=%d cmd=0x%x len=%d seq=0x%x",
						new Object[] {
						Short.valueOf(this.window[this.windowHead].port),
						Integer.valueOf(this.window[this.windowHead].cmd),
						Integer.valueOf(this.window[this.windowHead].length),
						Short.valueOf(this.waitSeq) });

				// The last four bytes are those Frame.toBytes reserves after the data; the seconds
				// go in big-endian, so 0x01020304 becomes 01 02 03 04.
				int currentTime;
				// 获取当前的系统时间（秒）
				currentTime = (int) (System.currentTimeMillis() / 1000L);
				// 替换数据包中预留的字节
				int secLen = data.length - 4;
				// 将int型的currentTime分割成4个字节储存
				data[secLen++] = (byte) (currentTime >> 24);
				data[secLen++] = (byte) (currentTime >> 16);
				data[secLen++] = (byte) (currentTime >> 8);
				data[secLen++] = (byte) (currentTime);
				String str = TimeZone.getDefault().getID();
				// 创建一个新的数据包用于存储重新拼装的数据包
				byte[] newData;
				// The time-zone ID goes after the stamp, str.length() bytes of it, so the sent
				// array is longer than the frame itself.
				newData = new byte[data.length + str.length()];
				// 将旧数据拷贝到新数组
				System.arraycopy(data, 0, newData, 0, data.length);
				// 将时区拷贝到新数组
				System.arraycopy(str.getBytes(), 0, newData, data.length, str.length());
				String debugMsg = " send reliable frame 3 **************** " + newData;
				this.sink.send(newData);
			}
		}
	}

	/**
	 * Frees the head slot, moves windowHead on with wrap (49 goes to 0), and sends the new head if
	 * one is queued.
	 */
	public final void onAck()
	{
		synchronized (this)
		{
			String str = " received ack ******** " + this.windowHead;
			this.ackHandler.removeMessages(0);
			this.txWaitAck = false;
			this.window[this.windowHead] = null;
			this.windowHead = ((this.windowHead + 1) % 50);
			if (this.window[this.windowHead] != null)
				sendPending();
		}
	}

	/**
	 * Queues a frame only while the sink reports ready; otherwise nothing is kept for later.
	 */
	public final void send(short port, int cmd, byte[] payload)
	{
		Logger.logInfo(" send reliable frame 1 **************** " + (int) port + " " + cmd  + " " + payload);
        Logger.logInfo(" send reliable frame 2 **************** " + (int) port + " " + cmd  + " " + payload + "   bluestate:" + this.sink.isReady());
		if (this.sink.isReady()) {
			synchronized (this) {
			    int offset = 0;
			    while (offset < 50) {
			    	// Scans from the head for the first free slot: with windowHead 48 and slots
			    	// 48, 49 and 0 full, offset 3 gives j = 1; if all 50 are full the frame is
			    	// discarded with a trace log.
			    	int j = (offset + this.windowHead) % 50;
					if (this.window[j] == null) {
						this.window[j] = new Frame();
						this.window[j].port = port;
						this.window[j].cmd = cmd;
						this.window[j].payload = null;
						this.window[j].length = 0;
						this.window[j].data = null;
						if (payload != null) {
							this.window[j].length = payload.length;
							this.window[j].data = payload.clone();
                        }
                        this.window[j].seq = this.sendSeq++;
                        Logger.logInfo(" send reliable frame 2 **************** " + "   j:" + j + "   " + this.sendSeq);
                        // Transmits only if nothing is awaited, and it sends the head frame, which
                        // may be an earlier one than slot j.
                        sendPending();
                        break;
                    }
                    offset++;
                }
                if (offset == 50)
                    Logger.logTrace("-------txrx: over max send farmes buffer.");
            }
        }
    }

	/**
	 * Adds the chunk, then parses frames until the bytes run out or one is incomplete; every
	 * consumed frame is also skipped in the reader so both stay aligned, and leftovers wait for
	 * the next call.
	 */
	public final void receive(byte[] incomingBytes) {
		synchronized (this) {
			if ((incomingBytes == null) || (incomingBytes.length == 0))
				return;
			byte[] data;
			int byteOffset;
			this.reader.write(incomingBytes);
			// Wrapped contents come from read() starting at index 0; otherwise the backing array
			// is indexed from the head, and endIndex marks the end either way.
			if (this.reader.isWrapped()) {
				data = this.reader.read();
				byteOffset = 0;
			} else {
				data = this.reader.getBuffer();
				byteOffset = this.reader.getHead();
			}
			int endIndex = byteOffset + this.reader.getSize();
			IntRef byteIndex = new IntRef();
            Logger.logTrace("recvFrame: arrayOfByte1[0] = " + incomingBytes[0]);
			while (true) {
                if (byteOffset >= endIndex)
                    return;
                // 数据包的第一个字节用来标志帧的类型，分别是0x11，0x12，0x13，0x14，0x15
				if (data[byteOffset] == 0x11) {
					// 0x11 frame: nine-byte header of type, port, command, length, sequence and
					// the XOR of bytes 0 to 7, then length bytes of body.
					if (endIndex - byteOffset < 9) {
						return;
					}

					byte checksum = (byte) (data[byteOffset + 0] ^ data[byteOffset + 1] ^ data[byteOffset + 2] ^ data[byteOffset + 3] ^ data[byteOffset + 4] ^ data[byteOffset + 5] ^ data[byteOffset + 6] ^ data[byteOffset + 7]);
					if (data[byteOffset + 8] != checksum) {
						Logger.logTrace("recvFrame: crc error.");
						// Only the header is discarded and parsing stops; later bytes are parsed
						// on the next call.
						this.reader.skip(9);
						return;
					}

					short port = ByteReader.readUnsignedByte(data, byteOffset + 1, byteIndex);
					int cmd = ByteReader.readUnsignedShort(data, byteOffset + 2, byteIndex);
					int length = ByteReader.readUnsignedShort(data, byteOffset + 4, byteIndex);
					short recvSeq = (short) ByteReader.readUnsignedShort(data, byteOffset + 6, byteIndex);
					if (length < 0) {
						return;
					}

					// Returning without a skip keeps the partial frame buffered to be reparsed
					// from its first byte later.
					if (endIndex - byteOffset < length + 9) {
						return;
					}
					StringBuffer dataBuf = new StringBuffer();
					dataBuf.append("<-");
					int i = byteOffset;
					while (i < byteOffset + length + 9) {
						dataBuf.append(Integer.toHexString(data[i] & 0xFF));
						dataBuf.append(" ");
						i++;
					}
					Logger.logWarning(dataBuf.toString());
					if ((this.lastRecvSeq == recvSeq) && (this.lastRecvSeq != 0)) {
						byteOffset = byteOffset + length + 9;
						this.reader.skip(length + 9);
					} else {
						this.lastRecvSeq = recvSeq;
						byte[] payload = new byte[length];
						System.arraycopy(data, byteOffset + 9, payload, 0, length);
						this.listener.onFrame(port, cmd, payload);
						byteOffset = byteOffset + length + 9;
						this.reader.skip(length + 9);
					}
				} else {
					if ((data[byteOffset] == 18)) {
						// 0x12 frame: seven-byte header of port, command, length and the XOR of
						// bytes 0 to 5, with no sequence and no duplicate check.
						if (endIndex - byteOffset < 7) {
							return;
						}

						byte checksum = (byte) (data[byteOffset + 0] ^ data[byteOffset + 1] ^ data[byteOffset + 2] ^ data[byteOffset + 3] ^ data[byteOffset + 4] ^ data[byteOffset + 5]);
						if (data[byteOffset + 6] != checksum) {
							Logger.logTrace("recvFrame: crc error.");
							this.reader.skip(7);
							return;
						}
						short port = ByteReader.readUnsignedByte(data, byteOffset + 1, byteIndex);
						int cmd = ByteReader.readUnsignedShort(data, byteOffset + 2, byteIndex);
						int length = ByteReader.readUnsignedShort(data, byteOffset + 4, byteIndex);
						if (length < 0) {
							return;
						}
						if (endIndex - byteOffset < length + 7) {
							return;
						}

						StringBuffer dataBuf = new StringBuffer();
						dataBuf.append("<-");
						int i = byteOffset;
						while (i < byteOffset + length + 7) {
							dataBuf.append(Integer.toHexString(data[i] & 0xFF));
							dataBuf.append(" ");
							i++;
						}
						Logger.logWarning(dataBuf.toString());

						byte[] payload = new byte[length];
						System.arraycopy(data, byteOffset + 7, payload, 0, length);
						this.listener.onFrame(port, cmd, payload);
						byteOffset = byteOffset + length + 7;
						this.reader.skip(length + 7);
						continue;
					}
					if (data[byteOffset] == 19) {
						// 0x13 acknowledgement: type, 16-bit sequence, XOR; it frees the window
						// only if a frame is awaited and the sequence equals waitSeq, and is
						// otherwise logged and consumed.
						if (endIndex - byteOffset < 4) {
							return;
						}
                        byte checksum = (byte) (data[byteOffset + 0] ^ data[byteOffset + 1] ^ data[byteOffset + 2]);
						if (data[byteOffset + 3] != checksum) {
							Logger.logTrace("recvFrame: crc error.");
							this.reader.skip(4);
							return;
						}

						StringBuffer dataBuf = new StringBuffer();
						dataBuf.append("<-");
						int i = byteOffset;
						while (i < byteOffset + 4) {
							dataBuf.append(Integer.toHexString(data[i] & 0xFF));
							dataBuf.append(" ");
							i++;
						}
						Logger.logWarning(dataBuf.toString());

						short recvSeq = (short) ByteReader.readUnsignedShort(data, byteOffset + 1, byteIndex);
                        if (this.txWaitAck) {
                            if (this.waitSeq != recvSeq) {
                                Logger.logFormat("recvFrame: ack waitSeq=%d recvSeq=%d error.",
                                        new Object[] { Short.valueOf(this.sendSeq), Short.valueOf(recvSeq) });
                            } else {
                                onAck();
                            }
                        } else {
                            Logger.logFormat("recvFrame: not wait ack seq=%d.", new Object[] { Short.valueOf(recvSeq) });
                        }
                        byteOffset += 4;
						this.reader.skip(4);
						continue;
					}
                    // 0x14帧：只做校验并跳过，内容不上报
					if (data[byteOffset] == 20) {
						if (endIndex - byteOffset < 4) {
							return;
						}
						byte checksum = (byte) (data[byteOffset + 0] ^ data[byteOffset + 1] ^ data[byteOffset + 2]);
						if (data[byteOffset + 3] != checksum) {
							this.reader.skip(4);
							return;
						}
						// The short cast turns lengths of 0x8000 and above negative, so such a
						// frame stops parsing without being consumed.
						int length = (short) ByteReader.readUnsignedShort(data, byteOffset + 1, byteIndex);
						if (length < 0) {
							return;
						}
						if (endIndex - byteOffset < length + 4) {
							return;
						}
						byte[] payload = new byte[length];
						System.arraycopy(data, byteOffset + 4, payload, 0, length);
						byteOffset = byteOffset + length + 4;
						this.reader.skip(length + 4);
						continue;
					}
                    // 0x15帧：负载可能经过加密，并带有校验和
					if (data[byteOffset] == 21) {
						// 0x15 frame: same nine-byte header as 0x11, but its body is an inner
						// packet.
						if (endIndex - byteOffset < 9) {
							return;
						}

						byte checksum = (byte) (data[byteOffset + 0] ^ data[byteOffset + 1] ^ data[byteOffset + 2] ^ data[byteOffset + 3] ^ data[byteOffset + 4] ^ data[byteOffset + 5] ^ data[byteOffset + 6] ^ data[byteOffset + 7]);
						if (data[byteOffset + 8] != checksum) {
							Logger.logTrace("recvFrame: crc error.");
							this.reader.skip(9);
							return;
						}
						// 读取端口
						short port = ByteReader.readUnsignedByte(data, byteOffset + 1, byteIndex);
                        // 读取命令字
						int cmd = ByteReader.readUnsignedShort(data, byteOffset + 2, byteIndex);
                        // 读取数据包长度
						int length = ByteReader.readUnsignedShort(data, byteOffset + 4, byteIndex);
                        // 读取数据包序号
						short recvSeq = (short) ByteReader.readUnsignedShort(data, byteOffset + 6, byteIndex);
						if (length < 0) {
							return;
						}
						if (endIndex - byteOffset < length + 9) {
							return;
						}
						StringBuffer dataBuf = new StringBuffer();
						dataBuf.append("<-");
						int i = byteOffset;
						while (i < byteOffset + length + 9) {
							int j = data[i] & 0xFF;
							if (j <= 15) {
                                dataBuf.append("0");
							}
                            dataBuf.append(Integer.toHexString(j));
                            dataBuf.append(" ");
                            i++;
						}
                        Logger.logWarning(dataBuf.toString());
						// 重复性判断
						if ((this.lastRecvSeq == recvSeq) && (this.lastRecvSeq != 0)) {
							byteOffset = byteOffset + length + 9;
                            this.reader.skip(length + 9);
                        } else {
                            this.lastRecvSeq = recvSeq;
							byte[] payload = new byte[length];
							System.arraycopy(data, byteOffset + 9, payload, 0, length);
							// Once the map holds any key, every 0x15 body is decrypted with the
							// key stored for its command.
							if (this.keys.size() != 0) {
								payload = DesDecryptor.decrypt((byte[]) this.keys.get(cmd), payload);
							}
							IntRef byteIndex1 = new IntRef();
							// Inner packet: 16-bit API type, 16-bit body length, body, then a
							// one-byte sum of all earlier bytes; a 10-byte packet must declare
							// length 5, with its body at indexes 4 to 8.
							int apiType = ByteReader.readUnsignedShort(payload, 0, byteIndex1);
                            int len = ByteReader.readUnsignedShort(payload, 2, byteIndex1);
							byte receivedChecksum = payload[payload.length - 1];
							byte computedChecksum = checksum(payload);
							// A bad sum or length drops the whole frame and stops parsing until
							// the next call.
							if (receivedChecksum != computedChecksum) {
								this.reader.skip(length + 9);
								return;
							}
							if (len != payload.length - 5) {
								this.reader.skip(length + 9);
								return;
							}
							byte[] resultBuffer = new byte[len];
							System.arraycopy(payload, 4, resultBuffer, 0, len);
							// The listener gets the inner API type as the command, not the
							// header's command.
							this.listener.onFrame(port, apiType, resultBuffer);
                            byteOffset = byteOffset + length + 9;
                            this.reader.skip(length + 9);
                        }
					} else {
						// An unknown type byte is dropped alone, so parsing can find the next
						// frame start.
						byteOffset++;
						this.reader.skip(1);
					}
				}
			}
		}
	}

	/**
	 * Cancels both timers; the ack timeout on the Android handler is not removed here.
	 */
	public final synchronized void release()
	{
		this.rxTxTimer.cancel();
		this.ackTimer.cancel();
	}

	/**
	 * Clears the window, send sequence, wait state, buffered input and keys under the lock, so the
	 * next frame is sent with sequence 0.
	 */
	public final synchronized void reset()
	{
		this.sendSeq = 0;
		this.windowHead = 0;
		this.txWaitAck = false;
		this.waitSeq = 0;
		this.reader.clear();
		this.keys.clear();
		this.publicKey = null;
		this.privateKey = null;
		int i = 0;
		while (i < 50)
		{
			this.window[i] = null;
			i++;
		}
	}
}
