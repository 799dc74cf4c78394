/*
 * Declares one paint method that draws onto the Graphics it is given.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A part of the game that draws itself on the canvas.
 */
public interface Renderable {
    void paint(Graphics graphics);
}
