/**
 * The player's role in the game world.
 */
public class GameUser {
	/** The role id the server gave on entering the world. */
	public String id = "0";
}
