/*
 * Lays out a connection settings form by absolute positioning. The constructor builds labels, text
 * fields, choices and a button and stores each in the components table under a decoded key. It
 * then reads a format setting to pick an ordered selection of those components into cells.
 * doLayout arranges the cells in a grid whose column widths loadColumnWidths derives from the
 * current panel width on every pass. The choices report selection changes to the IRC object, and
 * the add override styles each component it places.
 */
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SettingsPanel extends NoFlickerPanel
{
	GridBagLayout layout;
	GridBagConstraints constraints;
	Choice fontChoice;
	Choice sizeChoice;
	StringLabel kind;
	TextField nameField;
	TextField passwordField;
	TextField commandField;
	TextField realNameField;
	TextField portField;
	TextField hostField;
	Choice networkChoice;
	Choice serverChoice;
	int[] charCodes;
	int[] columnWidths;
	IRC irc;
	/**
	 * Maps format tokens to components; a token with no entry leaves a null cell that still
	 * occupies a grid slot.
	 */
	Hashtable components = new Hashtable();
	/**
	 * Default padding, replaced only when a padding setting holds exactly four numbers.
	 */
	Insets padding = new Insets(10, 10, 10, 10);
	/**
	 * Components in row-major grid order, indexed like the format tokens.
	 */
	Component[] cells;

	public SettingsPanel(IRC irc)
	{
		super();

		this.irc = irc;
		// With no layout manager, doLayout sets every child's bounds itself.
		setLayout(null);
		String style = irc.getRawProperty(decodeKey(""), irc.settings);
		// Right alignment is used unless the style setting matches one of the two alternatives
		// below.
		int align = StringLabel.ALIGN_RIGHT;

		if (style != null)
		{
			if (style.equalsIgnoreCase(decodeKey("")))
			{
				align = StringLabel.ALIGN_CENTER;
			}
			else if (style.equalsIgnoreCase(decodeKey("")))
			{
				align = StringLabel.ALIGN_LEFT;
			}
		}

		StringLabel label = new StringLabel(irc.getRawProperty(decodeKey(""), irc.messages),
			irc, align);
		charCodes = toCharCodes(irc.blank);
		components.put(decodeKey(""), label);
		label =
			new StringLabel(irc.getRawProperty(decodeKey(""), irc.messages), irc, align);
		components.put(decodeKey(""), label);
		label =
			new StringLabel(irc.getRawProperty(decodeKey(""), irc.messages), irc, align);
		components.put(decodeKey(""), label);
		label =
			new StringLabel(irc.getRawProperty(decodeKey(""), irc.messages), irc, align);
		components.put(decodeKey(""), label);
		label =
			new StringLabel(irc.getRawProperty(decodeKey(""), irc.messages), irc, align);
		components.put(decodeKey(""), label);
		label =
			new StringLabel(irc.getRawProperty(decodeKey(""), irc.messages), irc, align);
		components.put(decodeKey(""), label);
		label =
			new StringLabel(irc.getRawProperty(decodeKey(""), irc.messages), irc, align);
		components.put(decodeKey(""), label);
		label =
			new StringLabel(irc.getRawProperty(decodeKey(""), irc.messages), irc, align);
		components.put(decodeKey(""), label);
		label =
			new StringLabel(irc.getRawProperty(decodeKey(""), irc.messages), irc, align);
		components.put(decodeKey(""), label);
		nameField = new TextField(irc.getParameterOr(decodeKey(""), decodeKey("")));
		components.put(decodeKey(""), nameField);
		passwordField = new TextField(irc.getParameterOr(decodeKey(""), decodeKey("")));
		// Masks the password as it is typed.
		passwordField.setEchoChar('*');
		components.put(decodeKey(""), passwordField);
		portField = new TextField(irc.getParameterOr(decodeKey(""), decodeKey("")));
		components.put(decodeKey(""), portField);
		commandField = new TextField(irc.getParameterOr(decodeKey(""), decodeKey("")));
		components.put(decodeKey(""), commandField);
		networkChoice = new Choice();
		networkChoice.setName(decodeKey(""));
		// Choices forward selection changes to the IRC object, which reads the name set just
		// above.
		networkChoice.addItemListener(irc);
		components.put(decodeKey(""), networkChoice);
		serverChoice = new Choice();
		serverChoice.setName(decodeKey(""));
		serverChoice.addItemListener(irc);
		components.put(decodeKey(""), serverChoice);
		realNameField = new TextField(decodeKey(""));
		components.put(decodeKey(""), realNameField);
		hostField = new TextField("");
		components.put(decodeKey(""), hostField);
		fontChoice = new Choice();
		fontChoice.setName(decodeKey(""));
		fontChoice.addItemListener(irc);
		String[] fonts = getToolkit().getFontList();

		for (int i = 0; i < fonts.length; i++)
		{
			fontChoice.add(fonts[i]);
		}

		// Preselects the font currently used for plain text.
		fontChoice.select(irc.fontPlain.getName());
		components.put(decodeKey(""), fontChoice);
		sizeChoice = new Choice();
		sizeChoice.setName(decodeKey(""));
		sizeChoice.addItemListener(irc);
		sizeChoice.add(decodeKey(""));
		sizeChoice.add(decodeKey(""));
		sizeChoice.add(decodeKey(""));
		sizeChoice.add(decodeKey(""));
		sizeChoice.add(decodeKey(""));
		// Builds the size text, for example "12" from a 12-point font, to select the matching
		// entry.
		sizeChoice.select(new StringBuffer("").append(irc.fontPlain.getSize()).toString());
		components.put(decodeKey(""), sizeChoice);

		{
			ToolbarButton button =
				new ToolbarButton(this.irc, irc.getRawProperty(decodeKey(""), this.irc.messages));
			components.put(decodeKey(""), button);
		}

		String format = irc.getRawProperty(decodeKey(""), irc.settings);

		if (format == null)
		{
			format = decodeKey("");
		}

		StringTokenizer tk = new StringTokenizer(format, "");
		String key = null;
		// The token count fixes the cell count, including unknown tokens.
		cells = new Component[tk.countTokens()];

		for (int i = 0; tk.hasMoreTokens(); i++)
		{
			key = tk.nextToken();
			cells[i] = (Component) components.get(key);

			// Only known components are added; null cells are skipped by doLayout while still
			// advancing a column.
			if (cells[i] != null)
			{
				add(cells[i]);
			}
		}

		format = irc.getRawProperty(decodeKey(""), irc.settings);

		if (format == null)
		{
			// Without a padding setting, the default 10-pixel insets remain.
			return;
		}

		tk = new StringTokenizer(format, "");
		int top = 0;
		int left = 0;
		int bottom = 0;
		int right = 0;

		{
			int tokenCount = tk.countTokens();

			// Tokens are read as top, left, bottom, right; any other count keeps the defaults, and
			// a non-numeric token throws NumberFormatException from the constructor.
			if (tokenCount != 4) return;

			top = Integer.parseInt(tk.nextToken());
			left = Integer.parseInt(tk.nextToken());
			bottom = Integer.parseInt(tk.nextToken());
			right = Integer.parseInt(tk.nextToken());
		}

		padding = new Insets(top, left, bottom, right);
	}

	public Component add(Component component)
	{
		super.add(component);

		{
			// Text fields get the shared field styling, and every other component gets the panel
			// colours.
			if (component instanceof TextField)
			{
				this.irc.styleField((TextField) component);
			}
			else
			{
				component.setBackground(this.irc.backgroundColor);
				component.setForeground(this.irc.foregroundColor);
			}
		}

		return component;
	}

	public void doLayout()
	{
		// Widths are recomputed on each pass, so they follow the current panel width.
		loadColumnWidths();

		int height = 0;

		for (int i = 0; i < cells.length; i++)
		{
			if (cells[i] != null)
			{
				// A font failure on one cell is ignored, so the rest still lay out.
				try { cells[i].setFont(irc.fontPlain); }
				catch (Exception e) { }

				// Every row uses the tallest preferred height among all cells.
				height = Math.max(height, cells[i].getPreferredSize().height);
			}
		}

		// Float division rounded up; for example, 7 cells in 3 columns gives 3 rows.
		int rows =(int)Math.ceil((float) cells.length / columnWidths.length);
		// The shift binds looser than the subtraction, so the whole free space is halved to centre
		// the grid. Example: panel height 200, 3 rows of height 20 with 10-pixel top and bottom
		// padding use 120, (200-120)>>1 is 40, and y starts at 10+40=50.
		int y = padding.top + (getSize().height - (rows * height + rows * padding.top + rows *
			padding.bottom) >> 1);
		int x = 0;
		int lastColumn = columnWidths.length - 1;
		// Starting at -1 lets the first increment select column 0 without triggering a wrap.
		int column = -1;

		for (int i = 0; i < cells.length; i++)
		{
			// Wrap to the next row after the last column
			if (++column > lastColumn)
			{
				column = 0;
				y += height + padding.bottom + padding.top;
				x = 0;
			}

			if (cells[i] == null)
			{
				x += columnWidths[column];

				continue;
			}

			cells[i].setLocation(x + padding.left, y);
			// The cell is inset by the left and right padding within its column.
			cells[i].setSize(columnWidths[column] - padding.left - padding.right, height);
			cells[i].invalidate();

			x += columnWidths[column];
		}
	}

	public void loadColumnWidths()
	{
		Dimension size = getSize();
		StringTokenizer tk = null;
		String format = irc.getRawProperty(decodeKey(""), irc.settings);

		if (format == null)
		{
			format = decodeKey("");
		}

		tk = new StringTokenizer(format);
		// The default tokenizer splits on whitespace, and there is one column per token.
		columnWidths = new int[tk.countTokens()];

		for (int i = 0; i < columnWidths.length; i++)
		{
			float total = irc.parsePercent(tk.nextToken());
			// The parsed value is multiplied by the panel width; for example, 0.25 on a 400-pixel
			// panel gives 100.
			columnWidths[i] = (int)(total * size.width);
		}
	}

	public void paint(Graphics g)
	{
		Dimension size = getSize();

		// Nothing is drawn before the panel has a width.
		if (size.width < 1)
		{
			return;
		}

		irc.drawBorder(this, g, getBackground(), true);

		// Draw Border
		if (irc.drawBevel)
		{
			g.draw3DRect(0, 0, size.width - 1, size.height - 1, true);
		}

		// Draw the centered logo image
		if (irc.logoImage != null && irc.logoImage.getWidth(null) !=
			-1)
		{
			g.drawImage(irc.logoImage, (size.width / 2) -
				(irc.logoImage.getWidth(null) / 2), (size.height / 2) -
				(irc.logoImage.getHeight(null) / 2), this);
		}

		// Children paint last, on top of the border and logo.
		super.paint(g);
	}

	public int[] toCharCodes(String val)
	{
		// Each UTF-16 unit becomes one int.
		int[] intArray = new int[val.length()];

		for (int i = 0; i < val.length(); i++)
		{
			intArray[i] = (int)(val.charAt(i));
		}

		return intArray;
	}

	private static String decodeKey(String str) { char[] a = str.toCharArray(); int l = a.length; for (int i = 0; i < l; i ++) a[i] ^= ((i%5==0)?0x50:((i%5==1)?0x46:((i%5==2)?0x31:((i%5==3)?0x3b:0x3c)))); return new String(a); }
}
