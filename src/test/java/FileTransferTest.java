/*
 * Exercises transfer windows: resume values routed through WidgetRegistry by port, and the send
 * path taking its DCC type once a file has been chosen in a real FileDialog.
 */
import static org.junit.Assert.*;

import java.awt.FileDialog;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class FileTransferTest {
    @Test
    public void resumeReachesTheRegisteredWindowOnItsPort() throws Exception {
        IRC irc = new TestHost().client();
        FileTransferWindow window = new FileTransferWindow("", "127.0.0.1", irc);
        // A new window here is expected to take port 1025.
        assertEquals(1025, window.port);
        WidgetRegistry registry = WidgetRegistry.getInstance();
        registry.register(window);

        // A port with no window must change nothing and start no worker.
        registry.setValue("1026", "100");
        assertEquals(0, window.resumeOffset);
        assertNull(window.worker);

        registry.setValue("1025", "100");
        assertEquals(100, window.resumeOffset);
        assertNotNull(window.worker);
        window.worker.join(5000);

        // Once the window is closed, with its worker cleared by hand, a further value for its port
        // must neither change the offset nor start a worker.
        window.close();
        window.worker = null;
        registry.setValue("1025", "200");
        assertEquals(100, window.resumeOffset);
        assertNull(window.worker);
        window.dispose();
    }

    @Test
    public void theSendPathTakesTheChosenDccType() throws Exception {
        IRC irc = new TestHost().client();
        File file = File.createTempFile("send", ".txt");
        Files.write(file.toPath(), "data".getBytes());
        FileTransferWindow window = new FileTransferWindow("", "127.0.0.1", irc);
        // sendFile blocks in the modal dialog, so it runs on its own thread while the test finds
        // the dialog, fills it in and hides it, which ends the modal wait.
        Thread sender = new Thread(() -> window.sendFile(false));
        sender.start();
        FileDialog dialog = (FileDialog)TestHost.waitForWindow(FileDialog.class);
        dialog.setDirectory(file.getParent() + File.separator);
        dialog.setFile(file.getName());
        dialog.setVisible(false);
        sender.join(10000);
        // SEND is the only offered type, so the window must take it.
        assertEquals("SEND", window.commandPrefix);
        assertEquals(file.getPath(), window.file.getPath());
        window.close();
        window.dispose();
        file.delete();
    }
}
