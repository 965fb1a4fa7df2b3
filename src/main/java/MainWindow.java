/*
 * Lays out and paints the client's main area. It has a title strip across the top, a chat list, an
 * optional footer for split events, and a side pane. The side pane shows either the nick list or,
 * for the page whose label equals client.texts[0], a three-panel tree. showPage binds a tab's logs
 * to the panes and calls doLayout, which sizes every child from margin and the three ratio fields;
 * dragDivider changes those ratios from mouse drags and lays out again. Painting goes through an
 * offscreen image, and update skips painting while ready is false. showPopup rebuilds a popup menu
 * on each request, numbering items through commandId so that actionPerformed can map the numeric
 * action command back to a line sent through the client.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Main panel of the IRC client showing the title, footer, list and side panes.
 */

public class MainWindow extends Container implements ActionListener {

    /** Commands of the configured popup menu items. */
    String labels[] = new String[100];

    /** Image offscreen buffer and the graphics context to draw into it. */
    Dimension size;
    /**
     * paint recreates this image whenever its width or height differs from the component size.
     */
    Image buffer;
    /**
     * paint takes a fresh context from the buffer on each call and disposes it before copying the
     * image to the screen.
     */
    Graphics bufferGraphics;

    /** The text panes. */
    ChatView titlePane;
    ChatView footerPane;
    ChatView listPane;
    ChatView sidePane;

    /** Additional images. */
    Image iconOpen;
    Image iconClosed;
    Image iconNew;
    Image iconBusy;

    /** Tree on side pane. */
    SplitPanel treePane;

    /** The pop-up menu. */
    PopupMenu popupMenu;

    // Set when a new page is shown
    boolean dirty = true;

    /** Backward pointers to the client and the active page. */
    IRC client;
    /**
     * The tab whose logs are shown. showPage saves the input line into this tab's draft before
     * replacing it.
     */
    ChannelTab page;

    /** Licence data. */
    String keyText;

    /** Margin and Panes Settings. */
    int margin;
    /**
     * Share of the free height given to the footer. It is capped at 0.5 when read from settings
     * and held at 0.12 or more when dragged.
     */
    float bottomRatio;
    /**
     * Share of the inner width given to the nick-list side pane. It is clamped to 0.2–0.9 from
     * settings and to 0.1–0.5 when dragged.
     */
    float sideRatio = 0.2f;
    /**
     * Share of the inner width given to the tree pane, but only on the page labelled
     * client.texts[0].
     */
    float mainRatio;

    /** Service counter for popup menu. */
    int commandId;

    /** Width table obtained from the client. */
    int[] widths;

    /**
     * To avoid repaint during layout.
     */
    boolean ready = true;

    /**
     * Builds the four panes and the tree, reads the ratios from client.settings, shows the first
     * page and then adds the children in order.
     */
    public MainWindow(IRC master, ChannelTab first) {
        client = master;
        margin = client.margin;
        page = first;

        // With no layout manager, doLayout alone positions every child through setLocation and
        // setSize.
        setLayout(null);

        titlePane = new ChatView(decode(""), null, false);
        footerPane = new ChatView(decode(""), null, false);
        listPane = new ChatView(decode(""), null, false);
        sidePane = new ChatView(decode(""), null, true);

        // actionPerformed later reads the selected side-pane entry through its page's
        // currentIndex.
        sidePane.selectable = true;
        treePane = new SplitPanel(client);

        // Main and side percentages
        mainRatio = 1.0f / 4.0f;
        {
            String treeKey = decode("");
            String ratioSuffix = decode("");
            mainRatio = client.parsePercent(client.getDecodedProperty(treeKey + ratioSuffix, client.settings));

            treePane.addThreePanels(decode(""), decode(""), decode(""));
            // The first weight is capped at 0.9, the second at whatever the first leaves, and the
            // third takes the rest, so the three always sum to 1. For example, settings of 0.5 and
            // 0.7 give weights 0.5, 0.5 and 0.0.
            treePane.weights[0] = Math.min(client.parsePercent(client.getDecodedProperty(treeKey + decode("") + ratioSuffix, client.settings)), 0.9f);
            treePane.weights[1] = Math.min(client.parsePercent(client.getDecodedProperty(treeKey + decode("") + ratioSuffix, client.settings)), 1 - treePane.weights[0]);
            treePane.weights[2] = 1 - treePane.weights[0] - treePane.weights[1];
            sideRatio = (float) 1 / 4;
            // The quarter set just above is discarded, and the parsed value is clamped into
            // 0.2–0.9; a setting of 0.05 becomes 0.2.
            sideRatio = Math.max(client.parsePercent(client.getDecodedProperty(decode("") + ratioSuffix, client.settings)), 0.2f);
            sideRatio = Math.min(sideRatio, 0.9f);
        }

        // Bottom pane percentage
        bottomRatio = client.parsePercent(client.getDecodedProperty(decode(""), client.settings));
        bottomRatio = Math.min(bottomRatio, 0.5f);

        // This runs before the panes are added. Its doLayout call returns early while this
        // container still has zero width, and ready stays false until a full layout runs.
        showPage(page);
        add(titlePane);
        // The title pane keeps no visible scroll bar; doLayout sizes it to fit its text instead.
        titlePane.scrollBar.setVisible(false);
        add(footerPane);
        widths = client.toCharCodes(client.blank);
        add(listPane);
        add(sidePane);
        add(treePane);
    }

    // ---------------------------------------------------------------------------
    /**
     * Processes popup-menu messages.
     *
     * @param evt Java event.
     */
    public void actionPerformed(ActionEvent evt) {
        String modePrefix = decode("");
        String userhostPrefix = decode("");
        String kickPrefix = decode("");
        String listSuffix = decode("");
        String selectedNick = null, selectedEntry = null;
        // The selection is read only when the side pane has a page with items; otherwise
        // selectedNick and selectedEntry stay null.
        if (sidePane.page != null && sidePane.page.items != null) {
            selectedEntry = sidePane.page.items[sidePane.page.currentIndex];
            selectedNick = sidePane.page.stripPrefixes(selectedEntry);
        }
        String chan = page.label;
        // Commands are either decimal ids set by addItemEnabled or, for the extra item built in
        // showPopup, the label text itself.
        String cmd = evt.getActionCommand();
        int id;
        boolean internal = cmd.startsWith("");
        if (internal)   //relay command as client text
        {
            // The first character is dropped. The rest goes out either as is or behind
            // client.channelServicePrefix, and the method returns without repainting.
            String arg = (cmd.substring(1));
            if (arg.startsWith(decode(""))) {
                client.sendLine(arg);
                return;
            }
            client.sendLine(client.channelServicePrefix + arg);
            return;
        }
        // Anything reaching this point must be a decimal id; a non-numeric command throws
        // NumberFormatException here.
        id = Integer.parseInt(cmd);
        // Ids from 1000 up come from buildMenus. The stored label is sent through sendFromJS
        // unless showInputDialog returns true. A null label falls through to the switch, which has
        // no case above 405, so only the repaint runs.
        if (id > 999) {
            if (labels[id - 1000] != null) {
                if (!client.showInputDialog(labels[id - 1000])) client.sendFromJS(labels[id - 1000]);
                return;
            }
        }
        // For ids 108 to 209 the current page label is stored as client.lastChannel before the
        // command is sent.
        if (id > 107 && id < 210) client.lastChannel = chan; //re-set the channel name
        // The ids match the order in which showPopup adds items after resetting commandId. After
        // 100, the two top items are 101 and 102 and the two submenus hold 103–107 and 108–112.
        // After 200, the ten user items are 201–210, and after 400 the console items are 401–405.
        switch (id) {
            case 101:
                if (selectedNick != null) client.inputPanel.insertText(selectedNick);
                break;
            case 102:
                // Cases 102, 108, 109, 110 and 112 send the same userhost prefix. They differ only
                // in the pendingCommand value stored first (6, 5, 2, 3, 4) and in whether the own
                // nick or the selected nick is used.
                client.pendingCommand = 6;
                client.sendLine(userhostPrefix + client.currentNick);
                break;
            case 103:
                // Cases 103 to 107 pick between two mode lines by testing the raw entry, which
                // still carries its leading or trailing marks. This is why selectedEntry is kept
                // alongside the stripped nick.
                if(selectedEntry.startsWith("")||selectedEntry.endsWith(""))client.sendLine(modePrefix + chan + decode("") + selectedNick);
                else client.sendLine(modePrefix + chan + decode("") + selectedNick);
                break;
            case 104:
                if(selectedEntry.startsWith("")) client.sendLine(modePrefix + chan + decode("") + selectedNick);
                else client.sendLine(modePrefix + chan + decode("") + selectedNick);
                break;
            case 105:
                if(selectedEntry.startsWith("")||selectedEntry.startsWith(decode(""))) client.sendLine(modePrefix + chan + decode("") + selectedNick);
                else client.sendLine(modePrefix + chan + decode("") + selectedNick);
                break;
            case 106:
                if(selectedEntry.startsWith("")) client.sendLine(modePrefix + chan + decode("") + selectedNick);
                else client.sendLine(modePrefix + chan + decode("") + selectedNick);
                break;
            case 107:
                if(selectedEntry.startsWith("")||selectedEntry.startsWith(decode(""))) client.sendLine(modePrefix + chan + decode("") + selectedNick);
                else client.sendLine(modePrefix + chan + decode("") + selectedNick);
                break;
            case 108:
                client.pendingCommand = 5;
                client.sendLine(userhostPrefix + selectedNick);
                break;
            case 109:
                client.pendingCommand = 2;
                client.sendLine(userhostPrefix + selectedNick);
                break;
            case 110:
                client.pendingCommand = 3;
                client.sendLine(userhostPrefix + selectedNick);
                break;
            case 111:
                // The mode line is sent before the kick line, both for the selected nick on this
                // channel.
                client.sendLine(modePrefix + " " + chan + decode("") + selectedNick + decode(""));
                client.sendLine(kickPrefix + chan + " " + selectedNick);
                break;
            case 112:
                client.pendingCommand = 4;
                client.sendLine(userhostPrefix + selectedNick);
                break;
            case 201:
                client.sendLine(client.channelServicePrefix.trim() + decode("") + chan);
                break;
            case 202:
                client.sendLine(modePrefix + chan + decode(""));
                // Case 202 sends its line before adding panels. Cases 203 to 208 add two panels
                // first and then send a request ending in listSuffix.
                client.addPanels(decode("") + chan, 3);
                break;
            case 203:
                client.addPanels(decode("") + chan, 2);
                client.sendLine(client.channelServicePrefix.trim() + decode("") + chan + listSuffix);
                break;
            case 204:
                client.addPanels(decode("") + chan, 2);
                client.sendLine(client.channelServicePrefix.trim() + decode("") + chan + listSuffix);
                break;
            case 205:
                client.addPanels(decode("") + chan, 2);
                // Cases 205 to 208 also put a prefix in front of the lastChannel value that was
                // set above.
                client.lastChannel = decode("") + client.lastChannel;
                client.sendLine(client.channelServicePrefix.trim() + decode("") + chan + listSuffix);
                break;
            case 206:
                client.addPanels(decode("") + chan, 2);
                client.lastChannel = decode("") + client.lastChannel;
                client.sendLine(client.channelServicePrefix.trim() + decode("") + chan + listSuffix);
                break;
            case 207:
                client.addPanels(decode("") + chan, 2);
                client.lastChannel = decode("") + client.lastChannel;
                client.sendLine(client.channelServicePrefix.trim() + decode("") + chan + listSuffix);
                break;
            case 208:
                client.addPanels(decode("") + chan, 2);
                client.lastChannel = decode("") + client.lastChannel;
                client.sendLine(client.channelServicePrefix.trim() + decode("") + chan + listSuffix);
                break;
            case 209:
                // The footer only gets height in doLayout when splitEvents is on, so the layout is
                // redone. The page is then selected again through the tab bar.
                page.splitEvents = !page.splitEvents;
                doLayout();
                client.tabBar.selectTab(page);
                break;
            case 210:
                // showPopup chooses this item's label from the current flag, so the next menu
                // shows the other state.
                client.playSounds = !client.playSounds;
                break;
            case 401:
                // Each console command refreshes the tree panels before its line is sent.
                treePane.refreshPanels();
                client.sendLine(decode(""));
                break;
            case 402:
                treePane.refreshPanels();
                client.sendLine(decode(""));
                break;
            case 403:
                treePane.refreshPanels();
                client.sendLine(decode(""));
                break;
            case 404:
                treePane.refreshPanels();
                client.sendLine(decode(""));
                break;
            case 405:
                treePane.refreshPanels();
                client.sendLine(decode(""));
                break;
        }
        // This also runs for ids that match no case.
        repaint();
    }

    // ---------------------------------------------------------------------------
    /**
     * Adds a top-level menu item.
     *
     * @param anchor Menu or popup menu receiving the item.
     * @param label Label.
     */
    public void addItem(Menu anchor, String label) {
        // The anchor's font is reset on every call, and the item is always added enabled.
        anchor.setFont(client.fontPlain);
        addItemEnabled(anchor, label, true);
    }

    /**
     * Adds a top-level menu item.
     *
     * @param anchor Menu or popup menu receiving the item.
     * @param label Label.
     * @param enabled Enable or disable item.
     */
    public void addItemEnabled(Menu anchor, String label, boolean enabled) {
        MenuItem item = new MenuItem(label);
        item.setFont(client.fontPlain);
        // The counter is raised before use, so after showPopup sets it to 100 the first item added
        // gets id 101.
        commandId++;
        anchor.add(item);
        item.addActionListener(this);
        item.setEnabled(enabled);
        // The id is stored as decimal text, which actionPerformed parses back with
        // Integer.parseInt.
        item.setActionCommand("" + commandId);
    }

    // ---------------------------------------------------------------------------
    /**
     * Called by layout manager.
     */
    public void doLayout() {
        // While false, update skips painting. The early return below leaves it false until a
        // layout with nonzero width completes.
        ready=false;

        Dimension size = getSize();
        // The anchor starts at the top-left margin and moves down as each horizontal band is
        // placed.
        Point anchor = new Point(margin, margin - 2);

        //Wait for a Frame
        if (size.width == 0) return;

        // ---------------------
        // Set up title area
        // ---------------------

        titlePane.setLocation(anchor);

        titlePane.initBuffer(client, null);

        titlePane.contentWidth = size.width - 2 * margin;
        // The title height is its first item's line count times lineHeight, with at least one
        // line. Three lines at 14 pixels give 42; zero lines still give 14.
        titlePane.setSize(titlePane.contentWidth, Math.max(titlePane.countLines(titlePane.page.items[0]) * titlePane.lineHeight, titlePane.lineHeight));
        titlePane.validate();
        anchor.y += titlePane.getSize().height + margin;

        // Place other areas
        int height = size.height - anchor.y - (margin >> 1);
        int innerWidth;
        int listHeight, listWidth;
        int flag = 0;
        int sideWidth=0,footerHeight=0;
        // Erase other areas to defaults
        footerPane.setSize(0, 0);
        listPane.setSize(0, 0);
        sidePane.setSize(0, 0);
        treePane.setSize(0, 0);
        footerPane.setLocation(-1, -1);
        listPane.setLocation(-1, -1);
        sidePane.setLocation(-1, -1);
        treePane.setLocation(-1, -1);

        footerPane.initBuffer(client, null);
        listPane.initBuffer(client, null);
        sidePane.initBuffer(client, null);

        // Compute pane sizes
        if(page.label.equals(client.texts[0])){
            flag=1;
            innerWidth = size.width - 2 * margin;
            sideWidth = (int) (mainRatio * innerWidth);
            listWidth = innerWidth - sideWidth;
        }
        else
        {
            innerWidth = size.width - 2 * margin;
            // With the nick list hidden, sideWidth stays 0 and the list takes the full inner
            // width.
            if (page.nickListShown) sideWidth = (int) (sideRatio * innerWidth);
            listWidth = innerWidth - sideWidth;
            if (page.splitEvents) {
                // The footer height is rounded down to whole lines, with at least two. With height
                // 536, bottomRatio 0.25 and lineHeight 14, 134 / 14 = 9 lines, giving 126.
                footerHeight = Math.max((int) (height * bottomRatio) / footerPane.lineHeight * footerPane.lineHeight,
                        footerPane.lineHeight * 2);
            }
        }
        listHeight = height - footerHeight;

        // Only if side area is displayed
        if (sideWidth > 0) {
            if(flag==1)
            {
                // The side pane starts one margin right of the list and is one margin narrower
                // than its share, leaving a gap.
                treePane.setLocation(listWidth + margin * 2, anchor.y);
                treePane.setSize(sideWidth - margin, height);
                treePane.validate();
                treePane.scrollBar.setThumbColor(page.baseColor);
            }
            else {
                sidePane.setLocation(listWidth + margin * 2, anchor.y);
                sidePane.setSize(sideWidth - margin, height);
                sidePane.validate();
            }
        }

        // Only if bottom area is displayed
        if (footerHeight > 0) {
            footerPane.setLocation(anchor);
            footerPane.setSize(listWidth, footerHeight);
            footerPane.validate();
            // With a footer, the list starts below it and loses one more margin of height for the
            // gap.
            anchor.y += footerHeight + margin;
            listHeight -= margin;
        }
        listPane.setLocation(anchor);
        listPane.setSize(listWidth, listHeight);
        listPane.validate();
        // All scroll thumbs take the page's baseColor, so they change when another page is shown.
        listPane.scrollBar.setThumbColor(page.baseColor);
        sidePane.scrollBar.setThumbColor(page.baseColor);
        footerPane.scrollBar.setThumbColor(page.baseColor);
        ready=true;
        // refresh also repaints the client's input panel.
        refresh();
    }

    // ---------------------------------------------------------------------------
    public void dragDivider(String name, MouseEvent event) {
        // The name says which divider moved; each of the three branches sets one ratio before the
        // common relayout.
        Dimension size = getSize();

        // Bottom area
        if (name.equals(decode(""))) {
            // The mouse y is capped at height − 15 and divided by height minus three margins.
            // Height 600, margin 8 and y 150 give 150 / 576 ≈ 0.26; this path only enforces the
            // 0.12 floor.
            bottomRatio = (float) Math.min(size.height - 15, event.getY()) / (float) (size.height - margin - 2 * margin);
            bottomRatio = Math.max(bottomRatio, 0.12f);
        }

        //Side area
        if (name.equals(decode(""))) {
            // The divider's position is the pane's x plus the event x, and the side share is what
            // lies right of it. Width 800, margin 8, pane x 600 and event x −10 give 1 − 590/776 ≈
            // 0.24, within 0.1–0.5.
            sideRatio = Math.min((float) (1 - (float) Math.min(size.width - 15,
                    sidePane.getLocation().x + event.getX()) / (float) (size.width - margin - 2 * margin)),
                    0.5f);
            sideRatio = Math.max(sideRatio, 0.1f);
        }
        //Tree area
        if (name.equals(decode(""))) {
            // The tree ratio is derived the same way from the tree pane's position, clamped to
            // 0.1–0.9.
            mainRatio = Math.min((float) (1 - (float) Math.min(size.width - 15,
                    treePane.getLocation().x + event.getX()) / (float) (size.width - margin - 2 * margin)),
                    0.9f);
            mainRatio = Math.max(mainRatio, 0.1f);
        }

        doLayout();
        repaint();
    }

    // ---------------------------------------------------------------------------
    /**
     * Paints to an offscreen buffer.
     *
     * @param g Graphics context.
     */
    public void paint(Graphics g) {
        // Check for a Frame
        size = getSize();
        // Nothing is drawn until the container has a width, that is, until it sits in a frame.
        if (size.width < 1) return;

        // Create the offscreen buffer if necessary
        if (buffer == null || buffer.getWidth(null) != size.width || buffer.getHeight(null) != size.height)
            buffer = createImage(size.width, size.height);
        bufferGraphics = buffer.getGraphics();
        // The fresh context fills the whole buffer with its current color before the border and
        // children are drawn.
        bufferGraphics.fillRect(0, 0, size.width, size.height);

        // The border color comes from the tab bar's active tab, not from this.page.
        client.drawBorder(this, bufferGraphics, client.tabBar.activeTab.baseColor, true);
        // The children are painted into the buffer, so the screen receives one finished image per
        // paint.
        super.paint(bufferGraphics);
        bufferGraphics.dispose();
        g.drawImage(buffer, 0, 0, size.width, size.height, this);
    }

    // ---------------------------------------------------------------------------
    /**
     * Displays the popup menu for a point.
     *
     * @param comp Mouse source.
     * @param e Mouse event.
     */
   public void showPopup(final ChatView comp, final MouseEvent e) {

        // Create the popup menu, dropping the one shown before
        if (popupMenu != null && popupMenu.getParent() != null) popupMenu.getParent().remove(popupMenu);
        // A new menu is built on each request, and commandId restarts at 0.
        popupMenu = new PopupMenu();
        popupMenu.setFont(client.fontPlain);
        commandId = 0;
        boolean isOp=false;
        // isOp is set when the current nick is found in the page's nick list and its entry passes
        // the prefix tests. It decides whether the two status submenus are enabled.
        if(page!=null&&page.nickList!=null) {
            int own = page.nickList.indexOfNick(client.currentNick);
            if (own != -1 && (page.nickList.items[own].startsWith("") || page.nickList.items[own].startsWith("") || page.nickList.items[own].startsWith("")))
                isOp=true;
        }
        String label = null;
        String label2 = null;
        int separator;
        Menu tmpMenu;

        if(comp.mode.startsWith("")){
               separator=comp.mode.indexOf("");
                // The cast assumes comp sits inside a SplitPanel. The label combines the mode text
                // from the separator on with the selected entry of that panel's first column.
                ChatView firstColumn = (ChatView) ((SplitPanel) comp.getParent()).panels.elementAt(0);
                label = comp.mode.substring(separator)+decode("")+firstColumn.page.items[firstColumn.page.currentIndex];
               if(comp.mode.startsWith(decode("")))
                   label2 = decode("")+comp.mode.substring(separator)+decode("")+firstColumn.page.items[firstColumn.page.currentIndex];
               else if(comp.mode.startsWith(decode("")))
                   label2 = decode("")+label;
               if(comp.mode.startsWith(decode("")))
                   label2 = decode("")+label;
               if(comp.mode.startsWith(decode("")))
                   label2 = decode("")+label;
               if(comp.mode.startsWith(decode("")))
                   label2 = decode("")+label;
               if(comp.mode.startsWith(decode("")))
                   label2 = decode("")+label;
               if(comp.mode.startsWith(decode("")))
                   label2 = decode("")+label;
                MenuItem tmpItem = new MenuItem(label2);
                tmpItem.setFont(client.fontPlain);
                tmpItem.addActionListener(this);
                // This item's command is its label text, not a number, so actionPerformed handles
                // it in the relay branch rather than by id.
                tmpItem.setActionCommand("" + label2);
                popupMenu.add(tmpItem);
        }

        // In nick-list mode, buildMenus adds the configured items from 1000 up, and commandId is
        // then reset so the fixed items get 101–112.
        if(comp.mode.equals(decode(""))) {

            // Menu -----------------------------------------------------------------
            buildMenus(decode(""), decode(""));
            commandId = 100;

            // Text menu -----------------------------------------------------------
            addItem(popupMenu, client.texts[23]);
            addItem(popupMenu, client.texts[24]);
            tmpMenu = new Menu(decode(""));
            addItem(tmpMenu, decode(""));
            addItem(tmpMenu, decode(""));
            addItem(tmpMenu, decode(""));
            addItem(tmpMenu, decode(""));
            addItem(tmpMenu, "");
            popupMenu.add(tmpMenu);
            // Both status submenus are disabled unless isOp was found above.
            tmpMenu.setEnabled(isOp);

            tmpMenu = new Menu(client.texts[37]);
            addItem(tmpMenu, client.texts[38]);
            addItem(tmpMenu, client.texts[39]);
            addItem(tmpMenu, client.texts[40]);
            addItem(tmpMenu, client.texts[41]);
            addItem(tmpMenu, client.texts[42]);
            popupMenu.add(tmpMenu);
            tmpMenu.setEnabled(isOp);
        }

        else if(!client.isChannel(page.label) && !client.texts[0].equals(page.label)) {
            // Menu -----------------------------------------------------------------
            buildMenus(decode(""), decode(""));
        }

        //User
        else if(comp.mode.equals(decode("")) && !client.texts[0].equals(page.label)){
            commandId = 200;

            // User menu -------------------------------------------------------------
            addItem(popupMenu, decode(""));
            addItem(popupMenu, decode(""));
            addItem(popupMenu, decode(""));
            addItem(popupMenu, decode(""));
            addItem(popupMenu, decode(""));
            addItem(popupMenu, decode(""));
            addItem(popupMenu, decode(""));
            addItem(popupMenu, decode(""));

            // Both branches add one item with id 209; only the label reflects the current
            // splitEvents state.
            if(!page.splitEvents)
                addItem(popupMenu, decode(""));
            else
                addItem(popupMenu, decode(""));
            if(client.playSounds)
                addItem(popupMenu, decode(""));
            else
                addItem(popupMenu, decode(""));
        }

        //Console
        else if(comp.mode.equals(decode("")) || comp.mode.equals(decode("")))
        {
            commandId = 400;
            addItem(popupMenu, decode(""));
            addItem(popupMenu, decode(""));
            addItem(popupMenu, decode(""));
            addItem(popupMenu, decode(""));
            addItem(popupMenu, decode(""));
        }

        // Show up -------------------------------------------------------------------
        comp.add(popupMenu);

        popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }

    // ---------------------------------------------------------------------------
    /**
     * Paints only when the layout is ready.
     */
    public void update(Graphics g) {
        // This override skips AWT's default clear before painting and paints nothing while a
        // layout is in progress.
        if(ready)paint(g);
    }

    // ---------------------------------------------------------------------------
    /**
     * Repaints this container and the input bar.
     */
    public void refresh() {
        repaint();
        if(client.inputPanel !=null)client.inputPanel.repaint();
    }

    // ---------------------------------------------------------------------------
    /**
     * Builds the popup menu according to configuration properties.
     */
    public void buildMenus(String mkey, String vkey) {
        // Starting at 999 makes the first item id 1000, which actionPerformed maps to labels[0].
        commandId = 999;
        Properties props = client.messages;
        String menuString;
        // The vector is a stack of menus with the popup at index 0. level indexes the menu that
        // receives the next item, and negative levels are clamped to 0 on use.
        Vector anchorHeap = new Vector(0);
        anchorHeap.addElement(popupMenu);
        int level = 0;
        int i;
        Menu tmpMenu;
        String delim = "";

        // Grab menus
        for (i = 0; i < labels.length; i++) {

            // Get menu items
            menuString = client.getDecodedProperty(mkey + i, props);
            // The label for index i is stored before the empty check, so the slot of the stopping
            // entry is overwritten too.
            labels[i] = client.getDecodedProperty(vkey + i, props);
            if ((menuString == null) || (menuString.equals(""))) break;

            // Check for menu divider
            if (menuString.startsWith(delim)) {

                // Get each subtoken
                StringTokenizer st = new StringTokenizer(menuString, delim);
                while (st.hasMoreTokens()) {
                    String item = st.nextToken().trim();

                    // Special case to reset level after reaching the bottom
                    if (item.equals(decode(""))) {
                        level = 0;
                    }

                    // Special case to back up one level
                    else if (item.equals("")) {
                        level--;
                    }

                    // Special case to create a pull-right
                    else if (item.equalsIgnoreCase(decode(""))) {
                        // The token after the marker is taken as the submenu's title; if the entry
                        // ends at the marker, nextToken throws NoSuchElementException.
                        menuString = st.nextToken();
                        tmpMenu = new Menu(menuString);
                        ((Menu) anchorHeap.elementAt(Math.max(level, 0))).add(tmpMenu);
                        anchorHeap.addElement(tmpMenu);
                        // The new submenu becomes the target for later items, and commandId skips
                        // one id for it.
                        level = anchorHeap.size() - 1;
                        commandId++;
                    }

                    else
                    // Item
                    {
                        addItem(
                                (Menu) anchorHeap.elementAt(
                                        Math.max(level, 0)), item);
                    }
                }
            }

            // Simple string item
            else {
                // Entries without the delimiter become one item in the current target menu.
                addItem(
                        (Menu) anchorHeap.elementAt(Math.max(level, 0)),
                        menuString);
            }
        }
    }

    // ---------------------------------------------------------------------------
    /**
     * Displays a new page.
     *
     * @param tab New page.
     */
    public void showPage(ChannelTab tab) {
        // The text being typed is saved into the old page's draft, and the new page's draft is
        // restored, or an empty line if it has none.
        if(client.inputPanel !=null){
            String text=client.inputPanel.input.getText();
            if(page!=null) page.draft=text;
            client.inputPanel.input.setText(tab.draft!=null ? tab.draft : "");
        }
       page = tab;
        titlePane.setPage(tab.topicLog);
        // The footer and side pane are rebound only when the new page uses them; doLayout hides
        // whichever pane it does not place.
        if(tab.splitEvents)
            footerPane.setPage(tab.eventLog);
        listPane.setPage(tab.chatLog);
        if(tab.nickListShown)
            sidePane.setPage(tab.nickList);
        dirty = true;
        // The layout is redone at once, because pane sizes depend on the new page's label and
        // flags.
        doLayout();
        if(client.inputPanel !=null)client.inputPanel.repaint();
    }

    /**
     * Decodes an XOR-obfuscated string.
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five constants chosen by its index modulo 5. The
        // length is kept, and applying the method twice returns the input.
        char[] replacer = encoded.toCharArray();
        for (int i = 0, c = replacer.length; i < c; i++) {
            switch (i % 5) {
                case 0:
                    replacer[i] ^= 32;
                    break;
                case 1:
                    replacer[i] ^= 78;
                    break;
                case 2:
                    replacer[i] ^= 9;
                    break;
                case 3:
                    replacer[i] ^= 98;
                    break;
                default:
                    replacer[i] ^= 117;
                    break;
            }
        }
        return new String(replacer);
    }

}
