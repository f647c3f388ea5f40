/*
 * Signs in against the test server, checks the waiting screen and the two servers it lists, then
 * picks the second one and waits until the game world holds a role id.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** Login item 0: sign-in, the waiting screen, the server list, and the chosen server's game phase. */
public class LoginTest {
	@Test
	public void loginShowsTheServerListAndTheChosenServerStartsTheGamePhase() throws Exception {
		Game.startServer();
		Game.start();
		synchronized (Game.canvas) {
			Game.key(-5);
			assertEquals(AuthenticateCommon.WAITING_WINDOW, Game.common().screenId);
		}
		Game.waitFor("server list", () -> Game.current() instanceof List);
		List list = (List) Game.current();
		assertEquals(2, list.size());
		assertEquals("青龙 (通畅)", list.getString(0));
		assertEquals("白虎 (火爆)", list.getString(1));
		assertEquals("10001", Defaults.userInfo[0]);
		Game.chooseServer(1);
		assertNull("the login phase is released", Game.canvas.authenticate);
		assertSame(Game.canvas, Game.current());
		// The id reads "0" until the enter-world reply has arrived.
		Game.waitFor("game world entered", () -> !"0".equals(GameScreen.getInstance().gameworld_user.id));
	}
}
