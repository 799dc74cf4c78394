/*
 * Owns the upgrade screen, the purchase dialog and the unit sheet, and runs them on a 50 ms loop.
 * keyPressed only records the key. Each tick advances loading, gives that key to the dialog while
 * it is visible or else lets the screen update, then paints at once with the dialog over the
 * screen. The constructor writes a default save when record 4 holds fewer than 30 bytes.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game's full-screen 240x320 canvas. It holds the upgrade screen and drives it: each tick runs
 * one loading step, hands the last key to the screen (to the dialog while that is open) and
 * repaints. The menu and the game's other screens are not in this project.
 */
public class GameCanvas extends Canvas implements Runnable {
    /**
     * The raw code of the last key pressed; 0 is no key.
     */
    public int keyInput;

    /**
     * The units' picture sheet.
     */
    public Image unitImage;

    public PurchaseDialog dialogs = new PurchaseDialog();

    private MIDlet midlet;

    private UpgradeMenuScreen screen;

    private boolean running = true;

    public GameCanvas(MIDlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        try {
            this.unitImage = DrawUtil.loadImage(this.unitImage, "/units.png");
            // backgroundImage is static, so a second canvas reuses the first one's picture; a
            // failed load leaves the field null and only prints.
            GameManager.backgroundImage = DrawUtil.loadImage(GameManager.backgroundImage, "/background.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.screen = new UpgradeMenuScreen(this);
        // The first start has no save yet: the screen writes its starting values.
        if (SaveStore.read("mapInfor", 4, 0, 29) == null) {
            this.screen.saveState();
        }
    }

    /**
     * Leaves this screen for another; the menu (7) is not in this project, so leaving releases the
     * screen and ends the MIDlet.
     */
    public void switchTo(int screen) {
        // Cleared first so run's loop exits after its current tick; the screen argument is not
        // used.
        this.running = false;
        this.screen.release();
        this.midlet.notifyDestroyed();
    }

    public void tick() {
        this.screen.loadMap();
        if (this.dialogs.isVisible()) {
            this.dialogs.handleKey(this.keyInput);
            // The dialog has had this key, so it is cleared before the next tick can see it.
            this.keyInput = 0;
        } else {
            this.screen.update();
        }
        this.repaint();
        // serviceRepaints blocks until paint finishes, so each tick's frame is drawn before the
        // next tick starts.
        this.serviceRepaints();
    }

    public void run() {
        while (this.running) {
            this.tick();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void keyPressed(int keyCode) {
        this.keyInput = keyCode;
    }

    protected void paint(Graphics graphics) {
        this.screen.paint(graphics);
        if (this.dialogs.isVisible()) {
            this.dialogs.paint(graphics);
        }
    }
}
