/*
 * The send and receive sides are independent. The output stream grows until clearSend, so a sender
 * calls clearSend before each new message, as GameWorld.enterWorld does. toBuffer returns the
 * bytes so far without clearing them. setReceive replaces the input stream, dropping any unread
 * bytes of the previous payload. Checked IOExceptions are rethrown as IllegalStateException.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One message buffer: the send side collects a payload, big-endian as DataOutputStream (String as
 * writeUTF); the receive side holds one received payload while it is processed. Reading past its
 * end throws.
 */
public class IoBuffer {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);
	/**
	 * Starts empty, so a get before any setReceive throws.
	 */
	private DataInputStream in = new DataInputStream(new ByteArrayInputStream(new byte[0]));

	public void clearSend() {
		bytes.reset();
	}

	public byte[] toBuffer() {
		return bytes.toByteArray();
	}

	public void setReceive(byte[] payload) {
		in = new DataInputStream(new ByteArrayInputStream(payload));
	}

	public void putByte(byte b) {
		try {
			out.writeByte(b);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void putBoolean(boolean b) {
		// Written as one byte, 1 or 0; getBoolean reads any non-zero byte as true.
		putByte((byte) (b ? 1 : 0));
	}

	public void putInt(int i) {
		try {
			out.writeInt(i);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void putString(String s) {
		try {
			// writeUTF writes a two-byte length first, so a string longer than 65535 encoded bytes
			// throws.
			out.writeUTF(s);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public byte getByte() {
		try {
			// At the end of the payload readByte throws EOFException, which is rethrown below.
			return in.readByte();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean getBoolean() {
		return getByte() != 0;
	}

	public short getShort() {
		try {
			return in.readShort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int getInt() {
		try {
			return in.readInt();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getString() {
		try {
			return in.readUTF();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
