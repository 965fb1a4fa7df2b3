/*
 * Draws a clickable tab for one chat target and holds that target's text state: a one-slot topic
 * log, an event log, a chat log and a nick list, each a StringList flagged dirty on change. The
 * icon field tracks state by reference: the active image for the selected tab, the idle image
 * otherwise, and the alert image when chat arrives on an unselected tab. Paint uses that icon to
 * pick the label color. A mouse release selects the tab through client.tabBar.activeTab and
 * client.mainWindow.showPage, then shifts tabBar.firstVisible so the tab fits in view. A
 * right-click release closes the tab instead, unless only one tab is visible.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class ChannelTab extends Component {
  IRC client;
  String label;
  Image icon = null;
  Point margin = new Point(2,2);
  Point textLocation;
  FontMetrics metrics;
  
  boolean pressed = false;
  /**
   * When true, removeUser logs activity to eventLog instead of chatLog; it is only taken from the
   * client for channel labels.
   */
  boolean splitEvents = false;
  boolean nickListShown = true;
  /**
   * Checked before the closing line is sent when a channel tab is removed.
   */
  boolean active = true;
  
  String draft;
  
  StringList eventLog;
  StringList chatLog;
  StringList nickList;
  StringList topicLog;
  
  Color baseColor;

  protected ChannelTab(IRC client,String label,Color baseColor) {
    super();
    this.client = client;
    
    // Non-channel labels keep splitEvents false, so all their activity goes to the chat log.
    if (client.isChannel(label)) splitEvents = client.splitChannelEvents;
    
    this.label = label;
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    
    // Copies only the RGB components, so any alpha in the passed color is dropped.
    this.baseColor = new Color(baseColor.getRed(),baseColor.getGreen(),baseColor.getBlue());
    
    topicLog = new StringList(1,false);
    // setTopic writes items[0] directly, so topicLog must exist before this call.
    setTopic("");
    eventLog = new StringList(30,false);
    appendEvent("");
    chatLog = new StringList(100,false);
    appendChat("");
    
    // A null nickOrder selects the StringList constructor without an ordering argument.
    if (client.nickOrder == null) {
      nickList = new StringList(true);
    } else {
      nickList = new StringList(true,client.nickOrder);
    }
  }
  
  public Dimension getPreferredSize() {
    setFont(client.fontPlain);
    metrics = getFontMetrics(client.fontPlain);
    
    // Height is both vertical margins plus ascent, descent and 3, and the returned height adds 2
    // more. With margin 2, ascent 11 and descent 3 this gives 4+14+3 = 21, returned as 23.
    int h = (margin.y << 1) + metrics.getAscent()+metrics.getDescent()+3;
    // With margin 2 and a label 40 pixels wide, width is 4+1+40+8 = 53.
    int w = (margin.x << 1) + 1 + metrics.stringWidth(label)+8;

    // textLocation is only set here, and paint skips the label while it is null, so the text
    // appears only after a layout has asked for the preferred size.
    textLocation = new Point(margin.x+4,margin.y+metrics.getAscent()+1);
    
    return new Dimension(w,h+2);
  }
  
  public void paint(Graphics g) {
    Dimension sz = getSize();
    Color tc = baseColor;
    int w, h;
    
    g.setColor(tc);
    // The fill leaves the left column and the two right columns for the edge lines drawn below.
    g.fillRect(1,1,sz.width-3,sz.height);
    
    // Without drawBevel the edges keep the base color and blend into the fill.
    if (client.drawBevel) g.setColor(tc.brighter());
    
    // Top and left edges
    g.drawLine(0,sz.height,0,2);
    g.drawLine(1,1,1,1);
    g.drawLine(2,0,sz.width-3,0);
    
    // Bottom and right edges
    if (client.drawBevel) g.setColor(tc.darker());
    g.drawLine(sz.width-2,1,sz.width-2,sz.height);
    
    if (client.drawBevel) g.setColor(tc.darker().darker());
    g.drawLine(sz.width-1,2,sz.width-1,sz.height);
    
    // Draw the inside edge
    
    h = sz.height - (margin.y << 1)-3;
    // Inner box size; with height 23 and margin 2, h = 23-4-3 = 16.
    w = sz.width - (margin.x << 1)-1;


    // setLabel clears icon, so the tab falls back to the idle image here.
    if (icon==null) icon = client.idleImage;
    
    if (icon != null) {
      g.drawImage(icon,margin.x,margin.y,w,h,this);
    }
    
    g.setColor(tc.darker().darker());
    g.drawRect(margin.x+1,margin.y+1,w-2,h-2);
    g.setColor(tc);
    // The box is drawn raised when not pressed and sunken while pressed.
    g.draw3DRect(margin.x,margin.y,w,h,!pressed);

    // Icons are compared by reference; any other icon keeps the base color set just above.
    if (icon==client.activeImage) g.setColor(client.colorSelected);
    else if (icon==client.idleImage) g.setColor(client.colorNormal);
    else if (icon==client.alertImage) g.setColor(client.colorFlash);
    
    g.setFont(client.fontPlain);
    
    if (textLocation != null) {
      if (!pressed) g.drawString(label,textLocation.x,textLocation.y);
      else g.drawString(label,textLocation.x+1,textLocation.y+1);
    }
    // The bottom lines use the active tab's color, so client.tabBar.activeTab must be non-null. An
    // inactive tab gets a two-line strip along its bottom, while the active tab only gets a short
    // highlight at its right corner.
    tc = client.tabBar.activeTab.baseColor;

    if (client.drawBevel) {
      if (!client.tabBar.activeTab.equals(this)) {
        g.setColor(tc.brighter());
        g.drawLine(0,sz.height-1,sz.width,sz.height-1);
        g.setColor(tc.darker().darker());
        g.drawLine(0,sz.height-2,sz.width,sz.height-2);
      } else {
        g.setColor(tc.brighter());
        
        g.drawLine(sz.width-2,sz.height-1,sz.width,sz.height-1);
      }
    }
  }
  
  /**
   * Does not call super, so only this method reacts to mouse events here. Press, enter, exit and
   * other IDs return early; only a release reaches the selection logic below.
   */
  public void processMouseEvent(MouseEvent e) {
    int m = e.getModifiers();
    int id = e.getID();
    
    switch(id) {
      case MouseEvent.MOUSE_PRESSED:
        pressed = true;
        return;
      case MouseEvent.MOUSE_ENTERED:
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        return;
      case MouseEvent.MOUSE_EXITED:
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return;
      case MouseEvent.MOUSE_RELEASED:
        pressed = false;
        client.playSound(xorDecode(""));
        break;
      default:
        return;
    }
      
    // Right-click closes the tab
    if (m==InputEvent.BUTTON3_MASK) {
      // Before the active tab is closed, the component 3 pixels left of this tab's origin becomes
      // active and its page is shown. If nothing is found there, activeTab stays this tab.
      if (client.tabBar.activeTab.equals(this)) {
        Point whichEnd = getLocation();
        
        whichEnd.x -= 3;
        
        ChannelTab newTab = (ChannelTab)client.tabBar.getComponentAt(whichEnd);
        
        if (newTab != null) {
          client.tabBar.activeTab = newTab;
          client.mainWindow.showPage(client.tabBar.activeTab);
        }
        client.tabBar.activeTab.icon = client.activeImage;
      }
        
      // With a single visible tab the close is skipped and control falls through to selecting the
      // tab.
      if (client.tabBar.lastVisible == client.tabBar.firstVisible) {
        // Otherwise the tab is selected below instead of closed.
      } else {
        client.tabBar.removeTab(this);
        client.tabBar.doLayout();
        client.tabBar.repaint();
        
        // For a channel tab that is still active, a line made of a decoded prefix plus the label
        // is sent to the server.
        if (client.isChannel(label)) {
          if (active)
            client.sendLine(new StringBuffer(xorDecode("")).append(label).toString());
          
        }
        
        System.gc();
        return;
      }
    }
    
    // The previously active tab goes back to the idle icon before this tab takes over.
    ChannelTab c = client.tabBar.activeTab;
    
    if (c != null) {
      client.tabBar.activeTab.icon = client.idleImage;
    }
    
    client.tabBar.activeTab = this;
    icon = client.activeImage;
    
    client.mainWindow.showPage(this);
    
    int i = client.tabBar.tabs.indexOf(this);
    int oldFirst = client.tabBar.firstVisible;
    boolean scrolled = false;
    
    // Adjust the first visible tab so this one fits in view
    if (i == client.tabBar.firstVisible) {
      // Walks left from this tab, taking each preferred width from the room left in the bar, and
      // stops once the room is used up. With a bar 200 wide, this tab 60 wide at index 3, and tabs
      // 2 and 1 at 70 and 80: 140 leaves room, then 140-70=70 leaves room, then 70-80=-10 stops at
      // i=1, so firstVisible becomes 2. Reaching i=-1 makes it 0.
      if (i != 0) {
        int currentX = client.tabBar.getSize().width-getSize().width;
        boolean done = true;
        
        while(true) {
          if (done) {
            if (currentX > 0)
              done = false;
            else break;
          } else {
            i--;
            
            if (i != -1) {
              currentX -= ((ChannelTab)client.tabBar.tabs.elementAt(i)).getPreferredSize().width;
              done = true;
            } else break;
          }
        }
        
        client.tabBar.firstVisible = (i+1);
        scrolled = true;
      }
    }
    
    if (!scrolled) {
      // When this is the second-last visible tab, it scrolls to the front if the last visible tab
      // starts fewer than 20 pixels from the bar's right edge. This needs lastVisible to be a
      // valid index into tabs.
      if (i == client.tabBar.lastVisible-1) {
        int newX = ((ChannelTab)client.tabBar.tabs.elementAt(client.tabBar.lastVisible)).getLocation().x;
        
        if (client.tabBar.getSize().width - newX < 20) {
          client.tabBar.firstVisible = client.tabBar.tabs.indexOf(this);
        }
      }
      
      // The last visible tab always scrolls to the front when more tabs follow it. If it is the
      // final tab, it scrolls only when its right edge reaches the bar width.
      if (i == client.tabBar.lastVisible) {
        int newX = ((ChannelTab)client.tabBar.tabs.elementAt(i)).getLocation().x + getSize().width;
        
        if (i != client.tabBar.tabs.size()-1) {
          client.tabBar.firstVisible = client.tabBar.tabs.indexOf(this);
        } else if (newX >= client.tabBar.getSize().width) {
          client.tabBar.firstVisible = client.tabBar.tabs.indexOf(this);
        }
      }
    }
    
    // Layout runs only when firstVisible changed, but repaint always runs so the icons update.
    if (oldFirst != client.tabBar.firstVisible) client.tabBar.doLayout();
    client.tabBar.repaint();
    
    // Every tab click hands focus back to the input field.
    client.inputPanel.input.requestFocus();
  }

  public void update(Graphics g) {
    paint(g);
  }
  
  public void appendEvent(String s) {
    // Empty strings, such as those seeded by the constructor, are stored without a timestamp.
    if (client.showClock && s.length()>0) {
      eventLog.add(new StringBuffer(String.valueOf(client.timestamp())).append(" ").append(s).toString());
    } else eventLog.add(s);
    
    eventLog.dirty = true;
  }

  public void updateNick(String s) {
    // Removing first keeps a nick from being listed twice.
    if (nickList.indexOfNick(s)!=-1) {
      nickList.remove(s);
    }
    
    nickList.add(s);
    nickList.dirty = true;
  }

  public void appendChat(String s) {
    if (client.showClock && s.length()>0) {
      chatLog.add(new StringBuffer(String.valueOf(client.timestamp())).append(" ").append(s).toString());
    } else chatLog.add(s);
    
    chatLog.dirty = true;
    
    // An unselected tab switches to the alert icon so new chat is flagged. The null check lets
    // this run while the client has no tab bar.
    if (client.tabBar != null && client.tabBar.activeTab != this) {
      icon = client.alertImage;
      repaint();
    }
  }
  
  /**
   * Relayout follows because the preferred width depends on the label; the icon is cleared so
   * paint falls back to the idle image.
   */
  public void setLabel(String text) {
    label = text;
    client.tabBar.doLayout();
    client.tabBar.repaint();
    icon = null;
    repaint();
  }
  
  public void clearNicks() {
    nickList.clear();
  }
  
  /**
   * Returns whether the nick was in the list. Activity text is logged only when something was
   * removed and the text is non-null; in the chat log this can also raise the alert icon.
   */
  public boolean removeUser(String nick, String activityText) {
    boolean gone = nickList.remove(nick);
    
    if (gone && activityText!=null) {
      if (splitEvents) appendEvent(activityText);
      else appendChat(activityText);
    }
    
    return gone;
  }

  /**
   * Any sign other than '+' means removal. Ban modes and nicks not in the list are ignored.
   */
  public void applyMode(int sign, int mode, String nick) {
    boolean voice = false;
    boolean op = false;
    boolean owner = false;
    boolean hop = false;
    boolean admin = false;
    
    int index = -1;
    boolean add = (sign=='+');
    
    if (mode=='b') {
      // Ban mask
      return;
    }
    
    index = nickList.indexOfNick(nick);
    if (index == -1) {
      // There's no such nick
      return;
    }
    
    String current = nickList.items[index];
    
    if (current.startsWith("")) {
      current = current.substring(1);
      owner = !owner;
    }
    if (current.startsWith("")) {
      current = current.substring(1);
      admin = !admin;
    }
    if (current.startsWith("")) {
      current = current.substring(1);
      op = !op;
    }
    if (current.startsWith("")) {
      current = current.substring(1);
      hop = !hop;
    }
    if (current.startsWith("")) {
      current = current.substring(1);
      voice = !voice;
    }
    
    if (current.endsWith("")) {
      current = current.substring(0,current.length()-1);
      voice = !voice;
    }
    
    // XOR with add flips a flag only when it differs from the requested state; for example, op
    // true with add false flips op to false. Other mode letters leave every flag unchanged, but
    // the entry is still rebuilt.
    switch(mode) {
      case 'q':
        if (owner^add) owner = !owner;
        break;
      case 'a':
        if (admin^add) admin = !admin;
        break;
      case 'o':
        if (op^add) op = !op;
        break;
      case 'h':
        if (hop^add) hop = !hop;
        break;
      case 'v':
        if (voice^add) voice = !voice;
        break;
    }
    
    nickList.remove(nick);
    
    // The voice marker goes before the nick when no higher flag is set, and after it otherwise.
    if (voice) {
      if (!admin && !op && !hop && !owner) nick = new StringBuffer("").append(nick).toString();
      else nick = new StringBuffer(String.valueOf(nick)).append("").toString();
    }
    
    if (op) nick = new StringBuffer("").append(nick).toString();
    if (owner) nick = new StringBuffer("").append(nick).toString();
    // The half-op marker is added only without op or owner.
    if (hop && !op && !owner) nick = new StringBuffer("").append(nick).toString();
    if (admin) nick = new StringBuffer("").append(nick).toString();
    
    nickList.add(nick);
  }
  
  public void setTopic(String s) {
    // The topic overwrites the single slot rather than appending.
    topicLog.items[0] = s;
    topicLog.dirty = true;
  }
  
  /**
   * XORs each character of the array from toCharArray with a five-value key chosen by position
   * modulo 5. Applying it twice returns the input, and an empty string yields an empty string.
   */
  private static String xorDecode(String s) {
    char[] src = s.toCharArray();
    int i = 0, j = src.length;
    char[] dst = src;
    
    for(i=0;i<j;i++) {
      switch(i % 5) {
        case 0: dst[i] ^= (char)75; break;
        case 1: dst[i] ^= (char)104; break;
        case 2: dst[i] ^= (char)118; break;
        case 3: dst[i] ^= (char)91; break;
        default: dst[i] ^= (char)43; break;
      }
    }
    return new String(dst);
  }
}
