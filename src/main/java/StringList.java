// The list model behind nick lists, logs, topics and the channel, ban and ignore lists.
// Made with a capacity it is a log of that many slots, newest first; else it grows,
// and holds no array while it is empty.
class StringList {
    // Mode prefixes that IRC servers put before nicks in NAMES replies, highest first
    static String defaultOrder = "~&@%+";
    static int guard;

    /**
     * Null while an unbounded list is empty; a log's array keeps its length, and its unused slots
     * hold null.
     */
    String[] items;
    /**
     * Scroll position of the view showing this list; clear puts it back to zero.
     */
    int scrollOffset;
    int currentIndex;
    int scrollValue;
    int scrollPageSize;
    boolean dirty;
    /**
     * When true, add places each entry by compare; insert never looks at it.
     */
    boolean sorted;
    boolean log = false;
    /**
     * Prefix characters recognised on nicks; a character's position is its rank, so an earlier one
     * ranks higher.
     */
    String order;

    /**
     * A log: add shifts every slot down by one, so the oldest entry drops off the end.
     */
    StringList(int capacity, boolean sorted) {
        this(sorted);
        this.items = new String[capacity];
        this.log = true;
    }

    StringList(boolean sorted) {
        this(sorted, defaultOrder);
    }

    StringList(boolean sorted, String order) {
        this.sorted = sorted;
        this.order = order;
    }

    int add(String s) {
        if (this.log) {
            System.arraycopy(this.items, 0, this.items, 1, this.items.length - 1);
            this.items[0] = s;
            return 0;
        }
        int index = length();
        if (this.sorted) {
            index = 0;
            while (index < length() && compare(this.items[index], s) <= 0) index++;
        }
        insert(s, index);
        return index;
    }

    /**
     * Builds a new array one longer, so index must lie between 0 and length(); while items is null
     * only 0 works.
     */
    void insert(String s, int index) {
        String[] grown = new String[length() + 1];
        if (this.items != null) {
            System.arraycopy(this.items, 0, grown, 0, index);
            System.arraycopy(this.items, index, grown, index + 1, this.items.length - index);
        }
        grown[index] = s;
        this.items = grown;
    }

    /**
     * Matches by nick, with prefixes and case ignored, rather than by exact text; the first match
     * is dropped, and removing the last entry sets items back to null.
     */
    boolean remove(String nick) {
        int index = indexOfNick(nick);
        if (index == -1) return false;
        String[] shrunk = new String[this.items.length - 1];
        System.arraycopy(this.items, 0, shrunk, 0, index);
        System.arraycopy(this.items, index + 1, shrunk, index, shrunk.length - index);
        this.items = shrunk.length == 0 ? null : shrunk;
        return true;
    }

    /**
     * Exact, case-sensitive match; s must not be null, because equals is called on it.
     */
    int indexOf(String s) {
        for (int i = 0; i < length(); i++) {
            if (s.equals(this.items[i])) return i;
        }
        return -1;
    }

    int indexOfNick(String nick) {
        nick = stripPrefixes(nick);
        for (int i = 0; i < length(); i++) {
            if (this.items[i] != null && stripPrefixes(this.items[i]).equalsIgnoreCase(nick)) return i;
        }
        return -1;
    }

    /**
     * A log keeps its capacity with every slot emptied, while other lists drop their array.
     */
    void clear() {
        this.items = this.log ? new String[this.items.length] : null;
        this.scrollOffset = 0;
    }

    String complete(String text) {
        text = text.trim().toLowerCase();
        for (int i = 0; i < length(); i++) {
            String nick = stripPrefixes(this.items[i]);
            if (nick.toLowerCase().startsWith(text)) return nick;
        }
        return null;
    }

    boolean replaceNick(String oldNick, String newNick) {
        int index = indexOfNick(oldNick);
        if (index == -1) return false;
        String entry = this.items[index];
        // For "@bob" the stripped nick has 3 of the 4 characters, so the prefix is "@", and "@abe"
        // is added again so that a sorted list places it anew.
        String prefix = entry.substring(0, entry.length() - stripPrefixes(entry).length());
        remove(entry);
        add(prefix + newNick);
        return true;
    }

    int findContaining(String s) {
        if (s == null) return -1;
        for (int i = 0; i < length(); i++) {
            if (this.items[i] != null && s.indexOf(this.items[i]) != -1) return i;
        }
        return -1;
    }

    int length() {
        return this.items == null ? 0 : this.items.length;
    }

    String stripPrefixes(String nick) {
        while (nick.length() > 0 && this.order.indexOf(nick.charAt(0)) != -1) nick = nick.substring(1);
        return nick;
    }

    // Orders by the rank of the mode prefix, then by name, ignoring case
    int compare(String a, String b) {
        int rank = rank(a) - rank(b);
        if (rank != 0) return rank;
        return stripPrefixes(a).compareToIgnoreCase(stripPrefixes(b));
    }

    int rank(String nick) {
        if (nick.length() == 0 || this.order.indexOf(nick.charAt(0)) == -1) return this.order.length();
        return this.order.indexOf(nick.charAt(0));
    }
}
