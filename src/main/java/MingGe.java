/*
 * Runs a three-screen feature from one shared instance: the 观星 draw screen, the 命盘 board and the
 * 逆天改命 merge screen. The overridden draw, keyProcess, pointer, processMessage and processAlert
 * entry points dispatch on `state` to pick the screen. On the board, `dialog` can replace the
 * drawing with the 命格 detail view or the 命宫强化 panel. Key and pointer input change shared focus
 * fields (focusBox, index, selectQualityNameIndex, MingGongIndex) and ask the server for data by
 * message ID through sendMessage. Replies come back through processMessage, whose handlers read
 * readBuffer in a fixed field order and refill the arrays the draw methods paint. init must run
 * before the first draw, because it loads the 观星 images and computes the 命宫 coordinates.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MingGe extends AbstractFunctionSet {
	/**
	 * Values for build_GUANXING_state0 and build_GUANXING_state1. initXingPan gives button 1 the
	 * value BTN_0 and button 2 the value BTN_1. pointerOnBuildXingPan fires a tapped button only
	 * when its state is BTN_0; otherwise it swaps the two states, so the next tap on that button
	 * fires.
	 */
	private static final byte BUILD_GUANXING_BTN_0 = 0;
	private static final byte BUILD_GUANXING_BTN_1 = 1;
	private static final byte DIALOG_MINGGE_ATTRIBUTE = 1;// 命格属性
	private static final byte DIALOG_MINGGONG_STRENGTHEN = 2;// 命宫强化
	/**
	 * Values for state. The 738 reply selects XINGPAN, the 740 reply selects MINGPAN, and
	 * changeState can set any of them. draw, keyProcess and pointer switch on this value, so the
	 * initial -1 skips every screen handler until one of those runs.
	 */
	public static final byte STATE_BUILD_MINGPAN = 1;
	public static final byte STATE_BUILD_NITIANGAIMING = 2;
	public static final byte STATE_BUILD_XINGPAN = 0;
	/**
	 * Countdowns shown under the two 观星 buttons: jjtime belongs to type 0 and jjtimeR to type 1.
	 * The 738 reply sets both, and a 739 result sets only the one for the current type. They tick
	 * only inside drawXingPan, so they pause while another screen is drawn.
	 */
	public static int jjtime;
	public static int jjtimeR;
	/**
	 * The single instance handed out by getInstance; release sets it back to null.
	 */
	private static MingGe mingge;
	public static boolean jjtimeLock = false;
	/**
	 * Adds up GameScreen.lastFrameTimeTaken while jjtime is positive. Each time the total reaches
	 * jjtimeRate, jjtime drops by one and the excess carries over. E.g. with the rate at 1000, an
	 * accumulated 1030 gives one decrement and leaves 30.
	 */
	public static int timeCount = 0;
	public static int jjtimeRate = 1000;
	public static boolean jjtimeLockR = false;
	/**
	 * Same accumulator as timeCount, driving jjtimeR at the pace of jjtimeRateR.
	 */
	public static int timeCountR = 0;
	public static int jjtimeRateR = 1000;

	/**
	 * Gap set in init to (360 - 2 * imgGuanXing width) / 3, so the two 观星 buttons and three equal
	 * gaps fill the 360-wide panel. Button 1 sits at ButtonX and button 2 at 2 * ButtonX plus one
	 * image width.
	 */
	int ButtonX;
	/**
	 * Result flag from a 739 reply. 1 makes drawXingPan list fetchInfos, 0 means the reply carried
	 * only a message, and processXingPanMessage sets -1 to hide old results.
	 */
	byte GuanXingState;
	/**
	 * Type ids of the 羁绊 partners from the 745 reply, each an index into mingGeStr; null when the
	 * reply lists none. drawMingGeAttribute reads at most the first two.
	 */
	byte[] activators;
	int attributeX;
	int attributeY;
	/** 命宫X坐标 */
	int[] boxX;
	/** 命宫Y坐标 */
	int[] boxY;
	int box_X;
	int box_Y;
	private byte build_GUANXING_state0;
	private byte build_GUANXING_state1;
	boolean canUpgrade;
	int center_x;
	int circleX;
	int circleY;
	/**
	 * Number of scroll rows. The strengthen panel rebuilds it each frame from the attribute count,
	 * and drawMingGeAttribute sets it after drawing its list. The key handlers and the detail view
	 * wrap indexGunDongTiao within 0 to countLineNum - 1.
	 */
	byte countLineNum;
	/**
	 * One row per item from a 739 result: [0] indexes mingGeStr, [1] indexes qualityColor, and [2]
	 * is the count drawn after 碎片*.
	 */
	byte[][] fetchInfos;
	int focusMingGongX;
	int focusMingGongY;
	/**
	 * 1 when the 746 reply reports the 羁绊 bonus as active; drawMingGongQiangHuaView then draws the
	 * bonus line in orange and green instead of gray.
	 */
	byte hasActivateAdd;
	int height;
	/** 是否确认 */
	byte isConfirm;
	/**
	 * Free 观星 count from the 738 reply and from each 739 result, drawn in the line above the
	 * buttons.
	 */
	byte leftTimes;
	/**
	 * Text lines for the strengthen panel (from 746) or for the detail view (from 745). Both write
	 * fixed labels into the first slots and server strings after them. Each reply reallocates only
	 * when the needed length differs, so old entries are overwritten rather than cleared.
	 */
	String[] minggeUpgradeContexts;
	private String msg;
	/** 最后的动画时间 */
	public long oldtime;
	/**
	 * Number of two-column attribute rows, recomputed by whichever of the strengthen panel and the
	 * detail view is drawing. KeyProcessMingPan uses it to step over one row while scrolling down.
	 */
	byte qualityLineNum;
	byte size;
	/**
	 * Menu built from minggong_contine_menu. While it is non-null, KeyProcessMingPan sends every
	 * key to it first, and each pick or back sets it to null again.
	 */
	private UI_Menu treeMenu;
	/** 命宫强化进度 */
	byte upgradeGrowth;
	/**
	 * Top edge of both 观星 buttons, set in init to 232 - imgGuanXingShiCi height - 20. The
	 * free-count line, its two rules and both countdowns are placed relative to it.
	 */
	int xingpanY;
	/**
	 * Starts at -1, which matches no screen constant.
	 */
	private byte state = -1;
	/**
	 * 0 shows the screen itself. DIALOG_MINGGE_ATTRIBUTE and DIALOG_MINGGONG_STRENGTHEN replace
	 * the 命盘 drawing with drawMingGeAttribute or drawMingGongQiangHuaView. Key handling reads this
	 * value to decide what the arrow codes do.
	 */
	private byte dialog = 0;
	int rectH = Defaults.sfh + 8;
	int rectW = Defaults.hzWidth;
	int cutLine = 50;
	int ButtonX1 = (Defaults.CANVAS_WW << 1) - ButtonX - rectW * 5;
	int left_x = 5;
	/**
	 * Left text margin of 2 * left_x + Defaults.DIALOG_LEFTX, which is DIALOG_LEFTX + 10.
	 */
	int left_x1 = (left_x << 1) + Defaults.DIALOG_LEFTX;
	/**
	 * drawXingPan reassigns both colours every frame from type, so the countdown under the
	 * selected button is green and the other one gray.
	 */
	private int focusColor = ClientPalette.GREEN_LIGHT;// 选中
	private int noFocusColor = ClientPalette.GRAY;// 未选中
	int pointerX = -1;
	int pointerY = -1;
	/**
	 * Which 观星 button is selected, 0 or 1. It is sent in the 739 request and decides which
	 * countdown a 739 result updates.
	 */
	byte type = 0;
	/**
	 * Last command taken from treeMenu: 0, 1 or 2 for the items of minggong_contine_menu in order,
	 * or -1 before any pick. When a 命格 cell is confirmed, 0 requests its details (745) and any
	 * other value tries to inlay it (742).
	 */
	int menuIndex = -1;
	private String[] minggong_contine_menu = { "查看命格", "镶嵌命格", "强化命宫" };
	private boolean showMingGongMenu = false;
	private boolean showMenu = false;
	/**
	 * Quality tabs. The length of 4 sets the tab count and the wraparound, and the tab index also
	 * indexes goodsIcon and qualityColor.
	 */
	private String[] qualityName = { "优秀", "精良", "史诗", "至尊" };
	// 十大命格排序及编号
	// 0.七杀 1.破军 2.廉贞 3.贪狼 4.紫微 5.天府 6.武曲
	// 7.天相 8.太阳 9.巨门 10天机 11.太阴 12.天梁 13.天同
	private String[] mingGeStr = { "七杀星", "破军星", "廉贞星", "贪狼星", "紫微星", "天府星", "武曲星", "天相星", "太阳星",
			"巨门星", "天机星", "太阴星", "天梁星", "天同星" };
	/**
	 * Colour for each quality, parallel to qualityName; also indexed by inlayQuality and by
	 * fetchInfos[i][1].
	 */
	private int[] qualityColor = { ClientPalette.GREEN, ClientPalette.BLUE, ClientPalette.PURPLE_,
			ClientPalette.ORANGE };
	/**
	 * Selected quality tab, 0 to 3. It picks the goodsIcon list that every grid shows and the
	 * colour of the grid cells.
	 */
	private int selectQualityNameIndex = 0;
	/** 显示详情用的品质 **/
	int indexquality = 0;
	/**
	 * Loaded in init. drawXingPan paints it, and drawNITIANGAIMING uses its height for the tab
	 * frame, so both screens need init first.
	 */
	private Image imgbg = null;
	/** 镶嵌哪一个命宫 */
	byte MingGongIndex = 1;
	/**
	 * focusBox values: PinZhiActivate for the quality tabs, MingGongActivate for the eight 命宫
	 * boxes, MingGeActivate for the item grid. In the 逆天改命 screen the value 2, equal to
	 * MingGongActivate, marks the row of eight pending cells instead.
	 */
	int MingGongActivate = 2;
	int PinZhiActivate = 1;
	int MingGeActivate = 3;
	boolean comBineBackpack = false;
	int focusBox = PinZhiActivate;
	/**
	 * Cell edge in pixels, used by every grid, box and hit test here.
	 */
	byte blockWH = 28;
	/**
	 * Cells per row: countOneLine for the 逆天改命 grid and countOneLine1 for the 命盘 grid. The key
	 * handlers use the same 10 and 6 as their row steps.
	 */
	byte countOneLine = 10;
	byte countOneLine1 = 6;
	/**
	 * Focused cell in whichever grid focusBox names: 0 to 29 in the item grids, 0 to 7 in the
	 * pending row.
	 */
	private int index = 0;
	/**
	 * startIndex is never changed in this class, so the grids always start at cell 0. endIndex1 (3
	 * rows of 10) and endIndex2 bound the 30 cells drawn in the 逆天改命 and 命盘 grids.
	 */
	private int startIndex = 0;
	private int endIndex = countOneLine * 2;
	private int endIndex1 = countOneLine * 3;
	private int endIndex2 = 30;
	/**
	 * Bag contents per quality tab, filled by the 744 message. Each row is {type id into
	 * mingGeStr, 0 for a complete 命格 or non-zero for a fragment, count}. A tab stays null until
	 * its first non-empty update.
	 */
	private byte[][][] goodsIcon = new byte[4][][];
	private Image imgGuanXing = null;
	private Image imgGuanXingShiCi = null;
	/**
	 * Current frame, 0 to 4, of the five-frame seImage strip; update advances it.
	 */
	private byte seImageIndex = 1;
	private Image minggongbackground = Util.createImage("/minggongbackground.png");
	/** 命格图标 **/
	private Image goodsIconImage = Util.createImage("/tubiao16.png");
	/**
	 * Overlay drawn on a grid cell whose entry is a fragment (flag 1).
	 */
	private Image IconImage = Util.createImage("/mingGeBlock.png");
	/**
	 * Scroll row shared by the strengthen panel and the detail list.
	 */
	private byte indexGunDongTiao = 0;
	/**
	 * Type id inlaid in each 命宫, or -1 for none, filled by the 740 reply. inlayQuality, level and
	 * activated are parallel arrays for the same eight boxes.
	 */
	byte[] inlayId = new byte[8];
	/** 引用背包 品质 **/
	byte[] inlayQuality = new byte[8];
	/** 引用背包 等级 **/
	byte[] level = new byte[8];
	/** 格子是否已激活 */
	byte[] activated = new byte[8];
	/**
	 * Eight pending slots for 逆天改命, each holding a type id or -1. Filling a slot takes one from
	 * the entry's count and clearing it puts that one back, so the shown counts match what is
	 * queued.
	 */
	byte[] nitiangaimingGrids = { -1, -1, -1, -1, -1, -1, -1, -1 };
	/**
	 * Gap between boxes: (360 - 28 * 11) / 13 = 52 / 13 = 4 pixels.
	 */
	int mingpanX = (360 - blockWH * 11) / 13;// 格子间间距
	/**
	 * Five equal-width frames side by side; drawMingPan draws frame seImageIndex over each
	 * activated box.
	 */
	private Image seImage = Util.createImage("/minggongSE.png");

	/**
	 * Private, so every caller shares the instance from getInstance.
	 */
	private MingGe() {
	}

	/**
	 * Keys for the 命盘 screen, checked in order: an open treeMenu takes the key first, then the
	 * strengthen panel, then whichever of tabs, boxes or item grid holds focusBox. Only one of
	 * these branches runs per key.
	 */
	private void KeyProcessMingPan(int keyCode) {
		// 0.1.是否显示查看、强化、镶嵌菜单
		if (treeMenu != null) {
			treeMenu.keyEvent(keyCode);
			// -2 closes the menu and returns focus to the boxes. 0 and 1 close it and move focus
			// to the tabs so a 命格 can be picked, remembering the choice in menuIndex. 2 requests
			// the strengthen panel. Any other value leaves the menu open.
			int comm = treeMenu.getCommand();
			switch (comm) {
			// 返回时
			case -2:
				// 取消菜单显示，并置为空
				focusBox = MingGongActivate;
				showMingGongMenu = false;
				treeMenu = null;
				break;
			case 0:
				focusBox = PinZhiActivate;
				menuIndex = 0;
				showMingGongMenu = false;
				treeMenu = null;
				break;// 查看
			case 1:
				focusBox = PinZhiActivate;
				menuIndex = 1;
				showMingGongMenu = false;
				treeMenu = null;
				break;// 镶嵌
			case 2:
				menuIndex = 2;
				// The 746 reply opens the strengthen panel by setting dialog.
				sendMessage(746);
				showMingGongMenu = false;
				treeMenu = null;
				break;// 强化
			default:
				break;
			}
		}
		// 0.2.是否在命宫强化面板
		else if (dialog == DIALOG_MINGGONG_STRENGTHEN) {
			// Moving up goes one row, steps over row 7 and wraps from 0 to countLineNum - 1.
			// Moving down steps over row qualityLineNum + 3 and wraps back to 0. E.g. with
			// countLineNum 13, going up from 0 lands on 12 and going down from 12 lands on 0.
			if (keyCode == -3 || keyCode == -1) {
				indexGunDongTiao--;
				if (indexGunDongTiao == 7) {
					indexGunDongTiao--;
				}
				if (indexGunDongTiao < 0) {
					indexGunDongTiao = (byte) (countLineNum - 1);
				}
			} else if (keyCode == -4 || keyCode == -2) {
				indexGunDongTiao++;
				if (indexGunDongTiao == qualityLineNum + 3) {
					indexGunDongTiao++;
				}
				if (indexGunDongTiao > countLineNum - 1) {
					indexGunDongTiao = 0;
				}
			} else if (keyCode == -6 || keyCode == -5) {
				// Strengthening stops at level 45. The request goes out unconfirmed; if the reply
				// asks for confirmation, processAlert resends it with isConfirm 1.
				if (level[MingGongIndex - 1] < 45) {
					isConfirm = 0;
					sendMessage(741);
				} else {
					addMsg("命宫等级已到上限，不能再强化");
				}
			}
		}
		// 0.3.品质标签
		else if (focusBox == PinZhiActivate) {
			// Tabs wrap at both ends (left from 0 goes to 3, right from 3 goes to 0) and do not
			// move while the detail view is open. Moving down into the grid is allowed only when
			// the tab has data.
			if (keyCode == -3) {
				if (dialog != DIALOG_MINGGE_ATTRIBUTE) {
					if (selectQualityNameIndex == 0) {
						selectQualityNameIndex = qualityName.length - 1;
					} else {
						selectQualityNameIndex--;
					}
				}
			} else if (keyCode == -4) {
				if (dialog != DIALOG_MINGGE_ATTRIBUTE) {
					if (selectQualityNameIndex == qualityName.length - 1) {
						selectQualityNameIndex = 0;
					} else {
						selectQualityNameIndex++;
					}
				}
			} else if (keyCode == -2 && goodsIcon[selectQualityNameIndex] != null) {
				focusBox = MingGeActivate;
				index = 0;
			}
		}
		// 命宫
		else if (focusBox == MingGongActivate) {
			// While the detail view is open, only -2 and -1 act here, scrolling its list;
			// drawMingGeAttribute wraps the row.
			if (dialog != DIALOG_MINGGE_ATTRIBUTE) {
				if (keyCode == -3) {
					if (MingGongIndex == 1) {
						MingGongIndex = 8;
					} else {
						MingGongIndex--;
					}
				} else if (keyCode == -4) {
					if (MingGongIndex == 8) {
						MingGongIndex = 1;
					} else {
						MingGongIndex++;
					}
				} else if (keyCode == -2) {
					if (MingGongIndex == 8) {
						MingGongIndex = 1;
					} else {
						MingGongIndex++;
					}
				} else if (keyCode == -1) {
					if (MingGongIndex == 1) {
						MingGongIndex = 8;
					} else {
						MingGongIndex--;
					}
				} else if (keyCode == 48) {
					// On an inlaid box, 48 asks the server for details, and the 745 reply opens
					// the view. On an empty box it opens the view at once, which then shows only
					// the empty-box text.
					if (inlayId[MingGongIndex - 1] != -1) {
						sendMessage(745);
					} else {
						dialog = DIALOG_MINGGE_ATTRIBUTE;
					}
				}

				// Each press builds a fresh menu. The first press sets showMingGongMenu so
				// drawMingPan paints the menu. Because treeMenu is then non-null, the following
				// keys reach the menu branch at the top of this method.
				if (keyCode == -5 || keyCode == -6) {
					treeMenu = new UI_Menu(minggong_contine_menu);
					menuIndex = treeMenu.getCommand();
					System.out.println("treeMenu.index=" + treeMenu.index);
					if (dialog == DIALOG_MINGGE_ATTRIBUTE) {
						dialog = 0;
					} else if (showMingGongMenu) {
						// 如果再次点击则确认
						if (menuIndex == 2) {
							sendMessage(746);
							treeMenu = null;
						} else {
							focusBox = PinZhiActivate;
							treeMenu = null;
						}
						showMingGongMenu = false;
					} else {
						showMingGongMenu = true;
					}
				}
			} else if (keyCode == -2) {
				indexGunDongTiao++;
			} else if (keyCode == -1) {
				indexGunDongTiao--;
			}
		} else if (focusBox == MingGeActivate) {// 3为命格图标
			if (keyCode == -3) {
				if (dialog != DIALOG_MINGGE_ATTRIBUTE && index != 0) {
					index--;
				}
			} else if (keyCode == -4) {
				if (dialog != DIALOG_MINGGE_ATTRIBUTE) {
					if (index == 29) {
						index = 0;
					} else {
						index++;
					}
				}
			} else if (keyCode == -1) {
				if (dialog != DIALOG_MINGGE_ATTRIBUTE) {
					if (index >= 6) {
						index -= 6;
					} else {
						focusBox = PinZhiActivate;
						selectQualityNameIndex = 0;
					}
				}
			} else if (keyCode == -2) {
				if (dialog != DIALOG_MINGGE_ATTRIBUTE) {
					if (index < 24) {
						index += 6;
					} else {
						focusBox = PinZhiActivate;
						selectQualityNameIndex = 0;
					}
				}
			} else if (keyCode == 48) {
				// Opens the detail view only for a cell that holds an entry, and asks the server
				// for that entry's data.
				if (dialog != DIALOG_MINGGE_ATTRIBUTE && index < goodsIcon[selectQualityNameIndex].length) {
					dialog = DIALOG_MINGGE_ATTRIBUTE;
					sendMessage(745);
				}
			} else if ((keyCode == -5 || keyCode == -6) && dialog != DIALOG_MINGGE_ATTRIBUTE
					&& index < goodsIcon[selectQualityNameIndex].length) {
				if (dialog == DIALOG_MINGGE_ATTRIBUTE) {
					dialog = 0;
				} else if (goodsIcon[selectQualityNameIndex] != null
						&& index < goodsIcon[selectQualityNameIndex].length) {
					// A complete 命格 (flag 0) is inlaid into the selected 命宫 through 742, unless
					// the menu choice was 0, which requests details instead. A fragment can only
					// be viewed.
					if (goodsIcon[selectQualityNameIndex][index][1] == 0) {
						if (menuIndex == 0) {
							sendMessage(745);
						} else {
							sendMessage(742);
						}
					} else if (menuIndex == 0) {
						sendMessage(745);
					} else {
						addMsg("命宫中只能镶嵌完整命格");
					}
				}
			}
		}
	}

	/**
	 * Keys for the 逆天改命 screen. -6 and -7 are checked first under any focus: -6 submits the
	 * pending slots through 743 when the focused cell holds an entry, and -7 returns all pending
	 * slots to the bag. The focus-specific handling below then also runs for the same key.
	 */
	private void KeyProcessNiTianGaiMing(int keyCode) {
		if (keyCode == -6) {
			if (dialog != DIALOG_MINGGE_ATTRIBUTE && goodsIcon[selectQualityNameIndex] != null
					&& index < goodsIcon[selectQualityNameIndex].length) {
				sendMessage(743);
			}
		} else if (keyCode == -7) {
			// 取消
			clearNitiangaimingGrids();
		}
		if (focusBox == PinZhiActivate) {
			if (keyCode == -3) {
				// Pending slots are returned before the tab changes, because
				// clearNitiangaimingGrids gives counts back to the currently selected tab.
				clearNitiangaimingGrids();
				if (selectQualityNameIndex == 0) {
					selectQualityNameIndex = qualityName.length - 1;
				} else {
					selectQualityNameIndex--;
				}
			} else if (keyCode == -4) {
				clearNitiangaimingGrids();
				if (selectQualityNameIndex == qualityName.length - 1) {
					selectQualityNameIndex = 0;
				} else {
					selectQualityNameIndex++;
				}
			} else if (keyCode == -2) {
				focusBox = MingGeActivate;
				index = 0;
			}
		} else {
			if (focusBox == MingGeActivate) {// 3为命格图标
				// Item grid of 10 per row and 30 cells. Up from the first row returns to the tabs
				// and clears the pending slots. Down from the last row (index 20 or more) moves to
				// the pending row at slot 0. E.g. index 15 up gives 5, and index 5 up goes to the
				// tabs.
				if (keyCode == -3) {
					if (dialog != DIALOG_MINGGE_ATTRIBUTE && index != 0) {
						index--;
					}
				} else if (keyCode == -4) {
					if (dialog != DIALOG_MINGGE_ATTRIBUTE) {
						if (index == 29) {
							index = 0;
						} else {
							index++;
						}
					}
				} else if (keyCode == -1) {
					if (dialog != DIALOG_MINGGE_ATTRIBUTE) {
						if (index >= 10) {
							index -= 10;
						} else {
							focusBox = PinZhiActivate;
							clearNitiangaimingGrids();
							selectQualityNameIndex = 0;
						}
					}
				} else if (keyCode == -2) {
					if (dialog != DIALOG_MINGGE_ATTRIBUTE) {
						if (index < 20) {
							index += 10;
						} else {
							focusBox = 2;
							index = 0;
						}
					}
				} else if (keyCode == -5) {
					if (dialog != DIALOG_MINGGE_ATTRIBUTE && goodsIcon[selectQualityNameIndex] != null
							&& index < goodsIcon[selectQualityNameIndex].length) {
						// -5 queues one unit of a complete 命格 into the first empty slot and lowers
						// its count by one. Nothing happens when the count is 0 or all eight slots
						// are taken, and fragments are refused with a message.
						byte[] g = goodsIcon[selectQualityNameIndex][index];
						if (g[1] == 0) {
							if (g[2] > 0) {
								for (byte i = 0; i < nitiangaimingGrids.length; i++) {
									if (nitiangaimingGrids[i] == -1) {
										nitiangaimingGrids[i] = g[0];
										g[2]--;
										break;
									}
								}
							}
						} else {
							addMsg("逆天改命仅对完整命格有效");
						}
					}
				} else if (keyCode == 48 && dialog != DIALOG_MINGGE_ATTRIBUTE && goodsIcon[selectQualityNameIndex] != null
						&& index < goodsIcon[selectQualityNameIndex].length) {
					dialog = DIALOG_MINGGE_ATTRIBUTE;
					sendMessage(745);
				}
			}
			// 待升级的格子
			if (focusBox == 2) {
				if (keyCode == -3) {
					if (index == 0) {
						index = 7;
					} else {
						index--;
					}
				} else if (keyCode == -4) {
					if (index == 7) {
						index = 0;
					} else {
						index++;
					}
				} else if (keyCode == -1) {
					focusBox = MingGeActivate;
					index = 0;
				} else if (keyCode == -5) {
					byte x = nitiangaimingGrids[index];
					if (x != -1) {
						int length = goodsIcon[selectQualityNameIndex].length;
						for (int j = 0; j < length; j++) {
							byte[] g = goodsIcon[selectQualityNameIndex][j];
							if (g[0] == x && g[1] == 0) {
								g[2]++;
								break;
							}
						}
						nitiangaimingGrids[index] = -1;
						return;
					}
				}
			}
		}
	}

	/**
	 * Keys for the 观星 screen act alike in either build state: -7 leaves through back2Pre, -6 or -5
	 * sends 739 for the current type, -4 selects type 1 and -3 selects type 0. Some of these
	 * choices also reset the build states to their initXingPan values.
	 */
	private void KeyProcessXingPan(int keyCode) {
		switch (build_GUANXING_state0) {
		case BUILD_GUANXING_BTN_0:
			switch (keyCode) {
			case -7:
				back2Pre();
				break;
			case -6:
			case -5:
				sendMessage(739);
				break;
			case -4:
				type = 1;
				build_GUANXING_state0 = BUILD_GUANXING_BTN_0;
				build_GUANXING_state1 = BUILD_GUANXING_BTN_1;
				break;
			case -3:
				type = 0;
				break;
			default:
				break;
			}
			break;
		case BUILD_GUANXING_BTN_1:
			switch (keyCode) {
			case -7:
				back2Pre();
				break;
			case -6:
			case -5:
				sendMessage(739);
				break;
			case -4:
				type = 1;
				break;
			case -3:
				type = 0;
				build_GUANXING_state0 = BUILD_GUANXING_BTN_0;
				build_GUANXING_state1 = BUILD_GUANXING_BTN_1;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Edges are inclusive, so a 28-wide cell at x accepts px from x through x + 28, which is 29
	 * columns. Adjacent tabs therefore share a boundary pixel, and the loops that test them stop
	 * at the first match.
	 */
	private boolean bInRect(int px, int py, int x, int y, int width, int height) {
		if (px < x || px > x + width) {
			return false;
		}
		if (py < y || py > y + height) {
			return false;
		}
		return true;
	}

	/**
	 * Returns every pending slot to the bag: for each filled slot it adds one to the first
	 * complete entry of the same type in the current tab, then empties the slot. The slots must
	 * have been filled from that tab; a slot with no matching entry is emptied without restoring
	 * anything. With all slots empty goodsIcon is never read, so this can run on a tab without
	 * data.
	 */
	private void clearNitiangaimingGrids() {
		for (byte i = 0; i < nitiangaimingGrids.length; i++) {
			byte x = nitiangaimingGrids[i];
			if (x != -1) {
				int length = goodsIcon[selectQualityNameIndex].length;
				for (int j = 0; j < length; j++) {
					byte[] g = goodsIcon[selectQualityNameIndex][j];
					if (g[0] == x && g[1] == 0) {
						g[2]++;
						break;
					}
				}
				// 将目标物品数量增加，清空选中
				nitiangaimingGrids[i] = -1;
			}
		}
	}

	/**
	 * Registers pointer hit areas 1 and 2 at the same rectangles drawXingPan frames around the two
	 * buttons; pointerOnBuildXingPan tests them with PointerUtil.isPointerOnButton. drawXingPan
	 * calls this every frame, so the areas follow the drawn layout.
	 */
	private void drawDragonBut(Graphics g, int mx, int my) {
		PointerUtil.setButtonCoordinate(1, ButtonX + Defaults.DIALOG_LEFTX, xingpanY, imgGuanXing.getWidth() + 1,
				imgGuanXingShiCi.getHeight() + 1);
		PointerUtil.setButtonCoordinate(2, (ButtonX << 1) + Defaults.DIALOG_LEFTX + imgGuanXingShiCi.getWidth(),
				xingpanY, imgGuanXing.getWidth() + 1, imgGuanXingShiCi.getHeight() + 1);
	}

	/**
	 * Draws the 命宫强化 panel in one of two layouts. An empty 命宫 gets fixed lines with the current
	 * and next level; an inlaid one gets a scrollable list built from minggeUpgradeContexts. Both
	 * layouts then draw the shared bottom box with the bonus line, the hint and a progress bar,
	 * and the title panel is drawn last so it sits on top.
	 */
	private void drawMingGongQiangHuaView(Graphics g) {
		UtilGraphics.paintFloatingDailog("命宫强化", g);
		// begin_y works out to 200 - 4 * Defaults.sfh; e.g. with Defaults.sfh 16 it is 136, and
		// the bottom box starts at begin_y + 2 * Defaults.sfh = 168.
		int begin_y = 200 - (Defaults.sfh << 2) + 4 - 4;// 开启底图绘制y坐标
		int end_y = 200 - (Defaults.sfh << 2) + 16 - 4;

		if (inlayId[MingGongIndex - 1] == -1) {
			// 未镶嵌
			int one = (200 - Defaults.sfh * 6) / 7;

			// Rows below are spaced by one = (200 - 6 * Defaults.sfh) / 7, the gap left when six
			// text rows share a 200-high area.
			UtilGraphics.paintFaceBox(Defaults.DIALOG_LEFTX, 32, 360, 199, 0x233E49, g);
			g.setColor(ClientPalette.ORANGE);
			g.drawString("本重命宫等级：", left_x1, one + 32, Defaults.TOP_LEFT);
			g.setColor(ClientPalette.GREEN_LIGHT);
			g.drawString(level[MingGongIndex - 1] + "重", left_x1 + Defaults.sf.stringWidth("本重命宫等级："),
					one + 32, Defaults.TOP_LEFT);
			g.setColor(ClientPalette.ORANGE);
			g.drawString("下一重命宫等级：", left_x1, (one << 1) + 32 + Defaults.sfh, Defaults.TOP_LEFT);
			g.setColor(ClientPalette.GREEN_LIGHT);
			g.drawString(level[MingGongIndex - 1] + 1 + "重", left_x1 + Defaults.sf.stringWidth("下一重命宫等级："),
					(one << 1) + 32 + Defaults.sfh, Defaults.TOP_LEFT);

			if (hasActivateAdd == 1) {
				g.setColor(ClientPalette.ORANGE);
				g.drawString("命格羁绊镶嵌增幅:", left_x1, one * 3 + 32 + Defaults.sfh * 2, Defaults.TOP_LEFT);
				g.setColor(ClientPalette.GREEN_LIGHT);
				g.drawString("命宫属性增加10%", Defaults.sf.stringWidth("命格羁绊镶嵌增幅: ") + left_x1,
						one * 3 + 32 + Defaults.sfh * 2, Defaults.TOP_LEFT);
			} else {
				g.setColor(ClientPalette.GRAY);
				g.drawString("命格羁绊镶嵌增幅:", left_x1, one * 3 + 32 + (Defaults.sfh << 1), Defaults.TOP_LEFT);
				g.drawString("命宫属性增加10%", Defaults.sf.stringWidth("命格羁绊镶嵌增幅: ") + left_x1,
						one * 3 + 32 + Defaults.sfh * 2, Defaults.TOP_LEFT);
			}
			g.setColor(ClientPalette.YELLOW_BRIGHT);
			g.drawString("强化命宫有几率一次成功！", centerView("强化命宫有几率一次成功！"),
					(one << 2) + 32 + Defaults.sfh * 3, Defaults.TOP_LEFT);

			g.setColor(ClientPalette.ORANGE);
			g.drawString("本重命宫强化进度:", left_x1, one * 5 + 32 + (Defaults.sfh << 2), Defaults.TOP_LEFT);
			g.setColor(ClientPalette.GRAY);
			// The bar width reduces to 360 - 12 - 10 = 338 whatever the label width is, and the
			// fill is 338 * upgradeGrowth / 100, e.g. 169 pixels at 50%.
			g.drawRect(left_x1, one * 6 + 32 + Defaults.sfh * 5,
					360 - (Defaults.sf.stringWidth("熟练度: ") + 12) - 10 + Defaults.sf.stringWidth("熟练度: "),
					Defaults.sfh + 1);
			g.setColor(ClientPalette.BLUE);
			g.fillRect(left_x1, one * 6 + 32 + Defaults.sfh * 5,
					(360 - (Defaults.sf.stringWidth("熟练度: ") + 12) - 10 + Defaults.sf.stringWidth("熟练度: "))
							* upgradeGrowth / 100, Defaults.sfh + 2);
			g.setColor(ClientPalette.WHITE);
			g.drawString(upgradeGrowth + "%", centerView(upgradeGrowth + "%"), one * 6 + 32 + Defaults.sfh * 5,
					Defaults.TOP_LEFT);
		} else {
			// 有属性值的，可以滚动
			UtilGraphics.paintFaceBox(Defaults.DIALOG_LEFTX, 32, 360, 260 - (Defaults.sfh * 3 + 12), 0x233E49, g);
			// num is the current-level attribute count in both cases. Below level 45 the 746 array
			// holds 2 * size + 7 lines, so (length - 7) / 2 = size; at the cap it holds size + 3
			// lines, so length - 3 = size.
			int num;
			if (level[MingGongIndex - 1] < 45) {
				num = (minggeUpgradeContexts.length - 6 - 1) / 2;
			} else {
				num = minggeUpgradeContexts.length - 3;
			}
			// E.g. with size 4, qualityLineNum is 3, and countLineNum is 3 + (3 + 2) * 2 = 13
			// below level 45, or 3 + 3 = 6 at the cap.
			qualityLineNum = (byte) (num / 2 + 1);
			countLineNum = 3;
			if (inlayId[MingGongIndex - 1] != -1) {
				if (level[MingGongIndex - 1] < 45) {
					countLineNum += (qualityLineNum + 2) * 2;
				} else {
					countLineNum += qualityLineNum;
				}
			}
			UtilGraphics.drawScrolBar(countLineNum, end_y / 17 - 1, indexGunDongTiao,
					Defaults.CANVAS_W - Defaults.DIALOG_LEFTX - 18, 34 + 5, end_y - 40, g);
			// start is how many rows fit: (260 - (5 * Defaults.sfh + 12)) / Defaults.sfh, e.g. 10
			// with Defaults.sfh 16. The focus bar follows indexGunDongTiao down to the last
			// visible row and then stays there while the list scrolls under it.
			int start = (260 - (Defaults.sfh * 5 + 12)) / Defaults.sfh;
			byte end = indexGunDongTiao > start - 1 ? (byte) (start - 1) : indexGunDongTiao;
			UtilGraphics.drawFocuseBar(g, left_x1, end * Defaults.sfh + 34 - 2, 360, Defaults.sfh);
			int name_num;
			// name_num begins as the number of rows scrolled off the top.
			if (indexGunDongTiao > start - 1) {
				name_num = (byte) (indexGunDongTiao - start + 1);
			} else {
				name_num = 0;
			}
			int num_index = 0;
			// 滚动行号换算为文本索引，跳过两列显示的属性行
			if (name_num > 3 && name_num < qualityLineNum + 3) {
				name_num += name_num - 3;
			} else if (name_num > qualityLineNum + 3 - 1 && name_num < qualityLineNum + 3 + 3 + 1) {
				name_num += qualityLineNum;
			} else if (name_num > qualityLineNum + 3 + 3) {
				name_num += name_num - 3 - 3;
			}
			// Each pass fills one screen row. Index num + 3 holds the separator line and is
			// skipped, which leaves that row blank. Attribute indices (3 to num + 2, and from num
			// + 7 on) go two per row unless the next index is the separator. Header lines are
			// split at the full-width colon into an orange label and a green value.
			for (; num_index < start && name_num < minggeUpgradeContexts.length; num_index++, name_num++) {
				if (name_num != num + 3) {
					// 属性为两列
					if (name_num >= 3 && (name_num <= num + 3 || name_num >= num + 3 + 4)) {
						g.setColor(ClientPalette.GREEN_LIGHT);
						int temp = (360 - Defaults.sfh * 14) / 3;
						attributeX = Defaults.DIALOG_LEFTX + temp;
						attributeY = Defaults.sfh * num_index + 34;
						g.drawString(minggeUpgradeContexts[name_num], attributeX, attributeY, Defaults.TOP_LEFT);
						if (name_num + 1 != num + 3 && name_num + 1 < minggeUpgradeContexts.length) {
							name_num++;
							attributeX = (temp << 1) + Defaults.DIALOG_LEFTX + Defaults.sfh * 7;
							g.drawString(minggeUpgradeContexts[name_num], attributeX, attributeY, Defaults.TOP_LEFT);
						}
					} else {
						// 标签和值分色显示
						attributeX = left_x1;
						attributeY = Defaults.sfh * num_index + 34;
						g.setColor(ClientPalette.ORANGE);
						g.drawString(minggeUpgradeContexts[name_num].substring(0,
								minggeUpgradeContexts[name_num].indexOf("：") + 1), attributeX, attributeY,
								Defaults.TOP_LEFT);
						g.setColor(ClientPalette.GREEN_LIGHT);
						g.drawString(
								minggeUpgradeContexts[name_num]
										.substring(minggeUpgradeContexts[name_num].indexOf("：") + 1),
								Defaults.sf.stringWidth(minggeUpgradeContexts[name_num].substring(0,
										minggeUpgradeContexts[name_num].indexOf("：") + 1)) + attributeX,
								attributeY, Defaults.TOP_LEFT);
					}
					// Stops once a row lies below begin_y + Defaults.sfh, which keeps the list
					// clear of the bottom box.
					if (Defaults.sfh * 2 + begin_y - attributeY < Defaults.sfh) {
						break;
					}
				}
			}
		}

		UtilGraphics.paintFaceBox(Defaults.DIALOG_LEFTX, Defaults.sfh * 2 + begin_y, 359, Defaults.sfh * 3 + 16,
				0x233E49, g);

		if (hasActivateAdd == 1) {
			g.setColor(ClientPalette.ORANGE);
			g.drawString("命格羁绊镶嵌增幅:", left_x1, begin_y + 4 + Defaults.sfh * 2, Defaults.TOP_LEFT);
			g.setColor(ClientPalette.GREEN_LIGHT);
			g.drawString("命宫属性增加10%", Defaults.sf.stringWidth("命格羁绊镶嵌激活:") + left_x1,
					begin_y + 4 + Defaults.sfh * 2, Defaults.TOP_LEFT);
		} else {
			g.setColor(ClientPalette.GRAY);
			g.drawString("命格羁绊镶嵌增幅:", left_x1, begin_y + 4 + Defaults.sfh * 2, Defaults.TOP_LEFT);
			g.drawString("命宫属性增加10%", Defaults.sf.stringWidth("命格羁绊镶嵌激活:") + left_x1,
					begin_y + 4 + Defaults.sfh * 2, Defaults.TOP_LEFT);
		}

		g.setColor(ClientPalette.YELLOW_BRIGHT);
		g.drawString("强化命宫有几率一次成功！", centerView("强化命宫有几率一次成功！"), Defaults.sfh * 3 + begin_y + 5, Defaults.TOP_LEFT);

		g.setColor(ClientPalette.ORANGE);
		g.drawString("本重命宫强化进度:", left_x1, (Defaults.sfh << 2) + begin_y + 9, Defaults.TOP_LEFT);
		g.setColor(ClientPalette.GRAY);
		// The bar is 360 minus the label width minus 20 (four left_x) wide. The percentage is
		// centred midway between the end of the label and 360 pixels from the panel's left edge.
		g.drawRect(left_x1 + Defaults.sf.stringWidth("本重命宫强化进度:"), (Defaults.sfh << 2) + begin_y + 9,
				360 - Defaults.sf.stringWidth("本重命宫强化进度:") - left_x * 4, Defaults.sfh + 1);
		g.setColor(ClientPalette.BLUE);
		g.fillRect(left_x1 + Defaults.sf.stringWidth("本重命宫强化进度:"), (Defaults.sfh << 2) + begin_y + 9,
				(360 - Defaults.sf.stringWidth("本重命宫强化进度:") - left_x * 4) * upgradeGrowth / 100,
				Defaults.sfh + 2);
		g.setColor(ClientPalette.WHITE);
		g.drawString(upgradeGrowth + "%",
				Defaults.DIALOG_LEFTX + (Defaults.sf.stringWidth("本重命宫强化进度:") + 360) / 2,
				(Defaults.sfh << 2) + begin_y + 9, Defaults.TOP_HCENTER);
		UIPainter.getInstance().drawPanel((byte) 11, Defaults.DIALOG_LEFTX, 4, 360, 28);
		UtilGraphics.drawString("命宫强化", Defaults.DIALOG_LEFTX + 180, 7, Defaults.TOP_HCENTER, -1,
				ClientPalette.FBTopFontColor, g);
	}

	/**
	 * Draws the 命盘 screen unless a dialog replaces it. It paints the background, the quality tabs,
	 * the eight 命宫 boxes with icons and activation frames, and the 30-cell item grid for the
	 * selected tab. Focus frames with name popups follow, and the open menu is painted last.
	 */
	private void drawMingPan(Graphics g) {
		if (dialog == DIALOG_MINGGONG_STRENGTHEN) {
			// 0.强化命宫
			drawMingGongQiangHuaView(g);
		} else if (dialog == DIALOG_MINGGE_ATTRIBUTE) {
			// 1.命格详情
			drawMingGeAttribute(g);
		} else {
			UtilGraphics.paintFloatingDailog("命盘", g);
			// 命宫底图的绘制区域
			int width;
			int src_x;
			int dst_x;
			// With the init layout, the 命宫 area left of the tabs is boxX[1] + mingpanX + blockWH -
			// Defaults.DIALOG_LEFTX = 104 + 4 + 28 = 136 pixels wide. A wider image is cropped
			// around its centre and a narrower one is centred. Vertically it is fitted the same
			// way into the 200 rows below y 32.
			if (minggongbackground.getWidth() >= boxX[1] + mingpanX + blockWH - Defaults.DIALOG_LEFTX) {
				width = boxX[1] + mingpanX + blockWH - Defaults.DIALOG_LEFTX;
				src_x = minggongbackground.getWidth() - (boxX[1] + mingpanX + blockWH - Defaults.DIALOG_LEFTX) >> 1;
				dst_x = 0;
			} else {
				dst_x = boxX[1] + mingpanX + blockWH - Defaults.DIALOG_LEFTX - minggongbackground.getWidth() >> 1;
				width = minggongbackground.getWidth();
				src_x = 0;
			}
			int height;
			int src_y;
			int top;
			if (minggongbackground.getHeight() <= 200) {
				top = (200 - minggongbackground.getHeight()) / 2 + 32;
				height = minggongbackground.getHeight();
				src_y = 0;
			} else {
				src_y = minggongbackground.getHeight() - 200 >> 1;
				height = 200;
				top = 32;
			}
			UtilGraphics.drawAlphaRegion(0, g, minggongbackground, Defaults.DIALOG_LEFTX + dst_x, top, src_x, src_y,
					width, height, 0);

			int item_num = qualityName.length;
			// 面板左侧割出去一部分
			int start = boxX[1] + mingpanX + blockWH;
			int boxW = (360 - (boxX[1] + mingpanX + blockWH - Defaults.DIALOG_LEFTX)) / item_num;
			int boxHeight = Defaults.sfh;

			for (int i = 0; i < item_num; i++) {
				UtilGraphics.paintPageLable2(g, "", start, 32, 360 - minggongbackground.getWidth(), 200 - boxHeight,
						i * boxW + start, boxW, boxHeight, i == selectQualityNameIndex, focusBox == PinZhiActivate,
						false);
				UtilGraphics.drawString(g, qualityName[i], (boxW - (rectW << 1) >> 1) + start + boxW * i + rectW,
						32 + boxHeight + 3, 33, -1, qualityColor[i], 0);
			}
			UtilGraphics.paintAlertAtCommand("详情", g);
			// Advances the activation animation at most once per 200 ms, so its five frames take
			// at least a second per cycle.
			if (System.currentTimeMillis() - oldtime > 200L) {
				update();
			}
			g.setColor(ClientPalette.BLACK);
			// Empty boxes get a neutral frame. Inlaid ones get a frame in their quality colour
			// plus the icon at inlayId % 14 * 24 in the icon strip. Activated boxes also get the
			// current seImage frame on top.
			for (byte i = 0; i < 8; i++) {
				if (inlayId[i] == -1) {
					UtilGraphics.drawRoundRect(g, boxX[i] - 1, boxY[i] - 1, blockWH, blockWH, 0x233C52, 0x3E505F,
							0x10181C);
				} else {
					UtilGraphics.drawRoundRect1(g, boxX[i] - 1, boxY[i] - 1, blockWH, blockWH, 0x233C52,
							qualityColor[inlayQuality[i]], 0x10181C);
				}

				if (inlayId[i] != -1) {
					byte index = inlayId[i];
					UtilGraphics.drawAlphaRegion(0, g, goodsIconImage, boxX[i] + 1, boxY[i] + 1, index % 14 * 24, 0,
							24, 24, 0);
				}
				if (activated[i] == 1) {
					UtilGraphics.drawImageRegion(g, seImage, seImage.getWidth() * seImageIndex / 5, 0,
							seImage.getWidth() / 5, seImage.getHeight(), boxX[i] - 1, boxY[i] - 1, false, false);
				}
			}

			// Name popup for an inlaid focused box. If the popup fits right of the leftmost box
			// column within the 136-wide area, it starts at the box and is pulled left when it
			// would cross the area's right edge. Otherwise it starts at Defaults.DIALOG_LEFTX.
			if (focusBox == MingGongActivate && inlayId[MingGongIndex - 1] != -1) {
				int startX;
				int fontWidth = Defaults.sf.stringWidth("七杀星命格(优秀)");
				int maybeX = boxX[MingGongIndex - 1];
				if (boxX[6] + fontWidth < boxX[1] + mingpanX + blockWH) {
					// 不溢出的时候，显示自身
					if (maybeX + fontWidth > boxX[1] + mingpanX + blockWH) {
						// 有溢出
						startX = boxX[1] + mingpanX + blockWH - fontWidth;
					} else {
						startX = maybeX;
					}
				} else {
					startX = Defaults.DIALOG_LEFTX;
				}
				drawName(mingGeStr[inlayId[MingGongIndex - 1]] + "命格("
						+ qualityName[inlayQuality[MingGongIndex - 1]] + ")", startX,
						boxY[MingGongIndex - 1] + blockWH + 1, fontWidth, Defaults.sfh + 4,
						qualityColor[inlayQuality[MingGongIndex - 1]], g);
			}

			// Kept as fields so the selection frame follows MingGongIndex each frame.
			focusMingGongX = boxX[MingGongIndex - 1];
			focusMingGongY = boxY[MingGongIndex - 1];

			if (focusBox == MingGongActivate) {
				// 命宫选框
				UtilGraphics.paintFunctionBlockSelect(focusMingGongX - 7, focusMingGongY - 7, g);
			} else {
				g.setColor(ClientPalette.GREEN_LIGHT);
				g.drawRect(focusMingGongX, focusMingGongY, blockWH - 3, blockWH - 3);
			}
			// Equals qualityColor[selectQualityNameIndex] for the four tabs, with a neutral
			// fallback colour.
			int mingGeColor;
			switch (selectQualityNameIndex) {
			case 0:
				mingGeColor = qualityColor[0];
				break;
			case 1:
				mingGeColor = qualityColor[1];
				break;
			case 2:
				mingGeColor = qualityColor[2];
				break;
			case 3:
				mingGeColor = qualityColor[3];
				break;
			default:
				mingGeColor = 0x3E505F;
				break;
			}
			// The column gap spreads six 28-wide cells over four tab widths: (56 * 4 - 28 * 6) / 7
			// = 8. inlayHeight spreads five rows over the height below the tabs. Cell j sits in
			// column j % 6 and row j / 6, e.g. j = 8 is column 2, row 1.
			int inlayWidth = (boxW * 4 - blockWH * 6) / 7;
			int inlayHeight = (200 - boxHeight - blockWH * 5) / 6;
			// 先绘制底图
			for (int j = startIndex; j < endIndex2; j++) {
				int dx = j % countOneLine1 * (blockWH + inlayWidth) + start + inlayWidth;
				int dy = 32 + boxHeight + 8 + (j - startIndex) / countOneLine1 * (blockWH + inlayHeight)
						+ inlayHeight;
				UtilGraphics.drawIconBlock(dx, dy, g);
				UtilGraphics.drawIconBlock(dx, dy, mingGeColor, mingGeColor, 0x10181C, true, g);
			}

			if (goodsIcon[selectQualityNameIndex] != null && goodsIcon[selectQualityNameIndex].length != 0) {
				int length = goodsIcon[selectQualityNameIndex].length;
				// At most the first 30 entries are shown; later entries have no cell.
				if (length >= endIndex2) {
					length = endIndex2;
				}
				for (int j = startIndex; j < length; j++) {
					byte mingge_type = goodsIcon[selectQualityNameIndex][j][0];
					byte mingge_activity = goodsIcon[selectQualityNameIndex][j][1];
					int dx = j % countOneLine1 * (blockWH + inlayWidth) + start + inlayWidth;
					int dy = 32 + boxHeight + 8 + (j - startIndex) / countOneLine1 * (blockWH + inlayHeight)
							+ inlayHeight;
					UtilGraphics.drawAlphaRegion(0, g, goodsIconImage, dx + 2, dy + 2, mingge_type % 14 * 24, 0, 24,
							24, 0);
					// The count is printed at offset 17 inside the cell; fragments also get the
					// IconImage overlay.
					UtilGraphics.showNumberNormal(dx + 17, dy + 17, goodsIcon[selectQualityNameIndex][j][2], g);
					if (mingge_activity == 1) {
						g.drawImage(IconImage, dx, dy, Defaults.TOP_LEFT);
					}
				}
			}
			if (focusBox == MingGeActivate) {
				int dx = inlayWidth + (index % countOneLine1 * (blockWH + inlayWidth) + start);
				int dy = 32 + boxHeight + 8 + (index - startIndex) / countOneLine1 * (blockWH + inlayHeight)
						+ inlayHeight;
				UtilGraphics.paintFunctionBlockSelect(dx - 5, dy - 5, g);
				if (goodsIcon[selectQualityNameIndex] != null && goodsIcon[selectQualityNameIndex].length != 0
						&& index < goodsIcon[selectQualityNameIndex].length) {
					String attribute;
					if (goodsIcon[selectQualityNameIndex][index][1] == 0) {
						attribute = mingGeStr[goodsIcon[selectQualityNameIndex][index][0]] + "命格("
								+ qualityName[selectQualityNameIndex] + ")";
					} else {
						attribute = mingGeStr[goodsIcon[selectQualityNameIndex][index][0]] + "碎片("
								+ qualityName[selectQualityNameIndex] + ")";
					}
					int left;
					// 右半边的格子，名称框向左显示
					if (index >= 3 && index < 6 || index >= 9 && index < 12 || index >= 15 && index < 18
							|| index >= 21 && index < 24 || index >= 27 && index < 30) {
						// The index tests pick columns 3 to 5 of the six-column grid (index % 6 >=
						// 3). There the popup ends at a fixed x instead of starting at the cell.
						left = 5 % countOneLine1 * (blockWH + 12) + start + 17
								- Defaults.sf.stringWidth("天相星命格(精良)") + blockWH;
					} else {
						left = dx + 5;
					}
					UtilGraphics.paintFaceBox(left, blockWH + dy + 4, Defaults.sf.stringWidth("七杀星命格(优秀)"),
							Defaults.sfh, 0x38555E, g);
					UtilGraphics.drawString(attribute, left + 1, blockWH + dy + 4, Defaults.TOP_LEFT, -1, mingGeColor,
							g);
				}
			}

			// Drawn last so the menu covers the grid.
			if (showMingGongMenu) {
				treeMenu.draw(g);
			}
		}
	}

	/**
	 * Draws the 逆天改命 screen, or the detail view when it is open. It shows four tabs, a 30-cell
	 * grid of 10 per row for the selected tab, a rule and a hint, the eight pending cells with
	 * their queued icons, focus frames, and the 详情 and 合成 buttons. pointerOnBuildNiTianGaiMing
	 * recomputes the same coordinates, so any layout change must be repeated there.
	 */
	private void drawNITIANGAIMING(Graphics g) {
		if (dialog == DIALOG_MINGGE_ATTRIBUTE) {
			drawMingGeAttribute(g);
		} else {
			UtilGraphics.paintFloatingDailog("逆天改命", g);
			int qualityNum = qualityName.length;
			int x = Defaults.DIALOG_LEFTX;
			// 360 / 4 = 90 pixels per tab.
			int qualityWidth = 360 / qualityNum;
			int height = Defaults.sfh;
			for (int i = 0; i < qualityNum; i++) {
				UtilGraphics.paintPageLable2(g, "", x, 32, 360, imgbg.getHeight() - height - 8, i * qualityWidth + x,
						qualityWidth, height + 8, i == selectQualityNameIndex, focusBox == PinZhiActivate, false);
				UtilGraphics.drawString(g, qualityName[i], (qualityWidth - (rectW << 1) >> 1) + x + qualityWidth * i
						+ 10, 32 + height + 5, 33, -1, qualityColor[i], 0);
			}
			int bg;
			switch (selectQualityNameIndex) {
			case 0:
				bg = qualityColor[0];
				break;
			case 1:
				bg = qualityColor[1];
				break;
			case 2:
				bg = qualityColor[2];
				break;
			case 3:
				bg = qualityColor[3];
				break;
			default:
				bg = 0x3E505F;
				break;
			}

			g.setColor(ClientPalette.WHITE);
			// height1 = (200 - 32 - 28 * 6) / 7 = 0, so grid rows touch vertically. width1 = (360
			// - 280) / 11 = 7 leaves 7-pixel gaps around the ten columns.
			int height1 = (200 - 32 - blockWH * 6) / 7;
			int width1 = (360 - blockWH * 10) / 11;
			g.drawString("请选择命格逆天改命", centerView("请选择命格逆天改命"), 32 + 36, Defaults.TOP_LEFT);
			for (int j = startIndex; j < endIndex1; j++) {
				int dx = j % countOneLine * (blockWH + width1) + width1 + Defaults.DIALOG_LEFTX;
				int dy = height1 + 32 + 4 + 32 + (j - startIndex) / countOneLine * (blockWH + height1)
						+ Defaults.sfh;
				UtilGraphics.drawIconBlock(dx, dy, g);
				UtilGraphics.drawIconBlock(dx, dy, bg, bg, 0x10181C, true, g);
			}

			g.setColor(ClientPalette.BLACK);
			// (20 - startIndex) / countOneLine is 2 rows, so the rule and the hint sit below the
			// grid's third row.
			g.drawRect(Defaults.DIALOG_LEFTX, height1 * 2 + 32 + 4 + 32 + (20 - startIndex) / countOneLine
					* (blockWH + height1) + Defaults.sfh + blockWH, Defaults.CANVAS_W - (Defaults.DIALOG_LEFTX << 1),
					1);

			g.setColor(ClientPalette.WHITE);
			g.drawString("最多同时升级8个命格！", centerView("最多同时升级8个命格！"), height1 * 3 + 32 + 4 + 32
					+ (20 - startIndex) / countOneLine * (blockWH + height1) + Defaults.sfh + blockWH,
					Defaults.TOP_LEFT);
			// 待升级的8个格子
			for (int i = 0; i < 8; i++) {
				int dy = (height1 << 2) + 32 + 4 + 32 + (20 - startIndex) / countOneLine * (blockWH + height1)
						+ Defaults.sfh + blockWH * 2;
				// The eight cells are centred: the left margin is half of the width left after 8
				// cells and 7 gaps. i % countOneLine is simply i here, since i < 8.
				int dx = (Defaults.CANVAS_W - blockWH * 8 - width1 * 7 >> 1) + i % countOneLine * (blockWH + width1);
				UtilGraphics.drawIconBlock(dx, dy, g);
				UtilGraphics.drawIconBlock(dx, dy, bg, bg, 0x10181C, true, g);
			}

			// Cells are placed by array position j, so the entry at position 12 always sits at row
			// 1, column 2, even when earlier entries are hidden.
			if (goodsIcon[selectQualityNameIndex] != null && goodsIcon[selectQualityNameIndex].length != 0) {
				int length = goodsIcon[selectQualityNameIndex].length;
				for (byte j = 0; j < length; j++) {
					byte index = goodsIcon[selectQualityNameIndex][j][0];
					// A local type, so the 观星 view's single/ten choice stays as it was. Entries
					// with count 0 are skipped, so their cells stay empty.
					byte type = goodsIcon[selectQualityNameIndex][j][1];
					byte count = goodsIcon[selectQualityNameIndex][j][2];
					if (count > 0) {
						int dx = j % countOneLine * (blockWH + width1) + width1 + Defaults.DIALOG_LEFTX;
						int dy = height1 + 32 + 4 + 32 + (j - startIndex) / countOneLine * (blockWH + height1)
								+ Defaults.sfh;
						UtilGraphics.drawAlphaRegion(0, g, goodsIconImage, dx + 2, dy + 2, index % 14 * 24, 0, 24,
								24, 0);
						UtilGraphics.showNumberNormal(dx + 17, dy + 17, count, g);
						if (type == 1) {
							g.drawImage(IconImage, dx, dy, Defaults.TOP_LEFT);
						}
					}
				}
			}
			// Each filled slot shows the icon of its queued type id.
			for (byte i = 0; i < nitiangaimingGrids.length; i++) {
				int dy = (height1 << 2) + 32 + 4 + 32 + (20 - startIndex) / countOneLine * (blockWH + height1)
						+ Defaults.sfh + blockWH * 2;
				int dx = (Defaults.CANVAS_W - blockWH * 8 - width1 * 7 >> 1) + i % countOneLine * (blockWH + width1);
				if (nitiangaimingGrids[i] != -1) {
					UtilGraphics.drawAlphaRegion(0, g, goodsIconImage, dx + 2, dy + 2,
							nitiangaimingGrids[i] % 14 * 24, 0, 24, 24, 0);
				}
			}

			// Popup for the focused grid cell. In columns 7 to 9 it is shifted left using dx1
			// instead of starting at the cell.
			if (focusBox == MingGeActivate) {// 3为命格图标
				int dx1 = Defaults.CANVAS_W - blockWH * 10 - width1 * 9 >> 1;
				int dx = index % countOneLine * (blockWH + width1) + width1 + Defaults.DIALOG_LEFTX;
				int dy = height1 + 32 + 4 + 32 + (index - startIndex) / countOneLine * (blockWH + height1)
						+ Defaults.sfh;
				UtilGraphics.paintFunctionBlockSelect(dx - 6, dy - 5, g);
				if (goodsIcon[selectQualityNameIndex] != null && goodsIcon[selectQualityNameIndex].length != 0
						&& index < goodsIcon[selectQualityNameIndex].length) {
					// 靠右的格子，名称框向左显示
					if (index > 6 && index < 10 || index > 16 && index < 20 || index > 26 && index < 30) {
						dx = Defaults.CANVAS_W - Defaults.DIALOG_LEFTX - Defaults.sf.stringWidth("七杀星命格(优秀)")
								- (dx1 - Defaults.DIALOG_LEFTX);
					}
					UtilGraphics.paintFaceBox(dx, dy + blockWH, Defaults.sf.stringWidth("七杀星命格(优秀)"),
							Defaults.sfh, 0x38555E, g);
					UtilGraphics.drawString(goodsIcon[selectQualityNameIndex][index][1] == 0
							? mingGeStr[goodsIcon[selectQualityNameIndex][index][0]] + "命格("
									+ qualityName[selectQualityNameIndex] + ")"
							: mingGeStr[goodsIcon[selectQualityNameIndex][index][0]] + "碎片("
									+ qualityName[selectQualityNameIndex] + ")", dx + 1, dy + blockWH,
									Defaults.TOP_LEFT, -1, bg, g);
				}
			}

			// Frame for the focused pending slot, on the row the pending-cell loop uses.
			if (focusBox == 2) {
				int row = (20 - startIndex) / countOneLine;
				int dy = (height1 << 2) + 32 + 4 + 32 + (height1 + blockWH) * row + Defaults.sfh + blockWH * 2;
				int dx = Defaults.CANVAS_W - blockWH * 8 - width1 * 7 >> 1;
				int col = index % countOneLine;
				UtilGraphics.paintFunctionBlockSelect(dx + (width1 + blockWH) * col - 6, dy - 6, g);
			}

			// The 合成 button's rectangle matches the -6 hit test in pointerOnBuildNiTianGaiMing.
			UtilGraphics.paintAlertAtCommand1("详情", g);
			UtilGraphics.paintCommandButton1(g, "合成", Defaults.CANVAS_WW - 30, 234, 60, Defaults.sfh, false);
		}
	}

	/**
	 * Draws the 观星 screen: the background, the free count, both buttons with a frame on the
	 * selected type, the last result list when GuanXingState is 1, and both countdowns. It also
	 * ticks the countdowns, so they advance only while this screen is drawn.
	 */
	private void drawXingPan(Graphics g) {
		UtilGraphics.paintFloatingDailog("观星", g);

		int pic_width;
		int pic_src_x;
		int pic_dst_x;
		// The background is centred within 360 pixels when narrower and cropped from its centre
		// when wider. An image taller than 200 is cut to 200 rows and raised by 4.
		if (imgbg.getWidth() <= 360) {
			pic_dst_x = 360 - imgbg.getWidth() >> 1;
			pic_width = imgbg.getWidth();
			pic_src_x = 0;
		} else {
			pic_src_x = imgbg.getWidth() - 360 >> 1;
			pic_width = 360;
			pic_dst_x = 0;
		}
		int pic_dst_y;
		int pic_height;
		if (200 >= imgbg.getHeight()) {
			pic_height = imgbg.getHeight();
			pic_dst_y = 32;
		} else {
			pic_height = 200;
			pic_dst_y = 32 - 4;
		}

		UtilGraphics.drawAlphaRegion(0, g, imgbg, Defaults.DIALOG_LEFTX + pic_dst_x, pic_dst_y, pic_src_x, 0,
				pic_width, pic_height, 0);
		g.setColor(0xFFF799);
		g.drawString("剩余免费“观星”：" + leftTimes + "次", Defaults.DIALOG_LEFTX + 15, xingpanY - Defaults.sfh - 8,
				Defaults.TOP_LEFT);
		g.setColor(0xFFF799);
		g.drawRect(Defaults.DIALOG_LEFTX + 15, xingpanY - Defaults.sfh - 12, 330, 0);
		g.drawRect(Defaults.DIALOG_LEFTX + 15, xingpanY - Defaults.sfh - 10, 330, 0);
		if (type == 0) {
			UtilGraphics.drawRect(ButtonX + Defaults.DIALOG_LEFTX, xingpanY, imgGuanXing.getWidth() + 1,
					imgGuanXingShiCi.getHeight() + 1, (byte) 1, g);
		} else {
			UtilGraphics.drawRect((ButtonX << 1) + Defaults.DIALOG_LEFTX + imgGuanXingShiCi.getWidth(), xingpanY,
					imgGuanXing.getWidth() + 1, imgGuanXingShiCi.getHeight() + 1, (byte) 1, g);
		}

		g.drawImage(imgGuanXing, ButtonX + Defaults.DIALOG_LEFTX, xingpanY, Defaults.TOP_LEFT);
		g.drawImage(imgGuanXingShiCi, (ButtonX << 1) + Defaults.DIALOG_LEFTX + imgGuanXingShiCi.getWidth(), xingpanY,
				Defaults.TOP_LEFT);

		drawDragonBut(g, 0, 0);

		if (GuanXingState == 1) {
			int lineGap = (cutLine * 3 - Defaults.sfh * 6) / 7 - 8;
			int view_y = lineGap + 28;
			g.setColor(0xFFF799);
			g.drawString("获得", Defaults.CANVAS_WW - rectW, view_y + 2, Defaults.TOP_LEFT);

			for (int i = 0; i < size; i++) {
				int yPosition;
				int firstXPosition;
				int secondxPosition;
				// One item is centred in the space above the buttons, and up to five form one
				// centred column. Six or more split into two columns, with the first holding size
				// / 2 rounded up. E.g. size 7 gives 4 on the left and 3 on the right, both
				// starting one row down.
				if (size == 1) {
					firstXPosition = Defaults.CANVAS_W
							- Defaults.sf.stringWidth(mingGeStr[fetchInfos[i][0]] + "碎片*1") >> 1;
					secondxPosition = (Defaults.CANVAS_W
							- Defaults.sf.stringWidth(mingGeStr[fetchInfos[i][0]] + "碎片*1") >> 1)
							+ Defaults.sf.stringWidth(mingGeStr[fetchInfos[i][0]]);
					yPosition = (xingpanY - imgGuanXing.getHeight() - 4 - 32) / 2 + 4 + 32;
				} else if (size < 6) {
					firstXPosition = Defaults.CANVAS_W
							- Defaults.sf.stringWidth(mingGeStr[fetchInfos[i][0]] + "碎片*1") >> 1;
					secondxPosition = firstXPosition + Defaults.sf.stringWidth(mingGeStr[fetchInfos[i][0]]);
					yPosition = (Defaults.sfh + lineGap) * i + view_y;
				} else {
					// 分两列显示
					int half = size % 2 + size / 2;
					if (i < half) {
						firstXPosition = (Defaults.CANVAS_W
								- (Defaults.sf.stringWidth(mingGeStr[fetchInfos[i][0]] + "碎片*1") << 1)) / 3 + 10
								+ (rectW << 1);
						secondxPosition = Defaults.sf.stringWidth(mingGeStr[fetchInfos[i][0]]) + firstXPosition;
						yPosition = (Defaults.sfh + lineGap) * (i + 1) + view_y;
					} else {
						firstXPosition = ((Defaults.CANVAS_W
								- (Defaults.sf.stringWidth(mingGeStr[fetchInfos[i][0]] + "碎片*1") << 1)) / 3 << 1)
								+ Defaults.sf.stringWidth(mingGeStr[fetchInfos[i][0]] + "碎片*1") - 7 - (rectW << 1);
						secondxPosition = Defaults.sf.stringWidth(mingGeStr[fetchInfos[i][0]]) + firstXPosition;
						yPosition = (i - half + 1) * (Defaults.sfh + lineGap) + view_y;
					}
				}
				// The name takes its quality colour, and the count follows at the name's width.
				g.setColor(qualityColor[fetchInfos[i][1]]);
				g.drawString(mingGeStr[fetchInfos[i][0]], firstXPosition, yPosition, Defaults.TOP_LEFT);
				g.setColor(ClientPalette.WHITE);
				g.drawString("碎片*" + fetchInfos[i][2], secondxPosition, yPosition, Defaults.TOP_LEFT);
			}
		}

		// Splits 360 into three equal gaps around two timer-wide slots, lining up under the two
		// buttons.
		int timeGap = (360 - (Defaults.sf.stringWidth("00:00:00") << 1)) / 3;
		if (jjtime > 0) {
			timeCount += GameScreen.lastFrameTimeTaken;
			if (timeCount >= jjtimeRate) {
				timeCount -= jjtimeRate;
				jjtime--;
				jjtimeLock = false;
			}
		}
		String timeCountDown = Util.getTimeCountDown(jjtime);
		// Type 0 makes the left countdown green; the right countdown gets the opposite colour
		// below.
		if (type == 0) {
			focusColor = ClientPalette.GREEN_LIGHT;
		} else {
			focusColor = ClientPalette.GRAY;
		}
		g.setColor(focusColor);
		if (jjtime > 0) {
			g.drawString(timeCountDown, Defaults.DIALOG_LEFTX + timeGap, xingpanY + imgGuanXing.getHeight(),
					Defaults.TOP_LEFT);
		}

		if (jjtimeR > 0) {
			timeCountR += GameScreen.lastFrameTimeTaken;
			if (timeCountR >= jjtimeRateR) {
				timeCountR -= jjtimeRateR;
				jjtimeR--;
				jjtimeLockR = false;
			}
		}
		String timeCountDownR = Util.getTimeCountDown(jjtimeR);
		if (type == 0) {
			noFocusColor = ClientPalette.GRAY;
		} else {
			noFocusColor = ClientPalette.GREEN_LIGHT;
		}
		g.setColor(noFocusColor);
		if (jjtimeR > 0) {
			g.setColor(noFocusColor);
			g.drawString(timeCountDownR, (timeGap << 1) + Defaults.DIALOG_LEFTX + Defaults.sf.stringWidth("00:00:00"),
					xingpanY + imgGuanXing.getHeight(), Defaults.TOP_LEFT);// 十次
		}
		g.setColor(0xFFF799);
		g.drawString("“观星十次”有较大概率获得高品质碎片！", centerView("“观星十次”有较大概率获得高品质碎片！"),
				(32 - Defaults.sfh) / 2 + 232, Defaults.TOP_LEFT);
	}

	/**
	 * Creates the instance on the first call. After release clears it, the next call builds a new
	 * one, whose field initializers load the 命盘 images again; init must still run for the rest.
	 */
	public static MingGe getInstance() {
		if (mingge == null) {
			mingge = new MingGe();
		}
		return mingge;
	}

	/**
	 * Button 1 starts armed (BTN_0) and button 2 unarmed, as pointerOnBuildXingPan expects.
	 */
	private void initXingPan() {
		build_GUANXING_state0 = BUILD_GUANXING_BTN_0;
		build_GUANXING_state1 = BUILD_GUANXING_BTN_1;
	}

	/**
	 * Pointer handler for the 命盘 screen, active only while a release position is pending and no
	 * dialog is open. It tests the item grid, then the tabs, then the boxes, using the geometry
	 * drawMingPan uses, and clears PointerUtil.releaseX and releaseY on a hit to consume the
	 * release. It returns -5 when the tapped cell or box was already focused, otherwise -1000.
	 */
	private int pointerOnBuildMingPan() {
		int clickIndex = -1000;
		int qualityNum = qualityName.length;
		// x and qualityWidth repeat drawMingPan's tab start and its 56-pixel tab width.
		int x = boxX[1] + mingpanX + blockWH;
		int top = 32;
		int qualityWidth = (360 - (boxX[1] + mingpanX + blockWH - Defaults.DIALOG_LEFTX)) / qualityNum;
		int height = Defaults.sfh;

		if (PointerUtil.releaseX != -1 && PointerUtil.releaseY != -1 && dialog != DIALOG_MINGGE_ATTRIBUTE
				&& dialog != DIALOG_MINGGONG_STRENGTHEN) {
			// 1.命格格子
			if (goodsIcon[selectQualityNameIndex] != null && goodsIcon[selectQualityNameIndex].length != 0) {
				for (byte i = 0; i < goodsIcon[selectQualityNameIndex].length; i++) {
					// Same spacing as drawMingPan: column gaps of (qualityWidth * 4 - 28 * 6) / 7
					// and six columns per row.
					int width1 = (qualityWidth * 4 - blockWH * 6) / 7;
					int height1 = (200 - height - blockWH * 5) / 6;
					int dx = i % countOneLine1 * (blockWH + width1) + x + width1;
					int dy = top + height + 8 + (i - startIndex) / countOneLine1 * (blockWH + height1) + height1;

					if (bInRect(PointerUtil.releaseX, PointerUtil.releaseY, dx, dy, blockWH, blockWH)) {
						focusBox = MingGeActivate;
						clickIndex = i == index ? -5 : -1000;
						index = i;
						PointerUtil.releaseX = -1;
						PointerUtil.releaseY = -1;
						break;
					}
				}
			}
			// 2.点击上方的品质按钮
			for (int i = 0; i < qualityNum; i++) {
				if (bInRect(PointerUtil.releaseX, PointerUtil.releaseY, x + i * qualityWidth, top, qualityWidth,
						height)) {
					focusBox = PinZhiActivate;
					selectQualityNameIndex = i;
					index = i;
					clearNitiangaimingGrids();
					PointerUtil.releaseX = -1;
					PointerUtil.releaseY = -1;
					break;
				}
			}
			// 3.命宫
			for (int i = 0; i < 8; i++) {
				int bx = boxX[i];
				int by = boxY[i];
				if (bInRect(PointerUtil.releaseX, PointerUtil.releaseY, bx, by, blockWH, blockWH)) {
					focusBox = MingGongActivate;
					// A tap on the already-selected box returns -5. The method returns right after
					// a box hit.
					if (i + 1 == MingGongIndex) {
						clickIndex = -5;
					}
					MingGongIndex = (byte) (i + 1);
					PointerUtil.releaseX = -1;
					PointerUtil.releaseY = -1;
					return clickIndex;
				}
			}
			return clickIndex;
		}
		return clickIndex;
	}

	/**
	 * 点击了观星按钮
	 */
	private int pointerOnBuildXingPan() {
		// Returns -5 when a tap lands on an armed button, after selecting its type; otherwise
		// returns -1000. A tap on an unarmed button only swaps the armed state, so that button
		// needs two taps.
		int clickIndex = -1000;
		if (PointerUtil.isPointerOnButton(1)) {
			if (build_GUANXING_state0 == BUILD_GUANXING_BTN_0) {
				type = 0;
				clickIndex = -5;
			} else {
				build_GUANXING_state0 = BUILD_GUANXING_BTN_0;
				build_GUANXING_state1 = BUILD_GUANXING_BTN_1;
			}
		} else if (PointerUtil.isPointerOnButton(2)) {
			if (build_GUANXING_state1 == BUILD_GUANXING_BTN_0) {
				type = 1;
				clickIndex = -5;
			} else {
				build_GUANXING_state1 = BUILD_GUANXING_BTN_0;
				build_GUANXING_state0 = BUILD_GUANXING_BTN_1;
			}
		}
		return clickIndex;
	}

	/**
	 * 处理观星返回的消息
	 */
	private void processGuanXingMessage() {
		setLoadingState(GameWorld.LOADINGBACK);
		GuanXingState = readBuffer.getByte();
		if (GuanXingState == 0) {
			isConfirm = readBuffer.getByte();
			msg = readBuffer.getString();
			// A non-zero flag stays in isConfirm until processAlert runs, so confirming the 739
			// alert sends it back in the new request before it is reset to 0.
			if (isConfirm == 0) {
				addMsg(msg);
			} else {
				addAlert(msg, 739);
			}
		} else {
			size = readBuffer.getByte();
			fetchInfos = new byte[size][3];
			for (int i = 0; i < size; i++) {
				fetchInfos[i][0] = readBuffer.getByte();
				fetchInfos[i][1] = readBuffer.getByte();
				fetchInfos[i][2] = readBuffer.getByte();
			}
			if (type == 0) {
				jjtime = readBuffer.getInt();
			} else {
				jjtimeR = readBuffer.getInt();
			}
			leftTimes = readBuffer.getByte();
		}
	}

	/**
	 * 处理星盘菜单，并设置状态为星盘
	 */
	private void processXingPanMessage() {
		// Reads the 738 reply: both countdowns as ints, then the free count. It clears old results
		// and the confirm flag before switching to the 观星 screen.
		setLoadingState(GameWorld.LOADINGBACK);
		jjtime = readBuffer.getInt();
		jjtimeR = readBuffer.getInt();
		leftTimes = readBuffer.getByte();
		isConfirm = 0;
		System.out.println("oneCD : " + jjtime + ",tenCD:" + jjtimeR + ",leftTimes:" + leftTimes);
		GuanXingState = -1;
		state = STATE_BUILD_XINGPAN;
	}

	/**
	 * Request 739 carries the confirm flag, then the selected type.
	 */
	private void sendGuanXingMessage() {
		setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte(isConfirm);
		System.out.println("isConfirm==" + isConfirm + ",type=" + type);
		sendBuffer.putByte(type);
		network.SendData(739, sendBuffer.toBuffer());
	}

	/**
	 * Sends 743 with the number of filled slots, the tab, then each queued type id in slot order.
	 * E.g. slots {3, -1, 5, -1, ...} on tab 1 send 2, 1, 3, 5. With no slot filled it only shows a
	 * message and sends nothing.
	 */
	private void sendNiTianGaiMingMessage() {
		byte count = 0;
		for (byte i = 0; i < nitiangaimingGrids.length; i++) {
			if (nitiangaimingGrids[i] != -1) {
				count++;
			}
		}
		if (count == 0) {
			addMsg("请选择命格再进行逆天改命");
			return;
		}
		setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte(count);
		sendBuffer.putByte((byte) selectQualityNameIndex);
		for (byte i = 0; i < nitiangaimingGrids.length; i++) {
			byte x = nitiangaimingGrids[i];
			if (x != -1) {
				sendBuffer.putByte(x);
			}
		}
		network.SendData(743, sendBuffer.toBuffer());
	}

	/**
	 * Request 738 carries an empty body.
	 */
	private void sendXingPanMessage() {
		setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		network.SendData(738, sendBuffer.toBuffer());
	}

	/**
	 * Subtraction binds tighter than >>, so this is (CANVAS_W - width) / 2, the x that centres the
	 * text across the canvas. E.g. a canvas of 400 and a text of 100 give 150.
	 */
	public int centerView(String title) {
		return Defaults.CANVAS_W - Defaults.sf.stringWidth(title) >> 1;
	}

	/**
	 * Entering 逆天改命 puts focus on the tabs; other fields such as dialog and index keep their
	 * values.
	 */
	public void changeState(byte state) {
		this.state = state;
		if (this.state == STATE_BUILD_NITIANGAIMING) {
			focusBox = PinZhiActivate;
		}
	}

	/**
	 * The messages argument is ignored; state alone picks the screen.
	 */
	@Override
	public void draw(Graphics g, short messages) {
		switch (state) {
		case STATE_BUILD_XINGPAN:
			drawXingPan(g);
			break;
		case STATE_BUILD_MINGPAN:
			drawMingPan(g);
			break;
		case STATE_BUILD_NITIANGAIMING:
			drawNITIANGAIMING(g);
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the detail view for the focused 命宫 or grid entry. An empty 命宫 shows a short prompt and
	 * returns, and a fragment shows how fragments are gained and returns. A complete 命格 or an
	 * inlaid 命宫 goes on to the 羁绊 line from activators and, for an inlaid 命宫, the scrollable
	 * attribute list. When focus is not on a 命宫, goodsIcon[selectQualityNameIndex][index] must
	 * exist.
	 */
	public void drawMingGeAttribute(Graphics g) {
		UtilGraphics.paintFloatingDailog("", g);
		int yOffset = left_x + 32 + Defaults.sfh + 3;
		centerView("碎片自动合成，镶嵌命宫激活属性");
		if (focusBox == MingGongActivate) {
			if (inlayId[MingGongIndex - 1] == -1) {
				UIPainter.getInstance().drawPanel((byte) 11, Defaults.DIALOG_LEFTX, 4, 360, 28);
				UtilGraphics.drawString("命宫详情", Defaults.DIALOG_LEFTX + 180, 7, Defaults.TOP_HCENTER, -1,
						ClientPalette.FBTopFontColor, g);
				g.setColor(ClientPalette.ORANGE);
				g.drawString("本命宫尚未镶嵌任何命格", Defaults.DIALOG_LEFTX + 15, yOffset + 7, Defaults.TOP_LEFT);
				g.drawString("请镶嵌命格激活相应属性", Defaults.DIALOG_LEFTX + 15, yOffset + 7 + Defaults.sfh, Defaults.TOP_LEFT);
				g.drawString("强化命宫或镶嵌高品质命格可获得属性增幅", Defaults.DIALOG_LEFTX + 15,
						yOffset + 7 + Defaults.sfh * 2, Defaults.TOP_LEFT);
				g.setColor(ClientPalette.ORANGE);
				g.drawString("本重命宫等级：", Defaults.DIALOG_LEFTX + 15, yOffset + 7 + Defaults.sfh * 4, Defaults.TOP_LEFT);
				g.setColor(ClientPalette.GREEN_LIGHT);
				g.drawString(level[MingGongIndex - 1] + "重",
						Defaults.DIALOG_LEFTX + 15 + Defaults.sf.stringWidth("本重命宫等级："),
						yOffset + 7 + Defaults.sfh * 4, Defaults.TOP_LEFT);
				return;
			}
			UIPainter.getInstance().drawPanel((byte) 11, Defaults.DIALOG_LEFTX, 4, 360, 28);
			UtilGraphics.drawString("命盘详情", Defaults.DIALOG_LEFTX + 180, 7, Defaults.TOP_HCENTER, -1,
					ClientPalette.FBTopFontColor, g);
			UtilGraphics.drawAlphaRegion(0, g, goodsIconImage, left_x1, 32, inlayId[MingGongIndex - 1] % 14 * 24, 0,
					24, 24, 0);
			g.setColor(qualityColor[inlayQuality[MingGongIndex - 1]]);
			g.drawString(mingGeStr[inlayId[MingGongIndex - 1]] + "命格("
					+ qualityName[inlayQuality[MingGongIndex - 1]] + ")", left_x1 + 4 + 16, 32, Defaults.TOP_LEFT);
		} else {
			if (goodsIcon[selectQualityNameIndex][index][1] == 0) {
				UIPainter.getInstance().drawPanel((byte) 11, Defaults.DIALOG_LEFTX, 4, 360, 28);
				UtilGraphics.drawString("命格详情", Defaults.DIALOG_LEFTX + 180, 7, Defaults.TOP_HCENTER, -1,
						ClientPalette.FBTopFontColor, g);
			} else {
				UIPainter.getInstance().drawPanel((byte) 11, Defaults.DIALOG_LEFTX, 4, 360, 28);
				UtilGraphics.drawString("命格碎片详情", Defaults.DIALOG_LEFTX + 180, 7, Defaults.TOP_HCENTER, -1,
						ClientPalette.FBTopFontColor, g);
			}
			byte index1 = goodsIcon[selectQualityNameIndex][index][0];
			UtilGraphics.drawAlphaRegion(0, g, goodsIconImage, left_x1, 32, index1 % 14 * 24, 0, 24, 24, 0);
			g.setColor(qualityColor[selectQualityNameIndex]);
			if (goodsIcon[selectQualityNameIndex][index][1] == 0) {
				g.drawString(mingGeStr[goodsIcon[selectQualityNameIndex][index][0]] + "命格("
						+ qualityName[selectQualityNameIndex] + ")", left_x1 + 16 + 4, left_x + 32 + 1,
						Defaults.TOP_LEFT);
			} else {
				g.drawString(mingGeStr[goodsIcon[selectQualityNameIndex][index][0]] + "命格碎片("
						+ qualityName[selectQualityNameIndex] + ")", left_x1 + 16 + 4, left_x + 32 + 1,
						Defaults.TOP_LEFT);
			}
			if (goodsIcon[selectQualityNameIndex][index][1] != 0) {
				UIPainter.getInstance().drawPanel((byte) 11, Defaults.DIALOG_LEFTX, 4, 360, 28);
				UtilGraphics.drawString("命格碎片详情", Defaults.DIALOG_LEFTX + 180, 7, Defaults.TOP_HCENTER, -1,
						ClientPalette.FBTopFontColor, g);
				g.setColor(ClientPalette.WHITE);
				g.drawString("观星或逆天改命获得随机命格碎片", Defaults.DIALOG_LEFTX + 15, yOffset + 7 + Defaults.sfh * 1,
						Defaults.TOP_LEFT);
				g.drawString("累积达到数量将自动合成完整命格", Defaults.DIALOG_LEFTX + 15, yOffset + 7 + Defaults.sfh * 3,
						Defaults.TOP_LEFT);
				return;
			}
			UIPainter.getInstance().drawPanel((byte) 11, Defaults.DIALOG_LEFTX, 4, 360, 28);
			UtilGraphics.drawString("命格详情", Defaults.DIALOG_LEFTX + 180, 7, Defaults.TOP_HCENTER, -1,
					ClientPalette.FBTopFontColor, g);
		}
		g.setColor(ClientPalette.WHITE);
		g.drawString("碎片自动合成，镶嵌命宫激活属性", Defaults.DIALOG_LEFTX + 15, goodsIconImage.getHeight() + 32, Defaults.TOP_LEFT);
		g.drawString("逆天改命可升级命格至高品质碎片", Defaults.DIALOG_LEFTX + 15,
				goodsIconImage.getHeight() + 32 + Defaults.sfh, Defaults.TOP_LEFT);
		g.setColor(ClientPalette.ORANGE);
		g.drawString("羁绊:", left_x1, goodsIconImage.getHeight() + 32 + Defaults.sfh * 2, Defaults.TOP_LEFT);
		g.setColor(ClientPalette.WHITE);
		// Partner names take the quality colour of the current 命宫 or tab. A second partner, when
		// present, follows after 或.
		if (activators != null && activators.length != 0) {
			g.setColor(ClientPalette.WHITE);
			g.drawString("与", left_x1 + Defaults.sf.stringWidth("羁绊的"),
					goodsIconImage.getHeight() + 32 + Defaults.sfh * 2, Defaults.TOP_LEFT);

			if (focusBox == MingGongActivate) {
				g.setColor(qualityColor[inlayQuality[MingGongIndex - 1]]);
			} else if (focusBox == MingGeActivate) {
				g.setColor(qualityColor[selectQualityNameIndex]);
			}
			String msg;
			if (focusBox == MingGongActivate) {
				msg = mingGeStr[activators[0]] + "(" + qualityName[inlayQuality[MingGongIndex - 1]] + ")";
			} else {
				msg = mingGeStr[activators[0]] + "(" + qualityName[selectQualityNameIndex] + ")";
			}

			g.drawString(msg, left_x1 + Defaults.sf.stringWidth("羁绊的") + Defaults.sf.stringWidth("与") + 1
					+ Defaults.sf.stringWidth("与") + 1, goodsIconImage.getHeight() + 32 + Defaults.sfh * 2,
					Defaults.TOP_LEFT);
			int right = left_x1 + Defaults.sf.stringWidth("羁绊的") + Defaults.sf.stringWidth("与") + 1
					+ Defaults.sf.stringWidth("与") + 1 + Defaults.sf.stringWidth("与" + msg);
			if (activators.length == 2) {
				g.setColor(ClientPalette.WHITE);
				g.drawString("或", right, goodsIconImage.getHeight() + 32 + Defaults.sfh * 2, Defaults.TOP_LEFT);
				int right1 = right + Defaults.sf.stringWidth("或");
				if (focusBox == MingGongActivate) {
					g.setColor(qualityColor[inlayQuality[MingGongIndex - 1]]);
				} else if (focusBox == MingGeActivate) {
					g.setColor(qualityColor[selectQualityNameIndex]);
				}
				String msg1;
				if (focusBox == MingGongActivate) {
					msg1 = mingGeStr[activators[1]] + "(" + qualityName[inlayQuality[MingGongIndex - 1]] + ")";
				} else {
					msg1 = mingGeStr[activators[1]] + "(" + qualityName[selectQualityNameIndex] + ")";
				}
				g.drawString(msg1, right1 + 1, goodsIconImage.getHeight() + 32 + Defaults.sfh * 2, Defaults.TOP_LEFT);
				right = right1 + Defaults.sf.stringWidth(msg);
			}
			g.setColor(ClientPalette.WHITE);
			g.drawString("同时镶嵌，属性提升10%", left_x1 + Defaults.sf.stringWidth("羁绊的"),
					goodsIconImage.getHeight() + 32 + Defaults.sfh * 3, Defaults.TOP_LEFT);
		}
		// 已镶嵌命宫的属性列表
		if (focusBox == MingGongActivate && inlayId[MingGongIndex - 1] != -1) {
			// contextNum is the number of server lines after the two fixed labels; e.g. 5 lines
			// give qualityLineNum 3.
			int contextNum = minggeUpgradeContexts.length - 2;
			qualityLineNum = (byte) ((contextNum + 1) / 2);
			int maxLines = (yOffset + 21 + Defaults.sfh * 4 - Defaults.sfh * 3 + 12) / Defaults.sfh;
			// The scroll keys change indexGunDongTiao without bounds in this view, so it is
			// wrapped here against the countLineNum left by the previous frame.
			if (indexGunDongTiao > countLineNum - 1) {
				indexGunDongTiao = 0;
			}
			if (indexGunDongTiao < 0) {
				indexGunDongTiao = (byte) (countLineNum - 1);
			}
			int count = 0;
			int i;
			// 前两行为单列，之后每行两条属性
			if (indexGunDongTiao > 2) {
				i = indexGunDongTiao + (indexGunDongTiao - 2);
			} else {
				i = indexGunDongTiao;
			}
			// Rows 0 and 1 show indices 0 and 1. A later row r starts at index 2r - 2, e.g. row 4
			// at index 6, and draws that line and the next one side by side.
			for (; i < contextNum + 2 && count < maxLines; count++, i++) {
				if (i < 2) {
					attributeX = left_x1;
					attributeY = yOffset + 21 + Defaults.sfh * (count + 3);
					g.setColor(ClientPalette.ORANGE);
					g.drawString(minggeUpgradeContexts[i].substring(0, minggeUpgradeContexts[i].indexOf("：") + 1),
							attributeX, attributeY, Defaults.TOP_LEFT);
					g.setColor(ClientPalette.GREEN_LIGHT);
					g.drawString(minggeUpgradeContexts[i].substring(minggeUpgradeContexts[i].indexOf("：") + 1),
							Defaults.sf.stringWidth(minggeUpgradeContexts[i].substring(0,
									minggeUpgradeContexts[i].indexOf("：") + 1)) + attributeX, attributeY,
									Defaults.TOP_LEFT);
				} else {
					g.setColor(ClientPalette.GREEN_LIGHT);
					int temp = (360 - Defaults.sfh * 14) / 3;
					attributeX = Defaults.DIALOG_LEFTX + temp;
					attributeY = yOffset + 21 + Defaults.sfh * (count + 3);
					g.drawString(minggeUpgradeContexts[i], attributeX, attributeY, Defaults.TOP_LEFT);
					if (i + 1 < contextNum + 2) {
						i++;
						attributeX = (temp << 1) + Defaults.DIALOG_LEFTX + Defaults.sfh * 7;
						g.drawString(minggeUpgradeContexts[i], attributeX, attributeY, Defaults.TOP_LEFT);
					}
				}
			}
			// E.g. 5 lines give (5 + 1) / 2 + 1 = 4 scroll rows.
			countLineNum = (byte) ((contextNum + 1) / 2 + 1);
			// 滚动条
			UtilGraphics.drawScrolBar(countLineNum, 0, indexGunDongTiao, Defaults.DIALOG_LEFTX + 360 - 20, 36, 196, g);
		}
	}

	/**
	 * @param name
	 *            名字
	 * @param x
	 *            命名框的x坐标
	 * @param y
	 *            命名框的y坐标
	 */
	public void drawName(String name, int x, int y, int w, int h, int borderColor, Graphics g) {
		UtilGraphics.paintFaceBox(x, y, w, h, 0x38555E, g);
		UtilGraphics.drawString(name, x + 1, y + 2, Defaults.TOP_LEFT, -1, borderColor, g);
	}

	/**
	 * Always returns false; this screen does nothing through function.
	 */
	@Override
	public boolean function(short messages) {
		return false;
	}

	/**
	 * Loads the 观星 images and fixes the layout. The eight boxes form a ring numbered clockwise.
	 * With mingpanX 4, blockWH 28 and L = Defaults.DIALOG_LEFTX: box 0 is at (L + 72, 68), 1 at (L
	 * + 104, 100), 2 at (L + 104, 136), 3 at (L + 72, 168), 4 at (L + 36, 168), 5 at (L + 4, 136),
	 * 6 at (L + 4, 100) and 7 at (L + 36, 68).
	 */
	@Override
	public void init(short messages) {
		// 星盘
		imgbg = Util.createImage("/xingyun.png");
		imgGuanXing = Util.createImage("/guanxing.png");
		imgGuanXingShiCi = Util.createImage("/guanxingshici.png");
		xingpanY = 232 - imgGuanXingShiCi.getHeight() - 20;
		ButtonX = (360 - (imgGuanXing.getWidth() << 1)) / 3;
		circleX = Defaults.DIALOG_LEFTX + minggongbackground.getWidth() / 2 - 6;
		circleY = imgbg.getHeight() / 2 + 32;

		// 命宫固定坐标
		boxX = new int[8];
		boxX[6] = mingpanX + Defaults.DIALOG_LEFTX;
		boxX[7] = mingpanX + Defaults.DIALOG_LEFTX + mingpanX + blockWH;
		boxX[0] = boxX[7] + (mingpanX << 1) + blockWH;
		boxX[1] = boxX[0] + blockWH + mingpanX;
		boxX[5] = boxX[6];
		boxX[4] = boxX[7];
		boxX[3] = boxX[0];
		boxX[2] = boxX[1];

		box_Y = ((cutLine * 3 - Defaults.sfh + 2 >> 1) - (30 << 1)) / 3 + 3;

		boxY = new int[8];
		boxY[6] = boxY[1] = 100 - mingpanX - blockWH + 32;
		boxY[7] = boxY[0] = boxY[1] - mingpanX - blockWH;
		boxY[5] = boxY[2] = mingpanX + 100 + 32;
		boxY[3] = boxY[4] = boxY[5] + blockWH + mingpanX;
		// Only message 204 resets the 观星 button states.
		switch (messages) {
		case 204:
			initXingPan();
			break;
		default:
			break;
		}
	}

	/**
	 * Routes keys by state. After the 命盘 handler, -7 closes an open dialog and drops the
	 * strengthen text so a later panel rebuilds it. With no dialog it hides the menu or leaves the
	 * screen when focus is on the boxes, and otherwise moves focus back to the boxes; the scroll
	 * row is then reset. In 逆天改命, -7 closes the detail view or leaves the screen.
	 */
	@Override
	public void keyProcess(int key, short message) {
		switch (state) {
		case STATE_BUILD_XINGPAN:
			KeyProcessXingPan(key);
			break;
		case STATE_BUILD_MINGPAN:
			KeyProcessMingPan(key);
			if (key == -7) {
				if (dialog == 0) {
					// 返回
					if (focusBox == MingGongActivate) {
						if (showMingGongMenu) {
							showMingGongMenu = false;
						} else {
							back2Pre();
						}
					} else {
						focusBox = MingGongActivate;
					}
				} else {
					if (dialog == DIALOG_MINGGONG_STRENGTHEN) {
						minggeUpgradeContexts = null;
					}
					dialog = 0;
				}
				indexGunDongTiao = 0;
			}
			break;
		case STATE_BUILD_NITIANGAIMING:
			KeyProcessNiTianGaiMing(key);
			if (key == -7) {
				// 返回
				if (dialog == DIALOG_MINGGE_ATTRIBUTE) {
					dialog = 0;
				} else {
					back2Pre();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A visible treeMenu handles the tap first. Otherwise the screen handler returns -1000 when
	 * nothing was hit, or a code such as -5, -6 or 48 that the key handlers here also act on.
	 */
	public int pointer() {
		int clickIndex = -1000;
		if (treeMenu != null && treeMenu.isVisable) {
			// 菜单显示时由菜单处理
			clickIndex = treeMenu.pointer();
			return clickIndex;
		}
		switch (state) {
		case STATE_BUILD_XINGPAN:
			clickIndex = pointerOnBuildXingPan();
			break;
		case STATE_BUILD_MINGPAN:
			clickIndex = pointerOnBuildMingPan();
			break;
		case STATE_BUILD_NITIANGAIMING:
			clickIndex = pointerOnBuildNiTianGaiMing();
			break;
		default:
			break;
		}
		return clickIndex;
	}

	/**
	 * Pointer handler for the 逆天改命 screen, inactive while the detail view is open. Using the
	 * drawNITIANGAIMING geometry, it checks grid cells, tabs and pending slots, then the 合成 and 详情
	 * buttons. Tapping the focused cell or slot again returns -5, 合成 returns -6 and 详情 returns 48:
	 * the codes KeyProcessNiTianGaiMing handles for queue or remove, submit, and details.
	 */
	public int pointerOnBuildNiTianGaiMing() {
		int clickIndex = -1000;
		int qualityNum = qualityName.length;
		int x = Defaults.DIALOG_LEFTX;
		int top = 32;
		int qualityWidth = 360 / qualityNum;
		int height = Defaults.sfh;

		if (PointerUtil.releaseX != -1 && PointerUtil.releaseY != -1) {
			int height1 = (200 - 32 - blockWH * 6) / 7;
			int width1 = (360 - blockWH * 10) / 11;
			if (dialog != DIALOG_MINGGE_ATTRIBUTE) {
				// 1.命格格子
				if (goodsIcon[selectQualityNameIndex] != null && goodsIcon[selectQualityNameIndex].length != 0) {
					for (byte i = 0; i < goodsIcon[selectQualityNameIndex].length; i++) {
						System.out.println(i);
						int mx = Defaults.CANVAS_W - blockWH * 10 - 18 * 6 >> 1;
						int dx = i % countOneLine * (blockWH + width1) + width1 + Defaults.DIALOG_LEFTX;
						int dy = height1 + top + 4 + 32 + (i - startIndex) / countOneLine * (blockWH + height1)
								+ Defaults.sfh;

						if (bInRect(PointerUtil.releaseX, PointerUtil.releaseY, dx, dy, blockWH, blockWH)) {
							focusBox = MingGeActivate;
							clickIndex = i == index ? -5 : -1000;
							index = i;
							PointerUtil.releaseX = -1;
							PointerUtil.releaseY = -1;
							break;
						}
					}
				}
				// 2.点击上方的品质按钮
				for (int i = 0; i < qualityNum; i++) {
					if (bInRect(PointerUtil.releaseX, PointerUtil.releaseY, x + i * qualityWidth, top, qualityWidth,
							height)) {
						focusBox = PinZhiActivate;
						// 先把已选中的格子还回当前品质，再切换品质
						clearNitiangaimingGrids();
						selectQualityNameIndex = i;
						index = selectQualityNameIndex;
						PointerUtil.releaseX = -1;
						PointerUtil.releaseY = -1;
						break;
					}
				}
				// 3.待升级的格子
				for (int i = 0; i < 8; i++) {
					// Same pending-row position as in drawNITIANGAIMING.
					int dy = (height1 << 2) + 32 + 4 + 32 + (20 - startIndex) / countOneLine * (blockWH + height1)
							+ Defaults.sfh + blockWH * 2;
					int dx = (Defaults.CANVAS_W - blockWH * 8 - width1 * 7 >> 1) + i % countOneLine
							* (blockWH + width1);
					if (bInRect(PointerUtil.releaseX, PointerUtil.releaseY, dx, dy, blockWH, blockWH)) {
						focusBox = 2;
						if (i == index) {
							clickIndex = -5;
						}
						index = i;
						PointerUtil.releaseX = -1;
						PointerUtil.releaseY = -1;
						break;
					}
				}
				// 4.合成按钮
				if (bInRect(PointerUtil.releaseX, PointerUtil.releaseY, Defaults.CANVAS_WW - 30, 234, 60,
						Defaults.sfh)) {
					clickIndex = -6;
				}
				// 5.详情按钮
				if (bInRect(PointerUtil.releaseX, PointerUtil.releaseY, Defaults.DIALOG_LEFTX + 360 - 10 - 60, 234,
						60, Defaults.sfh)) {
					return 48;
				}
				return clickIndex;
			}
		}
		return clickIndex;
	}

	/**
	 * On confirm, 739 is resent with the flag the reply left in isConfirm, and 741 is resent with
	 * isConfirm forced to 1. Either way isConfirm ends at 0, so the next request starts
	 * unconfirmed.
	 */
	@Override
	public void processAlert(int messageID, boolean confirm) {
		if (confirm) {
			switch (messageID) {
			case 739:
				sendMessage(739);
				break;
			case 741:
				isConfirm = 1;
				sendMessage(741);
				break;
			default:
				break;
			}
		}
		isConfirm = 0;
	}

	@Override
	public void processLodingBack(int i) {
	}

	@Override
	public void processMessage(int messages) {
		// Routes replies by ID. sendMessage has no 744 case, so bag updates are only ever received
		// here.
		switch (messages) {
		case 738:
			processXingPanMessage();
			break;
		case 739:
			// 处理观星数据
			processGuanXingMessage();
			break;
		case 740:
			processMingGongDialogMessage();
			break;
		case 741:
			processMingGongUpgradeMessage();
			break;
		case 742:
			processMingGongInlayMessage();
			break;
		case 743:
			processNiTianGaiMingMessage();
			break;
		case 744:
			processMingGongBagUpdateMessage();
			break;
		case 745:
			processMingGongDetialMessage();
			break;
		case 746:
			processMingGongUpgradeViewMessage();
			break;
		default:
			break;
		}
	}

	/**
	 * 仅仅更新背包
	 */
	public void processMingGongBagUpdateMessage() {
		System.out.println("处理命宫背包更新消息=============");
		// Reads a tab index and an entry count, then three bytes per entry. Rows are reused when
		// the count matches, and a count of 0 leaves the tab's old list untouched. The tab index
		// must be 0 to 3 to fit goodsIcon.
		byte index = readBuffer.getByte();
		byte size = readBuffer.getByte();
		if (size != 0) {
			if (goodsIcon[index] == null) {
				goodsIcon[index] = new byte[size][];
			} else if (goodsIcon[index].length != size) {
				goodsIcon[index] = new byte[size][];
			}

			for (byte i = 0; i < size; i++) {
				if (goodsIcon[index][i] == null) {
					goodsIcon[index][i] = new byte[3];
				}
				goodsIcon[index][i][0] = readBuffer.getByte();
				goodsIcon[index][i][1] = readBuffer.getByte();
				goodsIcon[index][i][2] = readBuffer.getByte();
			}
		}
	}

	/**
	 * 处理命格详情
	 */
	public void processMingGongDetialMessage() {
		// Reads the 745 reply: the partner count and ids, then attribute lines stored from index
		// 2, with the level and a heading written into slots 0 and 1. With no lines the previous
		// text stays. It always opens the detail view.
		gameWorld.setLoadingState(GameWorld.LOADINGBACK);
		System.out.println("处理命格详情消息");
		// 1.羁绊命格
		byte size = readBuffer.getByte();
		if (size != 0) {
			activators = new byte[size];
		} else {
			activators = null;
		}
		for (byte i = 0; i < size; i++) {
			activators[i] = readBuffer.getByte();
		}
		byte size_temp = readBuffer.getByte();
		if (size_temp != 0) {
			if (minggeUpgradeContexts == null || minggeUpgradeContexts.length != size_temp + 2) {
				minggeUpgradeContexts = new String[size_temp + 2];
			}
			for (byte i = 0; i < size_temp; i++) {
				minggeUpgradeContexts[i + 2] = readBuffer.getString();
			}
			minggeUpgradeContexts[0] = "本重命宫等级：" + level[MingGongIndex - 1] + "重";
			minggeUpgradeContexts[1] = "激活本重命宫属性：";
		}
		dialog = DIALOG_MINGGE_ATTRIBUTE;
	}

	public void processMingGongDialogMessage() {
		// Reads the 740 reply: when the leading boolean is true, four bytes per box for all eight
		// boxes; otherwise the old box data stays. It then switches to the 命盘 screen with focus on
		// the boxes, closing the detail view but leaving the strengthen panel open.
		gameWorld.setLoadingState(GameWorld.LOADINGBACK);
		System.out.println("处理“进入命盘界面”消息");
		if (readBuffer.getBoolean()) {
			for (byte i = 0; i < 8; i++) {
				inlayId[i] = readBuffer.getByte();
				inlayQuality[i] = readBuffer.getByte();
				level[i] = readBuffer.getByte();
				activated[i] = readBuffer.getByte();
			}
		}
		state = STATE_BUILD_MINGPAN;
		focusBox = MingGongActivate;// 焦点落在命宫上
		if (dialog != DIALOG_MINGGONG_STRENGTHEN) {
			dialog = 0;
		}
	}

	public void processMingGongInlayMessage() {
		System.out.println("处理命宫镶嵌消息");
		// On success the board is requested again with 740, whose reply ends the loading state; on
		// failure loading ends here.
		byte isOk = readBuffer.getByte();
		msg = readBuffer.getString();
		addMsg(msg);
		if (isOk == 1) {// 镶嵌成功，更新命宫界面
			sendMessage(740);
		} else {
			gameWorld.setLoadingState(GameWorld.LOADINGBACK);
		}
	}

	public void processMingGongUpgradeMessage() {
		// Tag 0 brings a confirm flag, the progress and a message, shown as plain text or as a 741
		// alert that processAlert resends confirmed. Any other tag means success: the local level
		// rises by one and 746 fetches the panel text again.
		gameWorld.setLoadingState(GameWorld.LOADINGBACK);
		System.out.println("处理强化命宫消息");
		byte tag = readBuffer.getByte();
		if (tag == 0) {
			isConfirm = readBuffer.getByte();
			upgradeGrowth = readBuffer.getByte();
			msg = readBuffer.getString();
			if (isConfirm == 0) {
				addMsg(msg);
			} else {
				addAlert(msg, 741);
			}
		} else {// 强化成功
			msg = readBuffer.getString();
			addMsg(msg);
			level[MingGongIndex - 1]++;
			sendMessage(746);
		}
	}

	public void processMingGongUpgradeViewMessage() {
		// Builds the strengthen text. Below level 45 the array holds 2 * size + 7 lines. E.g. for
		// size 4: 0 to 2 are headers, 3 to 6 current attributes, 7 the separator, 8 to 10
		// next-level headers, and 11 to 14 next-level attributes, which arrive only when
		// canUpgrade is true. At the cap only the first size + 3 lines exist. With size 0 the
		// array is left as it was.
		gameWorld.setLoadingState(GameWorld.LOADINGBACK);
		System.out.println("处理“强化命宫”进入界面消息");
		byte size = readBuffer.getByte();
		if (size != 0) {
			if (level[MingGongIndex - 1] < 45) {
				if (minggeUpgradeContexts == null || minggeUpgradeContexts.length != (size + 3) * 2 + 1) {
					minggeUpgradeContexts = new String[(size + 3) * 2 + 1];
				}
			} else if (minggeUpgradeContexts == null || minggeUpgradeContexts.length != size + 3) {
				minggeUpgradeContexts = new String[size + 3];
			}

			for (byte i = 0; i < size; i++) {
				minggeUpgradeContexts[i + 3] = readBuffer.getString();
			}
			minggeUpgradeContexts[0] = "本重命宫等级：" + level[MingGongIndex - 1] + "重";
			minggeUpgradeContexts[1] = "已镶嵌命格：" + mingGeStr[inlayId[MingGongIndex - 1]] + "("
					+ qualityName[inlayQuality[MingGongIndex - 1]] + ")命格";
			minggeUpgradeContexts[2] = "本重命宫属性：";

			if (level[MingGongIndex - 1] < 45) {
				minggeUpgradeContexts[0 + size + 3] = "*********";
				minggeUpgradeContexts[1 + size + 3] = "下一重命宫等级：" + (level[MingGongIndex - 1] + 1) + "重";
				minggeUpgradeContexts[1 + size + 1 + 3] = "已镶嵌命格：" + mingGeStr[inlayId[MingGongIndex - 1]] + "("
						+ qualityName[inlayQuality[MingGongIndex - 1]] + ")命格";
				minggeUpgradeContexts[2 + size + 1 + 3] = "下一重命宫属性：";
			}
		}
		canUpgrade = readBuffer.getBoolean();
		if (canUpgrade && size != 0) {
			for (byte i = 0; i < size; i++) {
				minggeUpgradeContexts[i + size + 6 + 1] = readBuffer.getString();
			}
		}
		upgradeGrowth = readBuffer.getByte();
		hasActivateAdd = readBuffer.getByte();
		// A detail view that is already open keeps priority over the panel.
		if (dialog != DIALOG_MINGGE_ATTRIBUTE) {
			dialog = DIALOG_MINGGONG_STRENGTHEN;
		}
	}

	public void processNiTianGaiMingMessage() {
		// Reads and discards a leading byte, shows the message, and empties every pending slot
		// without restoring counts, unlike clearNitiangaimingGrids.
		gameWorld.setLoadingState(GameWorld.LOADINGBACK);
		readBuffer.getByte();
		addMsg(readBuffer.getString());
		for (int i = 0; i < nitiangaimingGrids.length; i++) {
			nitiangaimingGrids[i] = -1;
		}
	}

	@Override
	public void release() {
		// Drops the images, the arrays and the singleton. This instance must not be drawn
		// afterwards; getInstance will build a new one.
		super.release();
		activated = null;
		activators = null;
		boxX = null;
		boxY = null;
		fetchInfos = null;
		goodsIcon = null;
		inlayId = null;
		inlayQuality = null;
		level = null;
		mingGeStr = null;
		qualityColor = null;
		qualityName = null;
		goodsIconImage = null;
		IconImage = null;
		imgbg = null;
		imgGuanXing = null;
		imgGuanXingShiCi = null;
		minggongbackground = null;
		seImage = null;
		mingge = null;
	}

	public void sendMessage(int messages) {
		// Maps message IDs to request builders; unknown IDs, 744 among them, send nothing.
		switch (messages) {
		case 738:
			sendXingPanMessage();
			break;
		case 739:
			sendGuanXingMessage();
			break;
		case 740:// 请求“进入命宫界面”协议
			sendMingGongDialogMessage();
			break;
		case 741:// 强化命宫
			sendMingGongUpgradeMessage();
			break;
		case 742:
			sendMingGongInlayMessage();
			break;
		case 743:
			sendNiTianGaiMingMessage();
			break;
		case 745:
			// 发送命格详情消息
			sendMingGeDetaMessage();
			break;
		case 746:// 发送强化命宫进入界面消息
			sendMingGongUpgradeViewMessage();
			break;
		default:
			break;
		}
	}

	public boolean sendMingGeDetaMessage() {
		System.out.println("发送命格详情消息");
		// The body is two bytes. For a focused 命宫 they are its 0-based index and its inlaid type
		// id; otherwise -1 and the type id of the focused grid entry, which must exist.
		gameWorld.setLoadingState(GameWorld.ONLOADING);
		IoBuffer sendBuffer = gameWorld.sendBuffer;
		sendBuffer.clearSend();
		if (focusBox == MingGongActivate) {
			sendBuffer.putByte((byte) (MingGongIndex - 1));
			sendBuffer.putByte(inlayId[MingGongIndex - 1]);
		} else {
			sendBuffer.putByte((byte) -1);
			sendBuffer.putByte(goodsIcon[selectQualityNameIndex][index][0]);
		}
		return gameWorld.network.SendData(745, sendBuffer.toBuffer());
	}

	/** 请求“进入命宫界面”协议 */
	public boolean sendMingGongDialogMessage() {
		System.out.println("发送进入命宫界面消息");
		IoBuffer sendBuffer = gameWorld.sendBuffer;
		gameWorld.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		// The body is the current user's id as an int.
		sendBuffer.putInt(Integer.valueOf(GameScreen.getInstance().gameworld_user.id));
		return gameWorld.network.SendData(740, sendBuffer.toBuffer());
	}

	public boolean sendMingGongInlayMessage() {
		System.out.println("发送命宫镶嵌消息");
		// The body is the 0-based 命宫 index, the type id of the focused grid entry, then the tab's
		// quality index.
		gameWorld.setLoadingState(GameWorld.ONLOADING);
		IoBuffer sendBuffer = gameWorld.sendBuffer;
		sendBuffer.clearSend();
		sendBuffer.putByte((byte) (MingGongIndex - 1));
		sendBuffer.putByte(goodsIcon[selectQualityNameIndex][index][0]);
		sendBuffer.putByte((byte) selectQualityNameIndex);
		return gameWorld.network.SendData(742, sendBuffer.toBuffer());
	}

	public boolean sendMingGongUpgradeMessage() {
		System.out.println("发送强化命宫消息");
		// The body is the 0-based 命宫 index, then the confirm flag: 0 on the first try and 1 after
		// the alert.
		gameWorld.setLoadingState(GameWorld.ONLOADING);
		IoBuffer sendBuffer = gameWorld.sendBuffer;
		sendBuffer.clearSend();
		sendBuffer.putByte((byte) (MingGongIndex - 1));
		sendBuffer.putByte(isConfirm);
		return gameWorld.network.SendData(741, sendBuffer.toBuffer());
	}

	public boolean sendMingGongUpgradeViewMessage() {
		System.out.println("发送\"强化命宫\"进入界面消息");
		IoBuffer sendBuffer = gameWorld.sendBuffer;
		// The body is only the 0-based 命宫 index; MingGongIndex itself runs from 1 to 8.
		gameWorld.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte((byte) (MingGongIndex - 1));
		return gameWorld.network.SendData(746, sendBuffer.toBuffer());
	}

	/** 切换命宫激活特效的帧 */
	public void update() {
		// Wraps from 4 back to 0 and stamps oldtime, which drawMingPan compares against to pace
		// the animation.
		seImageIndex++;
		seImageIndex %= 5;
		oldtime = System.currentTimeMillis();
	}
}
