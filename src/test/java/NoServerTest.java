/*
 * Two client-only checks run in name order. The first points the client at a port where nothing
 * listens and follows the login into the bad-network state. The second reuses the game the first
 * one started and hands its login phase a server-list reply that ends early.
 */
import static org.junit.Assert.*;

import java.net.ServerSocket;

import javax.microedition.lcdui.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * With no server the waiting bar fills, the bad-network alert shows, and any key returns. A
 * server list cut short keeps the servers read before the cut.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NoServerTest {
	@Test
	public void a_noServerEndsInTheBadNetworkAlert() throws Exception {
		// Binding port 0 and closing it at once leaves a port number that nothing listens on.
		ServerSocket s = new ServerSocket(0);
		System.setProperty("server.url", "socket://localhost:" + s.getLocalPort());
		s.close();
		Game.start();
		Game.key(-5);
		T4game login = (T4game) Game.canvas.authenticate.login;
		Game.waitFor("bad-network alert", () -> ((Byte) Game.field(login, "httpResult")) == 11);
		assertEquals(AuthenticateCommon.WAITING_WINDOW, Game.common().screenId);
		Game.key(48);
		assertEquals(AuthenticateCommon.MASTEMENU_WINDOW, Game.common().screenId);
	}

	@Test
	public void b_aServerListCutShortKeepsTheServersReadBeforeTheCut() throws Exception {
		// This follows the test server's login reply layout: state 1, no phone, role id 7, a count
		// of 3 servers, one full entry with status 4, then only the id of a second entry. The list
		// keeps just 青龙.
		IoBuffer reply = new IoBuffer();
		reply.putByte((byte) 1);
		reply.putBoolean(false);
		reply.putInt(7);
		reply.putInt(3);
		reply.putInt(1);
		reply.putString("青龙");
		reply.putString("socket://localhost:1");
		reply.putByte((byte) 4);
		reply.putByte((byte) 0);
		reply.putString("");
		reply.putInt(2);
		synchronized (Game.canvas) {
			// -41 is the command number the test server answers login with.
			Game.canvas.authenticate.processMessage(-41, reply.toBuffer());
		}
		Game.waitFor("server list", () -> Game.current() instanceof List);
		List list = (List) Game.current();
		assertEquals(1, list.size());
		assertEquals("青龙 (维护)", list.getString(0));
		assertEquals("7", Defaults.userInfo[2]);
	}
}
