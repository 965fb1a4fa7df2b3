/*
 * Exercises init's early exits: a page on a different host from the code base gets an error before
 * settings load, and a normal start loads the settings but stops with an error before the card
 * panel is built.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void pageOnAnotherHostIsRefused() throws Exception {
        IRC irc = new IRC();
        irc.setStub(new TestHost("http://elsewhere.example/page.html", "http://localhost/"));
        irc.init();
        assertNotNull(irc.errorMessage);
        assertNull(irc.settings);
        assertNull(irc.cardPanel);
    }

    @Test
    public void initStopsAtTheSettingsLoad() throws Exception {
        IRC irc = new IRC();
        irc.setStub(new TestHost());
        irc.init();
        assertNotNull(irc.settings);
        assertNotNull(irc.errorMessage);
        assertNull(irc.cardPanel);
    }
}
