/*
 * An AWT panel holds the command line of an IRC client: a text field, three optional toolbar
 * buttons and a row of color and style buttons. Pressing enter reaches actionPerformed, which adds
 * any locked formatting and hands the line to processCommand. processCommand records it in a
 * ten-slot history, then either dispatches it by prefix to a chain of local or server commands or
 * echoes it into the active tab and sends it there. Toolbar clicks splice formatting codes in at
 * the caret. keyPressed adds Control shortcuts, Tab completion from the nick list and Up/Down
 * history browsing. doLayout sets every bound by hand and clears the shared ready flag while it
 * runs, so update skips painting mid-layout; paint draws through an offscreen buffer.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The panel is both the listener for the text field and the listener for every color and style
 * button, and is the field's KeyListener.
 */
public class CommandInputPanel extends Panel implements ActionListener,KeyListener {
TextField input;
/**
 * Index 0 holds the newest line and older lines move toward index 9.
 */
String[] history;
/**
 * Set to -1 after each command, so the first Up press shows index 0.
 */
int historyIndex;
/**
 * Holds the color and style buttons in the order doLayout places them, after the left and middle
 * buttons.
 */
Vector components; // not counting the input textfield
IRC client;

ToolbarButton middleButton;
ToolbarButton leftButton;
ToolbarButton rightButton;
/**
 * Cleared for the length of doLayout so update does not paint half-placed children.
 */
boolean ready=true;

boolean echoEnabled=true;

/**
 * Offscreen image reused between paints and recreated only when the panel size changes.
 */
Image buffer;

String prompt=decodeText("");
/**
 * A lowercased list of blocked command prefixes split by a decoded delimiter; null or emptyString
 * lets every command through.
 */
String filter=null;
StringTokenizer filterTokens;
static String privmsgPrefix = decodeText("");
static String noticePrefix = decodeText("");
static String space = " ";
static String emptyString="";
static String marker = "";
/**
 * Toggled by two sound commands; it only gates the default sound at the end of the sound branch,
 * not a named clip.
 */
boolean soundEnabled=true;

public CommandInputPanel(IRC irc) {
  client=irc;
  // With no layout manager, doLayout alone decides where every child sits.
  setLayout(null);
  components = new Vector(10);
  input = new TextField();
  irc.styleField(input);
  add(input);
  input.addActionListener(this);
  input.addKeyListener(this);
  history=new String[10];
  historyIndex=0;
  irc.lastActivity=System.currentTimeMillis();

  leftButton= new ToolbarButton(irc,irc.getRawProperty(decodeText(""),irc.messages));
  if (irc.showLeftButton) add(leftButton);
  middleButton = new ToolbarButton(irc,irc.getRawProperty(decodeText(""),irc.messages));
  if (irc.showMiddleButton) add(middleButton);
  rightButton= new ToolbarButton(irc,irc.getRawProperty(decodeText(""),irc.messages));
  if (irc.showRightButton) add(rightButton);

  ToolbarButton tb;
  // Sixteen color buttons labelled with their palette index 0 to 15; actionPerformed later parses
  // these labels back into numbers. The listener is set even when the button is not shown.
  for (int i=0;i<16;i++) {
    tb= new ToolbarButton(irc,irc.palette[i].darker(),i+"",true);
    if (irc.showColorButtons) addComponent(tb);
    tb.listener=this;
  }
  tb= new ToolbarButton(irc,"",true);
  tb.italic=true;
  if (irc.showStyleButtons) addComponent(tb);
  tb.listener=this;
  tb= new ToolbarButton(irc,"",true);
  tb.underlined=true;
  if (irc.showStyleButtons) addComponent(tb);
  tb.listener=this;
  tb= new ToolbarButton(irc,"",true);
  tb.bold=true;
  if (irc.showStyleButtons) addComponent(tb);
  tb.listener=this;

  setBackground(irc.getBackground());

  // building a filter for commands
  String filterString=irc.getRawProperty(decodeText(""),irc.settings);
  // Lowercased here so matchesFilter can compare case-insensitively against a lowercased command.
  filter=filterString != null ? filterString.toLowerCase() : null;
}
public void actionPerformed(ActionEvent evt) {
  // called when a user hits 'enter' in the command field
  // called when a user hits one of the buttons to the right
  String command=input.getText();
  // An ACTION_PERFORMED event is taken as a submitted line; any other event ID is treated as a
  // toolbar click.
  if (evt.getID()==ActionEvent.ACTION_PERFORMED) {
    // a command line event

    // plain text gets the configured formatting codes prepended
    if (!command.startsWith(emptyString)) {
      if (client.boldLocked) command=emptyString+command;
      if (client.italicLocked) command=emptyString+command;
      if (client.underlineLocked) command=emptyString+command;
      // Prepended after the style codes, so the color code ends up at the very front; a locked
      // button labelled "4" gives replacements[0]+"4"+command.
      if (client.lockedColorButton != null) {
        command=client.replacements[0]+Integer.parseInt(client.lockedColorButton.label)+command;
      }
    }
    processCommand(command);
  } else {
    // toolbar decoration buttons
    // special colors or styles
    if (client.lockedColorButton != null && client.lockedColorButton.equals(evt.getSource())) return;
    String color=evt.getActionCommand();
    int pos=input.getCaretPosition();
    String currentText=command;
    String addOnText="";
    // The first character of the action command picks italic, bold or underline; anything else is
    // parsed as a color number.
    switch (color.charAt(0)) {
      case 'I':
        addOnText=client.replacements[3];
        break;
      case 'B':
        addOnText=client.replacements[1];
        break;
      case 'U':
        addOnText=client.replacements[2];
        break;
      default:
        // insert a color number
        if (pos>1 && currentText.substring(0,pos).endsWith(decodeText(""))) {
          currentText=currentText.substring(0,pos-1)+Integer.parseInt(color)+currentText.substring(pos);
          if (Integer.parseInt(color)>9) pos++;
        } else {
          addOnText=client.replacements[0]+Integer.parseInt(color)+decodeText("");
        }
	break;
    }
    // In the splice case addOnText is still empty, so this line leaves the text unchanged and the
    // caret only moves by the extra digit.
    currentText=currentText.substring(0,pos)+addOnText+currentText.substring(pos);
    pos+=addOnText.length();

    input.setText(currentText);
    input.setCaretPosition(pos);
    input.requestFocus();
  }
}
/**
 * Children added here join the toolbar row in doLayout; the three named buttons are added directly
 * and placed separately.
 */
public void addComponent(Component comp) {
  add(comp);
  components.addElement(comp);
}
/**
 * Building a String with the named charset throws for an unknown name; the failure is reported to
 * the client and false is returned.
 */
public boolean isValidEncoding(String enc) {
  // tries a string conversion to see whether the encoding is supported
  try {
    new String(" ".getBytes(),enc);
    return true;
  } catch (Exception ex) {
    client.appendLine(decodeText(""),1);
  }
  return false;
}
/**
 * With a panel width of 400, a gap of 4 and a right button 60 wide, the field is 400-60-12=328
 * wide and the button sits at x=336. The second row starts at the field height plus 1.5 gaps.
 */
public void doLayout() {
  ready=false;
  int gap=client.mainWindow.margin;
  Dimension sz=getSize();
  int x,y;
  input.setFont(client.fontPlain);
  input.setLocation(gap,gap>>1);
  input.invalidate();
  // lay out the toolbar buttons
  Dimension min=rightButton.getPreferredSize();
  int width;
  if (!client.showRightButton) {
    width=sz.width-(gap<<1);
  } else {
    width=sz.width-min.width-gap*3;
  }
  input.setSize(width,input.getPreferredSize().height);
  input.validate();
  if (client.showRightButton) {
    rightButton.setLocation(input.getSize().width+(gap<<1),gap>>1);
    rightButton.setSize(rightButton.getPreferredSize().width,input.getSize().height);
    rightButton.validate();
  }
  input.setSize(width,input.getPreferredSize().height);
  input.validate();
  x=gap;y=input.getSize().height+gap+(gap>>1);
  if (client.showLeftButton) {
    leftButton.setLocation(x,y);
    leftButton.setSize(leftButton.getPreferredSize());
    x+=leftButton.getSize().width+gap;
    leftButton.validate();
  }
  if (client.showMiddleButton) {
    middleButton.setLocation(x,y);
    middleButton.setSize(middleButton.getPreferredSize());
    x+=middleButton.getSize().width+gap;
    middleButton.validate();
  }
  for (int i=0;i<components.size();i++) {
    Component tb=(Component)components.elementAt(i);
    tb.setLocation(x,y);
    tb.setSize(tb.getPreferredSize());
    tb.validate();
    // Each color or style button advances by its width plus gap minus one pixel, so the row is
    // packed one pixel tighter than the named buttons.
    x+=tb.getSize().width+gap-1;
  }
  ready=true;
}
/**
 * Returns false when the lowercased command starts with any filter token. With tokens "ab" and
 * "xy", "Abc" becomes "abc" and is blocked. A fresh tokenizer is built on every call.
 */
public boolean matchesFilter(String cmd) {
  String lowercmd=cmd.toLowerCase();
  if (filter==null || filter.equals(emptyString)) return true;
  filterTokens = new StringTokenizer(filter,decodeText(""));
  while (filterTokens.hasMoreTokens()) {
    if (lowercmd.startsWith(filterTokens.nextToken())) return false;
  }
  return true;
}
/**
 * Reports a nominal width of 1 so the parent decides the width. The height stacks both rows plus
 * 2.5 margins, using leftButton's size even when that button is hidden.
 */
public Dimension getPreferredSize() {
  // the panel will be a little higher than the rest of the input line
  // just for decoration
  int height=input.getPreferredSize().height+leftButton.getPreferredSize().height+
     2*client.mainWindow.margin+client.mainWindow.margin/2;
  return new Dimension(1,height);
}
/**
 * Splices text at the caret and leaves the caret after it: "hello" with caret 2 and "XY" becomes
 * "heXYllo" with caret 4.
 */
public void insertText(String injection) {
  String curText=input.getText();
  int pos=input.getCaretPosition();
  if (pos == curText.length()) {
    input.setText(curText+injection);
  } else if (pos==0) {
    input.setText(injection+curText);
  } else {
    input.setText(curText.substring(0,pos)+injection+curText.substring(pos));
  }
  input.setCaretPosition(pos+injection.length());
  input.requestFocus();
}
public void keyPressed(KeyEvent evt) {
  // Any Control combination returns here, so Control with Tab or an arrow never reaches completion
  // or history.
  if (evt.isControlDown()) {
    int code=evt.getKeyCode();
    if (code == KeyEvent.VK_O) insertText("");
    if (code == KeyEvent.VK_L) insertText("");
    if (code == KeyEvent.VK_B) insertText("");
    if (code == KeyEvent.VK_U) insertText("");
    return;
  }
  switch (evt.getKeyCode()) {
    case KeyEvent.VK_TAB:
	try {
          String txt=input.getText();
	  if (txt.equals(emptyString)) break;
	  int pos;
	  // Only the last word is completed. For "hi bo" the prefix is "hi " and "bo" is looked up; a
	  // match "bob" yields "hi bob ".
	  pos=txt.lastIndexOf(space);
          String prefix=emptyString;
	  if (pos>-1) {
	    prefix=txt.substring(0,pos+1);
	    txt=txt.substring(pos+1);
	  }

 	  // complete the last word from the active panel's nick list
  	  String candidate=client.mainWindow.page.nickList.complete(txt);
          if (candidate!=null) {
            input.setText(prefix+candidate+" ");
            // TextComponent clamps a position past the end to the end, so this parks the caret
            // after the completed text.
            input.setCaretPosition(9999);
            input.requestFocus();
          }
	} catch (Exception ex) {}
	break;
    case KeyEvent.VK_UP:
	int idx;
	// Up moves toward older entries but stops at index 9, and it only moves onto a slot that holds
	// a line.
	if (historyIndex+1>history.length-1) {
          idx=history.length-1;
	} else {
          idx=historyIndex+1;
	}
	if (history[idx] != null) {
          historyIndex=idx;
	  input.setText(history[historyIndex]);
	}
	break;
    case KeyEvent.VK_DOWN:
	// Down moves toward newer entries and stops at 0, so at the newest entry it shows that entry
	// again rather than clearing the field.
	if (historyIndex-1<0) {
          idx=0;
	} else {
          idx=historyIndex-1;
	}
	if (history[idx] != null) {
          historyIndex=idx;
	  input.setText(history[historyIndex]);
	}
	break;
    default:
  }
}
public void keyReleased(KeyEvent evt) {}
public void keyTyped(KeyEvent evt) {}
public void paint(Graphics g) {
  Dimension sz=getSize();
  // Nothing is drawn until the panel has a width.
  if (sz.width<1) return;
  if (buffer == null || buffer.getWidth(null) != sz.width || buffer.getHeight(null) != sz.height)
		buffer=createImage(sz.width,sz.height);
  Graphics bg=buffer.getGraphics();
  Color c=client.tabBar.activeTab.baseColor;
  client.drawBorder(this,bg,c,true);
  bg.setColor(c.darker().darker());
  if (client.drawBevel) bg.drawLine(1,sz.height-1,sz.width,sz.height-1);
  // Children are painted into the buffer before the single drawImage, so the frame appears in one
  // step.
  super.paint(bg);
  bg.dispose();
  g.drawImage(buffer,0,0,sz.width,sz.height,this);
}
public void setInputText(String text) {
  input.setText(text);
  input.requestFocus();
  // 999 is clamped to the text end, leaving the caret after the set text.
  input.setCaretPosition(999);
}
/**
 * Skipping the default background clear avoids flicker; painting is also skipped while doLayout is
 * running.
 */
public void update(Graphics g) {
  if (ready) paint(g);
}
protected void processCommand(String command) {
  if (command == null || command.equals(emptyString)) return; // ignore null or empty input

  // Shifts slots 0 to 8 into 1 to 9 and drops the oldest, so [a,b,...] becomes [command,a,b,...].
  System.arraycopy(history,0,history,1,history.length-1);
  //shift forward, drops off last element
  //insert command line into first element
  history[0]=command;
  historyIndex=-1; 
  // With echo off and the field non-empty, the field shows texts[25] and nothing is dispatched,
  // although the line is already in the history.
  boolean restoreInput=!input.getText().equals(emptyString) && !echoEnabled;
  if (restoreInput) {
    input.setText(client.texts[25]);
    return;
  }
  input.setText(emptyString);
  String cmd,arg1,arg2;

  // Prefixes are tested in order and the first match handles the line, so a new prefix must not
  // sit after a shorter one it starts with.
  if (command.startsWith(emptyString)) {
        command=command.substring(1);
  // direct commands
        if (!matchesFilter(command)) return;
        // The text after the first 9 characters sets client.encoding if its first token is a
        // supported charset; with no token, encoding is reset to null.
        if (command.toLowerCase().startsWith(decodeText(""))) {
            arg1=command.substring(9);
	    StringTokenizer toks = new StringTokenizer(arg1);
	    if (toks.hasMoreTokens()) {
		  String enc = toks.nextToken();
		  if (!isValidEncoding(enc)) return;
		  client.encoding = enc;
		  client.appendLine(decodeText("")+client.encoding+decodeText(""),1);
		  return;
            }
	    client.encoding=null;
            client.appendLine(decodeText(""),1);
            return;
        }
        if (command.toLowerCase().startsWith(decodeText(""))) {
          client.pendingCommand=6;
          client.sendLine(decodeText("")+command.substring(9));
          return;
        }
        // Sends the text to the active tab's label, then echoes it locally in color 6.
        if (command.toLowerCase().startsWith(decodeText(""))) {
          arg1=command.substring(3);
          client.sendLine(privmsgPrefix+client.tabBar.activeTab.label+" "+emptyString+
             emptyString+decodeText("")+" "+arg1+emptyString);
          client.tabBar.activeTab.appendChat(client.styleColor(6)+client.texts[17]
             +client.currentNick+client.texts[18]+" "+client.texts[47]+" "+arg1);
          client.mainWindow.refresh();
          return;
        }
        // messages are sent directly, unless they already carry a target
        if (command.toUpperCase().startsWith(decodeText("")) ||
            command.toLowerCase().startsWith(decodeText(""))) {
            if (command.startsWith(decodeText(""))) command=command.substring(5);
            if (command.startsWith(decodeText(""))) command=command.substring(2);
            // The marker is prepended unless the target is already marked or is a channel. The
            // line is sent only while commandField is enabled; otherwise the prompt goes into the
            // field.
            if (!command.startsWith(marker) && !client.isChannel(command)) {
              command=marker+command;
            }
            if (client.settingsPanel.commandField.isEnabled()) {
              client.sendLine(decodeText("")+command);
              return;
            }
            input.setText(new StringBuffer(decodeText("")).append(prompt).toString());
            return;
        }
        // The first token becomes the target. A channel keeps its name and also takes the next
        // token; any other word is preceded by the active tab's label. Remaining words follow,
        // each with a trailing space.
        if (command.toUpperCase().startsWith(decodeText(""))) {
            cmd=command.substring(0,4).toUpperCase();
            String temp=command.substring(4);
            StringTokenizer toks= new StringTokenizer(temp);
            if (toks.hasMoreTokens()) {
                temp=toks.nextToken();
                if (client.isChannel(temp)) temp=temp+" "+
                   (toks.hasMoreTokens() ? toks.nextToken() : emptyString)+" "+emptyString;
                else temp=client.tabBar.activeTab.label+" "+temp+" "+emptyString;
            }

            while (toks.hasMoreTokens()) temp=temp+toks.nextToken()+" ";
            client.sendLine(cmd+" "+temp);
            return;
        }
        // As above, but a channel target takes no second token and a non-channel first word is
        // sent after the tab label.
        if (command.toUpperCase().startsWith(decodeText(""))) {
            cmd=command.substring(0,4).toUpperCase();
            String temp=command.substring(4);
            StringTokenizer toks= new StringTokenizer(temp);
            // grab the first token, or the channel name, if necessary
            if (toks.hasMoreTokens()) {
              temp=toks.nextToken();
              if (client.isChannel(temp)) temp=temp+" "+emptyString; else
                  temp=client.tabBar.activeTab.label+" "+emptyString+temp+" ";
            }
            while (toks.hasMoreTokens()) temp=temp+toks.nextToken()+" ";
            client.sendLine(cmd+" "+temp);
            return;
        }
        if (command.toUpperCase().startsWith(decodeText(""))) {
            //split the arguments out..
            arg2 = command.substring(5);
            // Without a space after the target there is no message text, so nothing is sent.
            int firstSpaceIndex = arg2.indexOf(" ");
            if (firstSpaceIndex == -1) {
                return;
            }
            arg1 = arg2.substring(0, firstSpaceIndex);
            arg2 = arg1+" "
                +emptyString+emptyString+arg2.substring(firstSpaceIndex + 1)
                +emptyString;
            client.sendLine(privmsgPrefix+arg2);
            return;
        }
        if (command.toLowerCase().startsWith(decodeText(""))) {
          arg2 = command.substring(4);
          int middle = arg2.indexOf(" ");
          // Same target-then-text split as the branch above, starting at offset 4.
          if (middle == -1) return;
	  client.sendLine(privmsgPrefix+arg2.substring(0, middle)+" "+
            emptyString+arg2.substring(middle + 1)
            );
          return;
        }
        if (command.toLowerCase().startsWith(decodeText(""))) {
            arg1=command.substring(6);
          int firstSpace = arg1.indexOf(" ");
          // Text after the name is sent to it first; the tab is then looked up by the trimmed name
          // and created only if missing, so repeated use reuses one tab.
          if (firstSpace != -1) {
            client.sendLine(privmsgPrefix+arg1.substring(0, firstSpace)+" "+
              emptyString+arg1.substring(firstSpace + 1)
              );
            arg1= arg1.substring(0, firstSpace);
          }
          arg1 = arg1.trim();
          // reuse an existing channel if there is one
          
          ChannelTab ch =client.tabBar.findTab(arg1);
          if (ch == null) {
            ch=client.tabBar.addTab(arg1);
          }
          client.tabBar.selectTab(ch);
          return;
        }
        if (command.toUpperCase().startsWith(decodeText(""))) {
          arg1=command.substring(7);
	  int split=arg1.indexOf(" ");
	  // A notice needs both a target and text; without a space nothing is sent.
	  if (split!= -1) {
            client.sendLine(noticePrefix+arg1.substring(0,split)+" "+
              emptyString+arg1.substring(split+1));
          }
          return;
        }
        if (command.toUpperCase().startsWith(decodeText(""))) {
            arg1=command.substring(6);
	    client.sendLine(
	      decodeText("")+client.tabBar.activeTab.label+" "+emptyString+
		arg1);
            return;
        }
        if (command.toUpperCase().startsWith(decodeText(""))) {
            // Four characters or fewer send the client's quitMessage; anything longer sends the
            // text from index 5. Tabs are reset and the connection closed either way.
            if (command.length()<=4) {
              client.sendLine(client.quitMessage);
            } else client.sendLine(
    decodeText("")+
                command.substring(5));
            client.tabBar.resetTabs();
            client.disconnect();
            if (!client.isPropertyEmpty(decodeText(""),client.settings)) client.cardLayout.show(client.cardPanel,emptyString);
            System.gc();
            return;
        }
        if (command.toLowerCase().startsWith(decodeText(""))) {
          // Only works while nameField is enabled. The text after 7 characters splits at the first
          // decoded separator into name and password. The line is sent before disconnect so it
          // goes out on the current connection.
          if (client.settingsPanel.nameField.isEnabled()) {
            command=command.substring(7);
            int space; // find where we can split to name and password.
            if ((space=command.indexOf(decodeText("")))==-1) {
              client.settingsPanel.nameField.setText(command);
            } else {
              client.settingsPanel.nameField.setText(command.substring(0,space));
              client.settingsPanel.passwordField.setText(command.substring(space+1));
            }
          } else {
            input.setText(new StringBuffer(decodeText("")).append(prompt).toString());
            return;
          }
          client.sendLine(decodeText(""));
          client.disconnect();
          client.tabBar.resetTabs();
          client.startThread();
          return;
        }
        if (command.toLowerCase().startsWith(decodeText(""))) {
            // Flips the nick list for the current page and shows the page again so the layout
            // picks up the change.
            client.mainWindow.page.nickListShown=!client.mainWindow.page.nickListShown;
            client.mainWindow.showPage(client.mainWindow.page);
            client.mainWindow.refresh();
            return;
        }

        if (command.toLowerCase().startsWith(decodeText(""))) {
            client.mainWindow.listPane.page.clear();  //Clear window
            // The footer pane and its page are optional, so each is checked before clearing.
            if (client.mainWindow.footerPane!=null) {
              if (client.mainWindow.footerPane.page != null) client.mainWindow.footerPane.page.clear();
            }
            client.mainWindow.refresh();
            return;
        }
        if (command.toLowerCase().startsWith(decodeText(""))) {
          arg1=command.substring(2);
          client.sendLine(decodeText("")+arg1);
          return;
        }
        if (command.toLowerCase().startsWith(decodeText(""))) {
	   // ignore names
          arg1=command.substring(7).trim();
	  // Toggles an entry: an absent name is added with texts[45]; a present one is removed with
	  // texts[46]. A failed removal prints nothing.
	  int where=client.ignoreList.indexOf(arg1);
	  if (where==-1) {
            client.ignoreList.add(arg1);
	    client.tabBar.activeTab.appendChat(
		client.styleColor(3)+
		client.wrapTag(arg1)+" "+client.texts[45]
		);
            client.mainWindow.refresh();
            return;
	  } else if (!client.ignoreList.remove(arg1)) return;
	  client.tabBar.activeTab.appendChat(
		client.styleColor(3)+
		client.wrapTag(arg1)+
		" "+client.texts[46]);
          client.mainWindow.refresh();
          return;
        }
        if (command.toLowerCase().startsWith(decodeText(""))) {
          arg1=command.substring(5).trim();
          // Appends the current time in milliseconds to the message sent to the trimmed target.
          client.sendLine(privmsgPrefix+arg1+" "+
	    emptyString+emptyString+decodeText("")+System.currentTimeMillis()+emptyString);
          return;
        }
        // Unlike the other branches, these two debug checks are case-sensitive.
        if (command.startsWith(decodeText(""))) {
          client.debug=true;
          return;
        }
        if (command.startsWith(decodeText(""))) {
          client.debug=false;
          return;
        }
        if (command.toLowerCase().startsWith(decodeText(""))) {
          client.appendLine(command,0);
          client.openUrl(command.substring(8));
          return;
        }
        if (command.toLowerCase().startsWith(decodeText(""))) {
          // Strips 6 characters and falls through without returning, so the remainder is tested
          // against the sound prefixes below.
          command=command.substring(6);
        }
        if (command.toLowerCase().startsWith(decodeText(""))) {
          int len=command.length();
          // Past 10 characters the rest names a clip that is loaded and played even when
          // soundEnabled is false.
          if (len > 10) {
            arg1=command.substring(10).trim();
            client.loadAudioClip(arg1);
            client.playSound(arg1);
	    return;
          }
	  if (!soundEnabled) return;
          client.playSound(decodeText(""));
          return;
        }
        if (command.toLowerCase().startsWith(decodeText(""))) {
          soundEnabled=true;
	  return;
	}
        if (command.toLowerCase().startsWith(decodeText(""))) {
	  soundEnabled=false;
	  return;
	}
        // Any line that no prefix matched is sent to the server unchanged.
        client.sendLine(command); // raw command line
    } else {
  // chat message
        client.tabBar.activeTab.appendChat(client.texts[17] +
	   client.currentNick+client.texts[18]+" "+command);

        client.mainWindow.listPane.repaint();
        // The label is compared by reference, so only the exact String object held in texts[0]
        // suppresses sending.
        if (client.tabBar.activeTab.label!=client.texts[0]) {
          client.sendLine(privmsgPrefix+client.tabBar.activeTab.label
             +" "+emptyString+command);
        }
    }
}
/**
 * XORs each character with a repeating five-character key, so position 5 uses the key's first
 * character again. Applying it twice returns the input.
 */
private static String decodeText(String in) {
  char[] out=in.toCharArray();
  char xor[]=new char[] {'q','k','D',19,'d'};
  for (int i=0,len=out.length;i<len;i++) {
    out[i]^=xor[i%xor.length];
  }
  return new String(out);
}
}
