/*
 * Exercises the IRC client's windows and dialogs through a TestHost fixture, with a fresh client
 * in every test. Each test drives one component directly, by feeding a raw server line, filling
 * and confirming a dialog, dispatching a window-closing event or firing a menu action. It then
 * checks the client's fields or panels. The login test runs promptLogin on its own thread and
 * answers the dialog from the test thread once the window has appeared.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Date;
import org.junit.Test;

public class WindowsTest {
    @Test
    public void banListRepliesFillTheListColumns() throws Exception {
        IRC irc = new TestHost().client();
        irc.splitPanel = new SplitPanel(irc);
        // Three list columns must exist before the 367 reply arrives, so that its mask, setter and
        // time each land in their own panel.
        for (int i = 0; i < 3; i++) TestHost.addPanel(irc.splitPanel, new StringList(false));
        TestHost.receive(irc, ":server 367 alice #chan *!*@bad.host carol 1700000000");
        assertEquals("*!*@bad.host", ((ChatView)irc.splitPanel.panels.elementAt(0)).page.items[0]);
        assertEquals("carol", ((ChatView)irc.splitPanel.panels.elementAt(1)).page.items[0]);
        // The reply gives the time in seconds, so 1700000000 becomes 1700000000000 milliseconds
        // before it is formatted as a Date.
        assertEquals(new Date(1700000000000L).toString(), ((ChatView)irc.splitPanel.panels.elementAt(2)).page.items[0]);
    }

    @Test
    public void theLoginPromptHandsItsValuesToTheWaitingThread() throws Exception {
        IRC irc = new TestHost().client();
        irc.thread = new Thread(irc::promptLogin);
        irc.thread.start();
        InputDialog dialog = (InputDialog)TestHost.waitForWindow(InputDialog.class);
        dialog.fields[0].setText("user");
        // Surrounding spaces are entered here because the password is expected back trimmed, as
        // "secret".
        dialog.fields[1].setText(" secret ");
        Thread.sleep(500);
        dialog.actionPerformed(new ActionEvent(dialog, 0, ""));
        irc.thread.join(5000);
        assertFalse(irc.thread.isAlive());
        assertEquals("user", irc.loginUser);
        assertEquals("secret", irc.loginPass);
    }

    @Test
    public void aDialogEntryWithoutALabelStillGetsAFieldThatIsCleared() throws Exception {
        IRC irc = new TestHost().client();
        InputDialog dialog = new InputDialog(new Frame(), irc, "", new String[][] {{"a", "1"}, {null, "2"}});
        irc.thread = new Thread();
        dialog.actionPerformed(null);
        assertEquals("", dialog.getValue(1));
    }

    @Test
    public void closingTheDetachedWindowPutsTheAppletBack() throws Exception {
        IRC irc = new TestHost().client();
        Panel page = new Panel();
        irc.parentContainer = page;
        irc.bufferedFrame = new BufferedFrame(irc, true);
        irc.bufferedFrame.add(irc);
        irc.bufferedFrame.dispatchEvent(new WindowEvent(irc.bufferedFrame, WindowEvent.WINDOW_CLOSING));
        assertSame(page, irc.getParent());
        assertEquals(TestHost.STATUS, irc.inputPanel.middleButton.label);
    }

    @Test
    public void aMenuCommandOnTheConsoleReachesTheServer() throws Exception {
        TestHost host = new TestHost();
        IRC irc = host.client();
        irc.tabBar.selectTab(irc.tabBar.activeTab);
        assertSame(irc.tabBar.activeTab.nickList, irc.mainWindow.sidePane.page);
        irc.mainWindow.actionPerformed(new ActionEvent(irc.mainWindow, 0, "210"));
        // Menu command "210" is expected to send the channel service prefix followed by "10" as
        // the first outgoing line.
        assertEquals(irc.channelServicePrefix + "10", host.sentLines()[0]);
    }
}
