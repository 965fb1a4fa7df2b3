// The DCC offer types of the CTCP DCC protocol that a file send can use.
class TypeChoice {
    int selected = 0;
    String[] items = {"SEND"};

    /**
     * Case-insensitive lookup that returns the list's own spelling, so "send" gives "SEND"; an
     * unknown type gives null.
     */
    String commandFor(String type) {
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i].equalsIgnoreCase(type)) return this.items[i];
        }
        return null;
    }
}
