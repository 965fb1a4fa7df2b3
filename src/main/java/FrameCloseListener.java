/*
 * Handles a frame close request by calling the FileTransferWindow's close() first, then disposing
 * the window.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloseListener extends WindowAdapter {
    FileTransferWindow frame;

    public void windowClosing(WindowEvent event) {
        this.frame.close();
        this.frame.dispose();
    }

    FrameCloseListener(FileTransferWindow frame) {
        this.frame = frame;
    }
}
