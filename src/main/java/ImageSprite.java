/*
 * Wraps one image loaded at construction and draws its lower-right part, from a given source point
 * to the picture's edges, at a top-left point, flipped left to right when built mirrored.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A picture loaded from dir + name + ".png", mirrored when drawn if asked.
 */
public final class ImageSprite {
    private Image image;

    private boolean mirrored;

    public ImageSprite(String dir, String name, boolean mirrored) {
        try {
            // Passing null always loads a fresh image; on IOException the image stays null.
            this.image = DrawUtil.loadImage(null, dir + name + ".png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.mirrored = mirrored;
    }

    /**
     * Draws the picture from (sourceX, sourceY) to its end with its top left at (x, y).
     */
    public void draw(Graphics graphics, int sourceX, int sourceY, int x, int y) {
        DrawUtil.drawRegionAt(
            graphics,
            this.image,
            sourceX,
            sourceY,
            this.image.getWidth() - sourceX,
            this.image.getHeight() - sourceY,
            this.mirrored ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
            x,
            y
        );
    }

    public void release() {
        this.image = null;
    }
}
