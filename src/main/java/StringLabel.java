/*
 * Single-line text component drawn in the owner's plain font and text color, sized from that font
 * and aligned left, centered or right.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class StringLabel extends Component {
    String text;
    IRC owner;
    int align = 0;
    static int ALIGN_RIGHT = 0;
    static int ALIGN_CENTER = 1;
    /**
     * paint treats ALIGN_LEFT and ALIGN_CENTER specially and right-aligns any other value,
     * including ALIGN_RIGHT, which is the default 0.
     */
    static int ALIGN_LEFT = 3;

    protected StringLabel(String text, IRC owner, int align) {
        this.text = text;
        this.owner = owner;
        this.align = align;
    }

    public Dimension measure() {
        return this.getPreferredSize();
    }

    public Dimension getMinimumSize() {
        return this.getPreferredSize();
    }

    public Dimension getPreferredSize() {
        FontMetrics metrics = this.getFontMetrics(this.owner.fontPlain);
        // Text width plus 8 by font height plus 4, widened to at least a square: a 19-pixel-high
        // label whose text is 6 pixels wide becomes 19 by 19.
        int height = metrics.getHeight() + 4;
        int width = metrics.stringWidth(this.text) + 8;
        if (height > width) {
            width = height;
        }

        return new Dimension(width, height);
    }

    public void paint(Graphics graphics) {
        Dimension size = this.getSize();
        graphics.setColor(this.owner.colorText);
        graphics.setFont(this.owner.fontPlain);
        FontMetrics metrics = graphics.getFontMetrics();
        int textWidth = metrics.stringWidth(this.text);
        int y = size.height;
        int width = size.width;
        // Baseline that centers the line vertically: height 19, font height 15 and ascent 12 give
        // 9 - 7 + 12 = 14.
        y = y / 2 - metrics.getHeight() / 2 + metrics.getAscent();
        if (this.align == ALIGN_LEFT) {
            graphics.drawString(this.text, 3, y);
        } else if (this.align == ALIGN_CENTER) {
            // Subtraction binds tighter than the shift, so this is (width - textWidth) / 2.
            graphics.drawString(this.text, size.width - textWidth >> 1, y);
        } else {
            graphics.drawString(this.text, size.width - textWidth - 3, y);
        }

    }

    public void update(Graphics graphics) {
        this.paint(graphics);
    }
}
