/*
 * Routes a window-closing request on a BufferedFrame to its closeWindow method instead of closing
 * directly.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OwnerCloseListener extends WindowAdapter {
    BufferedFrame frame;

    public void windowClosing(WindowEvent event) {
        this.frame.closeWindow();
    }

    OwnerCloseListener(BufferedFrame frame) {
        this.frame = frame;
    }
}
