// Stand-in for the smartwatch itself, the device at the other end of the Bluetooth link. It reads the
// phone's frames from one stream and writes its own to the other (on Robolectric, the two ends of a
// ShadowBluetoothSocket): it acks each 0x11 frame (0x13 + seq), answers "request version" (7/1) with its
// firmware version and the health request (5/3) with its own step and sleep values on port 5, and can
// send the call controls 3/2, 3/3 and 3/4.
package watch;

import com.ellelix.smartwatch.link.Frame;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Watch extends Thread {
	public static final String VERSION = "W201_FW_2.1";
	private final DataInputStream fromPhone;
	private final OutputStream toPhone;
	private short seq = 1;
	/** The address the watch reports its data under. */
	public String address = "00:11:22:33:44:55";
	public int steps = 8765;
	public double meters = 6100.5;
	public double calories = 320.25;
	public int deepSeconds = 3 * 3600;
	public int lightSeconds = 4 * 3600;
	public String sleepInterval = "23:10-07:05";
	/** Every frame the phone sent, in order. */
	public final List<Frame> received = new CopyOnWriteArrayList<Frame>();

	public Watch(InputStream fromPhone, OutputStream toPhone) {
		super("watch");
		this.fromPhone = new DataInputStream(fromPhone);
		this.toPhone = toPhone;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (true) {
				if (fromPhone.readUnsignedByte() != 0x11) {
					continue; // the time zone id that follows each frame
				}
				Frame f = new Frame();
				f.port = (short) fromPhone.readUnsignedByte();
				f.cmd = fromPhone.readUnsignedShort();
				f.length = fromPhone.readUnsignedShort();
				f.seq = (short) fromPhone.readUnsignedShort();
				fromPhone.readByte();
				f.data = new byte[f.length];
				fromPhone.readFully(f.data);
				fromPhone.readInt(); // the phone's clock, in seconds
				received.add(f);
				write(new byte[] { 0x13, (byte) (f.seq >> 8), (byte) f.seq, (byte) (0x13 ^ (f.seq >> 8) ^ f.seq) });
				if (f.port == 7 && f.cmd == 1) {
					send(7, 1, VERSION);
				} else if (f.port == 5 && f.cmd == 3) {
					send(5, 1, healthData());
				}
			}
		} catch (IOException closed) {
			// the phone closed the link
		}
	}

	/** Today's steps and last night's sleep (dated yesterday), as the watch reports them on port 5. */
	public String healthData() {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String today = day.format(new Date());
		String yesterday = day.format(new Date(System.currentTimeMillis() - 86400000L));
		return String.format(Locale.US, "[[{\"device\":\"%s\",\"dis\":%.2f,\"number\":%d,\"stotal\":%d,\"time\":\"%s\",\"scalorie\":%.2f}],"
				+ "[{\"device\":\"%s\",\"deep\":%d,\"waketime\":%d,\"totaltime\":%d,\"mild\":%d,\"interval\":\"%s\",\"time\":\"%s\"}]]",
				address, meters, steps, steps / 100 * 60, today, calories,
				address, deepSeconds, 7 * 3600 + 55 * 60, deepSeconds + lightSeconds, lightSeconds, sleepInterval, yesterday);
	}

	/** Sends a 0x11 frame to the phone. */
	public synchronized void send(int port, int cmd, String text) throws IOException {
		byte[] payload = text.getBytes("UTF-8");
		Frame f = new Frame();
		f.port = (short) port;
		f.cmd = cmd;
		f.length = payload.length;
		f.data = payload;
		f.seq = seq++;
		byte[] bytes = f.toBytes();
		write(java.util.Arrays.copyOf(bytes, bytes.length - 4));
	}

	private synchronized void write(byte[] bytes) throws IOException {
		toPhone.write(bytes);
		toPhone.flush();
	}
}
