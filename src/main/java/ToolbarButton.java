/*
 * Draws a push button into an offscreen image and reports clicks as ActionEvents that carry the
 * label as the command, sent by default to the client. Paint fills the background with the active
 * tab's color, draws a gradient face from baseColor (or the client's active or idle image when
 * there is no color), then draws the label centered in bold, italic or plain with an optional
 * underline. Toggle buttons add locking: a press held over 500 ms sets a bold, italic or underline
 * lock on the client, or makes this the locked color button. A later short press clears that lock
 * without firing an action, and paint draws locked buttons sunken.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

public class ToolbarButton extends Component {
  Dimension       size;
  Image           buffer;
  Image           faceImage;
  Graphics        bufferGraphics;
  Point           textPosition;

  IRC             client;
  Color           baseColor;
  /**
   * Each component is clamped to 100 to 200, so (30,150,250) becomes (100,150,200).
   */
  Color           clampedColor;
  String          label;
  boolean         pressed         = false;
  boolean         italic          = false;
  boolean         bold            = false;
  boolean         underlined      = false;
  /**
   * Only toggle buttons take part in locking.
   */
  boolean         toggle          = false;
  /**
   * The gap in milliseconds between press and release decides whether a press counts as a long
   * press.
   */
  long            pressTime;
  long            releaseTime;

  MediaTracker    tracker;
  FontMetrics     metrics;
  ActionListener  listener;

  protected ToolbarButton(IRC client, Color cl, String lbl, boolean flag) {
    toggle = flag;
    this.client = client;
    label = lbl;
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    // The client is the default listener until setActionListener replaces it.
    listener = client;
    int red = clampChannel(cl.getRed());
    int green = clampChannel(cl.getGreen());
    int blue = clampChannel(cl.getBlue());
    baseColor = cl;
    clampedColor = new Color(red, green, blue);
    updateFontMetrics();
  }

  protected ToolbarButton(IRC client, Color cl, String lbl) {
    this.client = client;
    label = lbl;
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    listener = client;
    int red = clampChannel(cl.getRed());
    int green = clampChannel(cl.getGreen());
    int blue = clampChannel(cl.getBlue());
    baseColor = cl;
    clampedColor = new Color(red, green, blue);
    updateFontMetrics();
  }

  /**
   * Without a color, baseColor stays null, and paint uses the client's active or idle image
   * depending on the pressed state.
   */
  protected ToolbarButton(IRC client, String lbl, boolean flag) {
    this.client = client;
    label = lbl;
    toggle = flag;
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    listener = client;
    updateFontMetrics();
  }

  protected ToolbarButton(IRC client, String lbl) {
    this.client = client;
    label = lbl;
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    listener = client;
    updateFontMetrics();
  }

  public void setActionListener(ActionListener actionlistener) {
    listener = actionlistener;
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /**
   * Height is ascent plus descent plus 4, and width is the label width plus 8, widened to at least
   * the height. With ascent 11, descent 3 and a 7-pixel label, 18 by 15 becomes 18 by 18.
   */
  public Dimension getPreferredSize() {
    updateFontMetrics();
    textPosition = new Point(0, 0);
    int height = (metrics.getAscent() + metrics.getDescent()) + 4;
    int width = metrics.stringWidth(label) + 8;

    if(height > width) {
      width = height;
    }

    return new Dimension(width, height);
  }

  public void updateFontMetrics() {
    metrics = getFontMetrics(client.fontPlain);
  }

  private Color invertColor(Color color) {
    return new Color(255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue());
  }

  public int clampChannel(int i) {
    return Math.min(Math.max(i, 100), 200);
  }

  public void paint(Graphics g) {
    size = getSize();

    // Nothing is drawn until the component has a width.
    if(size.width < 1) {
      return;
    }
    
    // The buffer is only recreated when it is missing or the size has changed.
    if (buffer == null)
      buffer = createImage(size.width, size.height);
    else if (size.width != buffer.getWidth(null) || size.height != buffer.getHeight(null))
      buffer = createImage(size.width, size.height);

    if (baseColor == null) {
      if(pressed) {
        faceImage = client.activeImage;
      } else {
        faceImage = client.idleImage;
      }
    } else if (faceImage != null){
      // A width of -1 means the image's width is not yet known, so the face is rebuilt from
      // baseColor.
      if(faceImage.getWidth(null) == -1) {
        faceImage = client.createGradient(baseColor);
      }
    } else {
      faceImage = client.createGradient(baseColor);
    }

    bufferGraphics = buffer.getGraphics();
    
    // The background takes the active tab's color, which requires client.tabBar.activeTab to be
    // non-null.
    bufferGraphics.setColor(client.tabBar.activeTab.baseColor);
    bufferGraphics.fillRect(0, 0, size.width, size.height);
    
    // The button is drawn sunken while it is the locked color button or its style lock is set;
    // otherwise it follows the pressed state.
    if(client.lockedColorButton != null && client.lockedColorButton.equals(this) || client.boldLocked && bold || client.italicLocked && italic || client.underlineLocked && underlined)
      bufferGraphics.draw3DRect(0, 0, size.width-1, size.height-1, false);
    else
      bufferGraphics.draw3DRect(0, 0, size.width-1, size.height-1, !pressed);
      
    bufferGraphics.drawImage(faceImage, 1, 1, (size.width - 1)-1, (size.height - 1)-1, this);
    
    bufferGraphics.setColor(client.tabBar.activeTab.baseColor.darker().darker());
    bufferGraphics.drawRect(1, 1, (size.width - 1 - 1), (size.height - 1 - 1));
    
    if(bold)
      bufferGraphics.setFont(client.fontBold);
    else
    if(italic)
      bufferGraphics.setFont(client.fontItalic);
    else
      bufferGraphics.setFont(client.fontPlain);
      
    // Calling getPreferredSize creates textPosition before its fields are written below.
    if(textPosition == null)
      getPreferredSize();
      
    // Metrics are taken from the chosen font so centering uses bold or italic widths.
    metrics = bufferGraphics.getFontMetrics();
    int textWidth = metrics.stringWidth(label);
    int height = size.height;
    int width = size.width;
    height /= 2;
    
    if (pressed) bufferGraphics.setColor(client.colorPressedText);
    else bufferGraphics.setColor(client.colorButtonText);
      
    width /= 2;
    // With a 40x18 button, a label 20 wide and ascent 11: x = 20-10 = 10 and y = 9+5-2 = 12.
    textPosition.x = width - textWidth / 2;
    textPosition.y = (height + metrics.getAscent() / 2) - 2;
    
    if(textPosition == null) {
      bufferGraphics.dispose();
      g.drawImage(buffer, 0, 0, size.width, size.height, this);
      return;
    }
    
    if(!pressed) {
      bufferGraphics.drawString(label, textPosition.x, textPosition.y);
      
      if(underlined)
        bufferGraphics.drawLine(textPosition.x, textPosition.y + 1, textPosition.x + textWidth, textPosition.y + 1);
        
      bufferGraphics.dispose();
      g.drawImage(buffer, 0, 0, size.width, size.height, this);
      return;
    } else {
      // When pressed, the label shifts one pixel down and right and the underline drops to y+2.
      bufferGraphics.drawString(label, textPosition.x + 1, textPosition.y + 1);
    }
      
    if(underlined)
      bufferGraphics.drawLine(textPosition.x, textPosition.y + 2, textPosition.x + textWidth, textPosition.y + 2);
      
    bufferGraphics.dispose();
    g.drawImage(buffer, 0, 0, size.width, size.height, this);
  }

  public void processMouseEvent(MouseEvent mouseevent) {
    // Calling super first lets registered mouse listeners see the event before the button state
    // changes.
    super.processMouseEvent(mouseevent);

    switch(mouseevent.getID()) {
      case MouseEvent.MOUSE_PRESSED:
        pressed = true;
        pressTime = System.currentTimeMillis();
        repaint();
        break;
      case MouseEvent.MOUSE_ENTERED:
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        break;
      case MouseEvent.MOUSE_EXITED:
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        break;
      case MouseEvent.MOUSE_RELEASED:
        pressed = false;
        
        client.playSound(xorDecode(""));
        
        repaint();
        releaseTime = System.currentTimeMillis();

        if(listener != null) {
          boolean flag = false;

          if(toggle) {
            // A long press locks the button on
            if (releaseTime - pressTime > 500) {
              if(bold)
                client.boldLocked = true;
              else if(italic)
                client.italicLocked = true;
              else if(underlined)
                client.underlineLocked = true;
              else
                client.lockedColorButton = this;

              client.inputPanel.repaint();
              return;
            }
            
            // A short press on a button whose lock is set clears the lock, and flag then stops the
            // action from firing.
            if(bold && client.boldLocked) {
              client.boldLocked = false;
              flag = !flag;
            } else if(italic && client.italicLocked) {
              client.italicLocked = false;
              flag = !flag;
            } else if(underlined && client.underlineLocked) {
              client.underlineLocked = false;
              flag = !flag;
            } else if(client.lockedColorButton != null && client.lockedColorButton.equals(this)) {
              client.lockedColorButton = null;
              flag = !flag;
            }
            
            client.inputPanel.repaint();
          }

          if(!flag)
            listener.actionPerformed(new ActionEvent(this, 0, label));
        }
        break;
    }
  }

  /**
   * Paints directly; the buffer image covers the whole component area.
   */
  public void update(Graphics g) {
    paint(g);
  }
  
  /**
   * Same position-keyed XOR as in ChannelTab, but with a different five-value key.
   */
  private static String xorDecode(String s) {
    char[] src = s.toCharArray();
    int i = 0, j = src.length;
    char[] dst = src;
    
    for(i=0;i<j;i++) {
      switch(i % 5) {
        case 0: dst[i] ^= (char)95; break;
        case 1: dst[i] ^= (char)74; break;
        case 2: dst[i] ^= (char)20; break;
        case 3: dst[i] ^= (char)98; break;
        default: dst[i] ^= (char)12; break;
      }
    }
    return new String(dst);
  }
}
