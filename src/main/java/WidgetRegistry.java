/*
 * Keeps one shared list of transfer windows. Windows join through register, which skips
 * duplicates, and leave through unregister. setValue takes a port and a byte position as text,
 * finds the first window on that port, stores the position as its resume offset and starts it.
 * Every method locks the registry, so calls from different threads run one at a time.
 */
import java.util.Vector;

// The transfer windows waiting for their peer, found by port when a DCC RESUME or ACCEPT arrives.
class WidgetRegistry {
    static WidgetRegistry instance;
    Vector windows = new Vector();

    static synchronized WidgetRegistry getInstance() {
        if (instance == null) instance = new WidgetRegistry();
        return instance;
    }

    synchronized void register(FileTransferWindow window) {
        if (!this.windows.contains(window)) this.windows.addElement(window);
    }

    synchronized void unregister(FileTransferWindow window) {
        this.windows.removeElement(window);
    }

    synchronized void setValue(String port, String position) {
        // Port or position text that does not parse throws NumberFormatException; a port that no
        // window uses changes nothing.
        int number = Integer.parseInt(port.trim());
        for (int i = 0; i < this.windows.size(); i++) {
            FileTransferWindow window = (FileTransferWindow)this.windows.elementAt(i);
            if (window.port == number) {
                window.resumeOffset = Long.parseLong(position.trim());
                window.start();
                return;
            }
        }
    }
}
