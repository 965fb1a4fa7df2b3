// What a ScrollBar reports its value to.
interface ChatHost {
    // Channel name prefixes of the IRC protocol (RFC 2811)
    String[] channelPrefixes = {"#", "&", "+", "!"};

    void setSelection(int selection);
}
