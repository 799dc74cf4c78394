/**
 * Told of a key by a box that the key closed; source is the box's id.
 */
public interface KeyListener {
    /**
     * MessageBox calls this after hiding itself, so it may show the box again.
     */
    void handleKey(int source, int key);
}
