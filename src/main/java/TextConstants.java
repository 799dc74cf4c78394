/**
 * The game's texts: 0 and 1 are the dialog's default soft-key captions, 2 the offer to buy honor.
 */
public final class TextConstants {
    /**
     * The '$' in entry 2 breaks the line when DrawUtil.drawText draws it.
     */
    public static final String[] messages = new String[] {
        "确定",
        "返回",
        "荣誉不够!$是否购买50荣誉?"
    };
}
