import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The connection to the server over socket://. A frame to the server is int cmd, byte
 * HEAD_SERVERID, int length, payload; a frame from it is int cmd, int length, payload. A reader
 * thread queues the replies, and the frame loop takes them with poll().
 */
public class NetWork implements Runnable {
	private String url;
	private StreamConnection connection;
	private DataOutputStream out;
	private DataInputStream in;
	private final Vector replies = new Vector();

	public NetWork(String url) {
		this.url = url;
	}

	public synchronized void relink(String url) {
		close();
		this.url = url;
	}

	/**
	 * Opens the connection on first use. Answers whether the frame was written.
	 */
	public synchronized boolean SendData(int cmd, byte[] data) {
		Authenticate.requestStarted();
		try {
			if (connection == null) {
				connection = (StreamConnection) Connector.open(url);
				out = connection.openDataOutputStream();
				in = connection.openDataInputStream();
				new Thread(this).start();
			}
			out.writeInt(cmd);
			out.writeByte(Defaults.HEAD_SERVERID);
			out.writeInt(data.length);
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			System.out.println("SendData " + cmd + " to " + url + " failed: " + e);
			close();
			return false;
		}
	}

	public void run() {
		DataInputStream reader = in;
		try {
			while (true) {
				int cmd = reader.readInt();
				byte[] payload = new byte[reader.readInt()];
				reader.readFully(payload);
				replies.addElement(new Object[] { Integer.valueOf(cmd), payload });
			}
		} catch (IOException e) {
			// the connection was closed
		}
	}

	/**
	 * The oldest reply as { Integer cmd, byte[] payload }, or null.
	 */
	public Object[] poll() {
		synchronized (replies) {
			if (replies.isEmpty()) {
				return null;
			}
			Object[] reply = (Object[]) replies.elementAt(0);
			replies.removeElementAt(0);
			return reply;
		}
	}

	public synchronized void close() {
		try {
			if (connection != null) {
				in.close();
				out.close();
				connection.close();
			}
		} catch (IOException e) {
			// already closed
		}
		connection = null;
	}
}
