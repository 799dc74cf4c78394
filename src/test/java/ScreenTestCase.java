/*
 * Gives screen tests one MIDlet started in MicroEmulator, then fresh GameCanvas objects that never
 * run their own thread. Each press sets a key, runs one tick and paints into an off-screen 240x320
 * frame whose pixels tests sample. Private fields are read through reflection.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless host; a test then writes a save, starts a canvas of
 * its own on it and ticks it by hand, one key a tick, painting each frame.
 */
public abstract class ScreenTestCase {
    /**
     * The key codes GameCanvas passes on; -6 and -7 are the two that PurchaseDialog checks.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT1 = -6, SOFT2 = -7;

    static MIDlet midlet;

    GameCanvas game;
    UpgradeMenuScreen screen;
    Image frame;

    /** Starts GameMIDlet with records kept as rms says and waits until it shows the upgrade page. */
    static GameCanvas startGame(String rms) throws InterruptedException {
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "--device", "device240/device.xml", "GameMIDlet"});
        midlet = MIDletBridge.getCurrentMIDlet();
        GameCanvas started = null;
        // Polls up to 100 times, 50 ms apart, until the shown canvas's screen reaches state 2, the
        // upgrade page; after that it returns whatever is current.
        for (int wait = 0; wait < 100 && (started == null || state((UpgradeMenuScreen) get(started, "screen")) != 2); wait++) {
            Thread.sleep(50);
            started = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        }
        return started;
    }

    static Object get(Object owner, String name) {
        try {
            // Only fields declared on the object's own class are found; any failure becomes an
            // AssertionError so the test fails.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static int state(UpgradeMenuScreen screen) {
        return (Integer) get(screen, "state");
    }

    static byte[] save(int honor, int durability, int attack, int speed, int range, int... unlocked) {
        // Thirty bytes as the game stores them: honor, durability, attack, speed and range as
        // big-endian ints at bytes 0 to 19, then one flag byte for each unit row at 20 + row, rows
        // 0 to 9. Example: save(54, ...) starts 0, 0, 0, 54, which DrawUtil.readInt(0, ...) reads
        // back as 54.
        ByteBuffer save = ByteBuffer.allocate(30).putInt(honor).putInt(durability).putInt(attack).putInt(speed).putInt(range);
        for (int row : unlocked) {
            save.put(20 + row, (byte) 1);
        }
        return save.array();
    }

    /** Writes the save (null keeps the stored one) and starts a canvas on it, not loaded yet. */
    void open(byte[] save) {
        if (save != null) {
            SaveStore.write("mapInfor", 4, save);
        }
        // The canvas is not handed to a thread, so only press ticks it.
        game = new GameCanvas(midlet);
        screen = (UpgradeMenuScreen) get(game, "screen");
        frame = Image.createImage(240, 320);
    }

    void start(byte[] save, int variant) {
        open(save);
        screen.setVariant(variant);
        load();
    }

    void load() {
        // Eleven idle ticks finish loading, after which the screen must be on the upgrade page.
        for (int tick = 0; tick <= 10; tick++) {
            press(0);
        }
        assertEquals(2, state());
    }

    void press(int key) {
        game.keyPressed(key);
        game.tick();
        game.paint(frame.getGraphics());
    }

    int state() {
        return state(screen);
    }

    int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    ScrollList list() {
        return (ScrollList) get(screen, "scrollList");
    }
}
