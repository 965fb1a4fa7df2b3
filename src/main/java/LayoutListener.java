// Told which row was clicked in a selectable ChatView.
interface LayoutListener {
    /**
     * Receives the index of the clicked row within the view's list.
     */
    void itemSelected(int index);
}
