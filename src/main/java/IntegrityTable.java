/**
 * The values that each screen method's integrityKey field must match; entries 8 to 13 belong to
 * UpgradeMenuScreen, the others to screens that are not in this project.
 */
public final class IntegrityTable {
    /**
     * Fourteen entries indexed 0 to 13; any other index throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] entries = new int[] {
        0, 0, 0, 0, 0, 0, 0, 0,
        0xeaa1, 0xa2cd, 0xb05f, 0x1b8d, 0x093f, 0x9a07
    };
}
