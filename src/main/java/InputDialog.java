/*
 * Builds a fixed-size window with one labelled text field per row of the data array, followed by a
 * single toolbar button whose action listener is the dialog itself. Each data row supplies a label
 * in element 0 and an initial text in element 1. Null entries are replaced before use, and labels
 * containing a decoded marker get masked echo. When the button fires, actionPerformed either
 * splices the field texts into a template set by setTemplate and passes the result to
 * irc.sendFromJS, or resumes irc.thread so a waiting caller can read values through getValue; both
 * paths dispose the window.
 */
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputDialog extends Frame implements ActionListener
{
	TextField[] fields;
	IRC irc;
	Panel panel;
	String template;
	/**
	 * Insertion points, one per field in field order, measured in the template as it was before
	 * any insertion.
	 */
	int[] splitOffsets;
	public static String fieldStart = decodeString("");
	public static String fieldEnd = decodeString("");
	public static String valueSeparator = "";

	public InputDialog(Frame parent, IRC irc, String title, String[][] data)
	{
		// Init these member variables
		this.template = null;
		this.splitOffsets = null;

		// Set a title
		setTitle(title);
		// Every data row must have at least two elements, because both index 0 and index 1 are
		// read.
		fields = new TextField[data.length];

		this.irc = irc;

		setLayout(new FlowLayout(FlowLayout.CENTER, 3, 3));

		// Load GUI components into panel
		panel = new Panel();
		panel.setFont(irc.fontPlain);
		int gridX = 2;
		int gridY = 0;

		// Count the rows; an entry without a label gets a blank one below
		for (int i = 0; i < data.length; i++)
		{
			// The loop only counts, so gridY ends equal to data.length.
			gridY++;
		}

		setLayout(new FlowLayout(FlowLayout.CENTER, irc.margin, irc.margin));
		// Two columns hold label and field; the extra row holds the closing spacer and button.
		panel.setLayout(new GridLayout(gridY + 1, gridX, irc.margin, irc.margin));

		for (int i = 0; i < gridY; i++)
		{
			Label c;

			// The replacement is written back into the caller's data array.
			if (data[i][0] == null)
			{
				data[i][0] = decodeString("");
			}

			c = new Label(data[i][0], Label.RIGHT);

			panel.add(c);

			if (data[i][1] == null)
			{
				data[i][1] = "";
			}

			fields[i] = new TextField(data[i][1]);
			// Preselecting the initial text lets typing replace it at once.
			fields[i].selectAll();

			if (data[i][0].toLowerCase().indexOf(decodeString("")) != -1) fields[i].setEchoChar('*');

			panel.add(fields[i]);
		}

		// The spacer fills the label column of the last row, so the button lands in the field
		// column.
		panel.add(new Label(" "));

		ToolbarButton buttonLocal = new ToolbarButton(irc, decodeString(""));
		buttonLocal.setActionListener(this);
		panel.add(buttonLocal);
		add(panel);
		setResizable(false);
		setBackground(irc.getBackground());
		setForeground(irc.getForeground());
		addWindowListener(new ActionCloseListener(this));
		if (IRC.debugEnabled) StringList.guard++;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (template != null)
		{
			int offset = 0;

			// offset accumulates inserted lengths, keeping each stored offset relative to the
			// original template. Example: template "ab", offsets {1,2}, texts "X" and "YZ". Step
			// one inserts at 1, giving "aXb" with offset 1; step two inserts at 1+2=3, giving
			// "aXbYZ". An offset beyond the growing string makes substring throw.
			for (int i = 0; i < splitOffsets.length; i++)
			{
				template = template.substring(0, offset + splitOffsets[i])
					+ fields[i].getText() + template.substring(offset + splitOffsets[i]);
				offset += fields[i].getText().length();
			}

			if (template.endsWith("")) template = template.substring(0, template.length() - 1);

			irc.sendFromJS(template);
		}
		else
		{
			// Called without an event, clear all fields
			if (e == null)
			{
				// A null event is the programmatic cancel path; after clearing, getValue returns
				// empty strings.
				for (int i = 0; i < fields.length; i++)
				{
					fields[i].setText("");
				}
			}

			// Return execution to the thread
			irc.thread.resume();
		}

		// Both branches end here, so the dialog closes after a single use.
		dispose();
	}

	public String getValue(int i)
	{
		// The index must be within the field count; surrounding whitespace is removed.
		return fields[i].getText().trim();
	}

	// Sets a template into which the field texts
	//   are inserted at the given offsets.
	public void setTemplate(int[] splitOffsets, String template)
	{
		// The caller's array reference is stored directly, so later changes to it affect the next
		// splice.
		this.splitOffsets = splitOffsets;
		this.template = template;
	}

	private static String decodeString(String str) { char[] a = str.toCharArray(); int l = a.length; for (int i = 0; i < l; i ++) a[i] ^= ((i%5==0)?0x3b:((i%5==1)?0x5c:((i%5==2)?0x50:((i%5==3)?0x77:0x34)))); return new String(a); }
}
