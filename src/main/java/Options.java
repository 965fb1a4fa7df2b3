// The client's options; only the DCC tab is held.
class Options {
    /**
     * Set when the options are created, so the DCC tab is always reachable.
     */
    DccTab dccTab = new DccTab();
}
