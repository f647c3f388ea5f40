/*
 * Drives one game session, started once before all tests, through the server's function menu and
 * the 观星 view of MingGe. The tests run in name order, and each begins where the one before left
 * off: a leaves the three-entry menu open, b and c spend the two free gazes and then make a
 * confirmed gaze, and d checks taps and the back step. Server replies are awaited with
 * Game.waitFor rather than assumed.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The function menu from the server and 观星. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameWorldTest {
	@BeforeClass
	public static void enter() throws Exception {
		Game.startServer();
		Game.start();
		Game.enterWorld();
	}

	/**
	 * The instance is fetched inside synchronized (Game.canvas), so it is not read while another
	 * thread holds the canvas monitor.
	 */
	static MingGe mingGe() {
		synchronized (Game.canvas) {
			return MingGe.getInstance();
		}
	}

	static GameWorld world() {
		return Game.canvas.gameScreen.gameWorld;
	}

	@Test
	public void a_menuShowsTheServersEntriesAndBackGoesUp() {
		assertArrayEquals(new String[] { "角色" }, Game.menu());
		Game.open(0);
		assertArrayEquals(new String[] { "星魂命盘" }, Game.menu());
		Game.open(0);
		assertArrayEquals(new String[] { "星盘", "命盘", "逆天改命" }, Game.menu());
		// Each -7 goes back one level, as the asserts after it show: from the three 星魂命盘 entries
		// to 星魂命盘, then to 角色.
		Game.key(-7);
		assertArrayEquals(new String[] { "星魂命盘" }, Game.menu());
		Game.key(-7);
		assertArrayEquals(new String[] { "角色" }, Game.menu());
		// Opens down to the three-entry menu again, so that the next test starts there.
		Game.open(0);
		Game.open(0);
		Game.frame();
	}

	@Test
	public void b_gazingListsTheFragmentsAndCountsTheCooldownDown() throws Exception {
		Game.open(0);
		Game.waitFor("观星", () -> (Byte) Game.field(mingGe(), "state") == MingGe.STATE_BUILD_XINGPAN);
		// The test server's new account starts with two free gazes.
		assertEquals(2, mingGe().leftTimes);
		Game.key(-4);
		assertEquals(1, mingGe().type);
		// After one gaze the free count falls from 2 to 1. The first row won holds one fragment in
		// column 2, the count column that d sums.
		Game.key(-3, -5);
		Game.waitFor("gaze result", () -> mingGe().fetchInfos != null);
		assertEquals(1, mingGe().leftTimes);
		assertEquals(1, mingGe().fetchInfos[0][2]);
		// The cooldown is only checked to be above 100 and falling; the test server sets 120
		// seconds for a single gaze.
		int cooldown = MingGe.jjtime;
		assertTrue(cooldown > 100);
		Game.waitFor("cooldown counting down", () -> MingGe.jjtime < cooldown);
	}

	@Test
	public void c_gazingOnCooldownWithoutFreeCountAsksFirst() throws Exception {
		// The second free gaze brings leftTimes to 0, so with the cooldown still running the next
		// gaze must ask first.
		Game.key(-5);
		Game.waitFor("free count spent", () -> mingGe().leftTimes == 0);
		byte[][] before = mingGe().fetchInfos;
		Game.key(-5);
		Game.waitFor("confirm alert", () -> Game.field(mingGe(), "alert") != null);
		// -7 on the alert cancels it. After a pause and a frame, fetchInfos must still be the very
		// same array object.
		Game.key(-7);
		Thread.sleep(300);
		Game.frame();
		assertSame("取消 sends nothing", before, mingGe().fetchInfos);
		assertNull(Game.field(mingGe(), "alert"));
		Game.key(-5);
		Game.waitFor("confirm alert", () -> Game.field(mingGe(), "alert") != null);
		// -5 on the alert confirms it, and a new fetchInfos array shows that the reply came.
		Game.key(-5);
		Game.waitFor("gazed after 确定", () -> mingGe().fetchInfos != before);
	}

	@Test
	public void d_tapsChooseAndGazeAndBackReturnsToTheMenu() throws Exception {
		Game.frame();
		// Both taps at (300,190) hit the ten-gaze button; the second one sends the ten gazes.
		Game.tap(300, 190);
		assertEquals("the first tap only arms the ten button", 0, mingGe().type);
		byte[][] before = mingGe().fetchInfos;
		Game.tap(300, 190);
		assertEquals(1, mingGe().type);
		Game.waitFor("ten gazes", () -> mingGe().fetchInfos != before);
		// Ten gazes can spread over several rows, so the counts in column 2 of every row must add
		// up to 10.
		int won = 0;
		for (byte[] row : mingGe().fetchInfos) {
			won += row[2];
		}
		assertEquals(10, won);
		// Back from 观星 clears the world's function and shows the three-entry menu again.
		Game.key(-7);
		assertNull(world().function);
		assertArrayEquals(new String[] { "星盘", "命盘", "逆天改命" }, Game.menu());
	}
}
