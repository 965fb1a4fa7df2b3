/*
 * Custom vertical scroll bar with a 15-pixel arrow button at each end and a draggable thumb
 * between them, all drawn into an off-screen image. clamp keeps value between 0 and range minus
 * pageSize. Arrow presses step the value by one, and dragging the thumb maps pixels back to units.
 * paint also computes the hit rectangles, pixel scale and thumb position, so mouse handling uses
 * the geometry of the last paint. Changes reach the ChatHost listener through setSelection, and
 * inverted puts value 0 at the bottom.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class ScrollBar extends Component implements MouseMotionListener, MouseListener {
    Color trackColor;
    Color thumbColor;
    Graphics offscreenGraphics;
    Image offscreenImage;
    boolean inverted = false;
    boolean upPressed = false;
    boolean downPressed = false;
    boolean dragging = false;
    boolean held = false;
    boolean armed = true;
    Polygon upArrow;
    Polygon downArrow;
    Rectangle upButton = new Rectangle(0, 0, 15, 15);
    /**
     * downButton and thumbButton are created only in paint, and mousePressed tests against them,
     * so a paint must come before the first press.
     */
    Rectangle downButton;
    Rectangle thumbButton;
    int buttonSize = 15;
    int thumbSize;
    int range = 1;
    int pageSize = 1;
    int value = 0;
    /**
     * Pixels of track per unit of range, set in paint; mouseDragged divides by it.
     */
    float pixelsPerUnit;
    /**
     * Pixel y of the thumb's top edge, or of its bottom edge when inverted.
     */
    int thumbPos;
    /**
     * Distance from the press point to thumbPos, kept so that a drag moves the thumb without it
     * jumping to the pointer.
     */
    int dragOffset = 0;
    Dimension size;
    ChatHost listener;

    public ScrollBar() {
        this.trackColor = Color.black;
        this.thumbColor = Color.gray;
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        this.upArrow = new Polygon();
        this.upArrow.addPoint(7, 4);
        this.upArrow.addPoint(12, 9);
        this.upArrow.addPoint(2, 9);
        this.downArrow = new Polygon();
        this.downArrow.addPoint(2, 5);
        this.downArrow.addPoint(12, 5);
        this.downArrow.addPoint(7, 10);
    }

    public void setListener(ChatHost listener) {
        this.listener = listener;
    }

    public void notifyListener() {
        if (this.listener != null) {
            this.listener.setSelection(this.getValue());
        }

    }

    public Dimension getPreferredSize() {
        return new Dimension(15, 30);
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Limits a value to 0..range-pageSize. With range 100 and pageSize 20, 95 becomes 80 and -3
     * becomes 0. If pageSize exceeds range, the result is 0.
     */
    public int clamp(int newValue) {
        return Math.max(Math.min(newValue, this.range - this.pageSize), 0);
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseDragged(MouseEvent event) {
        if (this.dragging) {
            // Pixel offset of the dragged thumb within the track. With thumbPos 89 pressed at y
            // 100, dragOffset is -11, so dragging to y 137 gives 137-15-11 = 111, which at 1.85
            // pixels per unit is value 60.
            int offset = event.getPoint().y - this.buttonSize + this.dragOffset;
            int oldValue = this.value;
            if (this.inverted) {
                this.value = this.range - (int) (offset / this.pixelsPerUnit);
            } else {
                this.value = (int) (offset / this.pixelsPerUnit);
            }

            this.value = this.clamp(this.value);
            if (oldValue != this.value) {
                this.repaint();
                this.notifyListener();
            }
        }

    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mouseMoved(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {
        this.dragOffset = this.thumbPos - event.getPoint().y;
        if (this.upButton.contains(event.getPoint())) {
            this.upPressed = true;
            this.armed = true;
            // In inverted mode the up arrow raises the value, since value 0 sits at the bottom.
            if (this.inverted) {
                ++this.value;
            } else {
                --this.value;
            }

            this.value = this.clamp(this.value);
            this.notifyListener();
            this.repaint();
        }

        if (this.downButton.contains(event.getPoint())) {
            this.downPressed = true;
            this.armed = true;
            if (this.inverted) {
                --this.value;
            } else {
                ++this.value;
            }

            this.value = this.clamp(this.value);
            this.notifyListener();
            this.repaint();
        }

        if (this.thumbButton.contains(event.getPoint())) {
            this.dragging = true;
        }

    }

    public void mouseReleased(MouseEvent event) {
        this.upPressed = this.downPressed = false;
        this.dragging = false;
        this.repaint();
    }

    public void paint(Graphics graphics) {
        this.size = this.getSize();
        if (this.size == null) {
            return;
        }
        if (!this.isVisible()) {
            return;
        }

        // The off-screen image is recreated only when it is missing or the component size has
        // changed; MediaTracker waits until it is ready.
        if (this.offscreenImage == null || this.offscreenImage.getHeight(null) != this.size.height || this.offscreenImage.getWidth(null) != this.size.width) {
            MediaTracker tracker = new MediaTracker(this);
            this.offscreenImage = this.createImage(this.size.width, this.size.height);
            tracker.addImage(this.offscreenImage, 0);

            try {
                tracker.waitForAll();
            } catch (Exception e) {
            }
        }

        this.offscreenGraphics = this.offscreenImage.getGraphics();
        this.offscreenGraphics.setColor(this.thumbColor.brighter());
        this.offscreenGraphics.fillRect(0, 0, this.size.width, this.size.height);
        int downButtonY = this.size.height - this.buttonSize;
        this.offscreenGraphics.setColor(this.trackColor);
        this.offscreenGraphics.fillPolygon(this.upArrow);
        if (!this.upPressed) {
            this.offscreenGraphics.drawPolygon(this.upArrow);
        }

        this.offscreenGraphics.setColor(this.thumbColor.brighter());
        this.offscreenGraphics.draw3DRect(0, 0, this.buttonSize - 1, this.buttonSize - 1, !this.upPressed);
        this.offscreenGraphics.setColor(this.trackColor);
        // downArrow is defined at the top button's coordinates. It is moved to the bottom button
        // for drawing and moved back afterwards, because translate changes the shared polygon,
        // which would otherwise drift further on every paint.
        this.downArrow.translate(0, downButtonY);
        this.offscreenGraphics.fillPolygon(this.downArrow);
        if (!this.downPressed) {
            this.offscreenGraphics.drawPolygon(this.downArrow);
        }

        this.downArrow.translate(0, -downButtonY);
        this.offscreenGraphics.setColor(this.thumbColor.brighter());
        this.offscreenGraphics.draw3DRect(0, downButtonY, this.buttonSize - 1, this.buttonSize - 1, !this.downPressed);
        this.downButton = new Rectangle(0, downButtonY, this.buttonSize, this.buttonSize);
        // Track height excludes both buttons. A 215-pixel bar with range 100 gives 185/100 = 1.85
        // pixels per unit, and pageSize 20 then gives a 37-pixel thumb, never less than 5.
        this.pixelsPerUnit = (float) (this.size.height - (this.buttonSize << 1)) / this.range;
        this.thumbSize = Math.max((int) (this.pageSize * this.pixelsPerUnit), 5);
        // Clamping here also covers values from setValue, which stores them unchecked.
        this.value = this.clamp(this.value);
        if (this.inverted) {
            // With value 40 the thumb's top is at 15 + 74 = 89; when inverted, its bottom is at
            // 215 - 15 - 74 = 126.
            this.thumbPos = this.size.height - this.buttonSize - (int) (this.value * this.pixelsPerUnit);
        } else {
            this.thumbPos = this.buttonSize + (int) (this.value * this.pixelsPerUnit);
        }

        this.offscreenGraphics.setColor(this.thumbColor.brighter());
        if (this.inverted) {
            this.offscreenGraphics.fill3DRect(0, this.thumbPos - this.thumbSize, this.buttonSize, this.thumbSize, true);
            this.thumbButton = new Rectangle(0, this.thumbPos - this.thumbSize, this.buttonSize, this.thumbSize);
        } else {
            this.offscreenGraphics.fill3DRect(0, this.thumbPos, this.buttonSize, this.thumbSize, true);
            this.thumbButton = new Rectangle(0, this.thumbPos, this.buttonSize, this.thumbSize);
        }

        this.offscreenGraphics.setColor(this.thumbColor);
        if (this.inverted) {
            this.offscreenGraphics.fill3DRect(1, this.thumbPos - this.thumbSize + 1, this.buttonSize - 2, this.thumbSize - 2, true);
        } else {
            this.offscreenGraphics.fill3DRect(1, this.thumbPos + 1, this.buttonSize - 2, this.thumbSize - 2, true);
        }

        this.offscreenGraphics.dispose();
        graphics.drawImage(this.offscreenImage, 0, 0, this);
    }

    public void setThumbColor(Color color) {
        // The stored color is darkened once. paint draws the background, buttons and thumb outline
        // in its brighter shade and the thumb body in the color as stored.
        this.thumbColor = color.darker();
    }

    public void toggleInverted() {
        this.inverted = !this.inverted;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setPageSize(int pageSize) {
        // Zero is ignored, so the previous page size stays in effect.
        if (pageSize == 0) {
            return;
        }
        this.pageSize = pageSize;
    }

    public void update(Graphics graphics) {
        this.paint(graphics);
    }
}
