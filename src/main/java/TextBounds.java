/*
 * Pairs a screen rectangle with the text it carries and a flag that marks it as a link.
 */
import java.awt.Rectangle;

// A clickable hotspot of a ChatView: a link when enabled, else text to insert.
class TextBounds {
    Rectangle bounds;
    String text;
    boolean enabled;

    TextBounds(Rectangle bounds, String text, boolean enabled) {
        this.bounds = bounds;
        this.text = text;
        this.enabled = enabled;
    }
}
