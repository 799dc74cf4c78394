/*
 * Stores one pending offer and its listener. GameCanvas routes keys here while the dialog is
 * visible and paints it over the screen as a fixed 200x100 box, with the text above two corner
 * captions.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The game's dialog that offers a purchase. SOFT1 accepts: the phone's billing is asked to pay,
 * and only when it has paid is the listener told, with the dialog's id as the action. SOFT2
 * closes it. Empty captions stand for the defaults in TextConstants.
 */
public final class PurchaseDialog {
    private boolean visible;

    private String text;

    private String acceptCaption;

    private String cancelCaption;

    private Clickable listener;

    private int id;

    public void show(String text, String acceptCaption, String cancelCaption, Clickable listener, int id) {
        this.text = text;
        // Captions must not be null, since length() is called on them; an empty one takes the
        // default.
        this.acceptCaption = acceptCaption.length() == 0 ? TextConstants.messages[0] : acceptCaption;
        this.cancelCaption = cancelCaption.length() == 0 ? TextConstants.messages[1] : cancelCaption;
        this.listener = listener;
        this.id = id;
        this.visible = true;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void handleKey(int key) {
        // -6 and -7 are the soft-key codes the tests call SOFT1 and SOFT2. The dialog hides before
        // paying, and the listener receives (id, -6) only when pay returns true; any other key
        // leaves it open.
        if (key == -6) {
            this.visible = false;
            if (SmsBilling.pay()) {
                this.listener.handlePointer(this.id, key);
            }
        } else if (key == -7) {
            this.visible = false;
        }
    }

    public void paint(Graphics graphics) {
        graphics.setColor(41, 59, 50);
        graphics.fillRect(20, 110, 200, 100);
        graphics.setColor(16777215);
        graphics.drawRect(20, 110, 199, 99);
        // The text gets a 188x66 area, 6 px inside the border, above the caption line whose bottom
        // is at y 204.
        DrawUtil.drawText(graphics, 26, 116, 188, 66, this.text);
        graphics.drawString(this.acceptCaption, 26, 204, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawString(this.cancelCaption, 214, 204, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
