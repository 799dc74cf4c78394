/*
 * Holds static game-wide values and a lazily made single instance whose progress is drawn as a
 * loading bar.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's shared state: the time scale, the background picture whose regions the panels draw,
 * and the loading progress that screens show while they load.
 */
public final class GameManager {
    public static int timeScale = 100;

    public static Image backgroundImage;

    private static GameManager instance;

    private int progress;

    public static GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    /**
     * Sets the loading progress; timeScale is full.
     */
    public void advance(int progress) {
        this.progress = progress;
    }

    public void draw(Graphics graphics) {
        // Blacks out the whole 240x320 screen before drawing the white bar outline.
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16777215);
        graphics.drawRect(20, 155, 200, 10);
        // The fill is 200 * progress / timeScale px wide, truncated: progress 50 of 100 fills 100
        // px, x 20 to 119.
        graphics.fillRect(20, 155, 200 * this.progress / timeScale, 10);
    }
}
