/*
 * Manages the row of channel tabs. tabs holds every ChannelTab in order, starting with the console
 * tab the constructor creates, while firstVisible and lastVisible mark the span doLayout actually
 * places. doLayout zero-sizes all tabs and then lays them out left to right from firstVisible
 * until the row overflows. paint draws the same span into an off-screen buffer and copies it in
 * one step, and update skips painting while layoutReady is false. selectTab swaps icons, shows the
 * page and scrolls the row when the chosen tab is out of view.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Vector;

public class TabBar extends Panel
{
	Dimension bufferSize;
	Graphics bufferGraphics;
	Image buffer;
	IRC irc;
	Dimension preferredSize;
	ChannelTab activeTab;
	Vector tabs;
	/**
	 * Index of the last tab doLayout placed, including one that runs past the right edge.
	 */
	int lastVisible;
	int firstVisible;
	/**
	 * Cleared by doLayout so update does not paint a half-placed row.
	 */
	boolean layoutReady = true;

	protected TabBar(IRC irc)
	{
		tabs = new Vector(1);
		firstVisible = 0;

		this.irc = irc;
		ChannelTab untitled = new ChannelTab(this.irc, this.irc.getRawProperty(decodeTabText(""),
			this.irc.messages), this.irc.colorConsoleTab);
		// The console tab keeps events inline and starts inactive.
		untitled.splitEvents = false;
		untitled.active = false;
		super.add(untitled);
		tabs.addElement(untitled);
		activeTab = untitled;

		// The bar is one pixel taller than a tab, leaving room for the y offset of 1 in doLayout.
		this.preferredSize = new Dimension(irc.getSize().width,
			untitled.getPreferredSize().height + 1);

		char[] data = { };
		// Stores a string built from the inline array into slot 25 of the shared texts array.
		this.irc.texts[25] = new String(data);
	}

	public void selectTab(ChannelTab ct)
	{
		// Change Tab Status
		if (activeTab != null) activeTab.icon = irc.idleImage;
		this.activeTab = ct;
		this.activeTab.icon = irc.activeImage;

		// Let's show that the tab changed.
		irc.mainWindow.showPage(ct);

		int x = tabs.indexOf(ct);

		// Scrolls only when the tab is outside the placed span, making it the first visible tab.
		if (x > lastVisible || x < firstVisible)
		{
			firstVisible = x;
			doLayout();
		}
		else
		{
			repaint();
		}
	}

	public void doLayout()
	{
		// Suppress painting while laying out
		layoutReady = false;

		int x = 0;
		int y = 1;

		Dimension size = this.getSize();

		int count = tabs.size();

		ChannelTab ct = null;

		for (int i = 0; i < count; i++)
		{
			ct = (ChannelTab) tabs.elementAt(i);
			// Zero size hides tabs before firstVisible and any left over after the break.
			ct.setSize(0, 0);
		}

		for (int i = firstVisible; i < count; i++)
		{
			ct = (ChannelTab) tabs.elementAt(i);
			ct.setLocation(x, y);

			// Recomputes the preferred height when a tab no longer matches the bar height minus
			// one.
			if (ct.getPreferredSize().height != this.getSize().height - 1)
			{
				preferredSize = new Dimension(irc.getSize().width, ct.getPreferredSize().height + 1);
			}

			ct.setSize(ct.getPreferredSize().width, preferredSize.height - 1);
			ct.validate();
			x += ct.getSize().width;
			// The tab that crosses the edge still counts as visible, which keeps selectTab from
			// scrolling to a partly shown tab.
			lastVisible = i;

			if (x > size.width)
			{
				break;
			}
		}

		// Re-enable painting and redraw.
		layoutReady = true;
		repaint();
	}

	public Dimension getPreferredSize()
	{
		// Uses the height of the tab labelled texts[0] when it exists; otherwise it uses the size
		// stored by layout.
		ChannelTab untitled = findTab(irc.texts[0]);

		if (untitled == null)
		{
			return this.preferredSize;
		}
		else
		{
			return new Dimension(irc.getSize().width, untitled.getPreferredSize().height);
		}
	}

	public void paint(Graphics g)
	{
		// Paint Tabs Here
		bufferSize = this.getSize();

		if (bufferSize.width < 1)
		{
			return;
		}

		// The buffer is recreated only when the bar size changes.
		if (buffer == null || buffer.getWidth(null) != bufferSize.width ||
			buffer.getHeight(null) != bufferSize.height)
		{
			buffer = createImage(bufferSize.width, bufferSize.height);
		}

		bufferGraphics = buffer.getGraphics();
		bufferGraphics.setColor(irc.colorTab);
		bufferGraphics.fillRect(0, 0, bufferSize.width,
			bufferSize.height);

		int count = tabs.size();
		Rectangle bounds = null;
		Graphics tabGraphics = null;

		for (int i = firstVisible; i < count; i++)
		{
			ChannelTab tab = (ChannelTab) tabs.elementAt(i);
			bounds = tab.getBounds();
			// The child graphics is translated and clipped to the tab's bounds, so each tab paints
			// in its own coordinates.
			tabGraphics =
				bufferGraphics.create(bounds.x, bounds.y, bounds.width,
					bounds.height);
			tab.paint(tabGraphics);
			tabGraphics.dispose();

			// Stop at the first tab that runs past the right edge
			if (bounds.x + bounds.width > bufferSize.width) break;
		}

		if (irc.drawBevel)
		{
			Color fill = activeTab.baseColor;
			// The bevel runs from the right end of the last painted tab to the bar's edge, shaded
			// from the active tab's colour.
			int x = bounds.x + bounds.width;
			bufferGraphics.setColor(fill.brighter());
			bufferGraphics.drawLine(x, bufferSize.height - 1, bufferSize.width, bufferSize.height - 1);
			bufferGraphics.setColor(fill.darker().darker());
			bufferGraphics.drawLine(x, bufferSize.height - 2, bufferSize.width, bufferSize.height - 2);
			bufferGraphics.drawLine(bufferSize.width - 1, bufferSize.height - 1, bufferSize.width, bufferSize.height - 1);
		}

		bufferGraphics.dispose();
		g.drawImage(buffer, 0, 0, bufferSize.width, bufferSize.height, this);
	}

	public void update(Graphics g)
	{
		if (!layoutReady)
		{
			return;
		}
		else
		{
			paint(g);
		}
	}

	public ChannelTab findTab(String id)
	{
		int tabCount = this.tabs.size();
		ChannelTab tab = null;

		for (int i = 0; i < tabCount; i++)
		{
			tab = (ChannelTab) this.tabs.elementAt(i);

			// Case-insensitive; the first matching tab wins.
			if (tab.label.equalsIgnoreCase(id))
			{
				return tab;
			}
		}

		return null;
	}

	public ChannelTab addTab(String label)
	{
		ChannelTab ct;

		// Channels and queries get different colours, and query tabs start inactive.
		if (irc.isChannel(label))
		{
			ct = new ChannelTab(this.irc, label, this.irc.colorChannelTab);
		}
		else
		{
			ct = new ChannelTab(this.irc, label, this.irc.colorQueryTab);
			ct.active = false;
		}

		super.add(ct);
		tabs.addElement(ct);
		// Lays out immediately, so the new tab appears if it fits after firstVisible.
		doLayout();

		if (irc.mainWindow != null) irc.mainWindow.repaint();

		irc.repaint();

		return ct;
	}

	public void resetTabs()
	{
		int tabCount = tabs.size();
		ChannelTab tab = null;

		for (int i = 0; i < tabCount; i++)
		{
			tab = (ChannelTab) tabs.elementAt(i);
			tab.clearNicks();
			tab.active = false;

			// Only the active tab's change is visible in the side pane, so that is the only
			// repaint.
			if (activeTab.equals(tab))
			{
				irc.mainWindow.sidePane.repaint();
			}
		}
	}

	public void renameInTabs(String oldNick, String newNick, String messageText)
	{
		int tabCount = tabs.size();
		ChannelTab tab = null;

		for (int i = 0; i < tabCount; i++)
		{
			tab = (ChannelTab) tabs.elementAt(i);

			// Only channel tabs whose nick list held the old nick
			if (tab.active && irc.isChannel(tab.label) && tab.nickList.replaceNick(oldNick, newNick))
			{
				// Tabs that split events route the rename notice to their event area instead of
				// the chat.
				if (tab.splitEvents)
				{
					tab.appendEvent(messageText);
				}
				else
				{
					tab.appendChat(messageText);
				}

				if (activeTab.equals(tab))
				{
					irc.mainWindow.refresh();
				}
			}
		}
	}

	public void removeTab(ChannelTab tab)
	{
		// The tab labelled texts[0] cannot be removed.
		if (tab.label.equals(irc.texts[0]))
		{
			return;
		}

		super.remove(tab);
		tabs.removeElement(tab);
		// Clamps the scroll start to the last remaining tab; this method does not relayout or
		// repaint.
		if (firstVisible >= tabs.size()) firstVisible = tabs.size() - 1;
	}

	public void removeFromTabs(String nick, String text)
	{
		int tabCount = tabs.size();
		ChannelTab tab = null;

		for (int i = 0; i < tabCount; i++)
		{
			tab = (ChannelTab) tabs.elementAt(i);
			// Every tab is asked to drop the nick, and only the active one triggers a refresh.
			tab.removeUser(nick, text);

			if (activeTab.equals(tab))
			{
				irc.mainWindow.refresh();
			}
		}
	}

	private static String decodeTabText(String str) { char[] a = str.toCharArray(); int l = a.length; for (int i = 0; i < l; i ++) a[i] ^= ((i%5==0)?0x26:((i%5==1)?0x09:((i%5==2)?0x0a:((i%5==3)?0x09:0x3a)))); return new String(a); }
}
