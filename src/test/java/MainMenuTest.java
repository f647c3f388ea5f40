/*
 * Checks the main menu on the client alone, without starting the test server: which side holds
 * focus, the help screen, the repair-game job and the repair-network tip. The tests run in name
 * order on one running game, and each leaves the menu where the next one expects it. Canvas items
 * are hit by tapping the centres that itemX and ITEM_Y compute from the device's menu origin.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main menu and its own jobs: focus, help, repair game, repair network. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {
	/** Centre of canvas item i of the main menu. */
	static int itemX(int i) {
		// Items are 74 pixels apart, and each centre is 35 in from its left edge; item 2, for
		// example, is at MAINMENU_MENU_X + 183.
		return Device.MAINMENU_MENU_X + 74 * i + 35;
	}

	static final int ITEM_Y = Device.MAINMENU_MENU_Y + 12;

	@BeforeClass
	public static void startGame() throws Exception {
		Game.start();
	}

	static T4game login() {
		return (T4game) Game.canvas.authenticate.login;
	}

	@Test
	public void a_opensOnTheMainMenuWithTheLoginButtonFocused() {
		Game.frame();
		AuthenticateCommon c = Game.common();
		assertEquals(0, c.ui.focus);
		assertEquals(-1, c.menuVerticalIndex);
		assertEquals(AuthenticateCommon.MASTEMENUFOCUS_ON_UI, c.masteMenuFocus);
		assertNotNull(c.imgMainMenuFont);
	}

	@Test
	public void b_tapsAndKeysMoveTheFocusBetweenTheTwoSides() {
		AuthenticateCommon c = Game.common();
		// One tap on canvas item 1 moves focus from the UI side to the canvas row and sets
		// ui.focus to -1.
		Game.tap(itemX(1), ITEM_Y);
		assertEquals(AuthenticateCommon.MASTEMENUFOCUS_ON_CANVAS, c.masteMenuFocus);
		assertEquals(1, c.menuVerticalIndex);
		assertEquals(-1, c.ui.focus);
		// Starting from index 1, two -1 presses give 3 and one -2 then gives 0, so the row here
		// spans indices 0 to 3.
		Game.key(-1, -1);
		assertEquals(3, c.menuVerticalIndex);
		Game.key(-2);
		assertEquals(0, c.menuVerticalIndex);
		// A tap at (200,165), off the canvas row, gives focus back to the UI side with item 1
		// focused.
		Game.tap(200, 165);
		assertEquals(AuthenticateCommon.MASTEMENUFOCUS_ON_UI, c.masteMenuFocus);
		assertEquals(-1, c.menuVerticalIndex);
		assertEquals(1, c.ui.focus);
		Game.key(-1);
		assertEquals(0, c.ui.focus);
	}

	@Test
	public void c_helpOpensATopicAndBackLeavesStepByStep() {
		AuthenticateCommon c = Game.common();
		// The first tap focuses item 2 and the second opens help; the other item tests follow the
		// same two-tap pattern.
		Game.tap(itemX(2), ITEM_Y);
		Game.tap(itemX(2), ITEM_Y);
		assertEquals(AuthenticateCommon.HELP_WINDOW, c.screenId);
		Game.frame();
		Game.key(-5);
		assertEquals("fire on the text box opens nothing", 0, Game.field(c, "helpState"));
		// Two -2 presses leave the text box for a topic, and -5 then opens it, setting helpState
		// to 1.
		Game.key(-2, -2, -5);
		assertEquals(1, Game.field(c, "helpState"));
		Game.frame();
		Game.tap(200, 50);
		Game.key(-2);
		assertEquals("a tap on the open topic moves no focus", 2, c.ui.focus);
		// Back leaves in two steps: first the topic closes and focus stays on 2, then help closes
		// to the main menu.
		Game.key(-7);
		assertEquals(0, Game.field(c, "helpState"));
		assertEquals(2, c.ui.focus);
		Game.key(-7);
		assertEquals(AuthenticateCommon.MASTEMENU_WINDOW, c.screenId);
	}

	@Test
	public void d_repairGameDeletesEachDataTypeInTurn() throws Exception {
		// One record store is created first so the repair has something to delete. Afterwards
		// listRecordStores must give null, which is what MIDP returns when no stores exist.
		RecordStore.openRecordStore(GDataManager.DATATYPE_NAMES[2], true).closeRecordStore();
		AuthenticateCommon c = Game.common();
		// Item 0 starts the repair. cleanOldRMSType goes from 0 to 5 as the job works through the
		// data types.
		Game.tap(itemX(0), ITEM_Y);
		Game.tap(itemX(0), ITEM_Y);
		assertEquals(AuthenticateCommon.STATE_REPAIR_GAME, c.subMasteMenuState);
		assertEquals(0, GDataManager.cleanOldRMSType);
		Game.waitFor("repair done", () -> GDataManager.cleanOldRMSType == 5);
		assertNull(RecordStore.listRecordStores());
		Game.waitFor("menu usable again", () -> c.subMasteMenuState == 0);
	}

	@Test
	public void e_repairNetworkShowsItsMessageForEightFrames() {
		// subTipState 20 must survive eight frames and be cleared by the ninth. All of these steps
		// run inside synchronized (Game.canvas).
		synchronized (Game.canvas) {
			Game.tap(itemX(1), ITEM_Y);
			Game.tap(itemX(1), ITEM_Y);
			assertEquals(20, login().subTipState);
			for (int i = 0; i < 8; i++) {
				Game.frame();
			}
			assertEquals(20, login().subTipState);
			Game.frame();
			assertEquals(0, login().subTipState);
		}
	}
}
