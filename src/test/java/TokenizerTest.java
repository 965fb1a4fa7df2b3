import static org.junit.Assert.*;

import org.junit.Test;

public class TokenizerTest {
    static String[] pieces(Tokenizer tokenizer) {
        String[] pieces = new String[tokenizer.tokenCount];
        for (int i = 0; tokenizer.hasMoreTokens(); i++) pieces[i] = tokenizer.nextToken();
        return pieces;
    }

    @Test
    public void piecesKeepTheDelimiterInFront() {
        assertArrayEquals(new String[] {"say", " hello", " ", " world"}, pieces(new Tokenizer("say hello  world", " ")));
        assertArrayEquals(new String[] {" lead"}, pieces(new Tokenizer(" lead", " ")));
        assertArrayEquals(new String[0], pieces(new Tokenizer("", " ")));
    }

    @Test
    public void severalDelimitersAndBlankOnes() {
        String[] codes = {"", "\u0002", "\u0003"};
        assertArrayEquals(new String[] {"a", "\u0002b", "\u00034c"}, pieces(new Tokenizer("a\u0002b\u00034c", codes)));
        assertArrayEquals(new String[] {"a b"}, pieces(new Tokenizer("a b", "")));
    }
}
