import static org.junit.Assert.*;

import org.junit.Test;

/** A login that the server refuses shows its text; a key returns, and a new try starts clean. */
public class LoginRefusedTest {
	@Test
	public void refusedLoginShowsTheServersTextAndTheNextTryStartsClean() throws Exception {
		System.setProperty("dk.uid", "");
		Game.startServer();
		Game.start();
		Game.key(-5);
		T4game login = (T4game) Game.canvas.authenticate.login;
		Game.waitFor("account alert", () -> "账号验证失败，请重新登录。".equals(login.errAlert)
				&& ((Byte) Game.field(login, "httpResult")) == 2);
		Game.frame();
		Game.key(-5);
		assertEquals(AuthenticateCommon.MASTEMENU_WINDOW, Game.common().screenId);
		synchronized (Game.canvas) {
			Game.key(-5);
			assertEquals(AuthenticateCommon.WAITING_WINDOW, Game.common().screenId);
			assertEquals((byte) 0, Game.field(login, "httpResult"));
		}
	}
}
