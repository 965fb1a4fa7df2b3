/*
 * Turns a window-closing request into a call to the InputDialog's actionPerformed, passing null
 * instead of an event.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ActionCloseListener extends WindowAdapter {
    InputDialog target;

    public void windowClosing(WindowEvent event) {
        this.target.actionPerformed(null);
    }

    ActionCloseListener(InputDialog target) {
        this.target = target;
    }
}
