/*
 * Exercises ChatView drawing and mouse handling on a client built by TestHost. Each view is
 * painted into an offscreen image so that its hotspots and scroll bars get their geometry, and
 * mouse events are then built by hand and passed straight to the listener methods. The cases are a
 * word clicked into the input line, scroll bars moving the view they report to, a divider drag
 * setting the pane ratio, and the channel list's three linked columns.
 */
import static org.junit.Assert.*;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class ChatViewTest {
    /**
     * Painting into an offscreen image lays out hotspots without showing a window.
     */
    static void paint(java.awt.Component component) {
        component.paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
    }

    /**
     * Left-button event with a zero timestamp; clicks sets the click count.
     */
    static MouseEvent mouse(java.awt.Component source, int id, int x, int y, int clicks) {
        return new MouseEvent(source, id, 0, InputEvent.BUTTON1_MASK, x, y, clicks, false);
    }

    /**
     * Returns the client and hands the new tab back through the one-slot array, since a method can
     * return only one value.
     */
    static IRC laidOut(ChannelTab[] tab) throws Exception {
        IRC irc = new TestHost().client();
        tab[0] = irc.tabBar.addTab("#chan");
        irc.mainWindow.setSize(800, 400);
        irc.tabBar.selectTab(tab[0]);
        return irc;
    }

    @Test
    public void theChatIsLaidOutDrawnAndAWordClickedIntoTheInput() throws Exception {
        ChannelTab[] tab = new ChannelTab[1];
        IRC irc = laidOut(tab);
        ChatView chat = irc.mainWindow.listPane;
        assertSame(tab[0].chatLog, chat.page);
        assertSame(tab[0].nickList, irc.mainWindow.sidePane.page);
        assertTrue(chat.getSize().width > 0 && irc.mainWindow.sidePane.getSize().width > 0);

        // After painting, the first hotspot must be the word that comes before the format code.
        tab[0].appendChat("hello " + irc.replacements[1] + "world");
        paint(chat);
        TextBounds word = (TextBounds)chat.hotspots.elementAt(0);
        assertEquals("hello", word.text);
        Rectangle r = word.bounds;
        // Hovering inside the hotspot must switch to the hand cursor, and pressing there must copy
        // its text into the input field.
        chat.mouseMoved(mouse(chat, MouseEvent.MOUSE_MOVED, r.x + 1, r.y + 1, 0));
        assertEquals(Cursor.HAND_CURSOR, chat.getCursor().getType());
        chat.mousePressed(mouse(chat, MouseEvent.MOUSE_PRESSED, r.x + 1, r.y + 1, 1));
        assertEquals("hello", irc.inputPanel.input.getText());
    }

    @Test
    public void scrollBarsReachTheirViewAndDividersResizeThePanes() throws Exception {
        ChannelTab[] tab = new ChannelTab[1];
        IRC irc = laidOut(tab);
        ChatView chat = irc.mainWindow.listPane;
        ScrollBar bar = chat.scrollBar;
        bar.setSize(15, 200);
        bar.setRange(100);
        bar.setPageSize(10);
        bar.setValue(5);
        paint(bar);
        // A press at y 195, near the lower end of the 200-pixel bar, must move the view the bar
        // reports to; the resulting scrollOffset is expected to be 4.
        bar.mousePressed(mouse(bar, MouseEvent.MOUSE_PRESSED, 5, 195, 1));
        assertEquals(4, chat.page.scrollOffset);

        // The tree pane's columns share one bar, so a press on it must also reach the third
        // column.
        SplitPanel list = irc.mainWindow.treePane;
        list.scrollBar.setSize(15, 200);
        list.scrollBar.setRange(100);
        paint(list.scrollBar);
        list.scrollBar.mousePressed(mouse(list.scrollBar, MouseEvent.MOUSE_PRESSED, 5, 195, 1));
        assertEquals(1, ((ChatView)list.panels.elementAt(2)).page.scrollOffset);

        // The resize cursor marks a divider drag; releasing at y 200 must set bottomRatio to
        // 200/385, within 0.001.
        chat.setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
        chat.mouseReleased(mouse(chat, MouseEvent.MOUSE_RELEASED, 10, 200, 1));
        assertEquals(200F / 385F, irc.mainWindow.bottomRatio, 0.001F);
    }

    @Test
    public void theChannelListFillsThreeColumnsAndSelectsARowInAll() throws Exception {
        IRC irc = new TestHost().client();
        irc.mainWindow.setSize(800, 400);
        irc.mainWindow.doLayout();
        // Each 322 reply carries a channel, a user count and a topic. The name column is sorted,
        // so "#abc" comes before "#zoo", and the other two columns follow its row order.
        TestHost.receive(irc, ":server 322 alice #zoo 3 :animals");
        TestHost.receive(irc, ":server 322 alice #abc 12 :letters");
        SplitPanel list = irc.mainWindow.treePane;
        ChatView names = (ChatView)list.panels.elementAt(0);
        ChatView users = (ChatView)list.panels.elementAt(1);
        ChatView topics = (ChatView)list.panels.elementAt(2);
        assertArrayEquals(new String[] {"#abc", "#zoo"}, names.page.items);
        assertArrayEquals(new String[] {"12", "3"}, users.page.items);
        assertArrayEquals(new String[] {"letters", "animals"}, topics.page.items);

        paint(users);
        // A press just below one line height selects row 1, and the selection must reach all three
        // columns.
        users.mousePressed(mouse(users, MouseEvent.MOUSE_PRESSED, 5, users.lineHeight + 2, 1));
        assertEquals(1, names.page.currentIndex);
        assertEquals(1, users.page.currentIndex);
        assertEquals(1, topics.page.currentIndex);

        // Refreshing empties the columns, leaving the name list as a null array again.
        list.refreshPanels();
        assertNull(names.page.items);
    }
}
