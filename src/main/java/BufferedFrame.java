/*
 * Frame that double-buffers its painting and, on close, removes its children and disposes itself.
 * Closing goes through the OwnerCloseListener registered in the constructor. With addOnDispose
 * set, closeWindow first re-adds the IRC component to its parent container, lays it out again and
 * refreshes the middle button label.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;

public class BufferedFrame extends Frame {
  IRC irc;
  boolean addOnDispose = false;

  public BufferedFrame(IRC irc, boolean addOnDispose) {
    this.addOnDispose = addOnDispose;
    this.irc = irc;
    this.addWindowListener(new OwnerCloseListener(this));
  }

  public void closeWindow()
  {
    removeAll();
    if (addOnDispose) {
      irc.parentContainer.add(xorTransform(""), irc);
      irc.parentContainer.doLayout();
      irc.inputPanel.middleButton.label = irc.getRawProperty(xorTransform(""), irc.messages);
      irc.validate();
    }
    dispose();
  }

  /**
   * Renders the whole frame into a new off-screen image of the current size, then copies it in one
   * drawImage call to limit flicker.
   */
  public void paint(Graphics graphics) {
    Dimension size = getSize();
    Image image = createImage( size.width, size.height);
    Graphics imageGraphics = image.getGraphics();
    super.paint(imageGraphics);
    imageGraphics.dispose();
    graphics.drawImage(image, 0, 0, size.width, size.height, this);
  }

  public void update(Graphics graphics) {
    paint(graphics);
  }
  /**
   * XORs each character with one of five fixed keys picked by its index modulo 5, so applying it
   * twice restores the input.
   */
  private static String xorTransform(String value) {
    char[] chars = value.toCharArray();
    for (int i=0, imax=chars.length; i < imax; i++) {
      char c = chars[i];
      switch(i % 5) {
        case 0: c ^= '*'; break;
        case 1: c ^= 'U'; break;
        case 2: c ^= 127; break;
        case 3: c ^= 'L'; break;
        default: c ^= 'j'; break;
      }
      chars[i] = c;
    }
    return new String(chars);
  }
}
