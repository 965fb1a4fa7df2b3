/*
 * Renders a StringList page of formatted text into an offscreen image and turns mouse input into
 * actions on the owning IRC applet. paint calls renderBuffer, which finds the applet, recreates
 * the buffer through initBuffer when the size changes, then walks the page items from
 * scrollOffset. Each item is split with splitLines, and leading codes from client.replacements are
 * read as colour, bold, italic, underline and icon markers. In the non-selectable layout
 * countLines first measures how many wrapped rows an item needs so it can be stacked upward from
 * the bottom; the selectable layout draws one row per item downward and marks the current item.
 * Each render rebuilds the hotspots and lineStarts vectors that the mouse handlers read, and the
 * cursor type set in mouseMoved decides what a later press or release does.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * Listens to its own mouse events and registers itself as the listener of its own scroll bar.
 */
public final class ChatView extends Container implements MouseMotionListener,
															  MouseListener,
															  ChatHost
{
	/**
	 * Compared against decoded strings to choose the background, text colouring, resize cursors
	 * and click behaviour.
	 */
	String mode;
	String[] tags;
	/**
	 * The page being shown; its scrollOffset, currentIndex, dirty flag and saved scroll state are
	 * read and written here.
	 */
	StringList page;
	/**
	 * Pieces of the item currently being measured or drawn, replaced on every splitLines call.
	 */
	String[] lines;

	/**
	 * Row height in pixels; it is 12 only until initBuffer sets it to the plain font's ascent plus
	 * descent.
	 */
	int lineHeight = 12;
	/**
	 * Usable drawing width, set on each render from the component width minus any reserved scroll
	 * bar space; all wrapping compares against it.
	 */
	int contentWidth;
	
	/**
	 * Set when a press is the platform popup trigger, so the following release shows the popup
	 * even if the release is not a trigger itself.
	 */
	boolean popupPending = false;
	Image backImage;
	Image buffer;

	/**
	 * Graphics of buffer; renderBuffer and countLines dispose and re-fetch it, so it only exists
	 * after initBuffer has run.
	 */
	Graphics graphics;

	IRC client;
	Color savedColor;

	/**
	 * Metrics of the font in use; they are compared with the three cached metrics below to decide
	 * how a bold or italic code toggles the style.
	 */
	FontMetrics currentMetrics;
	FontMetrics boldMetrics;
	FontMetrics italicMetrics;
	FontMetrics boldItalicMetrics;
	
	ScrollBar scrollBar;
	boolean scrollBarHidden = false;

	/**
	 * Fill colour drawn behind tokens; palette[0] means no fill.
	 */
	Color highlightColor;
	/**
	 * TextBounds of the clickable areas from the last render.
	 */
	Vector hotspots = new Vector(1);
	/**
	 * One Point per drawn item: x is the item index and y a vertical boundary of its rows, used to
	 * map a click back to an item.
	 */
	Vector lineStarts = new Vector(1);

	/**
	 * Hotspot under the pointer when the hand cursor was set; mousePressed acts on it.
	 */
	TextBounds hoveredSpot;

	int marginX = 1;

	/**
	 * True for the list layout (rows drawn top-down, a click selects); false for the wrapped chat
	 * layout drawn bottom-up.
	 */
	boolean selectable = false;
	/**
	 * Flipped by each underline code inside an item and reset at the start of every item.
	 */
	boolean underlined = false;
	LayoutListener selectionListener;

	/**
	 * Scratch holder for the icon tag being tested.
	 */
	String tag;

	/**
	 * setPage runs before the scroll bar exists, so no saved scroll state is applied here. The bar
	 * is then inverted for the chat layout and added with a BorderLayout constraint.
	 */
	public ChatView(String mode, StringList stringList, boolean selectable)
	{
		this.mode = mode;
		addMouseListener(this);
		addMouseMotionListener(this);
		this.selectable = selectable;
		setPage(stringList);
		this.scrollBar = new ScrollBar();
		this.scrollBar.setListener(this);
		if (!selectable)
		{
			this.scrollBar.toggleInverted();
		}
		setLayout(new BorderLayout());
		add(decodeString(""), this.scrollBar); //$NON-NLS-1$
	}

	public void setSelectionListener(LayoutListener layoutListener)
	{
		this.selectionListener = layoutListener;
	}

	/**
	 * Loops until indexOf finds no occurrence of code, deleting a character at each match, so the
	 * returned text no longer contains code.
	 */
	public String removeAll(String text, String code)
	{
		int i = -1;
		int length = code.length();
		do
		{
			i = text.indexOf(code);
			if (i != -1)
			{
				if (i==0) text = text.substring(1);
				else if (i==(length-1))
				{
					text = text.substring(0, i-1);
				}
				else text = new StringBuffer(String.valueOf(text.substring(0, i)))
						.append(text.substring(i+1)).toString();
			}
		}
		while (i != -1);
		return text;
	}
	
	/**
	 * Consumes a colour sequence at the start of colorString, sets the text colour on graphics and
	 * the highlightColor field, and returns the rest of the text. With graphics null no Graphics
	 * colour is set, which lets countLines strip codes without drawing.
	 */
	private String applyColorCodes(String colorString, Graphics graphics)
	{
		// A leading reset code restores the default foreground with no highlight.
		if (colorString.startsWith(this.client.replacements[0]))
		{
			this.highlightColor = this.client.palette[0];
			if (graphics!=null) graphics.setColor(this.client.getForeground());
		}
		colorString = this.client.replaceAll(colorString, this.client.replacements[0], ""); //$NON-NLS-1$
		try
		{

			// In one form, the six characters after the first are passed to Color.decode as an
			// explicit colour; those seven characters are then dropped.
			if (colorString.startsWith("")) //$NON-NLS-1$
			{
				if (graphics!=null)
					graphics.setColor(Color.decode(new StringBuffer(decodeString("")) //$NON-NLS-1$
							.append(colorString.substring(1, 7)).toString()));
				colorString = colorString.substring(7);
			}
			else
			{
				// Nothing left after the code falls back to palette[1] text with no highlight.
				if (colorString.equals("")) //$NON-NLS-1$
				{
					if (graphics!=null)
					{
						graphics.setColor(this.client.palette[1]);
						this.highlightColor = this.client.palette[0];
					}
					return colorString;
				}
				int numberEnd = -1;
				int colorBreak = -1;
				int parsedNumber = -1;
				// Only the first few characters are examined; numberEnd is the position of a
				// separator within the first three, if there is one.
				int colorLength = Math.min(5, colorString.length());
				if (colorLength > 2)
				{
					numberEnd = colorString.substring(0, 3).indexOf(""); //$NON-NLS-1$
				}
				boolean hasNumber = false;
				if (numberEnd == 0)
				{
					colorString = colorString.substring(1);
					hasNumber = true;
				}
				else if (numberEnd == -1)
				{
					// With no separator, up to two digits are read as the text colour index, and a
					// value above 9 used two digits, so one extra character is consumed. For
					// example "12" gives 12 and removes two characters, while "42" gives 4 (values
					// above 15 fall back to one digit) and removes one.
					colorBreak = parseLeadingNumber(colorString.substring(0, Math.min(2, colorLength)));
					if (colorBreak != -1)
					{
						if (colorString.startsWith("") && colorBreak != 0 //$NON-NLS-1$
								|| colorBreak > 9)
						{
							colorString = colorString.substring(1);
						}
						colorString = colorString.substring(1);
						hasNumber = true;
					}
				}
				else
				{
					// With a separator after the digits, the part before it is parsed and
					// everything up to the separator is dropped.
					colorBreak = parseLeadingNumber(colorString.substring(0, numberEnd));
					colorString = colorString.substring(numberEnd);
					hasNumber = true;
				}
				// After a separator, a second number of at most two digits selects the highlight
				// colour, consumed the same way.
				if (hasNumber && numberEnd != -1)
				{
					if (colorString.startsWith("")) //$NON-NLS-1$
					{
						colorString = colorString.substring(1);
					}
					parsedNumber = parseLeadingNumber(colorString.substring(0, Math.min(2, colorString.length())));
					if (parsedNumber != -1)
					{
						if (colorString.startsWith("") && parsedNumber != 0 //$NON-NLS-1$
								|| parsedNumber > 9)
						{
							colorString = colorString.substring(1);
						}
						colorString = colorString.substring(1);
					}
				}
				// Text colour comes from the parsed index, or from palette[1] when no index was
				// parsed.
				if (colorBreak != -1 && graphics!=null)
				{
					graphics.setColor(this.client.palette[colorBreak]);
				}
				if (colorBreak == -1 && graphics!=null)
				{
					graphics.setColor(this.client.palette[1]);
				}
				if (parsedNumber != -1 && graphics!=null)
				{
					this.highlightColor = this.client.palette[parsedNumber];
				}
				// No number at all resets both colours to their defaults.
				if (colorBreak == -1 && parsedNumber == -1)
				{
					this.highlightColor = this.client.palette[0];
					if (graphics!=null) graphics.setColor(this.client.getForeground());
				}
			}
		}
		catch (Exception exception)
		{
			// On a parse error the trace and the remaining text are printed, and that text is
			// returned as it stands.
			exception.printStackTrace(System.out);
			System.out.println(new StringBuffer(decodeString("")).append(colorString).toString()); //$NON-NLS-1$
		}
		return colorString;
	}

	/**
	 * Simulates the wrapping renderBuffer performs and returns how many rows text needs at
	 * contentWidth, with each row starting at marginX. Style codes switch the measuring font,
	 * icons add their image width, and tokens at least as wide as contentWidth are measured
	 * character by character. For example, with contentWidth 100 and tokens 60 and 50 wide, the
	 * first ends at 61 and the second would end at 111, so a second row starts and ends at 51,
	 * giving 2. Null or empty text gives 0.
	 */
	public final int countLines(String text)
	{
		// Re-fetches the Graphics from buffer, which must already have been created by initBuffer.
		this.graphics.dispose();
		this.graphics = this.buffer.getGraphics();
		int measuredWidth = this.marginX;
		int lineCount = 0;
		String currentLine = null;
		if (text == null || text.length() == 0) return lineCount;
		lineCount = 1;
		try
		{
			splitLines(text);
			int index = 0;
			while (index < this.lines.length)
			{
				currentLine = this.lines[index];
				// Colour codes do not change width, so they are only stripped here.
				if (currentLine.startsWith(client.replacements[0]))
				{
					currentLine = removeAll(currentLine, client.replacements[0]);
					currentLine = applyColorCodes(currentLine, null);
				}
				if (currentLine.startsWith(client.replacements[1]))
				{
					// Bold code: plain and bold swap, and italic and bold italic swap, chosen by
					// comparing the current metrics with the cached ones.
					if (currentMetrics.equals(boldMetrics))
					{
						this.graphics.setFont(client.fontPlain);
					}
					else if (currentMetrics.equals(boldItalicMetrics))
					{
						this.graphics.setFont(client.fontItalic);
					}
					else
					{
						if (currentMetrics.equals(italicMetrics))
						{
							this.graphics.setFont(client.fontBoldItalic);
						}
						else
						{
							this.graphics.setFont(client.fontBold);
						}
					}
					this.currentMetrics = this.graphics.getFontMetrics();
					currentLine = removeAll(currentLine, client.replacements[1]);
				}
				// Underline and reset codes take no width, so they are only removed.
				if (currentLine.startsWith(client.replacements[2])
						|| (currentLine.startsWith(client.replacements[4])))
				{
					currentLine = removeAll(currentLine, client.replacements[2]);
					currentLine = removeAll(currentLine, client.replacements[4]);
				}
				// Italic code: plain and italic swap, and bold and bold italic swap.
				if (currentLine.startsWith(client.replacements[3]))
				{
					if (currentMetrics.equals(italicMetrics))
					{
						this.graphics.setFont(client.fontPlain);
					}
					else if (currentMetrics.equals(boldItalicMetrics))
					{
						this.graphics.setFont(client.fontBold);
					}
					else if (currentMetrics.equals(boldMetrics))
					{
						this.graphics.setFont(client.fontBoldItalic);
					}
					else this.graphics.setFont(client.fontItalic);
					
					this.currentMetrics = this.graphics.getFontMetrics();
					currentLine = removeAll(currentLine, client.replacements[3]);
				}
				// Icon tags start at index 5 of replacements, and the image cache is keyed by the
				// full tag string. Tags carrying the trailing marker are matched without their
				// last character, and the rest of the word up to the next space is consumed with
				// them.
				for (int iconIndex = 5; iconIndex < client.replacements.length; iconIndex++)
				{
					this.tag = client.replacements[iconIndex];
					if (tag.endsWith(""))
					{
						this.tag = tag.substring(0, tag.length() - 1);
					}
					if (currentLine.startsWith(tag))
					{
						int iconWidth = ((Image) this.client.imageCache.get(client.replacements[iconIndex]))
								.getWidth(null);
						// An icon that would pass the right edge starts a new row.
						if (measuredWidth + iconWidth > this.contentWidth)
						{
							measuredWidth = this.marginX;
							lineCount++;
						}
						measuredWidth += iconWidth;
						if (client.replacements[iconIndex].endsWith(""))
						{
							int spaceIndex = currentLine.indexOf(" ");
							if (spaceIndex == -1)
							{
								currentLine = "";
							}
							else
							{
								currentLine = currentLine.substring(spaceIndex);
							}
						}
						else
						{
							currentLine = currentLine.substring(tag.length());
						}
					}
				}
				// Words that fit are wrapped as a whole; a row break resets the width to marginX
				// and counts one more row.
				Tokenizer tokenizer = new Tokenizer(currentLine, " ");
				while (tokenizer.hasMoreTokens())
				{
					String nextToken = tokenizer.nextToken();
					int tokenWidth = this.currentMetrics.stringWidth(nextToken);
					if (tokenWidth < this.contentWidth)
					{
						if (measuredWidth + tokenWidth > this.contentWidth)
						{
							measuredWidth = this.marginX;
							lineCount++;
						}
						measuredWidth += tokenWidth;
					}
					else
					{
						// A token too wide for any row is broken between characters.
						char[] chars = nextToken.toCharArray();
						for (int charIndex = 0; charIndex < chars.length; charIndex++)
						{
							int charWidth = this.currentMetrics.charWidth(chars[charIndex]);
							if (measuredWidth + charWidth > this.contentWidth)
							{
								measuredWidth = this.marginX;
								lineCount++;
							}
							measuredWidth += charWidth;
						}
					}
				}
				index++;
			}
			// The plain font is restored so the next measurement starts unstyled.
			this.graphics.setFont(client.fontPlain);
			this.currentMetrics = this.graphics.getFontMetrics();
		}
		catch (Exception exception)
		{
			// On error the text and the current piece are printed, and the item counts as one row.
			exception.printStackTrace(System.out);
			System.out.println(new StringBuffer(decodeString("")).append(text) //$NON-NLS-1$
					.toString());
			System.out
					.println(new StringBuffer(decodeString("")).append(currentLine).toString()); //$NON-NLS-1$
			lineCount = 1;
		}
		return lineCount;
	}

	/**
	 * Walks up the parent chain and casts the first Applet ancestor to IRC; returns null when the
	 * view is not inside an applet.
	 */
	public IRC findApplet()
	{
		Component parent = getParent();
		
		while (parent != null)
		{
			if (parent instanceof Applet)
			{
				return (IRC) parent;
			}
			parent = parent.getParent();
		}
		return null;
	}
	
	/**
	 * Returns the value of the leading digits, or -1 when there are none or the string is empty.
	 * Values above 15 fall back to the first digit alone, so any returned value lies in -1..15:
	 * "7a" gives 7, "15" gives 15 and "42" gives 4.
	 */
	public int parseLeadingNumber(String numberText)
	{
		char[] characters = numberText.toCharArray();
		int digitCount = 0;
		if (characters.length == 0) return -1;
		for (int index = 0; index < characters.length; index++)
		{
			if (!Character.isDigit(characters[index])) break;
			digitCount++;
		}
		if (digitCount == 0) return -1;
		int leadingValue = Integer.parseInt(numberText.substring(0, digitCount));
		if (leadingValue > 15)
		{
			leadingValue = parseLeadingNumber(numberText.substring(0, 1));
		}
		return leadingValue;
	}

	/**
	 * Takes the parent's full size, so a parent must be set.
	 */
	public Dimension getPreferredSize()
	{
		return getParent().getSize();
	}
	
	/**
	 * Redraws the whole page into buffer and returns it, or returns null when there is no page or
	 * the view is under 3 px wide. Item positions, hotspots and lineStarts are rebuilt from
	 * scratch on each call, and the scroll bar range and page size are updated from how many items
	 * fit.
	 */
	private final Image renderBuffer()
	{
		try
		{
			// The client is looked up lazily because the view may be painted only after it has
			// been added under the applet.
			if (this.client == null)
				this.client = findApplet();
			
			if (this.page == null) return null;
			
			Dimension size = getSize();
			
			if (size.width < 3) return null;
			
			// 15 px are reserved for a visible scroll bar unless scrollBarHidden is set.
			if (this.scrollBar!=null && this.scrollBar.isVisible() 
					&& (!this.scrollBarHidden))
			{
				size.width -= 15;
			}
			// Cleared before drawing, so only areas from this layout remain for the mouse
			// handlers.
			this.hotspots.removeAllElements();
			this.lineStarts.removeAllElements();
			// The buffer is recreated only when the size changes; initBuffer also resets
			// lineHeight and the cached metrics.
			if (this.buffer==null || size.width!=this.buffer.getWidth(null) 
					|| size.height!=this.buffer.getHeight(null))
			{
				initBuffer(this.client, size);
			}
			this.contentWidth = size.width;
			this.graphics.dispose();
			this.graphics = this.buffer.getGraphics();

			// The background colour and the centred background image depend on mode.
			if (this.mode.equals(decodeString("")))
			{
				this.graphics.setColor(this.client.accentColor);
			}
			else
			{
				this.graphics.setColor(this.client.getBackground());
			}
			this.graphics.fillRect(0, 0, size.width, size.height);
			if (this.mode.equals(decodeString("")) && this.client.backgroundImage!=null
					&& this.client.backgroundImage.getWidth(null)!=-1)
			{
				this.graphics.drawImage(this.client.backgroundImage, size.width / 2 - this.client.backgroundImage.getWidth(null) / 2,
						size.height / 2 - this.client.backgroundImage.getHeight(null) / 2, this);
			}
			// A page without items shows only the background.
			if (this.page.items == null)
				return this.buffer;
			
			this.graphics.setColor(this.client.getForeground());
			this.graphics.setFont(this.client.fontPlain);
			
			// The page is marked clean because this pass redraws it.
			this.page.dirty = false;
			
			// The list layout starts at the first baseline and moves down. The chat layout starts
			// just below the bottom edge, and each item moves up by its row count, so the item at
			// scrollOffset sits at the bottom and later indices stack above it.
			int yPos = this.selectable ? this.currentMetrics.getAscent() : size.height
					+ (this.lineHeight - this.currentMetrics.getDescent());
			int xPos = this.marginX;
			int itemIndex = this.page.scrollOffset;
			
			if (this.selectable && this.scrollBar!=null)
			{
				this.scrollBar.setRange(this.page.items.length);
			}
			
			int i = itemIndex;
			for (; i < this.page.items.length; i++)
			{
				// Stops once the next item would start above the top in the chat layout or below
				// the bottom in the list layout.
				if (yPos < 0 || (this.selectable && yPos > size.height))
				{
					// the remaining items do not fit; the drawn ones make up the page
					if (this.scrollBar!=null)
					{
						this.scrollBar.setPageSize(i - this.page.scrollOffset);
					}
					this.graphics.dispose();
					return this.buffer;
				}
				// A null item only shifts yPos by one font height.
				if (this.page.items[i] == null)
					yPos -= this.currentMetrics.getHeight();
				else
				{
					// Font, colours, highlight and underline are reset at the start of each item.
					this.graphics.setFont(this.client.fontPlain);
					this.graphics.setColor(this.client.palette[1]);
					this.highlightColor = this.client.palette[0];
					this.underlined = false;
					int numLines = 1;
					int startYPos = yPos;
					if (this.selectable)
					{
						splitLines(this.page.items[i]);
					}
					else
					{
						// countLines also splits the item into lines
						numLines = countLines(this.page.items[i]);
						// An empty item takes no space.
						if (numLines == 0)
							continue;
						// Moves up by the item's full height; startYPos then walks down through
						// its rows as the text wraps.
						yPos -= numLines * this.lineHeight;
						startYPos = yPos;
						xPos = this.marginX;
					}
					this.graphics.setColor(this.client.getForeground());
					int lineIndex = 0;
					while (lineIndex < this.lines.length)
					{
						String currentLine = this.lines[lineIndex];
						int iconWidth = 0;
						// Each piece may begin with a code from client.replacements; colour is
						// applied here with a Graphics so that it takes effect.
						if (currentLine.startsWith(this.client.replacements[0]))
						{
							currentLine = applyColorCodes(currentLine.substring(1), this.graphics);
						}
						// The reset code returns to the default colour, no highlight and the plain
						// font.
						if (currentLine.startsWith(this.client.replacements[4]))
						{
							currentLine = removeAll(currentLine, this.client.replacements[4]);
							this.graphics.setColor(this.client.getForeground());
							this.highlightColor = this.client.palette[0];
							this.graphics.setFont(this.client.fontPlain);
						}
						if (currentLine.startsWith(this.client.replacements[1]))
						{
							if (this.currentMetrics.equals(this.boldMetrics))
							{
								this.graphics.setFont(this.client.fontPlain);
							}
							else if (this.currentMetrics.equals(this.boldItalicMetrics))
							{
								this.graphics.setFont(this.client.fontItalic);
							}
							else
							{
								if (this.currentMetrics.equals(this.italicMetrics))
								{
									this.graphics.setFont(this.client.fontBoldItalic);
								}
								else
								{
									this.graphics.setFont(this.client.fontBold);
								}
							}
							this.currentMetrics = this.graphics.getFontMetrics();
							currentLine = removeAll(currentLine, this.client.replacements[1]);
						}
						// Each underline code flips underlining for the text that follows within
						// the item.
						if (currentLine.startsWith(this.client.replacements[2]))
						{
							this.underlined = !this.underlined;
							currentLine = removeAll(currentLine, this.client.replacements[2]);
						}
						if (currentLine.startsWith(this.client.replacements[3]))
						{
							if (this.currentMetrics.equals(this.italicMetrics))
							{
								this.graphics.setFont(this.client.fontPlain);
							}
							else if (this.currentMetrics.equals(this.boldItalicMetrics))
							{
								this.graphics.setFont(this.client.fontBold);
							}
							else if (this.currentMetrics.equals(this.boldMetrics))
							{
								this.graphics.setFont(this.client.fontBoldItalic);
							}
							else this.graphics.setFont(this.client.fontItalic);
							
							this.currentMetrics = this.graphics.getFontMetrics();
							currentLine = removeAll(currentLine, this.client.replacements[3]);
						}
						// Metrics are re-read after any font switch so that widths match the font
						// in use.
						this.currentMetrics = this.graphics.getFontMetrics();
						// In the chat layout icon matching starts at replacements[4]; in the list
						// layout, for the modes tested, the separate listIconTags array is
						// searched from its start.
						int tagMode = 4;
						this.tags = this.client.replacements;
						if (this.selectable
								&& (this.mode.equals(decodeString("")) || this.mode.equals(decodeString(""))))
						{
							tagMode = 0;
							this.tags = this.client.listIconTags;
						}
						
						if (this.tags != null)
						{
							// leading icon tags are drawn as images
							for (int tagIndex = tagMode; tagIndex < this.tags.length; tagIndex++)
							{
								this.tag = this.tags[tagIndex];
								if (this.tag.endsWith("") && !this.selectable)
								{
									this.tag = this.tag.substring(0, this.tag.length() - 1);
								}
								if (currentLine.startsWith(this.tag))
								{
									Image iconImage = (Image) this.client.imageCache.get(this.tags[tagIndex]);
									// Icons not yet loaded (width -1) are skipped, and their tag
									// text stays in the line.
									if (iconImage != null && iconImage.getWidth(null) != -1)
									{
										iconWidth = iconImage.getWidth(null);
										if (this.tags[tagIndex].endsWith("") && !this.selectable)
										{
											int spaceIndex = currentLine.indexOf(" ");
											if (spaceIndex != -1)
											{
												currentLine = currentLine.substring(spaceIndex);
											}
											else
											{
												currentLine = "";
											}
										}
										else
										{
											currentLine = currentLine.substring(this.tag.length());
										}
										// Only the chat layout wraps before an icon, using up one
										// of the rows countLines reserved.
										if (xPos + iconWidth > this.contentWidth && !this.selectable)
										{
											xPos = this.marginX;
											startYPos += this.lineHeight;
											numLines--;
										}
										// The icon is centred vertically on the row.
										this.graphics.drawImage(iconImage, xPos,
												startYPos - this.currentMetrics.getAscent() + ((this.lineHeight >> 1) - (iconImage.getHeight(null) >> 1)),
												this);
										xPos += iconWidth;
									}
								}
							}
						}
						
						Tokenizer tokenizer = new Tokenizer(currentLine, " ");
						while (tokenizer.hasMoreTokens())
						{
							String nextToken = tokenizer.nextToken();
							int tokenWidth = this.currentMetrics.stringWidth(nextToken);
							// Chat layout with a token that fits within a row.
							if (tokenWidth < this.contentWidth && !this.selectable)
							{
								if (xPos + tokenWidth > this.contentWidth)
								{
									// Wrapping is held back on the last counted row, so this
									// branch does not go past the rows countLines reserved.
									if (numLines != 1)
									{
										xPos = this.marginX;
										startYPos += this.lineHeight;
										numLines--;
									}
								}
								Color currentColor = this.graphics.getColor();
								// The highlight background is painted under the token before its
								// text.
								if (!this.highlightColor.equals(this.client.palette[0]))
								{
									this.graphics.setColor(this.highlightColor);
									this.graphics.fillRect(xPos, startYPos - this.currentMetrics.getAscent(),
											tokenWidth, this.lineHeight);
								}

								this.graphics.setColor(currentColor);
								
								// tokens in one of the link forms become clickable hotspots
								if (nextToken.trim().startsWith(decodeString(""))
										|| nextToken.trim().startsWith(decodeString(""))
										|| nextToken.trim().startsWith("")
										|| (nextToken.trim().indexOf("") != -1
												&& nextToken.trim().indexOf("") == -1
												&& nextToken.indexOf("") != -1))
								{
									// Hotspots whose token passes the plain-form test are recorded
									// disabled, so a click inserts their text instead of opening
									// it.
									boolean tokenIsPlain = nextToken.trim().startsWith("");
									this.hotspots.addElement(new TextBounds(new Rectangle(xPos,
											startYPos - this.currentMetrics.getAscent(), tokenWidth,
											this.lineHeight), nextToken, !tokenIsPlain));
									this.graphics.setColor(Color.gray);
									this.graphics.draw3DRect(xPos,
											startYPos - this.currentMetrics.getAscent(), tokenWidth + 1, this.lineHeight - 1,
											true);
									this.graphics.setColor(this.client.linkColor);
									this.graphics.drawString(nextToken, xPos, startYPos);
									this.graphics.setColor(currentColor);
								}
								else
								{
									this.graphics.drawString(nextToken, xPos, startYPos);
								}
								// The underline sits two pixels above the descent line.
								if (this.underlined)
								{
									this.graphics.drawLine(xPos, (startYPos + this.currentMetrics.getDescent()) - 2,
											xPos + tokenWidth, (startYPos + this.currentMetrics.getDescent()) - 2);
								}
								xPos += tokenWidth;
							}
							else if (this.selectable)
							{
								// List layout, which has no wrapping; the current item gets a
								// highlight bar reaching the right margin.
								if (i == this.page.currentIndex)
								{
									Color colorBeforeTile = this.graphics.getColor();
									this.graphics.setColor(this.client.colorHighlight);
									this.graphics.fillRect(xPos, startYPos - this.currentMetrics.getAscent(), size.width
											- (this.marginX << 1) - xPos, this.lineHeight);
									this.graphics.setColor(this.client.colorSelectedText);
									this.graphics.drawString(nextToken, xPos, startYPos);
									this.graphics.setColor(colorBeforeTile);
								}
								else
								{
									Color currentColor = this.graphics.getColor();
									if (!this.highlightColor.equals(this.client.palette[0]))
									{
										if (!this.highlightColor.equals(currentColor))
										{
											this.graphics.setColor(this.highlightColor);
											this.graphics.fillRect(xPos, startYPos - this.currentMetrics.getAscent(),
													tokenWidth, this.lineHeight);
										}
									}
									// In one mode the text colour depends on how the original,
									// unstripped piece begins.
									if (this.mode.equals(decodeString("")))
									{
										if (this.lines[lineIndex].startsWith(""))
										{
											this.graphics.setColor(this.client.colorBase);
										}
										else if (this.lines[lineIndex].startsWith(""))
										{
											this.graphics.setColor(this.client.colorShadow);
										}
										else if (this.lines[lineIndex].startsWith(""))
										{
											this.graphics.setColor(this.client.colorGrid);
										}
										else if (this.lines[lineIndex].startsWith("") || this.lines[lineIndex].startsWith(""))
										{
											this.graphics.setColor(this.client.colorAlert);
										}
										else if (this.lines[lineIndex].startsWith("") || this.lines[lineIndex].startsWith(""))
										{
											this.graphics.setColor(this.client.colorLine);
										}
										else this.graphics.setColor(currentColor);
									}
									else
									{
										this.graphics.setColor(currentColor);
									}
									this.graphics.drawString(nextToken, xPos, startYPos);
								}
								xPos += tokenWidth;
							}
							else
							{
								// Chat layout with a token wider than a row: it is drawn character
								// by character and wrapped mid-word.
								char[] characters = nextToken.toCharArray();
								for (int charIndex = 0; charIndex < characters.length; charIndex++)
								{
									int charWidth = this.currentMetrics.charWidth(characters[charIndex]);
									if (xPos + charWidth > this.contentWidth)
									{
										xPos = this.marginX;
										startYPos += this.lineHeight;
										numLines--;
									}
									Color currentColor = this.graphics.getColor();
									if (!this.highlightColor.equals(this.client.palette[0]))
									{
										if (!this.highlightColor.equals(currentColor))
										{
											this.graphics.setColor(this.highlightColor);
											this.graphics.fillRect(xPos, startYPos - this.currentMetrics.getAscent(), charWidth,
													this.lineHeight);
											this.graphics.setColor(currentColor);
										}
									}
									this.graphics.drawChars(characters, charIndex, 1, xPos, startYPos);
									xPos = xPos + charWidth;
								}
							}
						}
						lineIndex++;
					}
					// List rows advance one line per item; a whole-row hotspot is added when the
					// trimmed item passes the test, and the current item is framed.
					if (this.selectable)
					{
						xPos = this.marginX;
						yPos += this.lineHeight;
						if (this.page.items[i].trim().startsWith(""))
						{
							this.hotspots.addElement(new TextBounds(
									new Rectangle(0, startYPos - this.currentMetrics.getAscent(), size.width,
											this.lineHeight), this.page.items[i].trim(), false));
						}
						if (i == this.page.currentIndex)
						{
							this.savedColor = this.graphics.getColor();
							this.graphics.setColor(Color.gray);
							this.graphics.draw3DRect(this.marginX, (yPos - this.currentMetrics.getAscent()) - this.lineHeight,
									(size.width - this.marginX) - 2, this.lineHeight, true);
							this.graphics.setColor(this.savedColor);
						}
					}
					// Records the item index with the vertical boundary that mousePressed uses to
					// find the clicked item.
					this.lineStarts.addElement(new Point(i, yPos - this.currentMetrics.getAscent()));
				}
			}
			// Reached only when the loop ran out of items; starting from the first item, the page
			// size is then the full item count.
			if (this.scrollBar!=null && this.selectable && this.page.scrollOffset == 0)
			{
				this.scrollBar.setPageSize(this.page.items.length);
			}
			this.graphics.dispose();
			return this.buffer;
		}
		catch (Exception exception)
		{
			// Errors are printed, and whatever was drawn so far is returned.
			exception.printStackTrace(System.out);
		}
		return this.buffer;
	}

	/**
	 * Creates a buffer of at least 1 by 1 pixels, waits up to 50 ms for it through a MediaTracker,
	 * and caches metrics for the four fonts; lineHeight becomes the plain ascent plus descent. The
	 * client comes from the ancestor applet first and from owner only as a fallback. If
	 * createImage throws, the previous buffer and metrics stay in place. This must run before
	 * countLines or any drawing that uses graphics.
	 */
	public void initBuffer(IRC owner, Dimension size)
	{
		if (size == null)
		{
			size = new Dimension(1, 1);
		}
		if (this.client == null)
		{
			this.client = findApplet();
		}
		if (this.client == null && owner != null)
		{
			this.client = owner;
		}
		if (this.scrollBar!=null)
		{
			this.scrollBar.setBackground(this.client.getBackground());
		}
		MediaTracker mediaTracker = new MediaTracker(this.client);
		try
		{
			this.buffer = createImage(Math.max(size.width, 1),
					Math.max(size.height, 1));
		}
		catch (Exception exception)
		{
			return;
		}
		mediaTracker.addImage(this.buffer, 0);
		try
		{
			mediaTracker.waitForAll(50);
		}
		catch (Exception exception2)
		{
		}
		this.graphics = this.buffer.getGraphics();
		this.boldMetrics = this.graphics.getFontMetrics(this.client.fontBold);
		this.italicMetrics = this.graphics.getFontMetrics(this.client.fontItalic);
		this.boldItalicMetrics = this.graphics.getFontMetrics(this.client.fontBoldItalic);
		this.currentMetrics = this.graphics.getFontMetrics(this.client.fontPlain);
		this.lineHeight = this.currentMetrics.getAscent()
				+ this.currentMetrics.getDescent();
	}

	/**
	 * Component-wise inverse, for example (10, 200, 255) becomes (245, 55, 0).
	 */
	private Color invertColor(Color color)
	{
		return new Color(255 - color.getRed(), 255 - color.getGreen(),
				255 - color.getBlue());
	}

	public void mouseClicked(MouseEvent mouseEvent)
	{
	}

	public void mouseDragged(MouseEvent mouseEvent)
	{
	}

	public void mouseEntered(MouseEvent mouseEvent)
	{
	}

	public void mouseExited(MouseEvent mouseEvent)
	{
	}

	/**
	 * The first hotspot under the pointer sets the hand cursor and hoveredSpot. Otherwise,
	 * depending on mode, a strip 5 px wide along the bottom or the left edge shows a resize
	 * cursor. The cursor type left here is the state that mousePressed and mouseReleased act on.
	 */
	public void mouseMoved(MouseEvent mouseEvent)
	{
		// Iterates over a copy of hotspots taken at this moment.
		Object[] bounds = new Object[this.hotspots.size()];
		this.hotspots.copyInto(bounds);
		for (int boundsIndex = 0; boundsIndex < bounds.length; boundsIndex++)
		{
			TextBounds textBounds = (TextBounds) bounds[boundsIndex];
			if (textBounds.bounds.contains(new Point(mouseEvent.getX(),
					mouseEvent.getY())))
			{
				setCursor(new Cursor(Cursor.HAND_CURSOR));
				this.hoveredSpot = textBounds;
				return;
			}
		}
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		if (this.mode.equals(decodeString("")))
		{
			if (getSize().height - mouseEvent.getY() < 5)
			{
				setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
			}
			else setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		if (this.mode.equals(decodeString("")))
		{
			if (mouseEvent.getX() < 5)
			{
				setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
			}
			else
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	public void mousePressed(MouseEvent mouseEvent)
	{
		// The popup is deferred to the release through popupPending.
		if (mouseEvent.isPopupTrigger())
		{
			this.popupPending = true;
			return;
		}
		// Right-button presses and pages without items do nothing.
		if (mouseEvent.getModifiers() == InputEvent.BUTTON3_MASK || this.page.items==null)
		{
			return;
		}
		Cursor cursor = getCursor();
		// A resize cursor means the press begins a divider drag, which is handled on release.
		if (cursor.getType() == Cursor.N_RESIZE_CURSOR)
		{
			return;
		}
		if (cursor.getType() == Cursor.HAND_CURSOR)
		{
			// Over a hotspot, enabled ones open their text as a URL and the others insert it, with
			// a prefix, into the input panel.
			if (this.hoveredSpot.enabled)
			{
				this.client.openUrl(this.hoveredSpot.text);
				return;
			}
			this.client.inputPanel.insertText(new StringBuffer(decodeString("")).append(this.hoveredSpot.text).toString());
			return;
		}
		if (!this.client.lineClickEnabled)
		{
			return;
		}
		int lineStartCount = this.lineStarts.size();
		if (lineStartCount == 0)
			return;
		Object[] starts = new Object[lineStartCount];
		this.lineStarts.copyInto(starts);
		int y = mouseEvent.getY();
		Point itemInfo = null;
		// Finds the item at y. In the list layout this is the first entry whose boundary lies
		// below y; in the chat layout, where items run upward, it is the first whose top lies
		// above y. If nothing matches, the last entry is used.
		for (int index = 0; index < starts.length; index++)
		{
			itemInfo = (Point) starts[index];
			if (this.selectable)
			{
				if (y < itemInfo.y)
					break;
			}
			else if (y > itemInfo.y)
				break;
		}
		// A single click in the list layout selects the item, repaints and notifies the listener.
		if (mouseEvent.getClickCount() == 1 && this.selectable)
		{
			if (this.selectable)
			{
				this.page.currentIndex = itemInfo.x;
				this.page.dirty = true;
				repaint();
				if (this.selectionListener!=null)
				{
					this.selectionListener.itemSelected(itemInfo.x);
				}
			}
			return;
		}
		// Other clicks take the item text and delete eight characters at each occurrence of a
		// marker.
		String selectedText = this.page.items[itemInfo.x];
		int startIndex = 0;
		while ((startIndex = selectedText
				.indexOf(decodeString(""))) != -1)
		{
			if (startIndex != 0)
			{
				selectedText = new StringBuffer(String.valueOf(selectedText
						.substring(0, startIndex))).append(
						selectedText.substring(startIndex + 8)).toString();
			}
			else
			{
				selectedText = selectedText.substring(8);
			}
		}
		// In one mode with new tabs allowed, the stripped name gets a tab, found or created, and a
		// line is sent for it with pendingCommand set to 7.
		if (this.mode.equals(decodeString("")) && this.client.allowNewTabs)
		{
			String nick = this.page.stripPrefixes(selectedText);
			ChannelTab tab = this.client.tabBar.findTab(nick);
			if (tab == null)
			{
				tab = this.client.tabBar.addTab(nick);
			}
			this.client.tabBar.selectTab(tab);
			this.client.inputPanel.input
					.requestFocus();
			this.client.pendingCommand = 7;
			this.client.sendLine(new StringBuffer(decodeString("")).append(nick).toString());
			return;
		}
		// Otherwise the text is placed in the input field with the caret moved toward its end.
		this.client.inputPanel.input
				.setText(selectedText);
		this.client.inputPanel.input
				.setCaretPosition(999);
		this.client.inputPanel.input
				.requestFocus();
	}

	/**
	 * Shows the popup for a trigger release or for a press flagged earlier, finishes a divider
	 * drag when the cursor was a resize cursor, and returns focus to the input in the chat layout.
	 */
	public void mouseReleased(MouseEvent mouseEvent)
	{
		if (mouseEvent.isPopupTrigger())
		{
			this.client.mainWindow.showPopup(this, mouseEvent);
			return;
		}
		if (this.popupPending)
		{
			this.popupPending = !this.popupPending;
			this.client.mainWindow.showPopup(this, mouseEvent);
			return;
		}
		Cursor cursor = getCursor();
		int type = cursor.getType();
		if (type == Cursor.N_RESIZE_CURSOR || type == Cursor.W_RESIZE_CURSOR)
		{
			this.client.mainWindow.dragDivider(this.mode, mouseEvent);
		}
		if (!this.selectable)
		{
			this.client.inputPanel.input
					.requestFocus();
		}
	}

	/**
	 * Clamps offset through the scroll bar, makes it the first item rendered and repaints.
	 */
	public void setSelection(int offset)
	{
		this.page.scrollOffset = this.scrollBar.clamp(offset);
		this.page.dirty = true;
		repaint();
	}

	/**
	 * Each paint re-renders the page completely before copying it; super.paint then lets the
	 * container paint its children.
	 */
	public void paint(Graphics graphics)
	{
		Image buffer = renderBuffer();
		if (buffer!=null)
		{
			graphics.drawImage(buffer, 0, 0, this);
		}
		super.paint(graphics);
	}

	public void setBackgroundImage(Image image)
	{
		this.backImage = image;
	}

	/**
	 * Saves the scroll bar value and page size into the outgoing page and restores the incoming
	 * page's saved values, so each page keeps its own scroll position. A null page is ignored.
	 */
	public void setPage(StringList stringList)
	{
		if (stringList == null)
			return;
		if (this.page != null && this.scrollBar != null)
		{
			this.page.scrollValue = this.scrollBar.getValue();
			this.page.scrollPageSize = this.scrollBar.pageSize;
		}
		this.page = stringList;
		if (this.scrollBar != null && this.page.items != null)
		{
			this.scrollBar.setRange(this.page.items.length);
			this.scrollBar.setValue(this.page.scrollValue);
			this.scrollBar.setPageSize(this.page.scrollPageSize);
		}
	}
	
	public void setScrollBarHidden(boolean shouldHide) {
		this.scrollBarHidden = shouldHide;
	}

	/**
	 * Splits text into lines, using client.replacements as the delimiters, with the array sized by
	 * the tokenizer's count; client must already be set.
	 */
	public final void splitLines(String text)
	{
		Tokenizer tokens = new Tokenizer(text, client.replacements);
		this.lines = new String[tokens.tokenCount];
		int tokenIndex = 0;
		
		while (tokens.hasMoreTokens())
		{
			this.lines[tokenIndex] = tokens.nextToken();
			tokenIndex++;
		}
	}

	/**
	 * Goes straight to paint, so the buffer copy replaces the area without a separate clearing
	 * step.
	 */
	public void update(Graphics graphics)
	{
		paint(graphics);
	}

	/**
	 * XORs each character with one of five fixed values chosen by its position modulo 5; applying
	 * it twice gives back the input.
	 */
	private static String decodeString(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int target = chars.length;
		for (int i = 0; i < target; i++)
		{
			char key;
			int keyIndex = i % 5;
			switch (keyIndex)
			{
				case 0:
					key = 114;
					break;
				case 1:
					key = 17;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 104;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
