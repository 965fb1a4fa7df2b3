/*
 * On a close request, calls the FileTransferWindow's close() and then disposes the window, in that
 * order.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
    FileTransferWindow frame;

    public void windowClosing(WindowEvent event) {
        this.frame.close();
        this.frame.dispose();
    }

    DialogCloseListener(FileTransferWindow frame) {
        this.frame = frame;
    }
}
