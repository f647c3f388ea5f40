import static org.junit.Assert.*;

import org.junit.Test;

/** 退出游戏 on the canvas row ends the MIDlet. */
public class QuitTest {
	@Test
	public void quitItemEndsTheMidlet() throws Exception {
		Game.start();
		Game.waitFor("main menu", () -> Game.common().screenId == AuthenticateCommon.MASTEMENU_WINDOW);
		int x = MainMenuTest.itemX(3);
		Game.tap(x, MainMenuTest.ITEM_Y);
		assertTrue(Game.canvas.isRunning());
		Game.tap(x, MainMenuTest.ITEM_Y);
		assertFalse(Game.canvas.isRunning());
	}
}
