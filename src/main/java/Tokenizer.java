/*
 * Splits the whole text in the constructor and then hands the pieces out front first. nextToken
 * removes each piece it returns, while tokenCount keeps the original count; empty text gives no
 * pieces.
 */
import java.util.Vector;

// Cuts a text before each occurrence of a delimiter; the delimiter stays at
// the front of the piece that follows it. A blank delimiter matches nothing.
class Tokenizer {
    int tokenCount;
    Vector pieces = new Vector();

    Tokenizer(String text, String delimiter) {
        this(text, new String[] {delimiter});
    }

    Tokenizer(String text, String[] delimiters) {
        int start = 0;
        // Starts at 1 so that a delimiter at position 0 never yields an empty first piece: "a b"
        // with " " gives "a" and " b". When several delimiters match at one position, the first in
        // the array wins.
        for (int i = 1; i < text.length(); i++) {
            for (int d = 0; d < delimiters.length; d++) {
                String delimiter = delimiters[d];
                if (delimiter != null && delimiter.length() > 0 && text.startsWith(delimiter, i)) {
                    this.pieces.addElement(text.substring(start, i));
                    start = i;
                    // Jumps past the rest of the matched delimiter so its own characters are not
                    // matched again; the loop's i++ supplies the final step.
                    i += delimiter.length() - 1;
                    break;
                }
            }
        }
        if (start < text.length()) this.pieces.addElement(text.substring(start));
        this.tokenCount = this.pieces.size();
    }

    boolean hasMoreTokens() {
        return !this.pieces.isEmpty();
    }

    /**
     * Throws when no pieces remain, so check hasMoreTokens first.
     */
    String nextToken() {
        String piece = (String)this.pieces.elementAt(0);
        this.pieces.removeElementAt(0);
        return piece;
    }
}
