/*
 * Builds a unit from a category and a type, which index the name tables and the base-value table.
 * The current stats start equal to the bases, and applyUpgrade recomputes one stat from its base
 * and one of UpgradeMenuScreen's static levels. draw copies the unit's 20 px cell from the shared
 * unit sheet.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One unit: its name and description, its picture on the unit sheet (a 20 px cell, one row a
 * category and one column a type) and its attack, attack speed and range, kept as base values and
 * as the current ones after the upgrades.
 */
public final class UnitCard {
    /**
     * Category 0, the first side's units: [type][0] the name, [type][1] the description.
     */
    public static String[][] unitNamesA = new String[][] {
        {"步兵", "步兵：廉价的基础兵种，适合守住阵地。"},
        {"机枪兵", "机枪兵：射速快，专门压制敌方步兵。"},
        {"坦克", "坦克：装甲厚重，攻击力强。"},
        {"火炮", "火炮：射程远，从后方轰击敌人。"}
    };

    /**
     * Category 1, the other side's units.
     */
    public static String[][] unitNamesB = new String[][] {
        {"民兵", "民兵：人数众多，训练时间短。"},
        {"狙击手", "狙击手：射程远，一击致命。"},
        {"装甲车", "装甲车：行动迅速，火力均衡。"},
        {"火箭炮", "火箭炮：一次齐射覆盖大片区域。"}
    };

    /**
     * Category 2, the units that both sides have.
     */
    public static String[][] unitNamesC = new String[][] {
        {"工兵", "工兵：修复工事，拆除障碍。"},
        {"轰炸机", "轰炸机：从空中攻击地面目标。"}
    };

    /**
     * [category][type]: base attack, attack speed and range.
     */
    private static final int[][][] baseValues = new int[][][] {
        {{100, 100, 100}, {80, 200, 100}, {300, 50, 150}, {400, 25, 300}},
        {{80, 100, 100}, {300, 25, 300}, {200, 100, 150}, {350, 25, 250}},
        {{50, 100, 50}, {500, 25, 200}}
    };

    private static final int cellSize = 20;

    private int category;
    private int type;

    private int baseAttack;
    private int baseAttackSpeed;
    private int baseRange;

    public int attack;
    public int attackSpeed;
    public int range;

    private Image unitImage;

    /**
     * x and y are the card's place on a battle map; this screen gives 0, 0 and draws it where
     * draw is told to.
     */
    public UnitCard(int category, int type, int x, int y, Image unitImage) {
        this.category = category;
        this.type = type;
        this.unitImage = unitImage;
        // The category must be 0 to 2 and the type must lie within that category's row (4, 4 or 2
        // entries), or the lookup throws.
        this.baseAttack = this.attack = baseValues[category][type][0];
        this.baseAttackSpeed = this.attackSpeed = baseValues[category][type][1];
        this.baseRange = this.range = baseValues[category][type][2];
    }

    private String[] names() {
        // Any category other than 0 or 1 reads table C.
        return (this.category == 0 ? unitNamesA : this.category == 1 ? unitNamesB : unitNamesC)[this.type];
    }

    public String getName() {
        return this.names()[0];
    }

    public String getDescription() {
        return this.names()[1];
    }

    public void draw(Graphics graphics, int x, int y) {
        // The source x comes from the type and y from the category: category 2, type 1 reads the
        // 20x20 block at (20, 40). Transform 0 draws it unturned.
        DrawUtil.drawRegionAt(
            graphics,
            this.unitImage,
            this.type * cellSize,
            this.category * cellSize,
            cellSize,
            cellSize,
            0,
            x,
            y
        );
    }

    /**
     * Applies the current level of the upgrade at this index in the upgrade screen's order (0
     * durability, 1 attack, 2 speed, 3 range): attack 1 %, attack speed 2 % and range 3 % a level.
     * Durability is the base's, not a unit's.
     */
    public void applyUpgrade(int upgrade) {
        switch (upgrade) {
            case 1:
                // Each case starts again from the base, so repeated calls do not compound, and
                // integer division truncates. Example: base attack speed 25 at speed level 5 gives
                // 25 * 110 / 100 = 27. Any other index, durability's 0 included, changes nothing.
                this.attack = this.baseAttack * (100 + UpgradeMenuScreen.attackLevel) / 100;
                break;
            case 2:
                this.attackSpeed = this.baseAttackSpeed * (100 + 2 * UpgradeMenuScreen.speedLevel) / 100;
                break;
            case 3:
                this.range = this.baseRange * (100 + 3 * UpgradeMenuScreen.rangeLevel) / 100;
                break;
        }
    }
}
