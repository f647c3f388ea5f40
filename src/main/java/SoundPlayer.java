/*
 * Loads a class-path MIDI resource into a Player that loops forever; each playMIDI closes the
 * previous player first.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one looping MIDI tune at a time.
 */
public class SoundPlayer {
	private Player player;

	public void playMIDI(String path) {
		destroy();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
			// A loop count of -1 repeats until closed.
			player.setLoopCount(-1);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void destroy() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
