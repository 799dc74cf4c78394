/**
 * Told of an action that a dialog took, with the dialog's id as the action.
 */
public interface Clickable {
    void handlePointer(int action, int value);
}
