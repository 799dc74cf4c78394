/**
 * Stand-in for the phone's SMS billing, a host service that is not rebuilt here. It answers
 * unpaid; only a test's own call to setPaid makes it answer paid.
 */
public final class SmsBilling {
    private static boolean paid = false;

    static void setPaid(boolean value) {
        paid = value;
    }

    /**
     * True when the phone has paid.
     */
    public static boolean pay() {
        return paid;
    }
}
