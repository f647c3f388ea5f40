import static org.junit.Assert.*;

import org.junit.Test;

/** 退出游戏 on the canvas row ends the MIDlet. */
public class QuitTest {
	@Test
	public void quitItemEndsTheMidlet() throws Exception {
		Game.start();
		int x = MainMenuTest.itemX(3);
		Game.tap(x, MainMenuTest.ITEM_Y);
		assertEquals(true, Game.field(Game.canvas, "running"));
		Game.tap(x, MainMenuTest.ITEM_Y);
		assertEquals(false, Game.field(Game.canvas, "running"));
	}
}
