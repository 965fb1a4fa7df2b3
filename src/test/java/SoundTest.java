/*
 * Checks that a loaded clip plays when it is named, even with surrounding spaces, that a name
 * never loaded plays nothing, and that switching off either the client's sounds or the input
 * panel's sound stops playback. TestHost counts the plays.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SoundTest {
    @Test
    public void loadedClipsPlayWhileSoundsAreOn() throws Exception {
        TestHost host = new TestHost();
        IRC irc = host.client();
        assertNotNull(irc.loadAudioClip("ding.au"));
        irc.playSound(" ding.au ");
        assertEquals(1, host.plays);
        irc.playSound("other.au");
        assertEquals(1, host.plays);

        irc.playSounds = false;
        irc.playSound("ding.au");
        irc.playSounds = true;
        irc.inputPanel.soundEnabled = false;
        irc.playSound("ding.au");
        assertEquals(1, host.plays);
    }
}
