/*
 * Plain public fields that the owning screen reads and changes. The constructor fills the names
 * from the units and sizes the window; everything else starts at the defaults below.
 */
import javax.microedition.lcdui.Font;

/**
 * The state of a list of unit names with their icons; the screen that holds it moves and draws it.
 */
public final class ScrollList {
    public String[] items;
    public UnitCard[] icons;

    public int cursor = 0;
    public int topIndex = 0;
    public int highlightRow = 0;
    public int visibleRows;
    public int rowHeight;
    public int rowGap = 5;
    public int textX;

    public int left;
    public int top;
    public int width;
    public int height;
    public Font font;

    public boolean clipEnabled = false;
    public int clipColor = 16777215;
    public boolean highlightEnabled = false;
    public int highlightColor = 16777215;
    public int highlightTextColor = 0xff0000;
    public int extraColor = 0;
    public boolean active = false;

    public ScrollList(UnitCard[] units, int left, int top, int width, int height, Font font) {
        this.items = new String[units.length];
        for (int index = 0; index < units.length; index++) {
            this.items[index] = units[index].getName();
        }
        // icons is the caller's array itself, while items holds the names as they were at
        // construction.
        this.icons = units;
        this.left = left;
        this.textX = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.font = font;
        this.rowHeight = font.getHeight();
        // Counts the rows that fit when each row after the first adds a 5 px gap, capped at the
        // item count: height 100 with font height 20 gives (100 + 5) / 25 = 4.
        this.visibleRows = Math.min((height + this.rowGap) / (this.rowHeight + this.rowGap), this.items.length);
    }
}
