/*
 * Keeps one box's text, size, id and listener from show until the next key. paint draws the box
 * centred on the 240x320 screen, with the text wrapped inside the padding.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A box of text in the middle of the screen. While it shows, a key closes it and is passed on to
 * its listener with the box's id.
 */
public final class MessageBox {
    private boolean visible;

    private int id;

    private String text;

    private int padding;

    private KeyListener listener;

    private int width;

    private int height;

    /**
     * Shows text in a width x height box, padding px inside its edge.
     */
    public void show(int id, String text, int padding, KeyListener listener, int width, int height) {
        this.id = id;
        this.text = text;
        this.padding = padding;
        this.listener = listener;
        this.width = width;
        this.height = height;
        this.visible = true;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void paint(Graphics graphics) {
        // Centred by integer halves: a 200x100 box lands at (20, 110). The border is 1 px smaller
        // so it stays inside the fill.
        int x = (240 - this.width) / 2;
        int y = (320 - this.height) / 2;
        graphics.setColor(41, 59, 50);
        graphics.fillRect(x, y, this.width, this.height);
        graphics.setColor(16777215);
        graphics.drawRect(x, y, this.width - 1, this.height - 1);
        DrawUtil.drawText(
            graphics,
            x + this.padding,
            y + this.padding,
            this.width - 2 * this.padding,
            this.height - 2 * this.padding,
            this.text
        );
    }

    /**
     * Closes the box on any key (0 is no key); true when the key was consumed.
     */
    public boolean handleKey(int key) {
        if (!this.visible || key == 0) {
            return false;
        }
        // Hidden before the listener runs, so a listener that calls show again leaves the box
        // visible with the new text.
        this.visible = false;
        this.listener.handleKey(this.id, key);
        return true;
    }
}
