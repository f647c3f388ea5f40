package com.t4game.mmorpg.dreamgame;

/**
 * Names of the function menus that the server sends by table id.
 */
public class ClientConstants {
	public static final String[] STR_MENU = { null, null, null, "角色" };
}
