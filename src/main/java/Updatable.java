/**
 * A part of the game that acts once a tick on the key that the canvas holds.
 */
public interface Updatable {
    /**
     * Takes no arguments, so anything it reacts to comes from fields.
     */
    void update();
}
