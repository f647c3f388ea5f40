import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** A request that the server accepts but never answers times out into the bad-network state. */
public class NoReplyTest {
	@Test
	public void requestWithoutReplyTimesOut() throws Exception {
		ServerSocket silent = new ServerSocket(0);
		System.setProperty("server.url", "socket://localhost:" + silent.getLocalPort());
		Game.start();
		Game.key(-5);
		Socket accepted = silent.accept();
		// hide the canvas, so that only the timeout, not the waiting bar, can end the wait
		Display.getDisplay(GameMIDlet.getInstance()).setCurrent(new Form(""));
		T4game login = (T4game) Game.canvas.authenticate.login;
		long end = System.currentTimeMillis() + (Authenticate.maxHttpListenTick + 3) * 1000L;
		while (((Byte) Game.field(login, "httpResult")) != 11 && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals(11, ((Byte) Game.field(login, "httpResult")).byteValue());
		assertEquals(-1, Authenticate.netConectTick);
		accepted.close();
		silent.close();
	}
}
