/*
 * Panel whose update calls paint directly instead of clearing the background first, which avoids
 * flicker on repaint; update is final, so subclasses keep this behaviour.
 */
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;

public class NoFlickerPanel extends Panel
{
	public NoFlickerPanel()
	{
		super();
	}

	public NoFlickerPanel(LayoutManager layout)
	{
		super(layout);
	}

	public final void update(Graphics graphics)
	{
		paint(graphics);
	}
}
