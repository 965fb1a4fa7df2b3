/*
 * Exercises StringList ordering, lookup, completion and log behaviour, partly through ChannelTab,
 * which feeds nick updates, removals and messages into its lists.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StringListTest {
    @Test
    public void nicksAreOrderedByPrefixRankThenByName() throws Exception {
        IRC irc = new TestHost().client();
        ChannelTab tab = irc.tabBar.addTab("#chan");
        // With the default "~&@%+" order the owner comes first, then the ops (@al before @Bob, as
        // case is ignored), the half-op, the voiced nick and finally the plain nicks.
        for (String nick : new String[] {"zed", "+amy", "@Bob", "carl", "~owner", "@al", "%half"}) tab.updateNick(nick);
        assertArrayEquals(new String[] {"~owner", "@al", "@Bob", "%half", "+amy", "carl", "zed"}, tab.nickList.items);

        // A known nick with a new prefix replaces its old entry, so the count stays at 7 and @zed
        // now sits after @Bob, at index 3.
        tab.updateNick("@zed");
        assertEquals(7, tab.nickList.items.length);
        assertEquals(3, tab.nickList.indexOfNick("ZED"));

        // removeUser ignores case and logs its message only when the nick was present.
        assertTrue(tab.removeUser("bob", "bob left"));
        assertEquals("bob left", tab.chatLog.items[0]);
        assertFalse(tab.removeUser("nobody", "nobody left"));
        assertEquals("bob left", tab.chatLog.items[0]);
    }

    @Test
    public void aConfiguredOrderRanksThePrefixes() {
        // With order "+@", + outranks @, and names without a prefix rank last.
        StringList list = new StringList(true, "+@");
        list.add("@op");
        list.add("+voice");
        list.add("plain");
        assertArrayEquals(new String[] {"+voice", "@op", "plain"}, list.items);
        assertEquals("op", list.stripPrefixes("+@op"));
    }

    @Test
    public void aLogKeepsItsCapacityNewestFirst() throws Exception {
        IRC irc = new TestHost().client();
        ChannelTab tab = irc.tabBar.addTab("#chan");
        for (int i = 1; i <= 31; i++) tab.appendEvent("line " + i);
        assertEquals(30, tab.eventLog.items.length);
        assertEquals("line 31", tab.eventLog.items[0]);
        assertEquals("line 2", tab.eventLog.items[29]);
        // clear keeps all 30 slots but empties them.
        tab.eventLog.clear();
        assertEquals(30, tab.eventLog.items.length);
        assertNull(tab.eventLog.items[0]);
    }

    @Test
    public void aNickChangeKeepsItsPrefixInTheChannelsThatHoldIt() throws Exception {
        IRC irc = new TestHost().client();
        ChannelTab one = irc.tabBar.addTab("#one");
        ChannelTab two = irc.tabBar.addTab("#two");
        one.updateNick("@bob");
        one.updateNick("carl");
        two.updateNick("carl");
        // "Bob" matches "@bob" regardless of case and keeps its @; only a tab that held the nick
        // gets the message, so the top of #two's log stays empty.
        irc.tabBar.renameInTabs("Bob", "abe", "bob is now abe");
        assertArrayEquals(new String[] {"@abe", "carl"}, one.nickList.items);
        assertEquals("bob is now abe", one.chatLog.items[0]);
        assertEquals("", two.chatLog.items[0]);
        assertFalse(two.nickList.replaceNick("bob", "abe"));
    }

    @Test
    public void completionAndIgnoreMatching() {
        StringList nicks = new StringList(true);
        nicks.add("@alice");
        nicks.add("albert");
        // Completion strips the @ and ignores both case and surrounding spaces.
        assertEquals("alice", nicks.complete(" AL"));
        assertNull(nicks.complete(" zz"));

        StringList ignored = new StringList(false);
        ignored.add("spammer");
        ignored.add("bad.host");
        assertEquals(-1, ignored.findContaining(null));
        // findContaining looks for the list's entries inside the given text.
        assertEquals(1, ignored.findContaining("user@bad.host"));
        assertEquals(-1, ignored.findContaining("friend"));
        assertEquals(1, ignored.indexOf("bad.host"));
        assertTrue(ignored.remove("spammer"));
        assertEquals(-1, ignored.findContaining("spammer"));
    }
}
