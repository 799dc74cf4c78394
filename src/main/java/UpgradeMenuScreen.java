/*
 * Runs a six-state menu where static honor is spent on four global upgrade levels and unlocked
 * unit cards can be browsed. While state is 0, repeated loadMap calls load images, sprites and the
 * saved record one step per call, then switch to state 2. After that, update turns the key in
 * game.keyInput into state changes and purchases, and paint draws whatever the current state
 * shows. Honor and the four levels live in static fields that saveState writes to the "mapInfor"
 * record. Each method first compares one integrityKey field with the same-numbered
 * IntegrityTable.entries element and, on a mismatch, returns without doing anything.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Passed as the owner argument to messageBox.show and game.dialogs.show, so one instance serves as
 * both the drawn screen and the owner of its pop-ups.
 */
public final class UpgradeMenuScreen implements Renderable, Clickable, KeyListener, Updatable {
    /**
     * Screen state: 0 loading, 1 unit list, 2 upgrade grid, 3 purchase confirmation, 4 unit
     * detail, 5 upgrade description. paint, update, loadMap and drawFooter all switch on it.
     */
    private int state = 0;

    /**
     * Copy of game.keyInput taken at the start of update; update clears both at the end so each
     * key press is handled only once.
     */
    private int pendingKey = 0;
    /**
     * Set through setVariant as 0 or 1. It picks the toggle and icon image pair in loadImages and
     * which unit category loadMap hides, so it has to be set before loadMap reaches ticks 0 and 5.
     */
    private int variant = 0;

    /**
     * Stored with an offset of 15, so the cost row and bar length use durabilityLevel - 15. For
     * example, the initial 15 gives cost row 0 (price 5) and an empty bar. loadMap then replaces
     * it with the saved value.
     */
    public static int durabilityLevel = 15;
    /**
     * Unlike durability, these three levels index upgradeCosts directly and are drawn as bars
     * without an offset. All three are static, so they are shared by every instance and survive
     * release.
     */
    public static int attackLevel;
    public static int rangeLevel;
    public static int speedLevel;

    private int unused;

    /**
     * Index of the selected unit in units and in scrollList.items. Keys in state 1 keep it between
     * 0 and items.length - 1, and state 4 draws the card it points to.
     */
    private int selectedIndex;

    /**
     * Selected upgrade row 0-3 in state 2: 0 durability, 1 attack, 2 speed, 3 range. This matches
     * the order of upgradeLabels and upgradeDescriptions and the switches in update and handleKey.
     */
    private int labelIndex;

    /**
     * Owning canvas: it provides keyInput, dialogs, unitImage and switchTo.
     */
    private GameCanvas game;

    /**
     * Created at load ticks 1-3 and released in release. upgradeSprite frames the confirmation
     * box, warBookSprite the info panel, and trainingSprite the upgrade grid.
     */
    private ImageSprite upgradeSprite;
    private ImageSprite warBookSprite;
    private ImageSprite trainingSprite;

    /**
     * Shared with GameManager.backgroundImage instead of being loaded here. Regions of it form the
     * title and caption pieces in state 2 and in drawInfoPanel.
     */
    private Image backgroundImage;
    /**
     * Source of the 23x25 end piece and the 97x25 middle piece that drawTopBar tiles along the top
     * and bottom edges.
     */
    private Image p2Image;
    private Image toggleImage;
    /**
     * Red, green and yellow 13-pixel-wide segments that drawLoadBar lines up to show a level.
     */
    private Image loadRedImage;

    private Image loadGreenImage;

    private Image loadYellowImage;

    private Image iconImage;

    /**
     * Strip of soft-key words stacked in 15-pixel rows; drawBottomBar picks a row as label * 15.
     */
    private Image menuWordImage;

    private Image planeBombIcon;

    /**
     * Graphics handed to paint. The private draw helpers use this field, so they only work during
     * a paint call.
     */
    private Graphics graphics;

    /**
     * Currency spent on upgrades; purchases subtract from it, handlePointer adds to it, and
     * saveState stores it at byte offset 0.
     */
    public static int honor;
    /**
     * Counts load steps while state is 0 and scales the GameManager.advance step during the
     * loading frames. Tick 10 resets it, and the increment that follows leaves it at 1.
     */
    private int tickCounter;

    /**
     * loadMap fills up to 10 rows from unitTable; only the first availableCount entries are
     * meaningful.
     */
    public int[][] availableUpgrades = new int[20][4];

    /**
     * Number of valid rows at the front of availableUpgrades. It also sets the length of units and
     * whether state 1 draws the list.
     */
    public int availableCount;

    /**
     * Filled by loadMap with the first name of each available unit, in the same order as
     * availableUpgrades.
     */
    private static String[] unitNames = new String[20];

    /**
     * Scrolling list of unit cards built at load tick 5. paint drives its cursor, topIndex and
     * highlightRow directly, and release clears it and drops it.
     */
    private ScrollList scrollList;

    /**
     * Row captions for the upgrade grid, 27 pixels apart, in labelIndex order.
     */
    private String[] upgradeLabels = new String[] {"耐久度", "攻击力", "速度", "范围"};

    /**
     * Longer text for each upgrade, shown in state 5 for the current labelIndex.
     */
    private String[] upgradeDescriptions = new String[] {
        "耐久度：可以提高基地的初始血量",
        "攻击力：每级提升所有兵1%的攻击力",
        "攻击速度：每级提升所有兵2%的攻击速度",
        "攻击范围：每级提升所有兵3%的攻击范围"
    };

    /**
     * Each row holds {category, type, 0, flag}. Category 0-2 picks the UnitCard name table and
     * type indexes into it. At load tick 5 column 3 is overwritten from save bytes 20-29, one byte
     * per row, so the initial flags only last until loading.
     */
    private int[][] unitTable = new int[][] {
        {0, 0, 0, 1},
        {0, 1, 0, -1},
        {0, 2, 0, -1},
        {0, 3, 0, -1},
        {1, 0, 0, -1},
        {1, 1, 0, -1},
        {1, 2, 0, -1},
        {1, 3, 0, -1},
        {2, 0, 0, -1},
        {2, 1, 0, -1}
    };

    //荣誉，每升一级需要的荣誉
    public static int[][] upgradeCosts = new int[][] {
        {16, 1, 2, 3, 5},
        {17, 2, 4, 6, 10},
        {18, 3, 6, 9, 15},
        {19, 4, 8, 12, 20},
        {20, 5, 10, 15, 25},
        {21, 6, 12, 18, 30},
        {22, 7, 14, 21, 35 },
        {23, 8, 16, 24, 40},
        {24, 9, 18, 27, 45},
        {25, 10, 20, 30, 50}
    };

    /**
     * Confirmation text built by update when an upgrade is chosen and wrapped into the box in
     * state 3.
     */
    private String message = "";

    /**
     * When it is visible it gets first chance at every key in update and is painted over whichever
     * state is showing.
     */
    private MessageBox messageBox;

    /**
     * One card per available unit, in availableUpgrades order. It is empty when nothing is
     * unlocked, and state 1 uses that to refuse entering the detail view.
     */
    public UnitCard[] units;

    /**
     * Raw copy of save bytes 20-29 taken at load. saveState writes these bytes back unchanged, so
     * the per-unit flags survive a save even though this screen never edits them.
     */
    private byte[] savedBytes = new byte[10];

    /**
     * Screen position of the unit name in state 4.
     */
    private final int[] labelPosition = new int[] {
        50, 80
    };

    /**
     * Origin and size of the description box filled and written in state 5.
     */
    private final int[] panelPosition = new int[] {
        19, 64
    };

    private final int[] panelSize = new int[] {
        201, 69
    };

    /**
     * Origin and size of the wrapped description text for the selected unit in state 4.
     */
    private final int[] infoPosition = new int[] {
        25, 110
    };

    private final int[] infoSize = new int[] {
        180, 120
    };

    /**
     * Origin of the unit list. State 4 draws the selected card 25 pixels left of this x.
     */
    private final int[] unitPosition = new int[] {
        50, 83
    };

    /**
     * Passed to the ScrollList constructor after unitPosition.
     */
    private final int[] scrollPosition = new int[] {
        151, 133
    };

    /**
     * Each key is compared with IntegrityTable.entries at the same index at the start of the
     * methods that use it; a mismatch makes the method return early, or return 0 in
     * computeUpgrades.
     */
    public static int integrityKey8 = 0xeaa1;
    public static int integrityKey9 = 0xa2cd;
    public static int integrityKey10 = 0xb05f;
    public static int integrityKey11 = 0x1b8d;
    public static int integrityKey12 = 0x093f;
    public static int integrityKey13 = 0x9a07;

    /**
     * Only the message box is created here. Images, sprites, units and the scroll list wait for
     * the loadMap ticks, so paint and update rely on loading having finished first.
     */
    public UpgradeMenuScreen(GameCanvas game) {
        this.game = game;
        this.messageBox = new MessageBox();
    }

    /**
     * Draws the current state; the last step paints a visible message box over it. States 1 and 4
     * share drawInfoPanel, and states 1, 2, 4 and 5 end with drawFooter, which picks soft-key
     * labels by state.
     */
    public final void paint(Graphics graphics) {
        if (integrityKey13 != IntegrityTable.entries[13]) {
            return;
        }
        // Kept in a field so the private helpers can draw without a Graphics parameter.
        this.graphics = graphics;
        this.graphics.setFont(DrawUtil.font);
        switch (state) {
            case 0:
                // The step uses integer division before the multiply. For example, a timeScale of
                // 25 gives 2, and at tickCounter 4 the advance is 8.
                GameManager.getInstance().advance(
                    GameManager.timeScale / 10 * tickCounter
                );
                GameManager.getInstance().draw(this.graphics);
                break;
            case 1:
                this.drawBackground();
                this.drawTopBar();
                this.drawInfoPanel();
                // With no available units the list exists but its items are empty, so the list and
                // icons are skipped.
                if (this.availableCount != 0) {
                    ScrollList list = this.scrollList;
                    int selected = this.selectedIndex;
                    // The scroll state has three parts: cursor is the last selection drawn,
                    // topIndex is the first visible item, and highlightRow is the screen row of
                    // the selection. The steps expect the selection to move by one per frame, as
                    // update allows. Example with three visible rows: selections 1 and 2 move
                    // highlightRow to 1 and 2. Selection 3 then finds the cursor on the bottom
                    // row, so topIndex becomes 1 and row 2 shows item 3.
                    if (list.items != null && list.items.length != 0) {
                        // move the highlight or scroll the visible rows towards the selected entry
                        if (list.cursor != selected) {
                            // With a single visible row the window simply jumps to the selection.
                            if (list.visibleRows == 1) {
                                list.topIndex = selected;
                            } else if (list.cursor == list.topIndex) {
                                if (list.cursor < selected) {
                                    list.highlightRow++;
                                } else if (list.cursor > selected) {
                                    list.topIndex--;
                                }
                            } else if (list.cursor == list.topIndex + list.visibleRows - 1) {
                                if (list.cursor < selected) {
                                    list.topIndex++;
                                } else if (list.cursor > selected) {
                                    list.highlightRow--;
                                }
                            } else if (list.cursor < selected) {
                                list.highlightRow++;
                            } else if (list.cursor > selected) {
                                list.highlightRow--;
                            }
                            list.cursor = selected;
                            // Restarts the scrolling text at the list's left edge whenever the
                            // selection changes.
                            list.textX = list.left;
                        }
                        if (list.clipEnabled) {
                            this.graphics.setColor(list.clipColor);
                            this.graphics.setClip(list.left, list.top, list.width, list.height);
                        }
                        for (int row = 0; row < list.visibleRows; row++) {
                            if (list.highlightRow == row) {
                                // When the text is wider than the list, textX moves 2 pixels left
                                // each paint. Once the text's right end passes the left edge, it
                                // restarts from the right edge.
                                int stringWidth = list.font.stringWidth(list.items[list.topIndex + row]);
                                // text wider than the list scrolls to the left and wraps around
                                if (stringWidth >= list.width) {
                                    list.textX -= 2;
                                    if (list.textX + stringWidth < list.left) {
                                        list.textX = list.left + list.width;
                                    }
                                }
                                if (list.highlightEnabled) {
                                    this.graphics.setColor(list.highlightColor);
                                    // The highlight box starts 1 pixel above the row and is 2
                                    // pixels taller, so it frames the text.
                                    this.graphics.fillRect(
                                        list.left,
                                        list.top + (list.rowHeight + list.rowGap) * row - 1,
                                        list.width,
                                        list.rowHeight + 2
                                    );
                                }
                                this.graphics.setColor(list.highlightTextColor);
                                this.graphics.drawString(
                                    list.items[list.topIndex + row],
                                    list.textX,
                                    list.top + (list.rowHeight + list.rowGap) * row,
                                    0
                                );
                            } else {
                                // Rows that are not selected are drawn in black at the fixed left
                                // edge, without scrolling.
                                this.graphics.setColor(0);
                                this.graphics.drawString(
                                    list.items[list.topIndex + row],
                                    list.left,
                                    list.top + (list.rowHeight + list.rowGap) * row,
                                    0
                                );
                            }
                        }
                        // Resets the clip to the full 240x320 screen so later drawing is not cut
                        // to the list area.
                        this.graphics.setClip(0, 0, 240, 320);
                    }
                    // Each row's icon is drawn 23 pixels left of the list, using the same topIndex
                    // window as the text, so icons must hold an entry for every item.
                    for (int row = 0; row < this.scrollList.visibleRows; row++) {
                        this.scrollList.icons[this.scrollList.topIndex + row].draw(
                            this.graphics,
                            this.scrollList.left - 23,
                            this.scrollList.top + (this.scrollList.rowHeight + this.scrollList.rowGap) * row
                        );
                    }
                }
                this.drawFooter();
                break;
            case 2:
                this.drawBackground();
                this.drawTopBar();
                // Layout for the upgrade grid. The two titles take the x of one pair and the y of
                // the other, so the first region lands at (108, 28) and the second at (8, 27).
                int[] origin = new int[] { 7, 47 };
                int[][] titlePositions = new int[][] {{8, 28}, {108, 27}};
                int[][] captionPositions = new int[][] {{22, 33}, {133, 31}};
                int[][] titleRegions = new int[][] {{0, 23, 129, 19}, {10, 0, 129, 22}};
                int[][] captionRegions = new int[][] {{58, 42, 71, 15}, {0, 57, 55, 13}};
                int[] togglePosition = new int[] { 17, 62 };
                
                // The grid's frame sprite goes first so the toggle image and the background
                // regions draw on top of it.
                this.trainingSprite.draw(this.graphics, 0, 0, origin[0], origin[1]);
                this.graphics.drawImage(
                    this.toggleImage,
                    togglePosition[0],
                    togglePosition[1],
                    0
                );
                DrawUtil.drawRegion(
                    this.graphics,
                    titlePositions[1][0],
                    titlePositions[0][1],
                    this.backgroundImage,
                    titleRegions[0][0],
                    titleRegions[0][1],
                    titleRegions[0][2],
                    titleRegions[0][3],
                    0
                );
                DrawUtil.drawRegion(
                    this.graphics,
                    titlePositions[0][0],
                    titlePositions[1][1],
                    this.backgroundImage,
                    titleRegions[1][0],
                    titleRegions[1][1],
                    titleRegions[1][2],
                    titleRegions[1][3],
                    0
                );
                DrawUtil.drawRegion(
                    this.graphics,
                    captionPositions[0][0],
                    captionPositions[0][1],
                    this.backgroundImage,
                    captionRegions[0][0],
                    captionRegions[0][1],
                    captionRegions[0][2],
                    captionRegions[0][3],
                    0
                );
                DrawUtil.drawRegion(
                    this.graphics,
                    captionPositions[1][0],
                    captionPositions[1][1],
                    this.backgroundImage,
                    captionRegions[1][0],
                    captionRegions[1][1],
                    captionRegions[1][2],
                    captionRegions[1][3],
                    0
                );
                // Captions start at y 146 and sit 27 pixels apart, in line with the bars and the
                // selection marker.
                int[] labelStart = new int[] { 18, 146 };
                int[] honorBox = new int[] { 174, 263, 16, 25 };
                this.graphics.setColor(16777215);
                for (int row = 0; row < this.upgradeLabels.length; row++) {
                    this.graphics.drawString(
                        this.upgradeLabels[row],
                        labelStart[0],
                        labelStart[1] + row * 27,
                        Graphics.TOP | Graphics.LEFT
                    );
                }
                // The offset makes the starting durability of 15 draw as an empty bar, so each bar
                // shows purchased levels.
                this.drawLoadBar(durabilityLevel - 15, 0);
                this.drawLoadBar(attackLevel, 1);
                this.drawLoadBar(speedLevel, 2);
                this.drawLoadBar(rangeLevel, 3);
                int[] markerRect = new int[] { 18, 145, 205, 2 };
                this.graphics.setColor(16777215);
                this.graphics.fillRect(
                    markerRect[0],
                    markerRect[1] + this.labelIndex * 27,
                    markerRect[2],
                    markerRect[3]
                );
                this.graphics.fillRect(
                    markerRect[0],
                    markerRect[1] + this.labelIndex * 27 + 19,
                    markerRect[2],
                    markerRect[3]
                );
                this.graphics.drawImage(
                    this.iconImage,
                    honorBox[0],
                    honorBox[1],
                    Graphics.TOP | Graphics.LEFT
                );
                // The value's bottom-left corner is at (190, 288), to the right of the icon at
                // (174, 263).
                this.graphics.drawString(
                    "" + honor,
                    honorBox[0] + honorBox[2],
                    honorBox[1] + honorBox[3],
                    Graphics.BOTTOM | Graphics.LEFT
                );
                this.drawFooter();
                break;
            case 3:
                // Confirmation box: the sprite frame sits at (57, 100) and the message wraps
                // inside a 100x60 area starting 10 pixels in.
                origin = new int[] { 57, 100, 100, 60 };
                this.upgradeSprite.draw(this.graphics, 0, 0, origin[0], origin[1]);
                this.graphics.setColor(16777215);
                DrawUtil.drawText(
                    this.graphics,
                    origin[0] + 10,
                    origin[1] + 10,
                    origin[2],
                    origin[3],
                    this.message
                );
                break;
            case 4:
                // Detail view for units[selectedIndex]: card image, name and wrapped description
                // over the info panel.
                this.drawInfoPanel();
                this.graphics.setColor(16777215);
                this.units[this.selectedIndex].draw(
                    this.graphics,
                    this.unitPosition[0] - 25,
                    this.unitPosition[1]
                );
                this.graphics.drawString(
                    this.units[this.selectedIndex].getName(),
                    this.labelPosition[0],
                    this.labelPosition[1],
                    Graphics.TOP | Graphics.LEFT
                );
                DrawUtil.drawText(
                    this.graphics,
                    this.infoPosition[0],
                    this.infoPosition[1],
                    this.infoSize[0],
                    this.infoSize[1],
                    this.units[this.selectedIndex].getDescription()
                );
                this.drawFooter();
                break;
            case 5:
                // Dark filled panel with the selected upgrade's description written over it in
                // white.
                this.graphics.setColor(53, 68, 59);
                this.graphics.fillRect(
                    this.panelPosition[0],
                    this.panelPosition[1],
                    this.panelSize[0],
                    this.panelSize[1]
                );
                this.graphics.setColor(16777215);
                DrawUtil.drawText(
                    this.graphics,
                    this.panelPosition[0],
                    this.panelPosition[1],
                    this.panelSize[0],
                    this.panelSize[1],
                    this.upgradeDescriptions[this.labelIndex]
                );
                this.drawFooter();
                break;
        }
        // Drawn last, so a pop-up covers every state's content.
        if (this.messageBox != null && this.messageBox.isVisible()) {
            this.messageBox.paint(this.graphics);
        }
    }

    /**
     * Handles one key per call. A visible message box gets the key first. Otherwise the key is
     * routed by state: moving selections, switching views, pricing and confirming upgrades, or
     * saving and leaving. The key is cleared at the end even if nothing used it.
     */
    public final void update() {
        if (integrityKey12 != IntegrityTable.entries[12]) {
            return;
        }
        this.pendingKey = this.game.keyInput;
        // If the message box uses the key, it is cleared and the state is not touched this tick.
        if (this.messageBox != null && this.messageBox.isVisible() && this.messageBox.handleKey(this.pendingKey)) {
            this.game.keyInput = 0;
            this.pendingKey = 0;
            return;
        }
        // The label lets the top-level checks leave the whole state switch, so no confirmation is
        // built for an upgrade that cannot rise further.
        outer:
        switch (this.state) {
            case 1:
                switch (this.pendingKey) {
                    case -1:
                        if (this.selectedIndex > 0) {
                            this.selectedIndex--;
                        }
                        break;
                    case -2:
                        // Bounded by the list items rather than units.
                        if (this.selectedIndex < this.scrollList.items.length - 1) {
                            this.selectedIndex++;
                        }
                        break;
                    case -3:
                        this.state = 2;
                        break;
                    // Leaving stops sound if it is enabled and saves before the screen switch, so
                    // changes to honor and levels are stored.
                    case -6:
                        if (SoundManager.getInstance().enabled) {
                            SoundManager.stop();
                        }
                        this.saveState();
                        this.returnToMenu(7);
                        break;
                    case -7:
                        // The detail view needs at least one card, otherwise units[selectedIndex]
                        // would not exist.
                        if (this.units != null && this.units.length != 0) {
                            this.state = 4;
                        }
                        break;
                }
                break;
            case 2:
                switch (this.pendingKey) {
                    case -1:
                        if (this.labelIndex > 0) {
                            this.labelIndex--;
                        }
                        break;
                    case -2:
                        if (this.labelIndex < this.upgradeLabels.length - 1) {
                            this.labelIndex++;
                        }
                        break;
                    case -4:
                        this.state = 1;
                        break;
                    case -5:
                        // The price is column 4 of the row for the current level. For example,
                        // attackLevel 2 gives upgradeCosts[2][4] = 15. A level above the last row
                        // index, such as durability 25 (25 - 15 = 10 > 9), shows the top-level
                        // notice and stays in state 2.
                        int cost = 0;
                        switch (this.labelIndex) {
                            case 0:
                                if (durabilityLevel - 15 > upgradeCosts.length - 1) {
                                    this.messageBox.show(-1, "已到达顶级!", 4, this, 176, 150);
                                    this.state = 2;
                                    break outer;
                                }
                                cost = upgradeCosts[durabilityLevel - 15][4];
                                break;
                            case 1:
                                if (attackLevel > upgradeCosts.length - 1) {
                                    this.messageBox.show(-1, "已到达顶级!", 4, this, 176, 150);
                                    this.state = 2;
                                    break outer;
                                }
                                cost = upgradeCosts[attackLevel][4];
                                break;
                            case 2:
                                if (speedLevel > upgradeCosts.length - 1) {
                                    this.messageBox.show(-1, "已到达顶级!", 4, this, 176, 150);
                                    this.state = 2;
                                    break outer;
                                }
                                cost = upgradeCosts[speedLevel][4];
                                break;
                            case 3:
                                if (rangeLevel > upgradeCosts.length - 1) {
                                    this.messageBox.show(-1, "已到达顶级!", 4, this, 176, 150);
                                    this.state = 2;
                                    break outer;
                                }
                                cost = upgradeCosts[rangeLevel][4];
                                break;
                        }
                        // Shown by the state 3 paint; the purchase itself waits for confirmation.
                        this.message = "需要荣誉" + cost + "$是否升级?";
                        this.state = 3;
                        break;
                    case -6:
                        if (SoundManager.getInstance().enabled) {
                            SoundManager.stop();
                        }
                        this.saveState();
                        this.returnToMenu(7);
                        break;
                    case -7:
                        this.state = 5;
                        break;
                }
                break;
            case 3:
                // One key confirms and the other cancels; both go back to the grid. Confirming
                // checks the price again against current honor. For example, honor 20 with
                // speedLevel 1 pays 10, leaving 10 and level 2. A shortfall opens a game dialog
                // instead and changes nothing.
                if (this.pendingKey == -6) {
                    switch (this.labelIndex) {
                        case 0:
                            if (honor >= upgradeCosts[durabilityLevel - 15][4]) {
                                honor -= upgradeCosts[durabilityLevel - 15][4];
                                durabilityLevel++;
                            } else {
                                this.game.dialogs.show(
                                    TextConstants.messages[2],
                                    "",
                                    "",
                                    this,
                                    2
                                );
                            }
                            break;
                        case 1:
                            if (honor >= upgradeCosts[attackLevel][4]) {
                                honor -= upgradeCosts[attackLevel][4];
                                attackLevel++;
                            } else {
                                this.game.dialogs.show(
                                    TextConstants.messages[2],
                                    "",
                                    "",
                                    this,
                                    2
                                );
                            }
                            break;
                        case 2:
                            if (honor >= upgradeCosts[speedLevel][4]) {
                                honor -= upgradeCosts[speedLevel][4];
                                speedLevel++;
                            } else {
                                this.game.dialogs.show(
                                    TextConstants.messages[2],
                                    "",
                                    "",
                                    this,
                                    2
                                );
                            }
                            break;
                        case 3:
                            if (honor >= upgradeCosts[rangeLevel][4]) {
                                honor -= upgradeCosts[rangeLevel][4];
                                rangeLevel++;
                            } else {
                                this.game.dialogs.show(
                                    TextConstants.messages[2],
                                    "",
                                    "",
                                    this,
                                    2
                                );
                            }
                            break;
                    }
                    this.state = 2;
                } else if (this.pendingKey == -7) {
                    this.state = 2;
                }
                break;
            case 4:
                if (this.pendingKey == -7) {
                    this.state = 1;
                }
                break;
            case 5:
                if (this.pendingKey == -7) {
                    this.state = 2;
                }
                break;
        }
        // Clearing the canvas key as well stops the same press from being read again on the next
        // update.
        this.game.keyInput = 0;
        this.pendingKey = 0;
    }

    /**
     * Loads the screen in steps, one per call while state is 0. Tick 0 loads images, ticks 1-3
     * create sprites, tick 5 reads the save and builds the units and list, and tick 10 enters the
     * upgrade grid. The other ticks do nothing, so eleven calls are needed before state 2.
     */
    public final void loadMap() {
        if (integrityKey8 != IntegrityTable.entries[8]) {
            return;
        }
        switch (this.state) {
            case 0:
                switch (this.tickCounter) {
                    case 0:
                        this.loadImages();
                        break;
                    case 1:
                        this.upgradeSprite = new ImageSprite(
                            "/",
                            "shengji",
                            false
                        );
                        break;
                    case 2:
                        this.warBookSprite = new ImageSprite(
                            "/",
                            "zhanshu",
                            false
                        );
                        break;
                    case 3:
                        this.trainingSprite = new ImageSprite(
                            "/",
                            "silinbu",
                            false
                        );
                        break;
                    case 5:
                        // The buffer holds five 4-byte ints at offsets 0, 4, 8, 12 and 16 (honor
                        // and the four levels), then ten flag bytes from offset 20, the same
                        // layout saveState writes.
                        byte[] buffer = SaveStore.read("mapInfor", 4, 0, 29);
                        honor = DrawUtil.readInt(0, buffer);
                        durabilityLevel = DrawUtil.readInt(4, buffer);
                        attackLevel = DrawUtil.readInt(8, buffer);
                        speedLevel = DrawUtil.readInt(12, buffer);
                        rangeLevel = DrawUtil.readInt(16, buffer);
                        System.arraycopy(buffer, 20, this.savedBytes, 0, 10);
                        this.availableCount = 0;
                        // Only logs the ten flag bytes for debugging; nothing is changed.
                        for (int index = 0; index < 10; index++) {
                            DrawUtil.debugLog(
                                "buf[" + (index + 20) + "]=" + buffer[index + 20]
                            );
                        }

                        // unitTable has ten rows, so row i takes its flag from buffer[20 + i].
                        for (int index = 0; index < this.unitTable.length; index++) {
                            this.unitTable[index][3] = buffer[index + 20];
                            // A row is listed when its saved flag is 1, unless its category equals
                            // 1 - variant. Variant 0 hides category 1, variant 1 hides category 0,
                            // and category 2 shows for either. The stored entries are the
                            // unitTable row arrays themselves, so availableUpgrades aliases
                            // them.
                            if (buffer[index + 20] == 1 && this.unitTable[index][0] != 1 - this.variant) {
                                this.availableUpgrades[this.availableCount] = this.unitTable[index];
                                this.availableCount++;
                            }
                        }

                        // The category picks which UnitCard name table the type indexes into;
                        // column 0 of that entry is the name kept.
                        for (int index = 0; index < this.availableCount; index++) {
                            int category = this.availableUpgrades[index][0];
                            int type = this.availableUpgrades[index][1];
                            switch (category) {
                                case 0:
                                    unitNames[index] = UnitCard.unitNamesA[type][0];
                                    break;
                                case 1:
                                    unitNames[index] = UnitCard.unitNamesB[type][0];
                                    break;
                                case 2:
                                    unitNames[index] = UnitCard.unitNamesC[type][0];
                                    break;
                            }
                        }

                        // A new array starts all null, so the check below fills every slot with a
                        // card for the matching available entry.
                        this.units = new UnitCard[this.availableCount];
                        for (int index = 0; index < this.units.length; index++) {
                            if (this.units[index] == null) {
                                this.units[index] = new UnitCard(
                                    this.availableUpgrades[index][0],
                                    this.availableUpgrades[index][1],
                                    0,
                                    0,
                                    this.game.unitImage
                                );
                            }
                        }

                        // The list shows the unit cards at unitPosition; paint draws its own
                        // highlight, so clipping and the list highlight are turned off right after
                        // it is built.
                        this.scrollList = new ScrollList(
                            this.units,
                            this.unitPosition[0],
                            this.unitPosition[1],
                            this.scrollPosition[0],
                            this.scrollPosition[1],
                            DrawUtil.font
                        );
                        this.scrollList.clipEnabled = false;
                        this.scrollList.highlightEnabled = false;
                        break;
                    case 10:
                        // Loading is done; the screen opens on the upgrade grid.
                        this.state = 2;
                        this.tickCounter = 0;
                        break;
                }
                this.tickCounter++;
                break;
        }
    }

    /**
     * Undoes loading: releases the three sprites, drops the images, resets selection and loading
     * counters, and clears the scroll list. It calls release on each sprite, so the loading ticks
     * must have created them first. Static honor and levels are kept; state returns to 0 so the
     * next loadMap cycle reloads everything.
     */
    public final void release() {
        if (integrityKey8 != IntegrityTable.entries[8]) {
            return;
        }
        this.upgradeSprite.release();
        this.upgradeSprite = null;
        this.warBookSprite.release();
        this.warBookSprite = null;
        this.trainingSprite.release();
        this.trainingSprite = null;
        this.backgroundImage = null;
        this.p2Image = null;
        this.toggleImage = null;
        this.loadRedImage = null;
        this.loadGreenImage = null;
        this.loadYellowImage = null;
        this.iconImage = null;
        this.menuWordImage = null;
        this.state = 0;
        this.labelIndex = 0;
        this.variant = 0;
        this.unused = 0;
        this.selectedIndex = 0;
        this.tickCounter = 0;
        this.scrollList.items = null;
        this.scrollList.cursor = 0;
        this.scrollList.highlightRow = 0;
        this.scrollList.topIndex = 0;
        this.scrollList.left = 0;
        this.scrollList.top = 0;
        this.scrollList.textX = 0;
        this.scrollList.width = 0;
        this.scrollList.height = 0;
        this.scrollList.visibleRows = 0;
        this.scrollList.clipColor = 16777215;
        this.scrollList.highlightColor = 16777215;
        this.scrollList.extraColor = 0;
        this.scrollList.highlightTextColor = 0xff0000;
        this.scrollList.rowGap = 5;
        this.scrollList.active = false;
        this.scrollList.clipEnabled = false;
        this.scrollList.highlightEnabled = false;
        this.scrollList.icons = null;
        this.scrollList = null;
    }

    private void returnToMenu(int screen) {
        if (integrityKey13 != IntegrityTable.entries[13]) {
            return;
        }
        this.game.switchTo(7);
    }

    /**
     * Fills the whole 240x320 screen with RGB(41, 59, 50).
     */
    private void drawBackground() {
        if (integrityKey9 != IntegrityTable.entries[9]) {
            return;
        }
        this.graphics.setColor(41, 59, 50);
        this.graphics.fillRect(0, 0, 240, 320);
    }

    /**
     * Calls applyUpgrade(2) on every unit card, so units must already be built by load tick 5.
     */
    public final void updateUnits() {
        if (integrityKey9 != IntegrityTable.entries[9]) {
            return;
        }

        for (int index = 0; index < this.units.length; index++) {
            this.units[index].applyUpgrade(2);
        }
    }

    /**
     * The variant picks the toggle and icon pair. Any exception is printed and ends the block, so
     * the images after the failing load are not set.
     */
    private void loadImages() {
        if (integrityKey8 != IntegrityTable.entries[8]) {
            return;
        }
        try {
            this.menuWordImage = DrawUtil.loadImage(this.menuWordImage, "/menu_word.png");
            this.backgroundImage = GameManager.backgroundImage;
            this.p2Image = DrawUtil.loadImage(this.p2Image, "/p2.png");
            if (this.variant == 0) {
                this.toggleImage = DrawUtil.loadImage(this.toggleImage, "/ms.png");
                this.iconImage = DrawUtil.loadImage(this.iconImage, "/iconm.png");
            } else {
                this.iconImage = DrawUtil.loadImage(this.iconImage, "/icons.png");
                this.toggleImage = DrawUtil.loadImage(this.toggleImage, "/ss.png");
            }

            this.loadGreenImage = DrawUtil.loadImage(this.loadGreenImage, "/loadgreen.png");
            this.loadRedImage = DrawUtil.loadImage(this.loadRedImage, "/loadred.png");
            this.loadYellowImage = DrawUtil.loadImage(this.loadYellowImage, "/loadyellow.png");
            this.planeBombIcon = DrawUtil.loadImage(this.planeBombIcon, "/tactical/planebombicon.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one upgrade bar as 13-pixel segments: up to three red, then up to three yellow from 39
     * pixels in, then green from 78 pixels in. For example, level 8 draws 3 red, 3 yellow and 2
     * green, the green at x 155 and 168. Level 0 or below draws nothing.
     */
    private void drawLoadBar(int level, int row) {
        if (integrityKey8 != IntegrityTable.entries[8]) {
            return;
        }
        int[] position = new int[] { 77, 151 };
        // The per-row offsets put the bars at y 151, 178, 205 and 232, 27 pixels apart like the
        // captions.
        switch (row) {
            case 0:
                position[1] = position[1] + row * 28;
                break;
            case 1:
                position[1] = position[1] + row * 28 - 1;
                break;
            case 2:
                position[1] = position[1] + row * 28 - 2;
                break;
            case 3:
                position[1] = position[1] + row * 27;
                break;
        }
        if (level <= 3) {
            for (int index = 0; index < level; index++) {
                this.graphics.drawImage(
                    this.loadRedImage,
                    position[0] + index * 13,
                    position[1],
                    Graphics.TOP | Graphics.LEFT
                );
            }
        } else if (level > 3 && level <= 6) {
            for (int index = 0; index < 3; index++) {
                this.graphics.drawImage(
                    this.loadRedImage,
                    position[0] + index * 13,
                    position[1],
                    Graphics.TOP | Graphics.LEFT
                );
            }
            for (int index = 0; index < level - 3; index++) {
                this.graphics.drawImage(
                    this.loadYellowImage,
                    position[0] + 39 + index * 13,
                    position[1],
                    Graphics.TOP | Graphics.LEFT
                );
            }
        } else if (level > 6) {
            for (int index = 0; index < 3; index++) {
                this.graphics.drawImage(
                    this.loadRedImage,
                    position[0] + index * 13,
                    position[1],
                    Graphics.TOP | Graphics.LEFT
                );
            }
            for (int index = 0; index < 3; index++) {
                this.graphics.drawImage(
                    this.loadYellowImage,
                    position[0] + 39 + index * 13,
                    position[1],
                    Graphics.TOP | Graphics.LEFT
                );
            }
            for (int index = 0; index < level - 3 - 3; index++) {
                this.graphics.drawImage(
                    this.loadGreenImage,
                    position[0] + 78 + index * 13,
                    position[1],
                    Graphics.TOP | Graphics.LEFT
                );
            }
        }
    }

    /**
     * Builds the top and bottom bars from p2Image: an end piece, two middle pieces and an end
     * piece drawn through drawRegionAt at x 217, first at y 0 and then at y 295. Two white lines
     * at y 292 and 294 separate the bottom bar.
     */
    private void drawTopBar() {
        if (integrityKey10 != IntegrityTable.entries[10]) {
            return;
        }
        DrawUtil.drawRegion(
            this.graphics,
            0,
            0,
            this.p2Image,
            0,
            0,
            23,
            25,
            0
        );
        DrawUtil.drawRegion(
            this.graphics,
            23,
            0,
            this.p2Image,
            24,
            0,
            97,
            25,
            0
        );
        DrawUtil.drawRegion(
            this.graphics,
            120,
            0,
            this.p2Image,
            24,
            0,
            97,
            25,
            0
        );
        DrawUtil.drawRegionAt(
            this.graphics,
            this.p2Image,
            0,
            0,
            23,
            25,
            2,
            217,
            0
        );
        this.graphics.setColor(16777215);
        this.graphics.fillRect(0, 292, 240, 1);
        this.graphics.fillRect(0, 294, 240, 1);
        DrawUtil.drawRegion(
            this.graphics,
            0,
            295,
            this.p2Image,
            0,
            0,
            23,
            25,
            0
        );
        DrawUtil.drawRegion(
            this.graphics,
            23,
            295,
            this.p2Image,
            24,
            0,
            97,
            25,
            0
        );
        DrawUtil.drawRegion(
            this.graphics,
            120,
            295,
            this.p2Image,
            24,
            0,
            97,
            25,
            0
        );
        DrawUtil.drawRegionAt(
            this.graphics,
            this.p2Image,
            0,
            0,
            23,
            25,
            2,
            217,
            295
        );
    }

    /**
     * Each argument picks a 15-pixel row of menuWordImage, so label 7 reads from y 105. The three
     * 30x15 labels hang from y 316 at the left, the right and the center.
     */
    private void drawBottomBar(int leftLabel, int centerLabel, int rightLabel) {
        if (integrityKey13 != IntegrityTable.entries[13]) {
            return;
        }
        DrawUtil.drawRegion(
            this.graphics,
            0,
            316,
            this.menuWordImage,
            0,
            leftLabel * 15,
            30,
            15,
            Graphics.BOTTOM | Graphics.LEFT
        );
        DrawUtil.drawRegion(
            this.graphics,
            240,
            316,
            this.menuWordImage,
            0,
            rightLabel * 15,
            30,
            15,
            Graphics.BOTTOM | Graphics.RIGHT
        );
        DrawUtil.drawRegion(
            this.graphics,
            120,
            316,
            this.menuWordImage,
            0,
            centerLabel * 15,
            30,
            15,
            Graphics.BOTTOM | Graphics.HCENTER
        );
    }

    /**
     * Redraws the edge bars and then the soft-key labels for the current state; states 0 and 3 get
     * no labels.
     */
    private void drawFooter() {
        if (integrityKey9 != IntegrityTable.entries[9]) {
            return;
        }
        this.drawTopBar();
        switch (this.state) {
            case 0:
                break;
            case 1:
                this.drawBottomBar(7, 30, 6);
                break;
            case 2:
                this.drawBottomBar(7, 4, 6);
                break;
            case 3:
            default:
                break;
            case 4:
            case 5:
                this.drawBottomBar(30, 30, 2);
                break;
        }
    }

    /**
     * Frame for states 1 and 4: the warBookSprite at (7, 47) with two title regions and two
     * caption regions cut from backgroundImage. The captions take the x of one position pair and
     * the y of the other.
     */
    private void drawInfoPanel() {
        if (integrityKey12 != IntegrityTable.entries[12]) {
            return;
        }
        int[] origin = new int[] { 7, 47 };
        int[][] titlePositions = new int[][] {{8, 28}, {108, 27}};
        int[][] captionPositions = new int[][] {{22, 32}, {137, 31}};
        int[][] titleRegions = new int[][] {{0, 23, 129, 19}, {10, 0, 129, 22}};
        int[][] captionRegions = new int[][] {{0, 42, 57, 15}, {56, 57, 69, 13}};

        this.warBookSprite.draw(this.graphics, 0, 0, origin[0], origin[1]);
        DrawUtil.drawRegion(
            this.graphics,
            titlePositions[0][0],
            titlePositions[0][1],
            this.backgroundImage,
            titleRegions[0][0],
            titleRegions[0][1],
            titleRegions[0][2],
            titleRegions[0][3],
            0
        );
        DrawUtil.drawRegion(
            this.graphics,
            titlePositions[1][0],
            titlePositions[1][1],
            this.backgroundImage,
            titleRegions[1][0],
            titleRegions[1][1],
            titleRegions[1][2],
            titleRegions[1][3],
            0
        );
        DrawUtil.drawRegion(
            this.graphics,
            captionPositions[1][0],
            captionPositions[0][1],
            this.backgroundImage,
            captionRegions[0][0],
            captionRegions[0][1],
            captionRegions[0][2],
            captionRegions[0][3],
            0
        );
        DrawUtil.drawRegion(
            this.graphics,
            captionPositions[0][0],
            captionPositions[1][1],
            this.backgroundImage,
            captionRegions[1][0],
            captionRegions[1][1],
            captionRegions[1][2],
            captionRegions[1][3],
            0
        );
    }

    /**
     * Takes effect only if it is called before the load ticks that read variant.
     */
    public final void setVariant(int variant) {
        if (integrityKey9 != IntegrityTable.entries[9]) {
            return;
        }
        this.variant = variant;
    }

    /**
     * Leaves the first unitTable row's flag at 1 and returns 0.
     */
    public final int computeUpgrades() {
        if (integrityKey12 != IntegrityTable.entries[12]) {
            return 0;
        }
        this.unitTable[0][3] = 0;
        this.unitTable[0][3] = 1;
        return 0;
    }

    /**
     * Writes the 30-byte record that loadMap reads: honor and the four levels as 4-byte ints at
     * offsets 0-16, then the ten flag bytes kept from load.
     */
    public final void saveState() {
        if (integrityKey10 != IntegrityTable.entries[10]) {
            return;
        }
        byte[] buffer = new byte[30];
        System.arraycopy(DrawUtil.intToBytes(honor), 0, buffer, 0, 4);
        System.arraycopy(DrawUtil.intToBytes(durabilityLevel), 0, buffer, 4, 4);
        System.arraycopy(DrawUtil.intToBytes(attackLevel), 0, buffer, 8, 4);
        System.arraycopy(DrawUtil.intToBytes(speedLevel), 0, buffer, 12, 4);
        System.arraycopy(DrawUtil.intToBytes(rangeLevel), 0, buffer,16, 4);
        System.arraycopy(this.savedBytes, 0, buffer, 20, 10);
        SaveStore.write("mapInfor", 4, buffer);
    }

    /**
     * Callback for source 1 with key 8. It runs the same price check and purchase as confirming in
     * state 3, but a shortfall shows the message box instead of a game dialog, and the screen
     * state is left as it is.
     */
    public final void handleKey(int source, int key) {
        if (integrityKey9 != IntegrityTable.entries[9]) {
            return;
        }
        if (source == 1 && key == 8) {
            switch (this.labelIndex) {
                case 0:
                    if (honor >= upgradeCosts[durabilityLevel - 15][4]) {
                        honor -= upgradeCosts[durabilityLevel - 15][4];
                        durabilityLevel++;
                    } else {
                        this.messageBox.show(-1, "荣誉不够", 4, this, 176, 150);
                    }
                    break;
                case 1:
                    if (honor >= upgradeCosts[attackLevel][4]) {
                        honor -= upgradeCosts[attackLevel][4];
                        attackLevel++;
                    } else {
                        this.messageBox.show(-1, "荣誉不够", 4, this, 176, 150);
                    }
                    break;
                case 2:
                    if (honor >= upgradeCosts[speedLevel][4]) {
                        honor -= upgradeCosts[speedLevel][4];
                        speedLevel++;
                    } else {
                        this.messageBox.show(-1, "荣誉不够", 4, this, 176, 150);
                    }
                    break;
                case 3:
                    if (honor >= upgradeCosts[rangeLevel][4]) {
                        honor -= upgradeCosts[rangeLevel][4];
                        rangeLevel++;
                    } else {
                        this.messageBox.show(-1, "荣誉不够", 4, this, 176, 150);
                    }
                    break;
            }
        }
    }

    /**
     * Action 2 grants 50 honor and saves at once, so the bonus persists even without leaving the
     * screen. Other actions are ignored.
     */
    public final void handlePointer(int action, int value) {
        if (integrityKey13 != IntegrityTable.entries[13]) {
            return;
        }
        switch (action) {
            case 2:
                honor += 50;
                this.saveState();
                break;
        }
    }
}
