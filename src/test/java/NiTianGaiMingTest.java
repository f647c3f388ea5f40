/*
 * Opens the 逆天改命 view once against the test server and runs its tests in name order on that view:
 * moving focus, putting complete 命格 into the eight slots and taking them back, combining, and
 * leaving. A slot holds the type of the 命格 put in, or -1 when empty. Each one put in lowers the
 * bag count that Game.count reads until it is given back. Combining sends the slots to the server,
 * which turns each one into a single fragment one quality higher.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** 逆天改命. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NiTianGaiMingTest {
	static MingGe m;

	@BeforeClass
	public static void open() throws Exception {
		Game.startServer();
		Game.start();
		m = Game.openMingGe(2);
		// The test server pushes the four quality bags in order 0 to 3, so a filled index 3 means
		// the last one has come.
		Game.waitFor("the bag", () -> ((byte[][][]) Game.field(m, "goodsIcon"))[3] != null);
	}

	static int count(int quality, int type, int fragment) {
		return Game.count(m, quality, type, fragment);
	}

	static int index() {
		return (Integer) Game.field(m, "index");
	}

	@Test
	public void a_keysAndTapsMoveBetweenTabsCellsAndSlots() {
		assertEquals(m.PinZhiActivate, m.focusBox);
		Game.key(-4, -3, -2);
		assertEquals(m.MingGeActivate, m.focusBox);
		Game.key(-2, -2, -2);
		assertEquals("below the last bag row come the slots", 2, m.focusBox);
		Game.key(-1);
		assertEquals(m.MingGeActivate, m.focusBox);
		// x = DIALOG_LEFTX + 7 + 35 + 5 lands in the cell after the first, which is index 1.
		Game.tap(Defaults.DIALOG_LEFTX + 7 + 35 + 5, 68 + Defaults.sfh + 5);
		assertEquals(1, index());
		Game.key(-3);
		assertEquals(0, index());
	}

	@Test
	public void b_fireMovesACompleteOneIntoASlotAndBack() {
		// Two fires put both complete 七杀星 of quality 0 into slots 0 and 1, leaving none in the
		// bag.
		Game.key(-5, -5);
		assertArrayEquals(new byte[] { 0, 0, -1, -1, -1, -1, -1, -1 }, m.nitiangaimingGrids);
		assertEquals(0, count(0, 0, 0));
		// Fire on slot 0 takes its 命格 back: the slot reads -1 and the bag count returns to 1.
		Game.key(-2, -2, -2, -5);
		assertEquals(-1, m.nitiangaimingGrids[0]);
		assertEquals(1, count(0, 0, 0));
		Game.key(-1, -1, -1, -1);
		assertEquals(m.PinZhiActivate, m.focusBox);
		Game.key(-4);
		assertEquals("leaving for the tabs gives all slots back", 2, count(0, 0, 0));
		assertEquals(-1, m.nitiangaimingGrids[1]);
		// These keys end on a fragment. The message is not one the test server sends, so the check
		// is the client's.
		Game.key(-3, -2, -4, -4, -5);
		assertEquals("逆天改命仅对完整命格有效", Game.field(m, "message"));
	}

	@Test
	public void c_combiningSendsTheSlotsAndTheBagGainsFragments() throws Exception {
		Game.tap(Defaults.CANVAS_WW, 240);
		assertEquals("请选择命格再进行逆天改命", Game.field(m, "message"));
		// Slots get 七杀星 and 破军星 (types 0 and 1). Combining takes one of each and adds one
		// quality-1 fragment of each, which is below FULL_SET 5, so neither becomes complete.
		Game.key(-3, -3, -5, -4, -5);
		assertArrayEquals(new byte[] { 0, 1, -1, -1, -1, -1, -1, -1 }, m.nitiangaimingGrids);
		Game.key(-6);
		Game.waitFor("fragments gained", () -> count(1, 0, 1) == 1 && count(1, 1, 1) == 1);
		assertEquals("逆天改命成功，获得：七杀星碎片(精良)×1，破军星碎片(精良)×1", Game.field(m, "message"));
		assertArrayEquals(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1 }, m.nitiangaimingGrids);
		assertEquals(1, count(0, 0, 0));
	}

	@Test
	public void d_backGivesTheSlotsBackAndReturnsToTheMenu() {
		// One 七杀星 goes into a slot, taking the bag to 0. Back returns it, taking the bag to 1, and
		// closes the function.
		Game.key(-3, -5);
		assertEquals(0, count(0, 0, 0));
		Game.key(-7);
		assertEquals(1, count(0, 0, 0));
		assertNull(Game.canvas.gameScreen.gameWorld.function);
	}

	@Test
	public void e_aCompleteOneBeyondTheFirstTabsRowsMovesToo() {
		// Index 2 is 逆天改命 in the three-entry menu.
		Game.open(2);
		Game.key(-4, -2, -4, -4, -4);
		assertTrue(((byte[][][]) Game.field(m, "goodsIcon"))[0].length <= 3);
		// On a new account of the test server, quality 1 starts with two complete 廉贞星 and one 贪狼星
		// (types 2 and 3).
		assertTrue("tab 1 holds a complete 贪狼星 at index 3", count(1, 3, 0) > 0);
		Game.key(-5);
		assertEquals(3, m.nitiangaimingGrids[0]);
	}

	@Test
	public void f_upFromTheBagToTheFirstTabGivesTheSlotsBackToTheirTab() {
		int left = count(1, 3, 0);
		// Moving up to the first tab returns the slot's 贪狼星, so its quality-1 count rises by one.
		Game.key(-1);
		assertEquals(0, Game.field(m, "selectQualityNameIndex"));
		assertEquals(left + 1, count(1, 3, 0));
		assertEquals(-1, m.nitiangaimingGrids[0]);
	}

	@Test
	public void g_aTabWhoseBagNeverCameTakesCombineAndBagKeys() {
		// After goodsIcon[3] is cleared, the keys that follow must leave the focus on the bag and
		// open no dialog.
		Game.key(-3);
		((byte[][][]) Game.field(m, "goodsIcon"))[3] = null;
		Game.key(-6, -2, -5, 48);
		assertEquals(m.MingGeActivate, m.focusBox);
		assertEquals((byte) 0, Game.field(m, "dialog"));
	}
}
