/*
 * Opens the 命盘 view of MingGe once against the test server and walks it in name order: focus
 * moving between palaces, quality tabs and bag cells, a detail dialog, inlaying, and strengthening
 * a palace. The account the test server creates sets the numbers checked here: one palace starts
 * at the level-45 cap and the rest at 1, and quality 2 holds two complete 命格 of type 4. Each test
 * leaves the focus and dialog where the next one starts.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** 命盘 and 命宫强化. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MingPanTest {
	static MingGe m;

	@BeforeClass
	public static void open() throws Exception {
		Game.startServer();
		Game.start();
		m = Game.openMingGe(1);
		Game.waitFor("命盘", () -> (Byte) Game.field(m, "state") == MingGe.STATE_BUILD_MINGPAN);
		Game.frame();
	}

	static int tab() {
		return (Integer) Game.field(m, "selectQualityNameIndex");
	}

	static byte dialog() {
		return (Byte) Game.field(m, "dialog");
	}

	/**
	 * Counts complete 命格 (fragment flag 0) of this quality and type in the client's bag.
	 */
	static int count(int quality, int type) {
		return Game.count(m, quality, type, 0);
	}

	@Test
	public void a_keysAndTapsMoveBetweenPalacesTabsAndCells() {
		assertEquals(45, m.level[0]);
		assertEquals(m.MingGongActivate, m.focusBox);
		Game.key(-4);
		assertEquals(2, m.MingGongIndex);
		Game.key(-3, -3);
		assertEquals(8, m.MingGongIndex);
		// The tabs split the width from x0 to DIALOG_LEFTX + 360 into four equal parts; this tap
		// lands 5 pixels into the third tab, index 2.
		int x0 = m.boxX[1] + m.mingpanX + m.blockWH;
		int tabW = (360 - (x0 - Defaults.DIALOG_LEFTX)) / 4;
		Game.tap(x0 + 2 * tabW + 5, 36);
		assertEquals(m.PinZhiActivate, m.focusBox);
		assertEquals(2, tab());
		Game.key(-2, -4);
		assertEquals(m.MingGeActivate, m.focusBox);
		assertEquals(1, Game.field(m, "index"));
	}

	@Test
	public void b_detailsOfABagCellShowBondsAndAttributes() throws Exception {
		// Key 48 is the MIDP code for the 0 key. Here it opens the details of the focused bag
		// cell, and activators is filled once the reply arrives.
		Game.key(48);
		Game.waitFor("details", () -> m.activators != null);
		assertEquals(1, dialog());
		assertEquals("暴击+10", m.minggeUpgradeContexts[2]);
		Game.frame();
		Game.key(-7);
		assertEquals(0, dialog());
	}

	@Test
	public void c_inlayTakesACompleteOneAndRefusesAFragment() throws Exception {
		Game.key(-7);
		assertEquals(m.MingGongActivate, m.focusBox);
		Game.key(-5, -2, -5);
		assertEquals("镶嵌命格 moves the focus to the tabs", m.PinZhiActivate, m.focusBox);
		Game.key(-2);
		assertEquals(2, count(2, 4));
		Game.key(-5);
		// The server takes one of the two complete type-4 命格 of quality 2, and its bag push then
		// lowers the count to 1.
		Game.waitFor("inlaid", () -> m.inlayId[7] == 4 && count(2, 4) == 1);
		assertEquals(2, m.inlayQuality[7]);
		assertEquals("the reload puts the focus on the palaces", m.MingGongActivate, m.focusBox);
		Game.frame();
		// This walk ends on a fragment cell. The expected text is not one the test server sends,
		// so the refusal comes from the client.
		Game.key(-5, -2, -5, -2, -4, -4, -5);
		assertEquals("命宫中只能镶嵌完整命格", Game.field(m, "message"));
	}

	@Test
	public void d_strengtheningRaisesGrowthThenTheLevelAndStopsAtTheCap() throws Exception {
		Game.key(-7);
		Game.key(-5, -2, -2, -5);
		Game.waitFor("strengthening view", () -> dialog() == 2);
		// Each confirmed round adds 10 to 40 growth on the test server, and the level rises when
		// growth reaches 100. Starting from 0, at most 10 rounds are needed, within the limit of
		// 12.
		for (int i = 0; i < 12 && m.level[7] == 1; i++) {
			Game.frame();
			Game.key(-5);
			Game.waitFor("confirm alert", () -> Game.field(m, "alert") != null);
			int growth = m.upgradeGrowth;
			Game.key(-5);
			Game.waitFor("growth or level", () -> m.upgradeGrowth != growth || m.level[7] == 2);
		}
		assertEquals(2, m.level[7]);
		Game.waitFor("view reloaded", () -> m.minggeUpgradeContexts[0].equals("本重命宫等级：2重"));
		Game.key(-7);
		assertEquals(0, dialog());
		// The palace chosen here starts at the cap. The expected message differs from the test
		// server's cap reply, so the client refuses on its own check.
		Game.key(-4, -5, -2, -2, -5);
		Game.waitFor("strengthening view of palace 1", () -> dialog() == 2);
		Game.frame();
		Game.key(-5);
		assertEquals("命宫等级已到上限，不能再强化", Game.field(m, "message"));
	}
}
