/*
 * Runs the account screens before the game starts: drawing, key and pointer input, the requests
 * sent to the login server and the parsing of its replies. Requests are built in the shared
 * sendBuffer and sent through Authenticate.getNetWorkInstance() with a numeric command id. Replies
 * arrive through processMessage, which reads recivedBuffer field by field and records the outcome
 * in httpResult, errAlert and static Defaults fields. drawWaiting and onPressedwaitingWindowKey
 * then read httpResult to pick the alert and the next screen. Screen state lives in the
 * AuthenticateCommon singleton ac, and setBuffer must be called before any request is sent or any
 * reply is processed.
 */
import android.widget.Toast;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkProCallbackListener;
import com.duoku.platform.entry.DkBaseUserInfo;

import j2ab.android.app.J2ABMIDletActivity;
import j2ab.android.baidu.Constant;

import javax.microedition.lcdui.Graphics;

import java.util.Vector;

/**
 * Serves as both the screen handler and the form callback: showForm receives this object, and the
 * form later calls back setters such as setUserRegist or setLogin.
 */
public class T4game implements IAuthenticate, IAuthenticateForm {
	private AuthenticateCommon ac;
	private Authenticate authenticate;
	/**
	 * HTTP_* values are stored in httpResult. HTTP_DEFAULT (0) means no reply has arrived yet, and
	 * any other value makes the waiting screen show an outcome.
	 */
	private static final byte HTTP_ACCOUNT = 2;
	private static final byte HTTP_BAD_NET_ALERT = 11;
	private static final byte HTTP_DEFAULT = 0;
	private static final byte HTTP_ERROR = 3;
	private static final byte HTTP_QUIT_APP = 4;
	/**
	 * Compared with the status byte at the start of several replies; a status of 0 marks a failed
	 * request.
	 */
	public static final byte Result_Code_Error = 0;
	private static final byte HTTP_SUCCESS = 1;
	private static final byte HTTP_UPDATE_FORCED = 21;
	private static final byte HTTP_UPDATE_SUGGSETED = 20;
	/**
	 * Set to "token=" plus the current time each time sendRegiserMessage builds a registration
	 * request.
	 */
	private static String token = "";
	/**
	 * Filled from the single byte of the reply to command 34.
	 */
	public static byte registSeverCtrlFlog = 0;
	/**
	 * Copied from registname_ when a registration reply succeeds; registration requests include it
	 * only while RegistAgain is nonzero.
	 */
	public static String RegistName = "";
	/**
	 * Incremented on each successful registration reply and sent as a byte in the next
	 * registration request.
	 */
	public static byte RegistAgain = 0;
	private String recommend_name;
	public static boolean force = true;
	/**
	 * Laid-out manual text, created in processGetManual only when the manual has its own screen.
	 */
	private TagString tagStr;
	/**
	 * Both buffers come from setBuffer. Each send method clears sendBuffer first, so one request
	 * never carries fields from the previous one.
	 */
	private IoBuffer sendBuffer;
	private IoBuffer recivedBuffer;

	/**
	 * Creates the two-slot username/password array that the form reads through getUserInfo. The
	 * buffers stay null until setBuffer is called.
	 */
	public T4game(Authenticate authenticate) {
		this.authenticate = authenticate;
		user_info_default = new String[2];
		ac = AuthenticateCommon.getInstance();
	}

	/**
	 * Appends one string of device-info fields, taken from indexes 0 to 5 in a fixed order with
	 * some repeated, each followed by '#'. The server splits on that order, so changing it changes
	 * what the server reads.
	 */
	private void addDeviceInfo() {
		String[] s = J2ABMIDletActivity.getDeviceInfo();
		sendBuffer.putString(s[2] + "#" + s[1] + "#" + s[0] + "#" + s[3] + "#" + s[4] + "#" + s[5] + "#" + s[4] + "#"
				+ s[5] + "#" + s[5] + "#");
	}

	/**
	 * Shows one page of the manual: tagStartIndex is the first line and tagLineNum the lines per
	 * page.
	 */
	private void drawUserManual(Graphics g) {
		UtilGraphics.paintDialog(manualTitle, g);
		if (tagStr != null) {
			// The end line is clamped to the total, e.g. start 20, 10 lines per page and 23 lines
			// in total gives min(29, 23) = 23.
			tagStr
					.paint(
							10,
							35,
							tagStartIndex,
							tagStartIndex + tagLineNum - 1 > tagStr
									.getTotalLine() ? tagStr.getTotalLine()
									: (tagStartIndex + tagLineNum - 1), g, -1,
							false);
			// Current page is tagStartIndex / tagLineNum + 1, e.g. start 20 with 10 per page gives
			// page 3.
			UtilGraphics.showNumberNormal(Defaults.CANVAS_WW - 10,
					Defaults.CANVAS_H - 50 - 5, (tagStartIndex / tagLineNum) + 1,
					g);
			// Total pages round up: 23 lines at 10 per page gives 23 / 10 + 1 = 3, while 20 lines
			// gives exactly 2.
			if (tagStr.getTotalLine() <= tagLineNum) {
				UtilGraphics.showNumberNormal(Defaults.CANVAS_WW + 10,
						Defaults.CANVAS_H - 50 - 5, 1, g);
			} else {
				if (tagStr.getTotalLine() % tagLineNum == 0) {
					UtilGraphics.showNumberNormal(Defaults.CANVAS_WW + 10,
							Defaults.CANVAS_H - 50 - 5, tagStr.getTotalLine()
									/ tagLineNum, g);
				} else {
					UtilGraphics.showNumberNormal(Defaults.CANVAS_WW + 10,
							Defaults.CANVAS_H - 50 - 5, tagStr.getTotalLine()
									/ tagLineNum + 1, g);
				}
			}
			// Draws the short slash between the current and total page numbers.
			g.setColor(0xffffff);
			g.drawLine(Defaults.CANVAS_WW, Defaults.CANVAS_H - 50,
					Defaults.CANVAS_WW + 5, Defaults.CANVAS_H - 50 - 5);
			// The link sits just below the last text line, and wapArea records its box as left,
			// top, right, bottom.
			int linkY = 35 + tagStr.getTotalLine() * Defaults.sfh;
			g.setColor(0x73d3c8);
			g.drawString(wapManual, 10, linkY, 0);
			wapArea[0] = 10;
			wapArea[1] = linkY;
			wapArea[2] = 10 + Defaults.sf.stringWidth(wapManual);
			wapArea[3] = linkY + 1 + Defaults.sfh;
			if (ifWapSelect) {
				g.setColor(0xffff00);
				g.drawLine(10, linkY + 1 + Defaults.sfh, 10
						+ Defaults.sf.stringWidth(wapManual), linkY + 1
						+ Defaults.sfh);
			}
		}
		UtilGraphics.paintCommand("同意", "返回", g);
		if (ifWapSelect) {
			UtilGraphics.paintAlertAtCommand("查看", g);
		}
		// Spins the loading icon until the manual reply arrives. The tick wraps at 0xffffff so it
		// stays bounded.
		if (!manualOk) {
			UtilGraphics.paintLoading(g, MainMenuTick);
			MainMenuTick++;
			if (MainMenuTick > 0xffffff) {
				MainMenuTick = 0;
			}
		}
		// A second spinner runs while the server-control flag is pending. Any non-default
		// httpResult, such as a timeout, also ends the wait so the screen does not spin forever.
		if (!getSeverCtrlRealInfoOk) {
			UtilGraphics.paintLoading(g, MainMenuTick);
			MainMenuTick++;
			if (MainMenuTick > 0xffffff) {
				MainMenuTick = 0;
			}
			if (httpResult != HTTP_DEFAULT) {
				getSeverCtrlRealInfoOk = true;
			}
		}
	}

	/**
	 * Renders the waiting screen and turns httpResult into an alert with commands.
	 */
	private void drawWaiting(Graphics g) {
		// On success the loading bar is forced to full before the outcome below is handled.
		if (httpResult == HTTP_SUCCESS) {
			UtilGraphics.loading_leng_cur = UtilGraphics.loading_leng_max;
			UtilGraphics.paintLoadingWin(g);
		} else if (httpResult == HTTP_DEFAULT) {
			UtilGraphics.paintLoadingWin(g);
			int i = Defaults.CANVAS_HH-2*Defaults.sfh;
			UtilGraphics.drawStringCutLine_with_bcolor("正在尝试网络连接", Defaults.CANVAS_WW, i,
					Defaults.CANVAS_W - 30, Defaults.TOP_HCENTER, 0, g
							.getColor(), g);
			if (UtilGraphics.loading_leng_cur >= UtilGraphics.loading_leng_max) {
				httpResult = HTTP_BAD_NET_ALERT;
				Defaults.lockKeyPress = false;
			}
			// Returns early so no alert is drawn while still waiting.
			return;
		}
		// Once a result exists, the connect tick is set to -1.
		Authenticate.netConectTick = -1;
		// confirm alone paints alert type 0, and back alone paints type 1. Both give type 3, or an
		// enter-game command on success. Neither gives an alert with no commands.
		String alert = "";
		boolean confirm = false;
		boolean back = false;
		if (httpResult == HTTP_BAD_NET_ALERT) {
			confirm = true;
			alert = "网络状况不好，请您尝试修复网络或稍后再试。";
		}
		// The outcome depends on which screen started the request, as recorded in fromScreenId.
		switch (ac.fromScreenId) {
		case AuthenticateCommon.MASTEMENU_WINDOW:
			if (ac.login_state == AuthenticateCommon.LOGIN_STATE_DEFAULT) {
				switch (httpResult) {
				case HTTP_SUCCESS:
					// After a quick login the server list is not passed on, so ReturnBack gets
					// nulls.
					if (Defaults.isUserQuickLogin) {
						authenticate.ReturnBack(null, null, false);
						break;
					}
					authenticate.ReturnBack(serverList, serList, false);
					break;
				case HTTP_ACCOUNT:
				case HTTP_ERROR:
					confirm = true;
					alert = errAlert;
					break;
				// A suggested update offers both download and entering the game. A forced update
				// below offers download only.
				case HTTP_UPDATE_SUGGSETED:
					UtilGraphics.paintAlert(g, errAlert, "下载", "进入游戏");
					break;
				case HTTP_UPDATE_FORCED:
					UtilGraphics.paintAlert(g, errAlert, "下载", null);
					break;
				default:
					break;
				}
			} else if (ac.login_state == AuthenticateCommon.LOGIN_STATE_REGISTER) {
				switch (httpResult) {
				case HTTP_SUCCESS:
					// A successful registration goes straight into quick login with the new
					// account.
					ac.login_state = AuthenticateCommon.LOGIN_STATE_DEFAULT;
					quickLogin();
					break;
				// An existing account name also enables back, so it ends in the combined alert
				// type 3.
				case HTTP_ACCOUNT:
					confirm = true;
					alert = errAlert;
					back = true;
					break;
				case HTTP_ERROR:
					confirm = true;
					alert = errAlert;
					break;
				case HTTP_UPDATE_SUGGSETED:
					UtilGraphics.paintAlert(g, errAlert, "下载", "进入游戏");
					break;
				case HTTP_UPDATE_FORCED:
					UtilGraphics.paintAlert(g, errAlert, "下载", null);
					break;
				default:
					break;
				}
			}
			break;

		case AuthenticateCommon.ACCOUNT_SECURITY_WINDOW:
			// Every result from the security window shows errAlert with back only.
			alert = errAlert;
			back = true;
			break;

		case 6:
			switch (httpResult) {
			case HTTP_SUCCESS:
				// Screens 6, 7 and 8 are handled by their raw ids: success here moves to screen 7
				// with 6 recorded as its origin.
				ac.setViewScreen((byte) 7, (byte) 6);
				break;
			case HTTP_ERROR:
				confirm = true;
				alert = "获取失败";
				break;
			default:
				break;
			}
			break;
		case 7:
			switch (httpResult) {
			case HTTP_SUCCESS:
				// Success here moves to screen 7 with origin 9 and still shows a confirm alert
				// with the message.
				ac.setViewScreen((byte) 7, (byte) 9);
				confirm = true;
				alert = "删除成功";
				break;
			case HTTP_ERROR:
				confirm = true;
				alert = "删除失败";
				break;
			default:
				break;
			}
			break;
		case 8:
			switch (httpResult) {
			case HTTP_SUCCESS:
				ac.setViewScreen((byte) 7, (byte) 8);
				break;
			case HTTP_ACCOUNT:
				confirm = true;
				alert = "角色名已存在";
				break;
			case HTTP_ERROR:
				confirm = true;
				alert = "创建失败";
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		if (confirm && back) {
			if (httpResult == HTTP_SUCCESS) {
				UtilGraphics.paintAlert(g, alert, null, "进入游戏");
			} else {
				UtilGraphics.paintAlert(g, alert, (byte) 3);
			}
		} else if (confirm) {
			UtilGraphics.paintAlert(g, alert, (byte) 0);
		} else if (back) {

			UtilGraphics.paintAlert(g, alert, (byte) 1);
		} else {

			// Nothing chosen leaves an alert with the current text and no commands, for example a
			// success already handed to ReturnBack.
			UtilGraphics.paintAlert(g, alert, null, null);
		}
	}

	/**
	 * Returns the token built by the last registration request, or an empty string before any.
	 */
	public static String getToken() {
		return token;
	}

	/**
	 * Handles keys while focus is on the login UI, and only in the default login state.
	 */
	private void onPressedLogin(int keyCode) {
		if (ac.login_state == AuthenticateCommon.LOGIN_STATE_DEFAULT) {
			if (subTipState == AuthenticateCommon.STATE_TIP_NAMEPASSWORD_NULL
					|| subTipState == AuthenticateCommon.STATE_RETRY_SIGH_UP
					|| subTipState == AuthenticateCommon.STATE_REPAIR_NET) {
				// The three tip alerts are dismissed by either soft key or the select key.
				if (keyCode == -7 || keyCode == -5 || keyCode == -6) {
					subTipState = 0;
				}
			} else if (ac.ui.actionType >= 0
					&& (keyCode == -6 || keyCode == -5)) {
				switch (ac.ui.actionType) {

				default:
					break;
				case 0:
					// With action type 0, action id 0 starts the SDK login and id 1 leaves through
					// ReturnBack with the quit flag.
					UI_Super action = ac.ui.getAction();
					if (action == null) {
						// Returns without clearing when there is no action, so the action type
						// stays as it was.
						return;
					}
					switch (action.id) {
					case 0:
						sdkStart();
						break;
					case 1:
						authenticate.ReturnBack(null, null, true);
						break;
					}
					break;
				}
				// Clears the action so the same press is not handled again on the next key event.
				if (ac.ui != null) {
					ac.ui.clearAction();
				}
			}
		}
	}

	/**
	 * keyCode here is a function id from ac.getMasteFunctionId, not a raw key.
	 */
	private void onPressedMaseteMenuKey(int keyCode) {
		switch (keyCode) {

		default:
			break;

		case AuthenticateCommon.MMENU_FUNID_REG:
			// Registration needs the network. isQuickReg false makes toRegister open the form once
			// the manual step is done.
			if (authenticate.detectTcpNetWork()) {
				isQuickReg = false;
				sendGetManual();
				ac.register2serverList = true;
			}
			break;

		case AuthenticateCommon.MMENU_FUNID_QUITCHECK:
			authenticate.ReturnBack(null, null, true);
			break;

		case AuthenticateCommon.MMENU_FUNID_CLEARRMS:
			// Starts the repair-game sub-state and resets its counters before repainting.
			ac.subMasteMenuState = AuthenticateCommon.STATE_REPAIR_GAME;
			
			GDataManager.cleanOldRMSType = 0;
			ac.tempTick = 0;
			authenticate.FlushScreen();
			break;

		case AuthenticateCommon.MMENU_FUNID_ACCOUNT_SECURITY:
			if (authenticate.detectTcpNetWork()) {

				ac.setViewScreen(AuthenticateCommon.ACCOUNT_SECURITY_WINDOW, AuthenticateCommon.MASTEMENU_WINDOW);
			}
			break;

		case AuthenticateCommon.MMENU_FUNID_REPAIR_NET:
			subTipState = AuthenticateCommon.STATE_REPAIR_NET;
			break;

		case AuthenticateCommon.MMENU_FUNID_QUICK_LOGIN:
			// Quick login needs both the network and Defaults.isAllowUserQuickLogin. The main-menu
			// images are dropped once the waiting screen is set.
			if (authenticate.detectTcpNetWork() && Defaults.isAllowUserQuickLogin) {
				sendUserQuickLogin();
				Defaults.isUserQuickLogin = true;
				ac.setViewScreen(AuthenticateCommon.WAITING_WINDOW, AuthenticateCommon.MASTEMENU_WINDOW);
				releasMainMenu();
			}
			break;
		case AuthenticateCommon.MMENU_FUNID_HELP:
			ac.setViewScreen(AuthenticateCommon.HELP_WINDOW, AuthenticateCommon.MASTEMENU_WINDOW);
			break;
		}
	}

	/**
	 * Up and down keys (-1/-2) move the focus and reload its description. Left and right keys
	 * (-3/-4) scroll the description.
	 */
	private void onPressedSecurityWindow(int keyCode) {
		if (ac.login_state == AuthenticateCommon.LOGIN_STATE_DEFAULT) {
			if (keyCode == -1) {
				if (ac.fouce > 0) {
					ac.fouce--;
					updataSecurityInfo();
				}
			} else if (keyCode == -2) {
				if (ac.fouce < ac.security_menu.length - 1) {
					ac.fouce++;
					updataSecurityInfo();
				}
			}

			else if (keyCode == -3) {
				// Scrolling only happens when the description is longer than one view. The index
				// stays between Device.lines_of_security and the description length.
				if (ac.description_current.length > Device.lines_of_security
						&& ac.security_description_index > Device.lines_of_security) {
					ac.security_description_index--;
				}
			} else if (keyCode == -4
					&& ac.description_current.length > Device.lines_of_security
					&& ac.security_description_index < ac.description_current.length) {
				ac.security_description_index++;
			}
			// Confirming opens the form whose id matches the focused item. Focus values outside 0
			// to 10 do nothing.
			if (keyCode == -6 || keyCode == -5) {
				switch (ac.fouce) {
				default:
					break;

				case 0:
					authenticate.showForm(this, ac, (byte) 5, ac.security_menu[0]);
					break;

				case 1:
					authenticate.showForm(this, ac, (byte) 21, ac.security_menu[1]);
					break;
				case 2:
					authenticate.showForm(this, ac, (byte) 28, ac.security_menu[2]);
					break;
				case 3:
					authenticate.showForm(this, ac, (byte) 29, ac.security_menu[3]);
					break;

				case 4:
					authenticate.showForm(this, ac, (byte) 22, ac.security_menu[4]);
					break;

				case 5:
					authenticate.showForm(this, ac, (byte) 23, ac.security_menu[5]);
					break;

				case 6:
					authenticate.showForm(this, ac, (byte) 24, ac.security_menu[6]);
					break;

				case 7:
					authenticate.showForm(this, ac, (byte) 25, ac.security_menu[7]);
					break;

				case 8:
					authenticate.showForm(this, ac, (byte) 26, ac.security_menu[8]);
					break;

				case 9:
					authenticate.showForm(this, ac, (byte) 27, ac.security_menu[9]);
					break;
				case 10:
					authenticate.showForm(this, ac, (byte) 30, ac.security_menu[10]);
					break;
				}
				
			} else if (keyCode == -7) {
				// Back returns to the main menu and resets the focus to the first item.
				ac.setViewScreen(AuthenticateCommon.MASTEMENU_WINDOW, AuthenticateCommon.ACCOUNT_SECURITY_WINDOW);
				ac.login_state = AuthenticateCommon.LOGIN_STATE_DEFAULT;
				ac.fouce = 0;
			}
		}
	}

	/**
	 * -7 returns to the previous screen. Acceptance with -6 is ignored until the server-control
	 * flag has arrived.
	 */
	private void onPressedUserManual(int keyCode) {

		if (keyCode == -7) {
			ac.setViewScreen(ac.fromScreenId, (byte) 88);
		}
		if (keyCode == -6 && getSeverCtrlRealInfoOk) {
			if (isQuit) {
				GameMIDlet.getInstance().quitApp();
			} else {
				toRegister();
			}
		}
		// Paging moves a whole page. With 23 lines at 10 per page, down goes 0, 10, 20 and stops
		// because 30 is not below 23, and up returns 20, 10, 0.
		if (keyCode == -1 || keyCode == -3) {
			if (tagStartIndex > 0) {
				tagStartIndex -= tagLineNum;
			}
		} else if ((keyCode == -2 || keyCode == -4)
				&& tagStartIndex + tagLineNum < tagStr.getTotalLine()) {
			tagStartIndex += tagLineNum;
		}
		// Key code 48 opens the manual link through the platform. Any failure to open it is
		// ignored.
		if (keyCode == 48 && ifWapSelect) {
			try {
				GameMIDlet.getInstance().platformRequest(wapManual);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Keys do nothing until a result exists (httpResult above 0).
	 */
	private void onPressedwaitingWindowKey(int keyCode) {
		if (httpResult > 0) {
			// Any key after a network failure clears the result and goes back to the main menu.
			if (httpResult == HTTP_BAD_NET_ALERT) {
				httpResult = HTTP_DEFAULT;
				ac.login_state = AuthenticateCommon.LOGIN_STATE_DEFAULT;
				ac.setViewScreen(AuthenticateCommon.MASTEMENU_WINDOW, AuthenticateCommon.WAITING_WINDOW);
			} else if (httpResult == HTTP_UPDATE_SUGGSETED) {
				if (keyCode == -6 || keyCode == -5) {
					Util.OpenIE(GameMIDlet.getInstance(), Defaults.wapUpdateUrl);
				} else if (keyCode == -7) {
					// Continuing past a suggested update: after a quick login, setting success
					// lets drawWaiting call ReturnBack. Otherwise the server list is returned at
					// once.
					if (Defaults.isUserQuickLogin) {
						httpResult = HTTP_SUCCESS;
					} else {
						authenticate.ReturnBack(serverList, serList, false);
					}
				}
			} else if (httpResult == HTTP_UPDATE_FORCED) {
				if (keyCode == -6 || keyCode == -5) {
					Util.OpenIE(GameMIDlet.getInstance(), Defaults.wapUpdateUrl);
				}
			} else if (ac.fromScreenId == AuthenticateCommon.MASTEMENU_WINDOW) {
				if (keyCode == -6 || keyCode == -5) {
					if (httpResult == HTTP_QUIT_APP) {
						GameMIDlet.getInstance().quitApp();
					} else if (ac.login_state == AuthenticateCommon.LOGIN_STATE_REGISTER) {
						if (httpResult != HTTP_SUCCESS) {
							// When the name already exists, the server's suggested name is put
							// into the reopened form once and then cleared.
							if (httpResult == HTTP_ACCOUNT && recommend_name != null) {
								user_info_default[0] = recommend_name;
								recommend_name = "";
							} else {
								user_info_default[0] = "";
							}
							authenticate.showForm(this, ac, (byte) 4, "用户注册");
							ac.setViewScreen(AuthenticateCommon.MASTEMENU_WINDOW, AuthenticateCommon.WAITING_WINDOW);
							ac.login_state = AuthenticateCommon.LOGIN_STATE_REGISTER;
						}

					} else if (ac.login_state == AuthenticateCommon.LOGIN_STATE_DEFAULT) {
						if (httpResult == HTTP_ACCOUNT || httpResult == HTTP_ERROR) {
							ac.setViewScreen(AuthenticateCommon.MASTEMENU_WINDOW, AuthenticateCommon.WAITING_WINDOW);
						}

					}
				} else if (keyCode == -7) {
					// Back after a failed registration reopens an empty form and keeps the
					// register state, so the user stays in registration.
					if (ac.login_state == AuthenticateCommon.LOGIN_STATE_REGISTER) {
						if (httpResult != HTTP_SUCCESS) {
							user_info_default[0] = "";
							user_info_default[1] = "";
							authenticate.showForm(this, ac, (byte) 4, "用户注册");
							ac.setViewScreen(AuthenticateCommon.MASTEMENU_WINDOW, AuthenticateCommon.WAITING_WINDOW);
							ac.login_state = AuthenticateCommon.LOGIN_STATE_REGISTER;
						} else if (httpResult == HTTP_SUCCESS) {
							ac.login_state = AuthenticateCommon.LOGIN_STATE_DEFAULT;
							quickLogin();
						} else if (httpResult == HTTP_ERROR) {
							ac.setViewScreen(AuthenticateCommon.MASTEMENU_WINDOW, AuthenticateCommon.WAITING_WINDOW);
						}
					}
				} else if (keyCode != -1000 && httpResult == HTTP_SUCCESS) {
					ac.login_state = AuthenticateCommon.LOGIN_STATE_DEFAULT;
				}

			} else {

				// Requests from other screens return to their origin with 9 recorded as the
				// previous screen.
				ac.setViewScreen(ac.fromScreenId, (byte) 9);
			}
		}
	}

	/**
	 * Menu items are laid out horizontally, 74 px each, in an 80 px high strip.
	 */
	private int pointerMASTEMENU_WINDOW() {
		int MASTE_MENU_ITEM_TEXT[][] = Defaults.MAINMENU_ITEM_TEXT;

		if (PointerUtil.isPointerInArea(Device.MAINMENU_MENU_X - 5,
				Device.MAINMENU_MENU_Y, MASTE_MENU_ITEM_TEXT.length * 74, 80)) {
			ac.masteMenuFocus = AuthenticateCommon.MASTEMENUFOCUS_ON_CANVAS;
			if (ac.ui != null) {
				ac.ui.clearAction();
				ac.ui.clearFocus();
			}
			// Item index comes from the release x, e.g. 160 px right of MAINMENU_MENU_X gives 160
			// / 74 = 2.
			int viewIndex = (PointerUtil.releaseX - Device.MAINMENU_MENU_X) / 74;
			// Tapping the already focused item acts as select (-5). The first tap only moves the
			// focus and returns -1000.
			if (viewIndex == ac.menuVerticalIndex) {
				return -5;
			}
			ac.menuVerticalIndex = viewIndex;
		} else {
			// A tap outside the strip hands focus back to the UI and clears the menu selection.
			ac.masteMenuFocus = AuthenticateCommon.MASTEMENUFOCUS_ON_UI;
			ac.menuVerticalIndex = -1;
		}
		return -1000;
	}

	/**
	 * Converts a tap into a key code: arrows become -1/-2, and a second tap on the focused item
	 * becomes -6.
	 */
	private int pointerOfAccountSecurity() {
		int keyCode = -1000;

		if (PointerUtil.isPointerUpArrow_FullScreen()) {
			keyCode = -1;
		} else if (PointerUtil.isPointerDownArrow_FullScreen()) {
			keyCode = -2;
		} else {
			// The visible row index is offset by the scroll position, and an index of -1 is
			// treated as no row hit.
			byte index = (byte) (PointerUtil.getMenuIndex(true)
					+ PointerUtil.s_iMenuScrollIndex);
			if (index != -1) {
				if (index == ac.fouce) {
					keyCode = -6;
				} else {
					ac.fouce = index;
					updataSecurityInfo();
				}
			}

		}
		return keyCode;
	}

	private void processChangePW() {
		// The status byte is skipped and the result is always HTTP_ACCOUNT, so the waiting screen
		// shows the server message with confirm.
		recivedBuffer.getByte();
		httpResult = HTTP_ACCOUNT;
		errAlert = recivedBuffer.getString();
	}

	private void processGetDefaultuser() {
		// Status 1 means the server supplied a name and password, and registration is sent at
		// once. Otherwise the string is consumed and an empty form opens.
		if (recivedBuffer.getByte() == 1) {
			Defaults.isUserQuickRegister = true;
			user_info_default[0] = recivedBuffer.getString();
			user_info_default[1] = recivedBuffer.getString();

			setUserRegist(user_info_default[0], user_info_default[1], "", (byte) 0, "");
		} else {
			Defaults.isUserQuickRegister = false;
			recivedBuffer.getString();
			user_info_default[0] = "";
			user_info_default[1] = "";
			authenticate.showForm(this, ac, (byte) 4, "注册账号");
		}
	}

	/**
	 * Reads title, text and link host in that order. A text starting with a space means no manual
	 * screen is shown.
	 */
	private void processGetManual() {
		subTipState = 0;
		manualTitle = recivedBuffer.getString();
		String s = recivedBuffer.getString();
		if (s.charAt(0) == ' ') {
			manualScreen = false;
		} else {
			manualScreen = true;
			ac.setViewScreen(USER_MANUAL, ac.screenId);
			tagStr = new TagString(s, 2, (short) (Defaults.CANVAS_W - 12));
		}
		wapManual = "http://" + recivedBuffer.getString();
		manualOk = true;
		// Asks for the server-control flag next. Its reply either registers directly or lets the
		// manual's accept key work.
		sendGetServerCtrlFlog();
	}

	/**
	 * Ends the manual fetch. With no manual screen there is nothing for the user to accept, so
	 * registration starts now.
	 */
	private void processGetServerCtrlFlog() {
		gettingManual = false;
		registSeverCtrlFlog = recivedBuffer.getByte();
		getSeverCtrlRealInfoOk = true;
		if (!manualScreen) {
			toRegister();
		}
	}

	private void processGetWhiteListURLMessage() {
		byte netType = recivedBuffer.getByte();
		// Net type 1 carries a host, port and request body and goes on to ask for the phone
		// number. Other types return to the main menu with origin 16.
		if (netType == 1) {
			Defaults.httpIPPort = recivedBuffer.getString();
			Defaults.httpBody = recivedBuffer.getString();
			Defaults.getPhoneNum = true;
			sendGetPhoneNumIP();
		} else {
			Defaults.getPhoneNum = false;
			ac.setViewScreen(AuthenticateCommon.MASTEMENU_WINDOW, (byte) 16);
		}
	}

	private void processGuestQuickLogin() {
		byte status = recivedBuffer.getByte();
		if (status == RESULT_CODE_OK) {
			// The server id is read as an int but stored as a byte, and relink switches the game
			// connection to the given address.
			byte head_serverid = (byte) recivedBuffer.getInt();
			Defaults.setHEAD_SERVERID(head_serverid);
			String relink = recivedBuffer.getString();
			GameCanvasController.getInstance().relink(relink);
			httpResult = HTTP_SUCCESS;
		} else {
			errAlert = recivedBuffer.getString();
			if (status == Result_Code_warning_update_version) {
				Defaults.wapUpdateUrl = recivedBuffer.getString();
				httpResult = HTTP_UPDATE_SUGGSETED;
				// A suggested update still carries the server list after the URL, so it is read
				// here.
				processServerList();
			} else if (status == Result_Code_must_update_version) {
				Defaults.wapUpdateUrl = recivedBuffer.getString();
				httpResult = HTTP_UPDATE_FORCED;
			} else {
				httpResult = HTTP_ACCOUNT;
			}
		}
	}

	private void processMyPlatformMessage() {
		// Stores the phone number, then publishes the login outcome that processMessage held back
		// in NetState.
		Defaults.userPhoneNum = recivedBuffer.getString();
		httpResult=NetState;
		Authenticate.messageDone=true;
	}

	private void processNEW_QUICK_REGIST_MSG() {
		byte status = recivedBuffer.getByte();
		// A successful quick registration stores the issued account, reads the server list and
		// logs in with that account immediately.
		if (status == RESULT_CODE_OK) {
			Defaults.isUserQuickRegister = true;
			RegistAgain++;
			if (RegistAgain > 127) {
				RegistAgain = 127;
			}
			Defaults.userInfo[0] = recivedBuffer.getString();
			Defaults.userInfo[1] = recivedBuffer.getString();
			processServerList();
			httpResult = HTTP_SUCCESS;
			ac.login_state = AuthenticateCommon.LOGIN_STATE_DEFAULT;
			quickLogin();
		} else {
			Defaults.isUserQuickRegister = false;
			errAlert = recivedBuffer.getString();
			if (status == Result_Code_warning_update_version) {
				Defaults.wapUpdateUrl = recivedBuffer.getString();
				httpResult = HTTP_UPDATE_SUGGSETED;
				processServerList();
			} else if (status == Result_Code_must_update_version) {
				Defaults.wapUpdateUrl = recivedBuffer.getString();
				httpResult = HTTP_UPDATE_FORCED;
			} else if (status == RESULT_CODE_REG_USER_EXISTING) {
				// The reply offers a recommended name, which the waiting screen later puts back
				// into the form.
				recommend_name = recivedBuffer.getString();
				httpResult = HTTP_ACCOUNT;
			} else if (status == Result_Code_Error) {
				ac.errActive = true;
				httpResult = HTTP_ERROR;
			}
		}
	}

	/**
	 * 0 until the reply to -5 arrives, then 1 when its byte is 1 and 2 otherwise.
	 */
	int userName_Bring_state = 0;
	int userName_Bring_frame = 0;

	private void processPHONO_BRING() {
		if ((recivedBuffer.getByte()) == 1) {
			userName_Bring_state = 1;
		} else {
			userName_Bring_state = 2;
		}
	}

	/**
	 * Reads the account part and the server list of a login or registration reply, in wire order.
	 */
	private void processServerList() {

		Defaults.userPhoneBind = recivedBuffer.getBoolean();
		Defaults.userInfo[2] = String.valueOf(recivedBuffer.getInt());
		// Without "remember", the record is written with the name and password blanked and the
		// values are then restored in memory, so only remembered credentials reach RMS.
		if (AuthenticateCommon.remenber) {
			GDataManager.writeUserDataToRMS();

		} else {

			String userName = Defaults.userInfo[0];
			String userPasswd = Defaults.userInfo[1];
			Defaults.userInfo[0] = "";
			Defaults.userInfo[1] = "";
			GDataManager.writeUserDataToRMS();
			Defaults.userInfo[0] = userName;
			Defaults.userInfo[1] = userPasswd;

		}
		// 服务器信息
		int serverLength = recivedBuffer.getInt();

		Vector servers = new Vector();
		Vector sers = new Vector();
		try {
			// Each server record is id, name, url, state byte, recommend byte and label. The state
			// byte indexes serverState, which has entries 0 to 4.
			for (int ii = 0; ii < serverLength; ii++) {
				int serverid = recivedBuffer.getInt();
				String servername = recivedBuffer.getString();
				String server_url = recivedBuffer.getString();
				byte serverstate = recivedBuffer.getByte();
				byte recommend = recivedBuffer.getByte();
				String serverLable = recivedBuffer.getString();

				String[] server = new String[6];
				server[0] = String.valueOf(serverid);
				server[1] = servername;
				server[2] = server_url;
				server[3] = serverState[serverstate];
				server[4] = String.valueOf(recommend);
				server[5] = serverLable;

				String[] ser = new String[3];
				ser[0] = servername;
				ser[1] = String.valueOf(recommend);
				ser[2] = serverState[serverstate];

				servers.addElement(server);
				sers.addElement(ser);
			}
			// After the list the reply carries the id, name and password again, which overwrite
			// userInfo.
			Defaults.userInfo[2] = recivedBuffer.getString();
			Defaults.userInfo[0] = recivedBuffer.getString();
			Defaults.userInfo[1] = recivedBuffer.getString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Vectors are copied into arrays: serverList holds all six fields and serList only name,
		// recommend and state.
		serverList = new String[servers.size()][];
		serList = new String[sers.size()][];
		for (int ii = 0; ii < serverList.length; ii++) {
			serverList[ii] = (String[]) servers.elementAt(ii);
			serList[ii] = (String[]) sers.elementAt(ii);
		}
	}

	private void processShouJiBangDing() {
		// Binding and unbinding replies skip the status byte and show the server text through
		// errActive, which draw paints over any screen.
		recivedBuffer.getByte();
		errAlert = recivedBuffer.getString();
		ac.errActive = true;
	}

	private void processShouJiJieBang() {
		recivedBuffer.getByte();
		errAlert = recivedBuffer.getString();
		ac.errActive = true;
	}

	private void processUserQuickLogin() {
		byte status = recivedBuffer.getByte();
		if (status == Result_Code_Error) {
			recivedBuffer.getString();
			httpResult = HTTP_ACCOUNT;
			Defaults.isUserQuickLogin = false;
			sendLoginMessage();
			ac.setViewScreen(AuthenticateCommon.WAITING_WINDOW, AuthenticateCommon.MASTEMENU_WINDOW);

		} else if (status == Result_Code_warning_update_version) {

			errAlert = recivedBuffer.getString();
			Defaults.wapUpdateUrl = recivedBuffer.getString();

			Defaults.userPhoneBind = recivedBuffer.getBoolean();
			Defaults.userInfo[2] = Integer.toString(recivedBuffer.getInt());

			byte head_serverid = recivedBuffer.getByte();
			Defaults.setHEAD_SERVERID(head_serverid);
			String relink = recivedBuffer.getString();
			GameCanvasController.getInstance().relink(relink);
			Defaults.User_Quick_Login_Role_ID = recivedBuffer.getInt();
			Defaults.playerInfo[0] = Integer
					.toString(Defaults.User_Quick_Login_Role_ID);

			httpResult = HTTP_UPDATE_SUGGSETED;

		} else if (status == RESULT_CODE_OK) {
			Defaults.userPhoneBind = recivedBuffer.getBoolean();
			Defaults.userInfo[2] = Integer.toString(recivedBuffer.getInt());
			byte head_serverid = recivedBuffer.getByte();
			Defaults.setHEAD_SERVERID(head_serverid);
			String relink = recivedBuffer.getString();
			GameCanvasController.getInstance().relink(relink);
			Defaults.User_Quick_Login_Role_ID = recivedBuffer.getInt();
			Defaults.playerInfo[0] = Integer
					.toString(Defaults.User_Quick_Login_Role_ID);
			httpResult = HTTP_SUCCESS;
		} else if (status == Result_Code_must_update_version) {
			errAlert = recivedBuffer.getString();
			Defaults.wapUpdateUrl = recivedBuffer.getString();
			httpResult = HTTP_UPDATE_FORCED;
		}
	}

	private void processYouXiangBangDing() {

		recivedBuffer.getByte();
		errAlert = recivedBuffer.getString();
		ac.errActive = true;
	}

	private void processYouXiangJieBang() {

		recivedBuffer.getByte();
		errAlert = recivedBuffer.getString();
		ac.errActive = true;
	}

	private void processZhangHaoDongJie() {
		// Unlike the others, this reply has no status byte and also marks the request successful.
		errAlert = recivedBuffer.getString();
		ac.errActive = true;
		httpResult = HTTP_SUCCESS;
	}

	private void processZhangHaoJieDong() {

		errAlert = recivedBuffer.getString();
		ac.errActive = true;
		httpResult = HTTP_SUCCESS;
	}

	private void processZhaoHuiMiMa() {
		recivedBuffer.getByte();
		errAlert = recivedBuffer.getString();
		ac.errActive = true;
	}

	private void processZhengJianBangDing() {
		recivedBuffer.getByte();
		errAlert = recivedBuffer.getString();
		ac.errActive = true;
	}

	/**
	 * Drops the main-menu button images and restarts their animation frame.
	 */
	private void releasMainMenu() {

		ac.imgMainMenuBtn = null;
		ac.frame = 0;
	}

	/**
	 * Constant.force allows one SDK login at a time. It is cleared here and set again only by the
	 * callback code 1106.
	 */
	private void sdkStart() {
		if (Constant.force) {
			sdkStartAtBaidu();
		}
		Constant.force = false;

	}

	private void sdkStartAtBaidu() {
		DkPlatform.getInstance().dkLogin(J2ABMIDletActivity.DEFAULT_ACTIVITY,
				new DkProCallbackListener.OnLoginProcessListener() {
					@Override
					public void onLoginProcess(int actionCode) {
						// Code 1021 sends the server login with the SDK's user id and session,
						// then drops the UI. Other codes except 1106 are ignored.
						switch (actionCode) {
						// login succeeded
						case 1021:
							Toast.makeText(J2ABMIDletActivity.DEFAULT_ACTIVITY,
									"登录成功", Toast.LENGTH_LONG).show();
							sendLoginMessage();
							ac.setViewScreen(AuthenticateCommon.WAITING_WINDOW, AuthenticateCommon.MASTEMENU_WINDOW);
							ac.ui.clearAction();
							ac.ui = null;
							break;

						case 1106:
							Constant.force = true;
							break;
						default:
						}
					}
				});
	}

	/**
	 * Command 14 with the fields passType, user code, old and new password, in that order.
	 */
	private void sendChangePasscodeMessage(String userCode, String oldPassWord,
			String newPassWord, byte passType) {
		sendBuffer.clearSend();
		sendBuffer.putByte(passType);
		sendBuffer.putString(userCode);
		sendBuffer.putString(oldPassWord);
		sendBuffer.putString(newPassWord);
		Authenticate.getNetWorkInstance().SendData(14, this.sendBuffer.toBuffer());
	}

	private void sendGetDefaultUserMessage() {
		sendBuffer.clearSend();
		Authenticate.getNetWorkInstance().SendData(13, sendBuffer.toBuffer());
	}

	/**
	 * Resets the spinner tick. Only the first call fetches the manual; later calls reuse the
	 * cached state.
	 */
	private void sendGetManual() {
		MainMenuTick = 0;
		if (!manualOk) {
			sendBuffer.clearSend();
			Authenticate.getNetWorkInstance().SendData(32, sendBuffer.toBuffer());
			ac.setViewScreen(AuthenticateCommon.WAITING_WINDOW, ac.screenId);
		} else if (manualScreen) {
			ac.setViewScreen(USER_MANUAL, ac.screenId);
		} else {
			toRegister();
		}
	}

	private void sendGetPhoneNumIP() {
		sendBuffer.clearSend();
		Authenticate.getNetWorkInstance().SendData(9, sendBuffer.toBuffer());
	}

	private void sendGetServerCtrlFlog() {
		// Marks the flag as pending so the manual's accept key waits for the reply.
		getSeverCtrlRealInfoOk = false;
		sendBuffer.clearSend();
		Authenticate.getNetWorkInstance().SendData(34, sendBuffer.toBuffer());
	}

	private void sendInitSecurityPW(String phone, String securityPW, String answer) {
		sendBuffer.clearSend();
		// The same four constant bytes precede the fields of several requests in this class.
		sendBuffer.putByte((byte) 1);
		sendBuffer.putByte((byte) 7);
		sendBuffer.putByte((byte) 0);
		sendBuffer.putByte((byte) 61);
		sendBuffer.putString(phone);
		sendBuffer.putString(securityPW);
		sendBuffer.putString(answer);
		Authenticate.getNetWorkInstance().SendData(20, sendBuffer.toBuffer());
	}

	/**
	 * Command 41. userInfo[0] and [1] must already hold the SDK user id and session, which
	 * sendLoginMessage sets.
	 */
	private void sendLoginMessageSDK() {

		sendBuffer.clearSend();
		sendBuffer.putByte((byte) 9);
		sendBuffer.putByte(Defaults.netType);
		sendBuffer.putByte((byte) 1);
		sendBuffer.putByte((byte) 7);
		sendBuffer.putByte((byte) 0);
		sendBuffer.putByte((byte) 61);

		sendBuffer.putString(Defaults.CHANNELS);
		sendBuffer.putString(Defaults.userInfo[0]); // 用户id
		sendBuffer.putString(Defaults.userInfo[1]);// SESSIONID
		sendBuffer.putString(Defaults.userPhoneNum);
		sendBuffer.putBoolean(GameScreen.isABB());
		addDeviceInfo();
		Authenticate.getNetWorkInstance().SendData(41, sendBuffer.toBuffer());
	}

	private void sendMyPlatformMessage() {
		// Resets the head server id to 1 and flags that it must be changed back later.
		Defaults.setHEAD_SERVERID((byte) 1);
		Defaults.isNeedChangePreHeadServerid = true;
		sendBuffer.clearSend();
		// The leading boolean tells the server which layout follows: false for a phone-number
		// update only, true for the full device record.
		sendBuffer.putBoolean(!Defaults.UpdatePhoneNum);
		if (Defaults.UpdatePhoneNum) {
			Defaults.UpdatePhoneNum = false;
			sendBuffer.putString(Defaults.userPhoneNum);
			Authenticate.getNetWorkInstance().SendData(23, sendBuffer.toBuffer());
		} else {
			// Device-info slot 4 is sent, or the literal text "null" when it is missing.
			String imsi=J2ABMIDletActivity.getDeviceInfo()[4];
			if(imsi!=null){
				sendBuffer.putString(imsi);
			}else{
				sendBuffer.putString("null");
			}
			
			sendBuffer.putByte((byte) 61);
			String version = Defaults.getVersion();
			// The last two characters of the version are replaced with a fixed digit string, e.g.
			// "1.2.05" keeps "1.2." and appends the digits.
			String versionTag = version.substring(0, version.length() - 2) + "10122117";
			sendBuffer.putString(versionTag+"#"+Defaults.userInfo[0]);
			sendBuffer.putString(Defaults.userPhoneNum);
			addDeviceInfo();
			Authenticate.getNetWorkInstance().SendData(23, sendBuffer.toBuffer());
		}
		
		
	}

	/**
	 * Command 39 asks the server to create an account. The name field is present only when
	 * RegistAgain is nonzero, so the server must read it conditionally.
	 */
	private void sendNEW_QUICK_REGIST_MSG() {
		sendBuffer.clearSend();

		sendBuffer.putByte(Defaults.netType);
		sendBuffer.putByte((byte) 1);
		sendBuffer.putByte((byte) 7);
		sendBuffer.putByte((byte) 0);
		sendBuffer.putByte((byte) 61);

		sendBuffer.putBoolean(GameScreen.isABB());
		sendBuffer.putByte(RegistAgain);
		if (RegistAgain != 0) {
			sendBuffer.putString(RegistName);
		}
		sendBuffer.putString(Defaults.CHANNELS);
		sendBuffer.putString(Defaults.userPhoneNum);
		sendBuffer.putByte((byte) 0);
		sendBuffer.putString("");
		Authenticate.getNetWorkInstance().SendData(39, sendBuffer.toBuffer());
	}

	/**
	 * Name of the last registration request, copied to RegistName when the reply succeeds.
	 */
	public String registname_ = "";

	/**
	 * Command 2. The field order is fixed by the server: header bytes, flags, channel,
	 * credentials, phones, age, email, device info.
	 */
	private void sendRegiserMessage(String username, String password, String phone,
			byte age, String email) {

		sendBuffer.clearSend();
		sendBuffer.putByte(Defaults.netType); // net_type
		sendBuffer.putByte((byte) 1);
		sendBuffer.putByte((byte) 7);
		sendBuffer.putByte((byte) 0);
		sendBuffer.putByte((byte) 61);
		sendBuffer.putBoolean(GameScreen.isABB());
		sendBuffer.putByte(RegistAgain);
		if (RegistAgain != 0) {
			sendBuffer.putString(RegistName);
		}
		sendBuffer.putString(Defaults.CHANNELS);
		registname_ = username;
		sendBuffer.putString(username);
		sendBuffer.putString(password);
		sendBuffer.putString(Defaults.userPhoneNum);
		sendBuffer.putString(phone);
		sendBuffer.putByte(age);
		sendBuffer.putString(email);
		addDeviceInfo();
		token = "token=" + Util.getTime();

		Authenticate.getNetWorkInstance().SendData(2, sendBuffer.toBuffer());

	}

	private void sendShouJiBangDing(String userCode, String password,
			String newPhone) {
		sendBuffer.clearSend();
		sendBuffer.putString(userCode);
		sendBuffer.putString(password);
		sendBuffer.putString(newPhone);
		Authenticate.getNetWorkInstance().SendData(27, sendBuffer.toBuffer());
	}

	private void sendShouJiJieBang(String userCode, String password) {
		sendBuffer.clearSend();
		sendBuffer.putString(userCode);
		sendBuffer.putString(password);
		Authenticate.getNetWorkInstance().SendData(28, sendBuffer.toBuffer());
	}

	private void sendUserQuickLogin() {
		sendUserQuickLoginSDK();
	}

	/**
	 * Same layout as sendUserQuickLoginSDK without the leading byte, sent as command 22.
	 */
	private void sendUserQuickLoginInit() {
		sendBuffer.clearSend();

		sendBuffer.putByte(Defaults.netType);
		sendBuffer.putByte((byte) 1);
		sendBuffer.putByte((byte) 7);
		sendBuffer.putByte((byte) 0);
		sendBuffer.putByte((byte) 61);

		sendBuffer.putString(Defaults.CHANNELS);
		sendBuffer.putString(Defaults.userInfo[0]); // 用户id
		sendBuffer.putString(Defaults.userInfo[1]);// SESSIONID
		sendBuffer.putString(Defaults.userPhoneNum);
		sendBuffer.putBoolean(GameScreen.isABB());
		addDeviceInfo();
		Authenticate.getNetWorkInstance().SendData(22, sendBuffer.toBuffer());
	}

	/**
	 * Command 42, the quick login used by sendUserQuickLogin.
	 */
	private void sendUserQuickLoginSDK() {
		sendBuffer.clearSend();

		sendBuffer.putByte((byte) 7);
		sendBuffer.putByte(Defaults.netType);
		sendBuffer.putByte((byte) 1);
		sendBuffer.putByte((byte) 7);
		sendBuffer.putByte((byte) 0);
		sendBuffer.putByte((byte) 61);

		sendBuffer.putString(Defaults.CHANNELS);
		sendBuffer.putString(Defaults.userInfo[0]); // 用户id
		sendBuffer.putString(Defaults.userInfo[1]);// SESSIONID
		sendBuffer.putString(Defaults.userPhoneNum);
		sendBuffer.putBoolean(GameScreen.isABB());
		addDeviceInfo();
		Authenticate.getNetWorkInstance().SendData(42, sendBuffer.toBuffer());
	}

	private void sendYouXiangBangDing(String userCode, String password, String newEmail) {
		sendBuffer.clearSend();
		sendBuffer.putString(userCode);
		sendBuffer.putString(password);
		sendBuffer.putString(newEmail);
		Authenticate.getNetWorkInstance().SendData(29, sendBuffer.toBuffer());
	}

	private void sendYouXiangJieBang(String userCode, String password) {

		sendBuffer.clearSend();
		sendBuffer.putString(userCode);
		sendBuffer.putString(password);
		Authenticate.getNetWorkInstance().SendData(30, sendBuffer.toBuffer());
	}

	/**
	 * Freeze (21) and unfreeze (33) requests share one layout and differ only in command id.
	 */
	private void sendZhangHaoDongJie(String phone, String idCodeOrYear) {
		sendBuffer.clearSend();
		sendBuffer.putByte((byte) 1);
		sendBuffer.putByte((byte) 7);
		sendBuffer.putByte((byte) 0);
		sendBuffer.putByte((byte) 61);
		sendBuffer.putString(phone);
		sendBuffer.putString(idCodeOrYear);
		Authenticate.getNetWorkInstance().SendData(21, sendBuffer.toBuffer());
	}

	private void sendZhangHaoJieDong(String phone, String idCodeOrYear) {
		sendBuffer.clearSend();
		sendBuffer.putByte((byte) 1);
		sendBuffer.putByte((byte) 7);
		sendBuffer.putByte((byte) 0);
		sendBuffer.putByte((byte) 61);
		sendBuffer.putString(phone);
		sendBuffer.putString(idCodeOrYear);
		Authenticate.getNetWorkInstance().SendData(33, sendBuffer.toBuffer());
	}

	private void sendZhaoHuiMiMa(String userCode, byte passType) {
		sendBuffer.clearSend();
		sendBuffer.putString(userCode);
		sendBuffer.putByte(passType);
		Authenticate.getNetWorkInstance().SendData(26, sendBuffer.toBuffer());
	}

	private void sendZhengJianBangDing(String userId, String psd, String oralPSD,
			String newEmail, byte dingType, String email) {
		sendBuffer.clearSend();
		sendBuffer.putString(userId);
		sendBuffer.putString(psd);
		sendBuffer.putString(oralPSD);
		sendBuffer.putString(newEmail);
		sendBuffer.putByte(dingType);
		sendBuffer.putString(email);
		Authenticate.getNetWorkInstance().SendData(31, sendBuffer.toBuffer());
	}

	/**
	 * Quick registration sends the request and shows the waiting screen, without resetting its
	 * origin if it is already showing. Otherwise an empty registration form opens.
	 */
	private void toRegister() {
		ac.login_state = AuthenticateCommon.LOGIN_STATE_REGISTER;
		
		if (isQuickReg) {
			sendNEW_QUICK_REGIST_MSG();
			if (ac.screenId != AuthenticateCommon.WAITING_WINDOW) {
				ac.setViewScreen(AuthenticateCommon.WAITING_WINDOW, ac.screenId);
			}
		} else {
			user_info_default[0] = "";
			user_info_default[1] = "";
			authenticate.showForm(this, ac, (byte) 4, "注册账号");
		}

	}

	/**
	 * Splits the focused description at width 170 and starts the view at min(lines_of_security,
	 * length), e.g. 5 of 12 lines, or all 3 of 3.
	 */
	private void updataSecurityInfo() {
		ac.description_current = UtilString.split(ac.descriptions[ac.fouce],
				170);
		if (ac.description_current.length > Device.lines_of_security) {
			ac.security_description_index = Device.lines_of_security;
		} else {
			ac.security_description_index = ac.description_current.length;
		}
	}

	/**
	 * Goes to the main menu only if the network check passes, and clears the first-detect flag
	 * either way.
	 */
	public void InitDefaultState() {
		ac.firstInMainMenu = true;
		GameCanvasController.isFirstDetect=false;
		if (authenticate.detectTcpNetWork()) {
			ac.setViewScreen(AuthenticateCommon.MASTEMENU_WINDOW, ac.screenId);
		}
	}

	public void LoginGame() {
		ac.setViewScreen(AuthenticateCommon.WAITING_WINDOW, AuthenticateCommon.MASTEMENU_WINDOW);
		sendLoginMessage();
	}

	/**
	 * A timeout during the manual fetch shows the retry tip. Otherwise it only counts as a network
	 * failure on the waiting screen.
	 */
	public void actionWhenHttpTimeOut() {
		if (gettingManual) {
			subTipState = AuthenticateCommon.STATE_RETRY_SIGH_UP;
			gettingManual = false;
		} else {
			if (ac.screenId == AuthenticateCommon.WAITING_WINDOW) {
				httpResult = HTTP_BAD_NET_ALERT;
			}
		}
	}

	/**
	 * Cancels the pending request state and leaves the waiting screen for its origin.
	 */
	public void cancelCom() {
		ac.login_state = AuthenticateCommon.LOGIN_STATE_DEFAULT;
		if(ac.screenId == AuthenticateCommon.WAITING_WINDOW){
			ac.setViewScreen(ac.fromScreenId, (byte) 9);
		}
	}

	/**
	 * Lets outside code set the outcome, such as a network failure code, which the waiting screen
	 * then shows.
	 */
	public void changeHttpProcessState(byte result) {
		httpResult = result;
	}

	/**
	 * Dispatches painting by the current screen id and draws any error alert on top.
	 */
	public void draw(Graphics g) {
		switch (ac.screenId) {

		default:
			break;
		case AuthenticateCommon.MASTEMENU_WINDOW:
			drawMasterMenu(g);
			break;
		case AuthenticateCommon.WAITING_WINDOW:
			drawWaiting(g);
			break;
		case AuthenticateCommon.ACCOUNT_SECURITY_WINDOW:
			ac.drawAccountSecurity(g);
			break;
		case USER_MANUAL:
			drawUserManual(g);
			break;
		case AuthenticateCommon.HELP_WINDOW:
			ac.drawHelp(g);
			break;
		case AuthenticateCommon.ABOUT_WINDOW:
			ac.drawAbout(g);
			break;
		case 18:
			// Screen 18 waits 10 frames before sending the login and switching to the waiting
			// screen.
			if (ac.fromGameTick < 10) {
				ac.fromGameTick++;
				break;
			}
			sendLoginMessage();
			ac.setViewScreen(AuthenticateCommon.WAITING_WINDOW, AuthenticateCommon.LOGIN_WINDOW);
			break;

		}
		if (ac != null && ac.errActive) {
			UtilGraphics.paintAlert(g, errAlert, "确定", null);
		}
	}

	public void drawAni(Graphics g) {
		ac.drawAni(g);
	}
	
	public void drawMasterMenu(Graphics g) {
		ac.paintMasteMenu(g);
		drawSignUpInfo(g);
	}

	/**
	 * Draws the main-menu tip alerts and the spinner shown during the manual fetch.
	 */
	public void drawSignUpInfo(Graphics g) {
		switch (subTipState) {
		default:
			break;
		case AuthenticateCommon.STATE_TIP_NAMEPASSWORD_NULL:
			UtilGraphics.paintAlert(g, "请输入用户名和密码", (byte) 1);
			break;
		case AuthenticateCommon.STATE_RETRY_SIGH_UP:
			UtilGraphics.paintAlert(g, "网络不好，点击确认将会重新尝试注册", (byte) 0);
			break;
		case AuthenticateCommon.STATE_REPAIR_NET:
			UtilGraphics.paintAlert(g, "成功修复网络", null, null);
			// The repair-net tip shows for about 8 frames and then clears itself.
			if (MainMenuTick < 8) {
				MainMenuTick++;
			} else {
				subTipState = 0;
				MainMenuTick = 0;
			}

		}
		if (gettingManual) {
			UtilGraphics.paintLoading(g, Authenticate.mainMenuTick);
		}
	}

	public byte[] getSendBuffer() {
		return sendBuffer.toBuffer();
	}

	public String[] getUserInfo() {
		return user_info_default;
	}

	/**
	 * Input is ignored during the manual fetch. An error alert takes confirm and back first and
	 * blocks other keys except on the waiting screen.
	 */
	public void keyPressed(int keyCode) {
		if (gettingManual) {
			return;
		}
		if (ac.errActive) {
			if (keyCode == -5 || keyCode == -6) {
				// With login state 6 on the main menu, confirming copies the focused index into
				// Defaults.netType.
				if (ac.screenId == AuthenticateCommon.MASTEMENU_WINDOW && ac.login_state == 6) {
					Defaults.netType=ac.fouce;
					ac.login_state = AuthenticateCommon.LOGIN_STATE_DEFAULT;
				}
				errAlert = "";
				ac.errActive = false;
			}
			if (keyCode == -7) {
				errAlert = "";
				ac.errActive = false;
			}
			if (ac.screenId != AuthenticateCommon.WAITING_WINDOW) {
				return;
			}
		}
		switch (ac.screenId) {
		default:
			break;
		case AuthenticateCommon.MASTEMENU_WINDOW:
			// Menu keys work only with no tip and no sub-state. Focus decides whether the UI or
			// the menu strip gets them.
			if (subTipState == 0 && ac.subMasteMenuState == 0) {
				if (ac.masteMenuFocus == AuthenticateCommon.MASTEMENUFOCUS_ON_UI) {
					onPressedLogin(keyCode);
				} else {
					// -1 from getMaseteMenuKey means the key maps to no menu item.
					byte maseteMenuKey = ac.getMaseteMenuKey(keyCode);
					if(maseteMenuKey!=-1){
					byte masteType = ac.getMasteType();	
					int masteFunctionId = ac.getMasteFunctionId(masteType,maseteMenuKey);
					onPressedMaseteMenuKey(masteFunctionId);
					}
				}
			} else if (subTipState != 0) {
				if (keyCode == -6 || keyCode == -5 || keyCode == -7) {
					subTipState = 0;
				}

			}
			break;
		case AuthenticateCommon.ACCOUNT_SECURITY_WINDOW:
			onPressedSecurityWindow(keyCode);
			break;
		case USER_MANUAL:
			if (authenticate.detectTcpNetWork()) {
				onPressedUserManual(keyCode);
			}
			break;
		case AuthenticateCommon.HELP_WINDOW:
			ac.onPressedHelp(keyCode);
			break;
		case AuthenticateCommon.ABOUT_WINDOW:
			ac.onPressedAbout(keyCode);
			break;
		case AuthenticateCommon.WAITING_WINDOW:
			onPressedwaitingWindowKey(keyCode);
			break;

		}
	}

	/**
	 * Most replies use the negative of the request's command id, e.g. 32 and -32.
	 */
	public void processMessage(int cmdId) {
		switch (cmdId) {
		default:
			break;
		case -41:
		case -1:
		case -6:
			// On the first entry, the platform message is sent and the outcome parsed below waits
			// in NetState until its reply. Otherwise any earlier NetState is published and
			// cleared.
			if (Defaults.FIRST_TIME_IN_GAME == 0) {
				sendMyPlatformMessage();
			} else {
				if (NetState != -1) {
					httpResult = NetState;
				}
				NetState = -1;
			}
			byte m_state = recivedBuffer.getByte();
			if (m_state == RESULT_CODE_OK) {
				processServerList();
				NetState = HTTP_SUCCESS;
				// After quickLogin the first server is preselected.
				if (Defaults.isSelectFilsetServerQuickLogin) {
					ac.menuVerticalIndex = 0;

				}
				authenticate.ReturnBack(serverList, serList, false);
			} else {
				errAlert = recivedBuffer.getString();
				if (m_state == Result_Code_warning_update_version) {
					Defaults.wapUpdateUrl = recivedBuffer.getString();
					processServerList();
					NetState = HTTP_UPDATE_SUGGSETED;
				} else if (m_state == Result_Code_must_update_version) {
					Defaults.wapUpdateUrl = recivedBuffer.getString();
					NetState = HTTP_UPDATE_FORCED;
				} else if (m_state == Result_Code_Error) {
					NetState = HTTP_ACCOUNT;
				}

			}

			break;
		case -39:
			processNEW_QUICK_REGIST_MSG();
			break;
		case -34:
			processGetServerCtrlFlog();
			break;
		case -33:
			processZhangHaoJieDong();
			break;
		case -32:
			processGetManual();
			break;
		case -31:
			processZhengJianBangDing();
			break;
		case -30:
			processYouXiangJieBang();
			break;
		case -29:
			processYouXiangBangDing();
			break;
		case -28:
			processShouJiJieBang();
			break;
		case -27:
			processShouJiBangDing();
			break;
		case -26:
			processZhaoHuiMiMa();
			break;
		case -21:
		case -20:
			processZhangHaoDongJie();
			break;
		case -17:
		case -14:
			processChangePW();
			break;
		case -22:
		case -42:
			processUserQuickLogin();
			break;
		case -13:
			processGetDefaultuser();
			break;
		case -8:
		case -16:
			processGuestQuickLogin();
			break;
		case -7:

		case -2:
			// Registration reply. Success copies the submitted name and password into
			// Defaults.userInfo before the server list is read.
			byte status = recivedBuffer.getByte();
			if (status == RESULT_CODE_OK) {
				RegistAgain++;
				if (RegistAgain > 127) {
					RegistAgain = 127;
				}
				RegistName = registname_;
				Defaults.userInfo[0] = user_info_default[0];
				Defaults.userInfo[1] = user_info_default[1];
				processServerList();
				httpResult = HTTP_SUCCESS;
			} else {
				errAlert = recivedBuffer.getString();

				if (status == Result_Code_warning_update_version) {
					Defaults.wapUpdateUrl = recivedBuffer.getString();
					httpResult = HTTP_UPDATE_SUGGSETED;
					processServerList();
				} else if (status == Result_Code_must_update_version) {
					Defaults.wapUpdateUrl = recivedBuffer.getString();
					httpResult = HTTP_UPDATE_FORCED;
				} else if (status == RESULT_CODE_REG_USER_EXISTING) {
					recommend_name = recivedBuffer.getString();
					httpResult = HTTP_ACCOUNT;
				} else if (status == Result_Code_Error) {
					ac.errActive = true;
					httpResult = HTTP_ERROR;
				}
			}
			break;
		case -5:
			processPHONO_BRING();
			break;
		case 23:
			processMyPlatformMessage();
			break;
		case 24:
			processGetWhiteListURLMessage();
			break;
		}
	}

	/**
	 * Returns the key code produced by a tap, or -1000 when it produced none.
	 */
	public int processUIPointer() {
		int keyCode = -1000;
		if (ac.ui != null) {
			/* 处理控件---根据焦点id跟事件 */
			keyCode = ac.ui.pointEvent();
		}
		switch (ac.screenId) {

		default:
			break;
		case AuthenticateCommon.MASTEMENU_WINDOW:
			if (keyCode == -1000) {
				keyCode = pointerMASTEMENU_WINDOW();
			} else {
				// A tap handled by the UI moves focus there and clears the menu selection.
				ac.masteMenuFocus = AuthenticateCommon.MASTEMENUFOCUS_ON_UI;
				ac.menuVerticalIndex = -1;
			}
			break;
		case AuthenticateCommon.HELP_WINDOW:
			ac.pointerHELPWINDOW();
			break;
		case AuthenticateCommon.ABOUT_WINDOW:
			ac.pointerABOUTWINDOW();
			break;

		case AuthenticateCommon.ACCOUNT_SECURITY_WINDOW:
			keyCode = pointerOfAccountSecurity();
			break;
		}
		return keyCode;
	}
	/**
	 * Chooses in toRegister between sending a quick registration and opening the form.
	 */
	private boolean isQuickReg=false;
	/**
	 * Sets isSelectFilsetServerQuickLogin so the next login reply preselects the first server.
	 */
	public void quickLogin() {
		sendUserQuickLogin();
		Defaults.isUserQuickLogin = true;
		ac.setViewScreen(AuthenticateCommon.WAITING_WINDOW, AuthenticateCommon.MASTEMENU_WINDOW);
		releasMainMenu();
		Defaults.isSelectFilsetServerQuickLogin = true;
	}

	/**
	 * Drops every reference including ac and authenticate. No other method may run afterwards.
	 */
	public void release() {
		serverList = null;
		serList = null;
		user_info_default = null;
		wapArea = null;
		wapManual = null;
		registname_ = null;
		recommend_name = null;
		tagStr = null;
		ac.release();
		authenticate = null;
		ac = null;
	}

	public void sendGetWhiteListURLMessage() {
		sendBuffer.clearSend();
		Authenticate.getNetWorkInstance().SendData(24, this.sendBuffer.toBuffer());
	}

	/**
	 * Reads the user id and session from the SDK into userInfo, then sends command 41.
	 */
	public void sendLoginMessage() {

		DkBaseUserInfo mUser = DkPlatform.getInstance().dkGetMyBaseInfo(
				J2ABMIDletActivity.DEFAULT_ACTIVITY);
		Defaults.userInfo[0] = mUser.getUid();
		Defaults.userInfo[1] = mUser.getSessionId();

		sendLoginMessageSDK();
	}

	public void setAccountFrozen(String phone, String idCodeOrYear) {
		sendZhangHaoDongJie(phone, idCodeOrYear);
	}

	public void setAccountUnfreeze(String phone, String idCodeOrYear) {
		sendZhangHaoJieDong(phone, idCodeOrYear);
	}

	/**
	 * Must be called before any send or process method, which all use these buffers.
	 */
	public void setBuffer(IoBuffer send, IoBuffer received) {
		sendBuffer = send;
		recivedBuffer = received;
	}

	public void setIdentityBinding(String userId, String psd, String oralPSD,
			String newEmail, byte dingType, String email) {
		sendZhengJianBangDing(userId, psd, oralPSD, newEmail, dingType, email);
	}

	/**
	 * Fills input boxes 0 and 1 and moves the UI focus to element 5.
	 */
	public void setLogin(String userCode, String passWord) {
		Defaults.userInfo[0] = userCode;
		Defaults.userInfo[1] = passWord;
		ac.getInputBox(0).setString(userCode, true);
		ac.getInputBox(1).setString(passWord, false);
		ac.ui.setFocus((byte) 5);
	}

	public void setMailBinding(String userCode, String password, String newAddress) {
		sendYouXiangBangDing(userCode, password, newAddress);
	}

	public void setMailSlacking(String userCode, String newAddress) {
		sendYouXiangJieBang(userCode, newAddress);
	}

	public void setModifyPassWord(
			String oldPassWord, String newPassWord, String replyNewPassWord, byte passType) {

		sendChangePasscodeMessage(
				oldPassWord, newPassWord, replyNewPassWord, passType);

		ac.setViewScreen(AuthenticateCommon.WAITING_WINDOW, AuthenticateCommon.MASTEMENU_WINDOW);
	}

	public void setModifySercurityPW(String userCode, String oldPassWord,
			String newPassWord, byte passType) {
		sendChangePasscodeMessage(userCode, oldPassWord, newPassWord, passType);

		ac.setViewScreen(AuthenticateCommon.WAITING_WINDOW, AuthenticateCommon.ACCOUNT_SECURITY_WINDOW);
	}

	public void setPhoneBinding(String password, String newPhoneNumber,
			String newLoginPsd) {
		sendShouJiBangDing(password, newPhoneNumber, newLoginPsd);
	}

	public void setPhoneSlacking(String userCode, String newPhoneNumber) {
		sendShouJiJieBang(userCode, newPhoneNumber);
	}

	public void setSeekPassWord(String userCode, byte keyType) {
		sendZhaoHuiMiMa(userCode, keyType);
	}

	public void setSetSecurityPW(String phone, String securityPW, String answer) {
		sendInitSecurityPW(phone, securityPW, answer);
	}

	public void setUserRegist(String username, String password, String phone,
			byte age, String email) {
		// Keeps the credentials so the registration reply can copy them into Defaults.userInfo.
		user_info_default[0] = username;
		user_info_default[1] = password;
		sendRegiserMessage(username, password, phone, age, email);
		// screenId is set to the main menu first so it is recorded as the screen to return to.
		ac.screenId = AuthenticateCommon.MASTEMENU_WINDOW;
		ac.setViewScreen(AuthenticateCommon.WAITING_WINDOW, ac.screenId);
	}

	public void showCanvas() {
		authenticate.showCanvas();
	}

	/**
	 * Server message shown by alerts. Replies set it and dismissing an alert clears it.
	 */
	public String errAlert = "";
	/**
	 * -1 means no outcome is held back for the platform-message reply.
	 */
	private byte NetState = -1;
	private String user_info_default[];
	private String serverList[][];
	private String serList[][];
	final byte RESULT_CODE_OK = 1;
	final byte RESULT_CODE_REG_USER_EXISTING = 4;
	public final String serverState[] = { "通畅", "火爆", "繁忙", "满员", "维护" };
	final byte Result_Code_warning_update_version = 2;
	final byte Result_Code_must_update_version = 3;
	public byte subTipState = 0;
	public boolean gettingManual = false;
	private int MainMenuTick = 0;
	private boolean manualOk = false;
	private boolean getSeverCtrlRealInfoOk = true;
	public boolean manualScreen = false;
	private String manualTitle = ""; // 规则的标题
	private int wapArea[] = new int[4];
	private String wapManual = "";
	private boolean ifWapSelect = true;
	public boolean isQuit = false;
	/**
	 * Written by replies and by changeHttpProcessState and read while painting. volatile makes
	 * each write visible to other threads.
	 */
	private volatile byte httpResult = HTTP_DEFAULT;
	private int tagStartIndex = 0;
	private boolean cancel = true;
	private final byte USER_MANUAL = 88;
	/**
	 * Lines per manual page, e.g. CANVAS_H 320 and sfh 18 give (320 - 50) / 18 = 15.
	 */
	private final int tagLineNum = (Defaults.CANVAS_H - 50) / Defaults.sfh;

}
