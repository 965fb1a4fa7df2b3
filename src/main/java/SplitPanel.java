/*
 * Container that lays ChatView panels side by side, each taking a share of the width from weights,
 * with one shared ScrollBar along the right edge. Each panel's own scroll bar is hidden and
 * replaced by the shared one, whose changes arrive in setSelection and scroll every panel
 * together. itemSelected likewise copies a selected row index to all panels. mouseMoved finds the
 * divider under the pointer, and mouseReleased moves weight between that panel and its left
 * neighbour.
 */
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public final class SplitPanel extends Container implements MouseMotionListener, MouseListener, ChatHost, LayoutListener {
    IRC irc;
    Vector panels;
    Vector cache;
    ScrollBar scrollBar;
    int scrollBarWidth = 15;
    /**
     * Fraction of the usable width for each panel, indexed like panels. The shares start equal,
     * and a resize keeps their sum.
     */
    float[] weights;
    /**
     * One grab rectangle per panel at its left edge, allocated by doLayout only when there are two
     * or more panels.
     */
    Rectangle[] dividers;
    int margin;
    int dragIndex;
    boolean dragging = false;

    public SplitPanel(IRC irc) {
        this.irc = irc;
        this.panels = new Vector(1);
        this.setLayout(null);
        this.scrollBar = new ScrollBar();
        this.add(this.scrollBar);
        this.scrollBar.setListener(this);
        if (irc.mainWindow != null && irc.tabBar.activeTab != null) {
            this.scrollBar.setThumbColor(irc.tabBar.activeTab.baseColor);
        }

        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        if (irc.drawBevel) {
            this.margin = irc.margin;
        } else {
            this.margin = 2;
        }

    }

    public void setPanelTexts(String first, String second, String third) {
        // Needs three panels. The index returned by the first page's add is used as the insert
        // position in the other two, keeping the three rows aligned; addThreePanels makes only the
        // first panel sorted.
        int index = ((ChatView) this.panels.elementAt(0)).page.add(first);
        ((ChatView) this.panels.elementAt(1)).page.insert(second, index);
        ((ChatView) this.panels.elementAt(2)).page.insert(third, index);
    }

    public void addThreePanels(String first, String second, String third) {
        this.addPanelWithFlag(first, true);
        this.addPanelWithFlag(second, false);
        this.addPanelWithFlag(third, false);
    }

    public void addPanel(String title) {
        ChatView panel = new ChatView(title, null, true);
        panel.client = this.irc;
        StringList page = new StringList(false);
        panel.selectable = true;
        panel.scrollBar.setVisible(false);
        panel.scrollBar = this.scrollBar;
        panel.setScrollBarHidden(true);
        this.panels.addElement(panel);
        this.add(panel);
        panel.setPage(page);
        panel.setSelectionListener(this);
        this.weights = new float[this.panels.size()];
        float weight = 1.0F / this.panels.size();

        for (int index = 0; index < this.weights.length; ++index) {
            this.weights[index] = weight;
        }

    }

    public void addPanelWithFlag(String title, boolean sorted) {
        ChatView panel = new ChatView(title, null, true);
        panel.client = this.irc;
        StringList page = new StringList(sorted);
        panel.selectable = true;
        panel.scrollBar.setVisible(false);
        panel.scrollBar = this.scrollBar;
        panel.setScrollBarHidden(true);
        this.panels.addElement(panel);
        this.add(panel);
        panel.setPage(page);
        panel.setSelectionListener(this);
        // Every addition resets all weights to equal shares, so sizes set by dragging are lost;
        // for example, a third panel gives each panel 1/3.
        this.weights = new float[this.panels.size()];
        float weight = 1.0F / this.panels.size();

        for (int index = 0; index < this.weights.length; ++index) {
            this.weights[index] = weight;
        }

    }

    public void refreshPanels() {
        ChatView panel = null;

        for (int index = 0; index < this.panels.size(); ++index) {
            panel = (ChatView) this.panels.elementAt(index);
            panel.page.clear();
        }

    }

    public void itemSelected(int currentIndex) {
        int count = this.panels.size();
        if (count == 0) {
            return;
        }
        Object[] snapshot = new Object[count];
        this.panels.copyInto(snapshot);
        ChatView panel = null;

        for (int index = 0; index < snapshot.length; ++index) {
            panel = (ChatView) snapshot[index];
            // Setting the same currentIndex in every panel marks the same row across all columns.
            panel.page.currentIndex = currentIndex;
            panel.repaint();
        }

    }

    public void doLayout() {
        Dimension size = this.getSize();
        int width = size.width - this.scrollBarWidth;
        int height = size.height - (this.margin << 1);
        int x = 0;
        if (this.panels.size() > 1) {
            this.dividers = new Rectangle[this.panels.size()];
        }

        ChatView panel = null;

        for (int index = 0; index < this.panels.size(); ++index) {
            panel = (ChatView) this.panels.elementAt(index);
            panel.setLocation(x + this.margin, this.margin);
            // With a 400-pixel width (385 usable), three equal weights and margin 2, panel 0 sits
            // at x 2 with width 126, and x then advances to 128 for panel 1.
            panel.setSize((int) (this.weights[index] * width) - this.margin, height);
            panel.validate();
            if (this.dividers != null && index != this.panels.size()) {
                // Each divider covers the margin strip at the start of its panel's slot, so
                // divider 0 lies at the container's left edge.
                this.dividers[index] = new Rectangle(x, this.margin, this.margin, height);
            }

            x = (int) (x + width * this.weights[index]);
        }

        this.scrollBar.setLocation(size.width - 15, 0);
        this.scrollBar.setSize(15, size.height);
        this.scrollBar.validate();
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseDragged(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
        if (!this.dragging) {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

    }

    public void mouseMoved(MouseEvent event) {
        // dividers stay unset until a layout with more than one panel
        if (this.dividers != null) {
            for (int index = 0; index < this.dividers.length; ++index) {
                if (this.dividers[index].contains(event.getX(), event.getY())) {
                    this.setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
                    this.dragIndex = index;
                    return;
                }
            }
        }

        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public void mousePressed(MouseEvent event) {
        this.dragging = true;
    }

    public void mouseReleased(MouseEvent event) {
        this.dragging = false;
        // Resizing happens only on release, and only if the resize cursor was showing, since
        // mouseDragged does nothing.
        if (this.getCursor().getType() == Cursor.W_RESIZE_CURSOR) {
            // Divider 0 has no left neighbour here, so the drag is passed to the main window
            // instead.
            if (this.dragIndex == 0) {
                this.irc.mainWindow.dragDivider(xorTransform(""), event);
                return;
            }

            ChatView panel = (ChatView) this.panels.elementAt(this.dragIndex);
            int panelX = panel.getLocation().x;
            // shift is the fraction of usable width by which the pointer ended left of the panel's
            // edge, capped at width minus 50 pixels. With 385 usable, the panel at x 130 and
            // release at x 91, it is 39/385, about 0.10.
            float shift = (float) Math.min(this.getSize().width - this.scrollBarWidth - 50, panelX - event.getX()) / (this.getSize().width - this.scrollBarWidth);
            float pairTotal = this.weights[this.dragIndex - 1] + this.weights[this.dragIndex];
            this.weights[this.dragIndex - 1] -= shift;
            // The left panel keeps at least 0.05 and at most the pair's total, and the right panel
            // gets the rest, so other panels and the pair's sum are unchanged: 0.333 and 0.333
            // become about 0.232 and 0.434.
            this.weights[this.dragIndex - 1] = Math.min(Math.max(0.05F, this.weights[this.dragIndex - 1]), pairTotal);
            this.weights[this.dragIndex] = pairTotal - this.weights[this.dragIndex - 1];
            this.doLayout();
            this.repaint();
            this.dragIndex = -1;
        }

        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Called by the shared scroll bar with its value, since the constructor registers this panel
     * as its listener.
     */
    public void setSelection(int selection) {
        int count = this.panels.size();
        if (count == 0) {
            return;
        }
        Object[] snapshot = new Object[count];
        this.panels.copyInto(snapshot);
        ChatView panel = null;

        for (int index = 0; index < snapshot.length; ++index) {
            panel = (ChatView) snapshot[index];
            if (!panel.selectable) {
                // Non-selectable panels count from the end: with 50 items and selection 10, the
                // offset is 50 - 11 = 39.
                panel.page.scrollOffset = panel.page.items.length - (selection + 1);
            } else {
                panel.page.scrollOffset = selection;
            }

            panel.page.dirty = true;
            panel.repaint();
        }

        this.repaint();
    }

    public void paint(Graphics graphics) {
        this.irc.drawBorder(this, graphics, this.irc.tabBar.activeTab.baseColor, true);
        super.paint(graphics);
    }

    public Dimension getContentSize() {
        // Returns the parent's size minus its insets; getSize gives a new Dimension, so the
        // subtraction does not alter the parent.
        Container parent = this.getParent();
        Insets insets = parent.getInsets();
        Dimension size = parent.getSize();
        size.width -= insets.left + insets.right;
        size.height -= insets.top + insets.bottom;
        return size;
    }

    public void update(Graphics graphics) {
        this.paint(graphics);
    }
    /**
     * Same per-character XOR with a five-key cycle as the other classes, but with different keys.
     */
    private static String xorTransform(String value) {
        char[] chars = value.toCharArray();
        for (int i=0, imax=chars.length; i < imax; i++) {
            char c = chars[i];
            switch(i % 5) {
                case 0: c ^= 'W'; break;
                case 1: c ^= 27; break;
                case 2: c ^= 28; break;
                case 3: c ^= 53; break;
                default: c ^= 'h'; break;
            }
            chars[i] = c;
        }
        return new String(chars);
    }
}
