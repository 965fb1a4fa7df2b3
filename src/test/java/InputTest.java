/*
 * Exercises the input panel: commands typed and submitted, the up and down history, tab completion
 * from the active channel's nick list, and colour and bold toolbar buttons, which lock their style
 * on a long press. Key and mouse events are built by hand and passed straight to the handlers.
 */
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import org.junit.Test;

public class InputTest {
    /**
     * A bare key press that carries only a key code.
     */
    static void key(CommandInputPanel panel, int code) {
        panel.keyPressed(new KeyEvent(panel.input, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    public void aTypedCommandIsProcessedAndKeptInTheHistory() throws Exception {
        IRC irc = new TestHost().client();
        CommandInputPanel panel = irc.inputPanel;
        panel.input.setText("/encoding UTF-8");
        // Submitting must run the command and empty the field.
        panel.actionPerformed(new ActionEvent(panel.input, ActionEvent.ACTION_PERFORMED, ""));
        assertEquals("UTF-8", irc.encoding);
        assertEquals("", panel.input.getText());

        // A blank argument clears the encoding; both commands go into the history, so UP twice
        // reaches the older one and DOWN steps back to the newer.
        panel.processCommand("/encoding ");
        assertNull(irc.encoding);
        key(panel, KeyEvent.VK_UP);
        key(panel, KeyEvent.VK_UP);
        assertEquals("/encoding UTF-8", panel.input.getText());
        key(panel, KeyEvent.VK_DOWN);
        assertEquals("/encoding ", panel.input.getText());
    }

    @Test
    public void tabCompletesTheLastWordFromTheNickList() throws Exception {
        IRC irc = new TestHost().client();
        ChannelTab tab = irc.tabBar.addTab("#chan");
        tab.updateNick("@Alice");
        tab.updateNick("bob");
        irc.tabBar.selectTab(tab);
        // Only the last word is completed; the nick goes in without its @ and is followed by a
        // space.
        irc.inputPanel.input.setText("hello al");
        key(irc.inputPanel, KeyEvent.VK_TAB);
        assertEquals("hello Alice ", irc.inputPanel.input.getText());
    }

    /**
     * Subtracting held from pressTime makes the release look that many milliseconds later, which
     * imitates a long press.
     */
    static void click(ToolbarButton button, long held) {
        button.processMouseEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 2, 2, 1, false));
        button.pressTime -= held;
        button.processMouseEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, 2, 2, 1, false));
    }

    @Test
    public void colourButtonsInsertTheirCodeAndLockOnALongPress() throws Exception {
        IRC irc = new TestHost().client();
        ToolbarButton four = new ToolbarButton(irc, irc.palette[4], "4", true);
        four.listener = irc.inputPanel;
        click(four, 0);
        assertEquals(irc.replacements[0] + "4", irc.inputPanel.input.getText());

        // A 1000 ms press locks the colour and a normal click unlocks it; neither may add to the
        // text already inserted.
        click(four, 1000);
        assertSame(four, irc.lockedColorButton);
        click(four, 0);
        assertNull(irc.lockedColorButton);
        assertEquals(irc.replacements[0] + "4", irc.inputPanel.input.getText());

        ToolbarButton bold = new ToolbarButton(irc, "", true);
        bold.bold = true;
        // A long press on bold must set boldLocked and leave no colour locked.
        click(bold, 1000);
        assertTrue(irc.boldLocked);
        assertNull(irc.lockedColorButton);
    }
}
