/*
 * Exercises the tab bar: adding and selecting tabs, switching by a click, closing with the right
 * button, which sends a line naming the tab, keeping the status tab, and scrolling a bar too
 * narrow for its tabs.
 */
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import org.junit.Test;

public class TabsTest {
    /**
     * A press followed by a release at the same point, so the tab sees a click.
     */
    static void release(ChannelTab tab, int button) {
        tab.processMouseEvent(new MouseEvent(tab, MouseEvent.MOUSE_PRESSED, 0, button, 5, 5, 1, false));
        tab.processMouseEvent(new MouseEvent(tab, MouseEvent.MOUSE_RELEASED, 0, button, 5, 5, 1, false));
    }

    @Test
    public void tabsAreAddedSelectedClickedAndClosed() throws Exception {
        TestHost host = new TestHost();
        IRC irc = host.client();
        ChannelTab console = irc.tabBar.activeTab;
        ChannelTab channel = irc.tabBar.addTab("#chan");
        ChannelTab query = irc.tabBar.addTab("bob");
        // A new channel tab becomes active, but a query tab does not.
        assertTrue(channel.active);
        assertFalse(query.active);
        irc.tabBar.selectTab(channel);
        assertSame(channel, irc.mainWindow.page);
        assertSame(irc.activeImage, channel.icon);

        // The bar is sized and laid out before the clicks are sent.
        irc.tabBar.setSize(800, 30);
        irc.tabBar.doLayout();
        release(console, InputEvent.BUTTON1_MASK);
        assertSame(console, irc.tabBar.activeTab);
        assertSame(console, irc.mainWindow.page);
        assertSame(irc.idleImage, channel.icon);

        // Releasing the right button closes the channel tab, and the first line sent must be
        // "#chan".
        release(channel, InputEvent.BUTTON3_MASK);
        assertNull(irc.tabBar.findTab("#chan"));
        assertEquals("#chan", host.sentLines()[0]);

        // The status tab must survive removeTab.
        irc.tabBar.removeTab(console);
        assertSame(console, irc.tabBar.findTab(TestHost.STATUS));
        query.updateNick("bob");
        // resetTabs empties each tab's nick list back to null.
        irc.tabBar.resetTabs();
        assertNull(query.nickList.items);
    }

    @Test
    public void aScrolledBarShowsTheTabItSelectsAndSurvivesClosingItsLastTab() throws Exception {
        IRC irc = new TestHost().client();
        ChannelTab console = irc.tabBar.activeTab;
        ChannelTab channel = irc.tabBar.addTab("#chan");
        // The bar is so narrow that selecting the second tab must scroll firstVisible to 1.
        irc.tabBar.setSize(10, 30);
        irc.tabBar.doLayout();
        irc.tabBar.selectTab(channel);
        assertEquals(1, irc.tabBar.firstVisible);
        irc.tabBar.selectTab(console);
        assertTrue(console.getSize().width > 0);

        irc.tabBar.selectTab(channel);
        irc.drawBevel = true;
        // Closing the last tab while the bar is scrolled must bring firstVisible back to 0 and
        // still paint.
        irc.tabBar.removeTab(channel);
        ChatViewTest.paint(irc.tabBar);
        assertEquals(0, irc.tabBar.firstVisible);
    }
}
