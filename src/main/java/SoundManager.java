/*
 * Keeps a lazily made single instance that holds the sound switch, and a static music player that
 * stop halts.
 */
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The game's sound setting and its music player.
 */
public final class SoundManager {
    private static SoundManager instance;

    private static Player music;

    public boolean enabled = true;

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * Stops the music when one plays.
     */
    public static void stop() {
        if (music != null) {
            try {
                // A MediaException from stopping is printed, not passed to the caller.
                music.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }
}
