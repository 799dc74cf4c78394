/*
 * Static helpers for the screens: images load once and are reused when already present, sheet
 * regions are copied to a Graphics with or without a transform, text is wrapped into a box, and
 * ints go to and from four big-endian bytes for the save records. The only state is the shared
 * medium system font.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drawing, image loading and byte helpers shared by the game's screens.
 */
public final class DrawUtil {
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
     * Returns current when it is already loaded, else the PNG at path.
     */
    public static Image loadImage(Image current, String path) throws IOException {
        if (current != null) {
            return current;
        }
        return Image.createImage(path);
    }

    public static void drawRegion(Graphics graphics, int x, int y, Image image, int sourceX, int sourceY,
            int width, int height, int anchor) {
        graphics.drawRegion(image, sourceX, sourceY, width, height, Sprite.TRANS_NONE, x, y, anchor);
    }

    public static void drawRegionAt(Graphics graphics, Image image, int sourceX, int sourceY, int width,
            int height, int transform, int x, int y) {
        graphics.drawRegion(image, sourceX, sourceY, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws text wrapped inside the box with the graphics' font; '$' breaks the line. Lines that
     * do not fit in the box's height are left out.
     */
    public static void drawText(Graphics graphics, int x, int y, int width, int height, String text) {
        Font textFont = graphics.getFont();
        int lineY = y;
        int start = 0;
        // The loop runs one past the last char so the tail is drawn as the final line, and it
        // stops once the next line would cross the box's bottom. Example with 4 px chars and width
        // 10: "abcd" overflows at 'c', so "ab" is drawn, then "cd" at the end.
        for (int index = 0; index <= text.length() && lineY + textFont.getHeight() <= y + height; index++) {
            boolean lineEnd = index == text.length() || text.charAt(index) == '$';
            if (lineEnd || textFont.substringWidth(text, start, index - start + 1) > width) {
                graphics.drawSubstring(text, start, index - start, x, lineY, Graphics.TOP | Graphics.LEFT);
                lineY += textFont.getHeight();
                // After '$' the next line skips the marker; after an overflow it starts with the
                // char that did not fit.
                start = lineEnd ? index + 1 : index;
            }
        }
    }

    public static byte[] intToBytes(int value) {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static int readInt(int offset, byte[] bytes) {
        // & 0xff undoes sign extension, so byte -1 counts as 255 and readInt(0, intToBytes(v))
        // returns v.
        return (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16
            | (bytes[offset + 2] & 0xff) << 8 | bytes[offset + 3] & 0xff;
    }

    public static void debugLog(String text) {
        System.out.println(text);
    }
}
