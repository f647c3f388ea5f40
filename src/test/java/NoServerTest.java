import static org.junit.Assert.*;

import java.net.ServerSocket;

import org.junit.Test;

/** With no server the waiting bar fills, the bad-network alert shows, and any key returns. */
public class NoServerTest {
	@Test
	public void noServerEndsInTheBadNetworkAlert() throws Exception {
		ServerSocket s = new ServerSocket(0);
		System.setProperty("server.url", "socket://localhost:" + s.getLocalPort());
		s.close();
		Game.start();
		Game.waitFor("main menu", () -> Game.common().screenId == AuthenticateCommon.MASTEMENU_WINDOW);
		Game.key(-5);
		T4game login = (T4game) Game.canvas.authenticate.login;
		Game.waitFor("bad-network alert", () -> ((Byte) Game.field(login, "httpResult")) == 11);
		assertEquals(AuthenticateCommon.WAITING_WINDOW, Game.common().screenId);
		Game.key(48);
		assertEquals(AuthenticateCommon.MASTEMENU_WINDOW, Game.common().screenId);
	}
}
