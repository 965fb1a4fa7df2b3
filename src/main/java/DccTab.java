// The DCC options: the offer type a file send uses.
class DccTab {
    /**
     * Set when the options are created, so it is present with every DccTab.
     */
    TypeChoice typeChoice = new TypeChoice();
}
