import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public final class IRC extends Applet implements Runnable, ActionListener, ItemListener
{
  // XORs each character with a repeating five-value key
  private static String decode(String string) {
      char[] chars = string.toCharArray();
      for (int i = 0, length = chars.length; i < length; i++) {
        int key;
        switch (i % 5) {
          case 0: key = 10; break;
          case 1: key = 76; break;
          case 2: key = 10; break;
          case 3: key = 37; break;
          default: key = 12; break;
        }
        chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars);
  }

  // General things
  String versionReply = decode(""), blank = decode("");
  String quitMessage, identifyCommand;
  String errorMessage;
  String texts[];
  Properties settings = null, messages = null;
  boolean splitChannelEvents, lineClickEnabled, showLeftButton, showMiddleButton,
         showClock, autoIdentify, stopped, firstLayout = true,
         pendingIdentify = true, playSounds = true, drawBevel = true,
         layoutActive = true, identEnabled, debug, welcomed = false,
         showRightButton = false, showColorButtons, showModes, keepAlive,
         retryEnabled;
  ToolbarButton lockedColorButton;
  boolean boldLocked = false, italicLocked = false, underlineLocked = false;
  int margin, maxNickLength;
  StringList ignoreList;
  String joinChannels = "", identUser, titleText = null;
  IdentServer identServer;
  long lastActivity;
  String hours, minutes, seconds, charset, welcomeMessage,
         nickOrder;
  int dccPort = 1024;
  InetAddress localAddress;

  // Server handling
  int pendingCommand = -1, nickSuffix;
  String replyNick, replyHost, replyUser;
  String lastChannel;
  SplitPanel splitPanel;

  // Multithreading
  Thread thread;
  MediaTracker mediaTracker;

  // User interface
  String serverList;
  Hashtable networkInfo;
  String styleColors[] = new String[11];
  CardLayout cardLayout;
  Panel cardPanel;
  SettingsPanel settingsPanel;
  NoFlickerPanel mainPanel;
  MainWindow mainWindow;
  TabBar tabBar;
  CommandInputPanel inputPanel;
  Image idleImage, alertImage, activeImage;
  Font fontPlain, fontBold, fontItalic, fontBoldItalic;
  Hashtable imageCache = new Hashtable(1);
  String replacements[], listIconTags[];
  Color palette[];
  Container parentContainer;
  BufferedFrame bufferedFrame;
  Color backgroundColor, foregroundColor, accentColor,
        linkColor = Color.blue, colorPanel, colorConsoleTab, colorTab,
        colorIdleTab, colorActiveTab, colorAlertTab, colorQueryTab,
        colorHighlight, colorNormal, colorSelected, colorFlash,
        colorHover, colorPressed, colorDisabled, colorFocus,
        colorText, colorSelectedText, colorPressedText, colorButtonText,
        colorChannelTab, colorBase, colorShadow, colorGrid, colorLine,
        colorAlert;

  // Connection
  InetAddress serverAddress;
  Socket socket;
  BufferedReader reader;
  PrintWriter writer;

  // Message parsing
  String currentNick, hostLabel, delimiters[] = {"", " ", decode(""), "", ""};
  int markerIndex;
  String currentLine, prefixToken, command, channelName, fromNick, userInfo, hostInfo,
         messageText;
  StringTokenizer tokenizer;
  int tokenTotal;
  String scratch;
  int replyCode, userIndex, hostIndex;

  // Other
  String nickServicePrefix = decode(""), channelServicePrefix = decode("");
  int charCodes[];
  Hashtable audioClips = new Hashtable(1);

  // Proxy support
  String proxyHost;
  int proxyPort = 0;
  boolean useProxy = false;
  Image logoImage;
  int reconnectDelay = 500;
  URL documentBase;
  String startupCommand = null;
  static String onConnectScript = null, onJoinScript = null,
                onPartScript = null,    onKickScript = null,
                onNoticeScript = null, onInviteScript = null,
                onQueryScript = null;
  String encoding = null;
  String loginUser = null, loginPass = null;
  boolean allowNewTabs = true, showStyleButtons = true, colorize = true;
  Image backgroundImage = null;
  public static boolean debugEnabled;
  Options options = new Options();

  public void actionPerformed(ActionEvent actionEvent) {
    String action = actionEvent.getActionCommand();
    if (action.equals(this.getRawProperty(decode(""), this.messages))) {
      this.cardLayout.show(this.cardPanel, "");
      if (this.keepAlive) this.retryEnabled = true;
      this.startThread();
    } else {
      if (action.equals(this.getRawProperty(decode(""), this.messages))) {
        this.retryEnabled = false;
        if (!this.isPropertyEmpty(decode(""), this.settings)) this.cardLayout.show(this.cardPanel, "");
        this.sendLine(this.quitMessage);
        this.tabBar.resetTabs();
        this.disconnect();
        this.playSound(decode(""));
      }
      if (action.equals(this.getRawProperty(decode(""), this.messages))) {
        this.inputPanel.middleButton.label = this.getRawProperty(decode(""), this.messages);
        this.showInFrame();
      }
      if (action.equals(this.getRawProperty(decode(""), this.messages))) this.bufferedFrame.closeWindow();
      if (action.equals(this.getRawProperty(decode(""), this.messages))) {
        this.sendLine(this.quitMessage);
        this.disconnect();
        this.tabBar.resetTabs();
        System.gc();
        this.startThread();
      }
    }
  }

  public AudioClip loadAudioClip(String name) {
    try {
      AudioClip audioClip = (AudioClip)this.audioClips.get(name);
      if (audioClip != null) return audioClip;
      audioClip = this.getAudioClip(this.getCodeBase(), name);
      this.audioClips.put(name, audioClip);
      return audioClip;
    } catch (Exception exception) {
      return null;
    }
  }

  public String padSingleChar(String string) {
    if (string.length() == 1) string = "" + string;
    return string;
  }

  public void appendFromJS(String string) {
    string = this.expandMessage(string);
    String text = this.inputPanel.input.getText();
    int caret = this.inputPanel.input.getCaretPosition();
    if (caret == text.length()) {
      text = text + string;
    } else if (caret > 0) {
      text = text.substring(0, caret) + string + text.substring(caret);
    } else {
      text = string + text;
    }
    caret += string.length();
    this.inputPanel.input.setText(text);
    this.inputPanel.input.setCaretPosition(caret);
    this.inputPanel.input.requestFocus();
  }

  public boolean connect(int port) {
    try {
      this.appendLine(this.wrapBold(decode("") + this.proxyHost + "" + this.proxyPort), 0);
      this.socket = new Socket(this.proxyHost, this.proxyPort);
      PrintWriter printWriter = new PrintWriter(this.socket.getOutputStream());
      printWriter.print(decode("") + this.serverAddress.getHostAddress() + "" + port + decode(""));
      if (this.loginUser != null && !this.loginUser.equals("")) {
        String credentials = decode("") + Base64.getEncoder().encodeToString((this.loginUser + "" + this.loginPass).getBytes());
        printWriter.print(decode("") + credentials + "\n");
      }
      printWriter.print("\n");
      printWriter.flush();
      BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
      boolean accepted = false;
      String line;
      do {
        if ((line = bufferedReader.readLine()).equals("")) {
          if (!accepted) return false;
          this.reader = bufferedReader;
          this.writer = new PrintWriter(this.socket.getOutputStream());
          return true;
        }
        if (line.indexOf(decode("")) != -1) accepted = true;
        this.appendLine(line, 0);
      } while (line.indexOf(decode("")) == -1);
      try {
        this.socket.close();
      } catch (Exception exception) {}
      this.promptLogin();
      if (this.loginUser.equals("")) return false;
      return this.connect(port);
    } catch (Exception exception) {
      return false;
    }
  }

  public void doLayout() {
    this.layoutActive = false;
    super.doLayout();
    if (this.mainWindow != null && this.mainWindow.keyText != null && this.firstLayout) {
      this.charCodes = this.toCharCodes(this.mainWindow.keyText);
      int n = 0;
      while (n < this.charCodes.length) {
        int k = 0;
        while (k < this.settingsPanel.charCodes.length && n < this.charCodes.length) {
          this.charCodes[n] = this.shiftCode(this.charCodes[n], this.settingsPanel.charCodes[k]);
          ++n;
          ++k;
        }
      }
      this.firstLayout = false;
    }
    this.layoutActive = true;
  }

  public Color parseColor(String string) {
    Color color = null;
    try {
      color = Color.decode(decode("") + this.stripHash(string));
    } catch (Exception exception) {
      color = Color.red;
    }
    return color;
  }

  public Color parseColorOr(String string, Color color) {
    Color parsed = null;
    if (string == null || string.equals("")) return color;
    try {
      parsed = Color.decode(decode("") + this.stripHash(string));
    } catch (Exception exception) {
      parsed = color;
    }
    return parsed;
  }

  public String stripHash(String string) {
    if (string != null && string.startsWith("")) string = string.substring(1);
    return string;
  }

  public String toHex(Color color) {
    String string = decode("");
    string = string + this.padSingleChar(Integer.toHexString(color.getRed()));
    string = string + this.padSingleChar(Integer.toHexString(color.getGreen()));
    string = string + this.padSingleChar(Integer.toHexString(color.getBlue()));
    return string;
  }

  public String takeTokens(String string, int count) {
    StringTokenizer stringTokenizer = new StringTokenizer(string, "");
    String result = "";
    if (this.looksLikeAddress(string)) {
      int n = 0;
      while (n < count) {
        result = result + stringTokenizer.nextToken() + "";
        ++n;
      }
      return result + "";
    }
    result = decode("");
    int remaining = stringTokenizer.countTokens();
    while (stringTokenizer.hasMoreTokens()) {
      if (remaining < count + 1) {
        result = result + stringTokenizer.nextToken() + "";
      } else {
        stringTokenizer.nextToken();
      }
      --remaining;
    }
    return result.substring(0, result.length() - 1);
  }

  public String getParameterDecoded(String string) {
    String value = this.getParameter(string);
    if (value == null) {
      value = string;
    } else {
      try {
        value = new String(value.getBytes(), this.charset);
        value = this.expandTemplates(value);
      } catch (Exception exception) {}
    }
    return value;
  }

  public String getParameterOr(String string, String fallback) {
    String value = this.getParameter(string);
    if (value == null) {
      value = fallback;
    } else {
      try {
        value = new String(value.getBytes(), this.charset);
        value = this.expandTemplates(value);
      } catch (Exception exception) {}
    }
    return value;
  }

  public String getSettingOrParameter(String string) {
    String value = this.getParameter(string);
    if (value == null || value.equals("")) value = this.getDecodedProperty(string, this.settings);
    return value;
  }

  public String getDecodedProperty(String string, Properties properties) {
    try {
      return this.expandTemplates(properties.getProperty(string));
    } catch (Exception exception) {
      return "";
    }
  }

  public String getRawProperty(String string, Properties properties) {
    try {
      return properties.getProperty(string);
    } catch (Exception exception) {
      if (this.debug) System.out.println(decode("") + string);
      return "";
    }
  }

  public boolean isPropertyEmpty(String string, Properties properties) {
    try {
      if (properties.getProperty(string).equals("")) return true;
      return false;
    } catch (Exception exception) {
      return true;
    }
  }

  public String timestamp() {
    Calendar calendar = Calendar.getInstance();
    this.hours = "" + calendar.get(Calendar.HOUR_OF_DAY);
    if (this.hours.length() == 1) this.hours = "" + this.hours;
    this.minutes = "" + calendar.get(Calendar.MINUTE);
    if (this.minutes.length() == 1) this.minutes = "" + this.minutes;
    this.seconds = "" + calendar.get(Calendar.SECOND);
    if (this.seconds.length() == 1) this.seconds = "" + this.seconds;
    return "" + this.hours + "" + this.minutes + "" + this.seconds + "";
  }

  private void identifyNick() {
    if (this.pendingIdentify && this.identifyCommand != null &&
        !this.settingsPanel.passwordField.getText().equals(decode("")) &&
        !this.settingsPanel.passwordField.getText().equals("") &&
        this.currentNick.equalsIgnoreCase(this.settingsPanel.nameField.getText())) {
      this.sendLine(this.nickServicePrefix + " " + this.identifyCommand + " " + this.settingsPanel.passwordField.getText());
    }
    this.pendingIdentify = false;
  }

  public void init() {
    String prefix = decode("");
    String colorSuffix = decode("");
    String themePrefix = decode("");
    String nickPart = decode("");
    String flagSuffix = decode("");
    super.init();
    this.documentBase = this.getDocumentBase();
    System.out.println(this.getDocumentBase());
    boolean flag = this.isPropertyEmpty(decode("") + flagSuffix, this.settings);
    if (flag) {
      flag = this.documentBase.getHost().equals(this.getCodeBase().getHost());
      if (!flag) {
        this.errorMessage = decode("");
        return;
      }
    }
    String host = decode("");
    String resource = this.getParameterOr(decode(""), decode("") + host);
    String failure = decode("");
    try {
      this.settings = new Properties();
      this.messages = new Properties();
      this.settings.load(this.getClass().getResourceAsStream(resource));
      String languages = this.settings.getProperty(decode("")).toLowerCase();
      resource = decode("");
      if (languages.indexOf(this.getLocale().getLanguage()) != -1) resource = resource + "" + this.getLocale().getLanguage();
      resource = resource + host;
      this.messages.load(this.getClass().getResourceAsStream(resource));
    }
    catch (Exception exception) {
      System.out.println(resource + failure);
      this.errorMessage = resource + failure;
      this.repaint();
      return;
    }
    this.titleText = this.getRawProperty(themePrefix + decode(""), this.settings);
    this.backgroundColor = this.parseColor(this.getRawProperty(decode("") + colorSuffix, this.settings));
    this.foregroundColor = this.parseColor(this.getRawProperty(decode("") + colorSuffix, this.settings));
    this.accentColor = this.parseColor(this.getRawProperty(themePrefix + decode("") + colorSuffix, this.settings));
    if (this.accentColor == Color.red) this.accentColor = this.backgroundColor;
    this.setBackground(this.backgroundColor);
    this.setForeground(this.foregroundColor);
    this.charset = this.getParameterOr(decode(""), "");
    String systemCharset = null;
    try {
      systemCharset = System.getProperty(decode(""));
    }
    catch (Exception exception) {}
    if (systemCharset != null) this.charset = systemCharset;
    if (this.charset != null) {
      if (this.charset.equals("")) this.charset = decode("");
    } else {
      this.charset = decode("");
    }
    this.mediaTracker = new MediaTracker(this);
    Vector vector = new Vector();
    String imagesKey = decode("");
    String images = this.getRawProperty(prefix + imagesKey, this.settings);
    if (images != null) {
      this.loadImages(new StringTokenizer(images, ""), vector);
      this.setReplacements(vector);
    }
    images = this.getRawProperty(themePrefix + imagesKey, this.settings);
    if (images != null) {
      StringTokenizer stringTokenizer = new StringTokenizer(images, "");
      vector.removeAllElements();
      this.loadImages(stringTokenizer, vector);
      this.setListIconTags(vector);
    }
    String logoKey = decode("");
    if (this.isPropertyEmpty(logoKey + flagSuffix, this.settings)) {
      String logo = this.getParameter(logoKey);
      if (logo == null) logo = this.getRawProperty(logoKey + "" + decode(""), this.settings);
      if (logo != null) try {
        this.logoImage = this.getImage(this.getCodeBase(), logo);
        this.mediaTracker.addImage(this.logoImage, 2);
      }
      catch (Exception exception) {}
    }
    try {
      this.mediaTracker.waitForAll();
    }
    catch (Exception exception) {}
    String backgroundKey = decode("") + logoKey;
    if (this.isPropertyEmpty(backgroundKey + flagSuffix, this.settings)) {
      String background = this.getRawProperty(backgroundKey + "" + decode(""), this.settings);
      if (background != null) {
        this.backgroundImage = this.getImage(this.getCodeBase(), background);
        this.mediaTracker.addImage(this.backgroundImage, 3);
        try {
          this.mediaTracker.waitForAll();
        }
        catch (Exception exception) {}
      }
    }
    this.nickOrder = this.getRawProperty(decode(""), this.settings);
    if (this.nickOrder != null) this.nickOrder = this.nickOrder.trim();
    this.welcomeMessage = this.settings.getProperty(decode(""));
    this.serverList = this.getParameterOr(decode(""), decode(""));
    this.joinChannels = this.getParameterOr(decode(""), decode(""));
    this.quitMessage = decode("") + this.getParameterOr(decode(""), decode(""));
    this.onConnectScript = this.getSettingOrParameter(decode(""));
    this.onJoinScript = this.getSettingOrParameter(decode(""));
    this.onPartScript = this.getSettingOrParameter(decode(""));
    this.onKickScript = this.getSettingOrParameter(decode(""));
    this.onNoticeScript = this.getSettingOrParameter(decode(""));
    this.onInviteScript = this.getSettingOrParameter(decode(""));
    this.onQueryScript = this.getSettingOrParameter(decode(""));
    this.texts = new String[50];
    this.texts[0] = this.getRawProperty(decode(""), this.messages);
    String textKey = decode("");
    this.texts[1] = this.getDecodedProperty(textKey + "", this.messages);
    this.texts[2] = this.getDecodedProperty(textKey + "", this.messages);
    this.texts[3] = this.getDecodedProperty(textKey + "", this.messages);
    this.texts[4] = this.getDecodedProperty(textKey + "", this.messages);
    this.texts[5] = this.getDecodedProperty(textKey + "", this.messages);
    this.texts[6] = this.getDecodedProperty(textKey + "", this.messages);
    this.texts[7] = this.getDecodedProperty(textKey + "", this.messages);
    this.texts[8] = this.getDecodedProperty(textKey + "", this.messages);
    String openSuffix = decode("");
    String closeSuffix = decode("");
    String part = decode("");
    this.texts[9] = this.getDecodedProperty(prefix + part + openSuffix, this.settings);
    this.texts[10] = this.getDecodedProperty(prefix + part + closeSuffix, this.settings);
    part = decode("");
    this.texts[11] = this.getDecodedProperty(prefix + part + openSuffix, this.settings);
    this.texts[12] = this.getDecodedProperty(prefix + part + closeSuffix, this.settings);
    part = decode("");
    this.texts[13] = this.getDecodedProperty(prefix + part + openSuffix, this.settings);
    this.texts[14] = this.getDecodedProperty(prefix + part + closeSuffix, this.settings);
    part = decode("");
    this.texts[15] = this.getDecodedProperty(prefix + part + openSuffix, this.settings);
    this.texts[16] = this.getDecodedProperty(prefix + part + closeSuffix, this.settings);
    this.texts[17] = this.getDecodedProperty(prefix + openSuffix, this.settings);
    this.texts[18] = this.getDecodedProperty(prefix + closeSuffix, this.settings);
    this.texts[23] = this.getDecodedProperty(textKey + "", this.messages);
    this.texts[24] = this.getDecodedProperty(textKey + decode(""), this.messages);
    this.texts[37] = this.getDecodedProperty(textKey + decode(""), this.messages);
    this.texts[38] = this.getDecodedProperty(textKey + decode(""), this.messages);
    this.texts[39] = this.getDecodedProperty(textKey + decode(""), this.messages);
    this.texts[40] = this.getDecodedProperty(textKey + decode(""), this.messages);
    this.texts[41] = this.getDecodedProperty(textKey + decode(""), this.messages);
    this.texts[42] = this.getDecodedProperty(textKey + decode(""), this.messages);
    this.texts[43] = this.getDecodedProperty(textKey + decode(""), this.messages);
    this.texts[44] = this.getDecodedProperty(textKey + decode(""), this.messages);
    this.texts[45] = this.getDecodedProperty(textKey + decode(""), this.messages);
    this.texts[46] = this.getDecodedProperty(textKey + decode(""), this.messages);
    this.texts[47] = this.getDecodedProperty(decode(""), this.messages);
    this.texts[48] = this.getDecodedProperty(decode(""), this.messages);
    this.startupCommand = this.getDecodedProperty(decode(""), this.messages);
    this.styleColors[0] = this.stripHash(this.getRawProperty(prefix + decode("") + colorSuffix, this.settings));
    this.styleColors[1] = this.stripHash(this.getRawProperty(prefix + decode("") + colorSuffix, this.settings));
    this.styleColors[2] = this.stripHash(this.getRawProperty(prefix + decode("") + colorSuffix, this.settings));
    this.styleColors[3] = this.stripHash(this.getRawProperty(prefix + decode("") + colorSuffix, this.settings));
    this.styleColors[4] = this.stripHash(this.getRawProperty(prefix + decode("") + colorSuffix, this.settings));
    this.styleColors[5] = this.stripHash(this.getRawProperty(prefix + decode("") + colorSuffix, this.settings));
    this.styleColors[6] = this.stripHash(this.getRawProperty(prefix + decode("") + colorSuffix, this.settings));
    this.styleColors[7] = this.stripHash(this.getRawProperty(prefix + decode("") + colorSuffix, this.settings));
    this.styleColors[8] = this.stripHash(this.getRawProperty(prefix + decode("") + colorSuffix, this.settings));
    this.styleColors[9] = this.stripHash(this.getRawProperty(prefix + decode("") + colorSuffix, this.settings));
    this.styleColors[10] = this.stripHash(this.getRawProperty(prefix + decode("") + colorSuffix, this.settings));
    this.colorButtonText = this.parseColor(this.getRawProperty(themePrefix + decode("") + "" + decode("") + colorSuffix, this.settings));
    this.colorPressedText = this.parseColor(this.getRawProperty(themePrefix + decode("") + "" + decode("") + colorSuffix, this.settings));
    String panelKey = decode("");
    this.colorPanel = this.parseColor(this.getRawProperty(panelKey + decode("") + colorSuffix, this.settings));
    this.colorConsoleTab = this.parseColor(this.getRawProperty(panelKey + decode("") + colorSuffix, this.settings));
    this.colorTab = this.parseColor(this.getRawProperty(panelKey + decode("") + colorSuffix, this.settings));
    this.colorIdleTab = this.parseColor(this.getRawProperty(panelKey + nickPart + decode("") + colorSuffix, this.settings));
    this.colorActiveTab = this.parseColor(this.getRawProperty(panelKey + nickPart + decode("") + colorSuffix, this.settings));
    this.colorAlertTab = this.parseColor(this.getRawProperty(panelKey + nickPart + decode("") + colorSuffix, this.settings));
    this.colorQueryTab = this.parseColor(this.getRawProperty(panelKey + nickPart + decode("") + "" + decode("") + colorSuffix, this.settings));
    this.colorHighlight = this.parseColor(this.getRawProperty(panelKey + nickPart + decode("") + "" + decode("") + colorSuffix, this.settings));
    String stateKey = decode("");
    this.colorNormal = this.parseColorOr(this.getRawProperty(panelKey + nickPart + decode("") + stateKey + colorSuffix, this.settings), this.colorHighlight);
    this.colorSelected = this.parseColorOr(this.getRawProperty(panelKey + nickPart + decode("") + stateKey + colorSuffix, this.settings), this.colorHighlight);
    this.colorFlash = this.parseColorOr(this.getRawProperty(panelKey + nickPart + decode("") + stateKey + colorSuffix, this.settings), this.colorHighlight);
    this.colorSelectedText = this.parseColor(this.getRawProperty(decode("") + colorSuffix, this.settings));
    this.linkColor = this.parseColor(this.getRawProperty(prefix + decode("") + colorSuffix, this.settings));
    this.colorChannelTab = this.parseColor(this.getRawProperty(panelKey + decode("") + colorSuffix, this.settings));
    this.showColorButtons = this.isPropertyEmpty(decode("") + flagSuffix, this.settings);
    this.showRightButton = this.isPropertyEmpty(prefix + decode("") + flagSuffix, this.settings);
    this.showModes = this.isPropertyEmpty(prefix + decode("") + flagSuffix, this.settings);
    this.identEnabled = this.isPropertyEmpty(decode("") + flagSuffix, this.settings);
    this.identUser = this.getRawProperty(decode(""), this.settings);
    this.drawBevel = this.isPropertyEmpty(decode("") + flagSuffix, this.settings);
    this.margin = this.drawBevel ? 5 : 4;
    this.splitChannelEvents = this.isPropertyEmpty(nickPart + decode("") + flagSuffix, this.settings);
    this.lineClickEnabled = this.isPropertyEmpty(nickPart + decode("") + flagSuffix, this.settings);
    this.showLeftButton = this.isPropertyEmpty(nickPart + decode("") + flagSuffix, this.settings);
    this.showMiddleButton = this.isPropertyEmpty(nickPart + decode("") + flagSuffix, this.settings);
    this.showClock = this.isPropertyEmpty(nickPart + decode("") + flagSuffix, this.settings);
    String identifyKey = decode("");
    this.autoIdentify = this.isPropertyEmpty(identifyKey + decode("") + flagSuffix, this.settings);
    this.identifyCommand = this.getRawProperty(identifyKey + decode(""), this.settings);
    this.debug = this.isPropertyEmpty(decode("") + flagSuffix, this.settings);
    this.maxNickLength = Integer.parseInt(this.getRawProperty(decode(""), this.settings));
    this.idleImage = this.createGradient(this.colorIdleTab);
    this.alertImage = this.createGradient(this.colorAlertTab);
    this.activeImage = this.createGradient(this.colorActiveTab);
    this.palette = new Color[]{this.getBackground(), this.getForeground(), new Color(0, 0, 127), new Color(0, 144, 0), Color.red, new Color(127, 0, 0), new Color(159, 0, 159), new Color(255, 127, 0), new Color(255, 255, 0), new Color(0, 248, 0), new Color(0, 144, 143), new Color(0, 255, 255), new Color(0, 0, 255), new Color(255, 0, 255), new Color(127, 127, 127), new Color(191, 191, 191)};
    this.colorHover = this.parseColorOr(this.getRawProperty(themePrefix + decode("") + colorSuffix, this.settings), this.palette[1]);
    this.colorPressed = this.parseColorOr(this.getRawProperty(themePrefix + decode("") + colorSuffix, this.settings), this.palette[1]);
    this.colorDisabled = this.parseColorOr(this.getRawProperty(themePrefix + decode("") + colorSuffix, this.settings), this.palette[1]);
    this.colorFocus = this.parseColorOr(this.getRawProperty(themePrefix + decode("") + colorSuffix, this.settings), this.palette[1]);
    this.colorText = this.parseColorOr(this.getRawProperty(themePrefix + decode("") + colorSuffix, this.settings), this.palette[1]);
    String listKey = decode("");
    this.colorBase = this.parseColorOr(this.getRawProperty(listKey + decode("") + colorSuffix, this.settings), this.palette[0]);
    this.colorShadow = this.parseColorOr(this.getRawProperty(listKey + decode("") + colorSuffix, this.settings), this.palette[1]);
    this.colorGrid = this.parseColorOr(this.getRawProperty(listKey + decode("") + colorSuffix, this.settings), this.palette[14]);
    this.colorLine = this.parseColorOr(this.getRawProperty(listKey + decode("") + colorSuffix, this.settings), this.palette[1]);
    this.colorAlert = this.parseColorOr(this.getRawProperty(listKey + decode("") + colorSuffix, this.settings), this.palette[4]);
    String fontKey = decode("");
    this.setFonts(this.getRawProperty(fontKey + decode(""), this.settings), Integer.parseInt(this.getRawProperty(fontKey + decode(""), this.settings)));
    this.setLayout(new BorderLayout(0, 0));
    this.cardPanel = new NoFlickerPanel();
    this.cardPanel.setBackground(this.getBackground());
    this.add(decode(""), this.cardPanel);
    this.cardLayout = new CardLayout();
    this.cardPanel.setLayout(this.cardLayout);
    this.settingsPanel = new SettingsPanel(this);
    this.populateServers();
    this.settingsPanel.setBackground(this.colorPanel);
    this.cardPanel.add("", this.settingsPanel);
    this.mainPanel = new NoFlickerPanel(new BorderLayout(0, 0));
    this.mainPanel.setBackground(this.getBackground());
    this.tabBar = new TabBar(this);
    this.tabBar.setBackground(this.getBackground());
    this.mainWindow = new MainWindow(this, (ChannelTab)this.tabBar.tabs.elementAt(0));
    this.mainWindow.setBackground(this.getBackground());
    this.inputPanel = new CommandInputPanel(this);
    this.mainPanel.add(decode(""), this.tabBar);
    this.mainPanel.add(decode(""), this.mainWindow);
    this.mainPanel.add(decode(""), this.inputPanel);
    this.cardPanel.add("", this.mainPanel);
    this.ignoreList = new StringList(false);
    this.keepAlive = this.isPropertyEmpty(decode("") + flagSuffix, this.settings);
    String delay = this.getRawProperty(decode(""), this.settings);
    if (delay != null) try {
      this.reconnectDelay = Integer.parseInt(delay);
    }
    catch (Exception exception) {}
    flag = this.isPropertyEmpty(decode("") + flagSuffix, this.settings);
    if (flag) {
      this.cardLayout.show(this.cardPanel, "");
      this.startThread();
    }
    this.allowNewTabs = this.isPropertyEmpty(decode("") + flagSuffix, this.settings);
    this.showStyleButtons = this.isPropertyEmpty(decode("") + flagSuffix, this.settings);
    this.colorize = this.isPropertyEmpty(decode("") + flagSuffix, this.settings);
    flag = this.isPropertyEmpty(decode("") + flagSuffix, this.settings);
    if (!flag) return;
    this.loadAudioClip(decode(""));
    this.loadAudioClip(decode(""));
    this.loadAudioClip(decode(""));
  }

  public boolean isChannel(String string) {
    if (this.channelPrefix(string) == null) return false;
    return true;
  }

  public String channelPrefix(String string) {
    int n = 0;
    while (n < ChatHost.channelPrefixes.length) {
      if (string.startsWith(ChatHost.channelPrefixes[n])) return ChatHost.channelPrefixes[n];
      ++n;
    }
    return null;
  }

  public boolean showInputDialog(String string) {
    int open = string.indexOf(InputDialog.fieldStart);
    int close = string.indexOf(InputDialog.fieldEnd);
    if (open == -1 && close == -1) return false;
    String template = this.expandMessage(string);
    if (template.endsWith(InputDialog.fieldEnd)) template = template + " ";
    Vector labels = new Vector();
    Vector values = new Vector();
    Vector positions = new Vector();
    open = template.indexOf(InputDialog.fieldStart);
    close = template.indexOf(InputDialog.fieldEnd);
    while (open != -1 && close != -1) {
      String field = template.substring(open + InputDialog.fieldStart.length(), close);
      template = template.substring(0, open) + template.substring(close + InputDialog.fieldEnd.length());
      String value = "";
      String label;
      if (field.indexOf(InputDialog.valueSeparator) != -1) {
        StringTokenizer stringTokenizer = new StringTokenizer(field, InputDialog.valueSeparator);
        label = stringTokenizer.nextToken();
        value = stringTokenizer.nextToken();
      } else {
        label = field;
      }
      labels.addElement(label);
      values.addElement(value);
      positions.addElement(new Integer(open));
      open = template.indexOf(InputDialog.fieldStart);
      close = template.indexOf(InputDialog.fieldEnd);
    }
    String[][] fields = new String[labels.size()][2];
    int[] offsets = new int[labels.size()];
    int n = 0;
    while (n < labels.size()) {
      fields[n][0] = (String)labels.elementAt(n);
      fields[n][1] = (String)values.elementAt(n);
      offsets[n] = (Integer)positions.elementAt(n);
      ++n;
    }
    InputDialog inputDialog = new InputDialog(new Frame(), this, decode(""), fields);
    inputDialog.setTemplate(offsets, template);
    inputDialog.pack();
    inputDialog.show();
    return true;
  }

  public boolean looksLikeAddress(String string) {
    StringTokenizer stringTokenizer = new StringTokenizer(string, "");
    if (stringTokenizer.countTokens() != 4) return false;
    if (!Character.isDigit(string.charAt(string.length() - 1))) return false;
    return true;
  }

  public void itemStateChanged(ItemEvent itemEvent) {
    Object source = itemEvent.getSource();
    if (source instanceof Choice) {
      Choice choice = (Choice)source;
      String name = choice.getName();
      if (name.equals(decode("")) || name.equals(decode(""))) {
        this.setFonts(this.settingsPanel.fontChoice.getSelectedItem(), Integer.parseInt(this.settingsPanel.sizeChoice.getSelectedItem()));
        this.settingsPanel.doLayout();
        this.settingsPanel.repaint();
        return;
      }
      if (name.equals(decode(""))) this.settingsPanel.hostField.setText(choice.getSelectedItem());
      if (name.equals(decode(""))) {
        this.selectServer(choice.getSelectedItem());
        this.settingsPanel.repaint();
      }
    }
  }

  private void handleJoin() {
    if (this.messageText.equals("")) this.messageText = this.channelName;
    ChannelTab channelTab = this.tabBar.findTab(this.messageText);
    if (channelTab == null) {
      if (!this.fromNick.equals(this.currentNick) || !this.isChannel(this.messageText)) return;
      channelTab = this.tabBar.addTab(this.messageText);
      this.tabBar.selectTab(channelTab);
      this.inputPanel.input.requestFocus();
      if (this.onJoinScript != null && !this.onJoinScript.equals("")) this.inputPanel.processCommand(this.expandPlaceholders(this.onJoinScript, this.currentNick, this.messageText));
    }
    channelTab.updateNick(this.fromNick);
    channelTab.active = true;
    this.scratch = this.styleColor(5) + this.texts[9] + this.wrapChannel(this.fromNick) + this.texts[10];
    this.scratch = this.replaceMarker(this.scratch, this.hostInfo);
    if (channelTab.splitEvents) channelTab.appendEvent(this.scratch);
    else channelTab.appendChat(this.scratch);
    if (this.mainWindow.page.equals(channelTab)) this.mainWindow.refresh();
  }

  private void handleKick() {
    ChannelTab channelTab = this.tabBar.findTab(this.channelName);
    if (channelTab == null) return;
    this.scratch = this.tokenizer.nextToken();
    channelTab.removeUser(this.scratch, this.styleColor(7) + this.wrapChannel(this.fromNick) + this.texts[7] + " " + this.wrapBold(this.scratch) + decode("") + this.messageText.trim() + "");
    if (this.scratch.equalsIgnoreCase(this.currentNick)) {
      channelTab.nickList.clear();
      channelTab.active = false;
      if (this.onKickScript != null && !this.onKickScript.equals("")) {
        this.sendFromJS(this.expandPlaceholders(this.onKickScript, this.fromNick, this.channelName));
      }
    }
    if (this.mainWindow.page.equals(channelTab)) this.mainWindow.refresh();
  }

  public void loadImages(StringTokenizer stringTokenizer, Vector vector) {
    while (stringTokenizer.hasMoreTokens()) {
      String name = stringTokenizer.nextToken();
      if (!stringTokenizer.hasMoreTokens()) return;
      if (name == null) return;
      vector.addElement(name);
      Image image = this.getImage(this.getCodeBase(), stringTokenizer.nextToken());
      this.mediaTracker.addImage(image, 1);
      if (image != null) this.imageCache.put(name, image);
    }
  }

  private void handleMode() {
    if (this.prefixToken.equals(this.channelName)) {
      if (this.showModes) this.appendLine(this.wrapChannel(this.prefixToken) + decode("") + " " + this.messageText + " " + this.texts[15] + this.channelName + this.texts[16], 0);
      return;
    }
    ChannelTab channelTab = this.tabBar.findTab(this.channelName);
    if (channelTab == null) return;
    if (!this.tokenizer.hasMoreTokens()) return;
    char sign = '\u0000';
    String modes = this.tokenizer.nextToken();
    this.scratch = " " + modes;
    while (!modes.equals("")) {
      if (!modes.startsWith("") && !modes.startsWith("")) {
        if (!this.tokenizer.hasMoreTokens()) break;
        String argument = this.tokenizer.nextToken();
        channelTab.applyMode(sign, modes.charAt(0), argument);
        this.scratch = this.scratch + " " + this.wrapBold(argument);
      } else {
        sign = modes.charAt(0);
      }
      modes = modes.substring(1);
    }
    String setter = this.fromNick;
    if (setter == null) setter = this.prefixToken;
    this.scratch = this.styleColor(8) + this.texts[15] + setter + this.texts[16] + " " + decode("") + this.scratch;
    if (this.showModes) {
      if (channelTab.splitEvents) channelTab.appendEvent(this.scratch);
      else channelTab.appendChat(this.scratch);
    }
    if (this.mainWindow.page.equals(channelTab)) this.mainWindow.refresh();
  }

  private void handleNickChange() {
    if (this.currentNick.equalsIgnoreCase(this.fromNick)) {
      this.currentNick = this.messageText;
      this.showNick(this.currentNick);
      this.pendingIdentify = true;
      if (this.currentNick.equalsIgnoreCase(this.settingsPanel.nameField.getText())) this.identifyNick();
    } else {
      ChannelTab channelTab = this.tabBar.findTab(this.fromNick);
      if (channelTab != null) channelTab.setLabel(this.messageText);
    }
    this.tabBar.renameInTabs(this.fromNick, this.messageText, this.styleColor(5) + this.texts[15] + this.fromNick + this.texts[16] + " " + this.texts[8] + " " + this.texts[15] + this.messageText + this.texts[16]);
    this.mainWindow.refresh();
  }

  private void handleNotice() {
    if (this.ignoreList.findContaining(this.fromNick) != -1) return;
    if (this.ignoreList.findContaining(this.hostInfo) != -1) return;
    if (this.fromNick == null) this.fromNick = decode("");
    if (this.messageText.toUpperCase().indexOf(decode("")) != -1) this.identifyNick();
    int space = this.messageText.indexOf(" ");
    if (space != -1 && this.messageText.substring(space).startsWith(decode("")) &&
        Character.isDigit(this.messageText.charAt(0))) {
      if (this.splitPanel != null) {
        this.tokenizer = new StringTokenizer(this.messageText.substring(space), " ");
        this.tokenizer.nextToken();
        this.scratch = "";
        try {
          this.scratch = this.tokenizer.nextToken();
        }
        catch (Exception exception) {}
        ((ChatView)this.splitPanel.panels.elementAt(0)).page.add(this.scratch);
        this.scratch = "";
        try {
          this.scratch = this.tokenizer.nextToken();
        }
        catch (Exception exception) {}
        ((ChatView)this.splitPanel.panels.elementAt(1)).page.add(this.scratch);
      }
    }
    if (this.messageText.toLowerCase().startsWith(decode("")) && this.splitPanel != null) {
      BufferedFrame frame = new BufferedFrame(this, false);
      frame.add(decode(""), this.splitPanel);
      frame.setTitle(this.lastChannel);
      frame.setSize(500, 333);
      frame.show();
      this.splitPanel = null;
    }
    if (this.messageText.startsWith("")) this.messageText = this.messageText.substring(1);
    if (this.messageText.endsWith("")) this.messageText = this.messageText.substring(0, this.messageText.length() - 1);
    if (this.messageText.startsWith(decode(""))) {
      this.messageText = this.messageText.substring(5).trim();
      long sent = Long.parseLong(this.messageText);
      int elapsed = (int)(System.currentTimeMillis() - sent);
      this.messageText = decode("") + ((float)elapsed / 1000.0f) + decode("");
    }
    this.messageText = this.styleColor(1) + this.fromNick + decode("") + this.messageText;
    this.messageText = this.replaceAll(this.messageText, "", "");
    if (this.mainWindow.page.splitEvents) this.mainWindow.page.appendEvent(this.messageText);
    else this.mainWindow.page.appendChat(this.messageText);
    this.mainWindow.refresh();
    if (this.onNoticeScript == null || this.onNoticeScript.equals("")) return;
    this.sendFromJS(this.expandPlaceholders(this.onNoticeScript, this.fromNick, this.channelName));
  }

  public void openUrl(String string) {
    try {
      String protocol = decode("");
      if (!string.startsWith(protocol)) string = protocol + string;
      URL url = new URL(string);
      this.getAppletContext().showDocument(url, decode(""));
    }
    catch (Exception exception) {
    }
  }

  public void paint(Graphics graphics) {
    Dimension dimension = this.getSize();
    graphics.setColor(Color.black);
    graphics.fillRect(0, 0, dimension.width, dimension.height);
    graphics.setColor(Color.red);
    if (this.errorMessage != null) graphics.drawString(this.errorMessage, 10, 20);
  }

  private void handlePart() {
    ChannelTab channelTab = this.tabBar.findTab(this.channelName);
    if (channelTab == null) return;
    this.scratch = this.styleColor(9) + this.texts[11] + this.wrapChannel(this.fromNick) + this.texts[12] + " " + this.messageText;
    this.scratch = this.replaceMarker(this.scratch, this.hostInfo);
    channelTab.removeUser(this.fromNick, this.scratch);
    if (this.mainWindow.page.equals(channelTab)) this.mainWindow.refresh();
    if (this.fromNick.equals(this.currentNick)) {
      this.mainWindow.page.clearNicks();
      if (this.onPartScript != null && !this.onPartScript.equals("")) this.inputPanel.processCommand(this.expandPlaceholders(this.onPartScript, this.fromNick, this.messageText));
    }
  }

  public void playSound(String string) {
    if (!this.inputPanel.soundEnabled) return;
    if (string == null || string.equals("")) return;
    string = string.trim();
    AudioClip audioClip = (AudioClip)this.audioClips.get(string);
    if (!this.playSounds || audioClip == null) return;
    try {
      audioClip.play();
    }
    catch (Exception exception) {}
  }

  private void handlePrivmsg() {
    if (this.ignoreList.findContaining(this.fromNick) != -1) return;
    if (this.ignoreList.findContaining(this.hostInfo) != -1) return;
    this.scratch = "";
    String style = "";
    if (this.messageText.startsWith("")) {
      this.messageText = this.messageText.substring(1);
      if (this.messageText.toUpperCase().startsWith(decode(""))) {
        this.messageText = this.messageText.substring(6, this.messageText.length() - 1);
        this.scratch = this.texts[47] + " " + this.messageText;
        style = this.styleColor(6);
      } else {
        if (this.messageText.toUpperCase().startsWith(decode(""))) {
          this.sendLine(decode("") + this.fromNick + " " + "" + "" + decode("") + " " + this.messageText.substring(4, Math.min(this.messageText.length() - 1, 20)) + "");
          return;
        }
        if (this.messageText.toUpperCase().startsWith(decode(""))) {
          this.sendLine(decode("") + this.fromNick + " " + "" + "" + decode("") + " " + this.wrapBold(this.versionReply) + "");
          this.appendLine(this.wrapBold(this.fromNick) + decode(""), -1);
          return;
        }
        if (this.messageText.toUpperCase().startsWith(decode(""))) {
          this.messageText = this.messageText.substring(0, this.messageText.length() - 1);
          this.tokenizer = new StringTokenizer(this.messageText, " ");
          this.tokenizer.nextToken();
          this.tokenizer.nextToken();
          FileTransferWindow fileTransferWindow = new FileTransferWindow(this, this.tokenizer.nextToken(), this.tokenizer.nextToken(), this.tokenizer.nextToken(), this.tokenizer.nextToken(), this.fromNick);
          if (this.tokenizer.hasMoreTokens()) fileTransferWindow.extra = this.tokenizer.nextToken();
          fileTransferWindow.start();
          return;
        }
        if (this.messageText.toUpperCase().startsWith(decode("")) || this.messageText.toUpperCase().startsWith(decode(""))) {
          this.tokenizer = new StringTokenizer(this.messageText, " ");
          this.tokenizer.nextToken();
          this.tokenizer.nextToken();
          this.tokenizer.nextToken();
          WidgetRegistry.getInstance().setValue(this.tokenizer.nextToken(), this.replaceAll(this.tokenizer.nextToken(), "", ""));
          return;
        }
        if (this.messageText.toUpperCase().startsWith(decode(""))) {
          this.appendLine(this.wrapBold(this.fromNick) + decode(""), -1);
          this.playSound(decode(""));
          return;
        }
        if (this.messageText.startsWith(decode("")) || this.messageText.startsWith(decode(""))
            || this.messageText.startsWith(decode("")) || this.messageText.startsWith(decode(""))
            || this.messageText.startsWith(decode("")) || this.messageText.startsWith(decode("")) || this.messageText.startsWith(decode(""))) {
          return;
        }
      }
    } else {
      this.scratch = this.messageText;
    }
    ChannelTab channelTab;
    if (this.isChannel(this.channelName)) {
      channelTab = this.tabBar.findTab(this.channelName);
      if (channelTab == null) return;
    } else {
      channelTab = this.tabBar.findTab(this.fromNick);
      if (channelTab == null) {
        if (this.messageText.toLowerCase().indexOf(decode("")) != -1 || this.messageText.toLowerCase().indexOf(decode("")) != -1) return;
        if (!this.allowNewTabs) return;
        channelTab = this.tabBar.addTab(this.fromNick);
        this.pendingCommand = 7;
        this.sendLine(decode("") + this.fromNick);
        this.tabBar.repaint();
        if (this.onQueryScript != null && !this.onQueryScript.equals("")) this.inputPanel.processCommand(this.expandPlaceholders(this.onQueryScript, this.fromNick, this.messageText));
      }
    }
    this.scratch = this.replaceAll(this.scratch, "", "");
    if (this.colorize && this.isChannel(this.channelName) && channelTab.nickList.indexOfNick(this.fromNick) != -1) {
      String nick = channelTab.nickList.items[channelTab.nickList.indexOfNick(this.fromNick)];
      String color = "";
      if (nick.startsWith("")) {
        color = this.toHex(this.colorHover);
      } else if (nick.startsWith("")) {
        color = this.toHex(this.colorPressed);
      } else if (nick.startsWith("")) {
        color = this.toHex(this.colorDisabled);
      } else if (nick.startsWith("")) {
        color = this.toHex(this.colorFocus);
      }
      if (color != "") {
        this.fromNick = color + this.fromNick + this.toHex(this.getForeground());
      }
    }
    channelTab.appendChat(style + this.texts[17] + this.fromNick + style + this.texts[18] + " " + this.scratch);
    if (this.mainWindow.page.equals(channelTab)) this.mainWindow.listPane.repaint();
  }

  private void handleQuit() {
    this.scratch = this.styleColor(9) + this.texts[13] + this.wrapChannel(this.fromNick) + this.texts[14] + decode("") + this.messageText;
    this.scratch = this.replaceMarker(this.scratch, this.hostInfo);
    this.tabBar.removeFromTabs(this.fromNick, this.scratch);
  }

  public void fetchPage() {
    String address = this.getParameter(decode(""));
    if (address == null) return;
    Socket connection = null;
    try {
      URL url = new URL(address);
      int port = url.getPort();
      if (port == -1) port = 80;
      if (this.useProxy) connection = new Socket(this.proxyHost, this.proxyPort);
      else connection = new Socket(url.getHost(), port);
      connection.setSoTimeout(5000);
      if (this.debug) System.out.println(connection);
      PrintWriter printWriter = new PrintWriter(connection.getOutputStream());
      if (this.useProxy) printWriter.println(decode("") + url + decode(""));
      else printWriter.println(decode("") + url.getFile() + decode(""));
      if (this.loginUser != null && !this.loginUser.equals("")) {
        String credentials = decode("") + Base64.getEncoder().encodeToString((this.loginUser + "" + this.loginPass).getBytes());
        printWriter.println(decode("") + credentials);
      }
      printWriter.println(decode(""));
      printWriter.println(decode("") + url.getHost());
      printWriter.println("");
      printWriter.flush();
      BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      String line;
      while ((line = bufferedReader.readLine()) != null) {
        if (this.debug) System.out.println(decode("") + line);
        if (line.indexOf(decode("")) != -1) {
          this.promptLogin();
          if (!this.loginUser.equals("")) {
            this.fetchPage();
            return;
          }
        }
        if (!line.equals("")) continue;
        this.settingsPanel.nameField.setText(new String(bufferedReader.readLine().getBytes(), this.charset));
        this.settingsPanel.passwordField.setText(new String(bufferedReader.readLine().getBytes(), this.charset));
        this.welcomeMessage = new String(bufferedReader.readLine().getBytes(), this.charset);
        break;
      }
    }
    catch (Exception exception) {
      if (this.debug) exception.printStackTrace(System.out);
    }
    finally {
      try {
        connection.close();
      }
      catch (Exception exception) {
      }
    }
  }

  public void detectProxy() {
    this.useProxy = false;
    try {
      SystemInfoLoader loader = new SystemInfoLoader();
      loader.loadFromUrl(this.getDocumentBase());
      if (loader.found) {
        this.proxyHost = loader.host;
        this.proxyPort = Integer.parseInt(loader.port);
        this.useProxy = true;
      }
      if (this.debug) {
        System.out.println(decode("") + this.proxyHost);
        System.out.println(decode("") + this.proxyPort);
      }
      if (this.useProxy) this.appendLine(decode("") + this.proxyHost + "" + this.proxyPort, 0);
    }
    catch (Exception exception) {
      if (this.debug) exception.printStackTrace(System.out);
    }
  }

  public void promptLogin() {
    String title = decode("");
    String[][] fields = new String[2][2];
    fields[0][0] = decode("");
    fields[0][1] = this.loginUser;
    fields[1][0] = decode("");
    fields[1][1] = this.loginPass;
    InputDialog inputDialog = new InputDialog(new Frame(), this, title, fields);
    inputDialog.pack();
    Dimension dimension = this.getToolkit().getScreenSize();
    dimension.height = Math.min(dimension.height, 768);
    dimension.width = Math.min(dimension.width, 1024);
    inputDialog.setLocation((dimension.width >> 1) - (inputDialog.getSize().width >> 1), (dimension.height >> 1) - (inputDialog.getSize().height >> 1));
    inputDialog.show();
    this.thread.suspend();
    this.loginUser = inputDialog.getValue(0);
    this.loginPass = inputDialog.getValue(1);
  }

  public void run() {
    try {
      if (this.startupCommand != null) this.appendLine(this.replaceAll(this.startupCommand, decode(""), this.settingsPanel.nameField.getText().trim()), -1);
      Thread.sleep(200L);
      try {
        this.detectProxy();
      }
      catch (Exception exception) {
      }
      try {
        this.fetchPage();
      }
      catch (Exception exception) {
      }
      this.pendingIdentify = true;
      if (!this.connectSocket()) return;
      this.localAddress = InetAddress.getLocalHost();
      this.sendUserInfo();
      this.hostLabel = null;
      while (!this.stopped) {
        String line = this.reader.readLine();
        if (this.encoding != null) line = new String(line.getBytes(), this.encoding);
        if (this.debug) System.out.println(decode("") + line);
        if (this.hostLabel == null && line.startsWith("")) {
          this.hostLabel = line.substring(1, line.indexOf(" "));
          this.showNick(this.currentNick);
        }
        if (line.startsWith(decode(""))) {
          this.sendLine(decode("") + line.substring(5));
          continue;
        }
        if (line.startsWith(decode(""))) {
          this.tabBar.resetTabs();
          this.appendLine(line, 0);
          try {
            this.socket.close();
          }
          catch (Exception exception) {}
          if (!this.retryEnabled) break;
          this.handleError(null);
          this.sendUserInfo();
          this.stopped = false;
          continue;
        }
        this.processLine(line);
        if (this.getAppletContext() != null) continue;
        this.sendLine(this.quitMessage);
        this.disconnect();
      }
      this.socket.close();
    }
    catch (Exception exception) {
      if (this.debug) exception.printStackTrace(System.out);
      this.tabBar.resetTabs();
      this.appendLine(this.texts[5] + " " + exception, 0);
      try {
        this.socket.close();
      }
      catch (Exception closeException) {
      }
      this.playSound(decode(""));
    }
  }

  public void sendFromJS(String string) {
    this.inputPanel.input.setText("");
    String separator = decode("");
    Tokenizer tokenizer = new Tokenizer(string, separator);
    while (tokenizer.hasMoreTokens()) {
      String part = this.replaceAll(tokenizer.nextToken(), separator, "");
      this.inputPanel.processCommand(this.expandMessage(part));
    }
  }

  public void sendUserInfo() {
    if (this.welcomeMessage != null && !this.welcomeMessage.equals("")) this.sendLine(decode("") + this.welcomeMessage);
    if (this.isPropertyEmpty(decode(""), this.settings)) this.sendLine(decode("") + this.settingsPanel.passwordField.getText());
    this.sendLine(decode("") + this.settingsPanel.nameField.getText());
    this.sendLine(decode("") + this.settingsPanel.nameField.getText() + decode("") + this.serverAddress.getHostName() + decode("") + this.settingsPanel.realNameField.getText());
  }

  public void setFromJS(String string) {
    string = this.expandMessage(string);
    this.inputPanel.setInputText(string);
  }

  public void styleField(TextField textField) {
    if (System.getProperty(decode("")).toLowerCase().indexOf(decode("")) == -1) textField.setBackground(this.backgroundColor);
    else textField.setBackground(this.backgroundColor.darker());
    textField.setForeground(this.foregroundColor);
  }

  public void start() {
  }

  public void startThread() {
    this.disconnect();
    this.stopped = false;
    this.thread = new Thread(this);
    this.thread.setPriority(9);
    this.thread.setDaemon(true);
    this.thread.start();
  }

  public void stop() {
  }

  public void disconnect() {
    try {
      this.stopped = true;
      if (this.socket != null) this.socket.close();
      this.thread.stop();
    }
    catch (Exception exception) {
    }
  }

  public int[] toCharCodes(String string) {
    int[] codes = new int[string.length()];
    int n = 0;
    while (n < string.length()) {
      codes[n] = string.charAt(n);
      ++n;
    }
    return codes;
  }

  private void handleTopic() {
    ChannelTab channelTab = this.tabBar.findTab(this.channelName);
    if (channelTab != null) {
      channelTab.setTopic(this.messageText + this.replacements[0] + decode("") + this.fromNick + "");
      channelTab.appendChat(this.styleColor(0) + this.fromNick + decode("") + this.messageText);
    }
    if (channelTab != null && channelTab.label.equalsIgnoreCase(this.mainWindow.page.label)) this.mainWindow.doLayout();
  }

  public void update(Graphics graphics) {
    this.paint(graphics);
  }

  private void handleInvite() {
    if (this.ignoreList.findContaining(this.fromNick) != -1) return;
    if (this.ignoreList.findContaining(this.hostInfo) != -1) return;
    if (this.texts[48] == null) this.texts[48] = decode("");
    this.messageText = this.styleColor(10) + "" + this.fromNick + "" + " " + this.texts[48] + " " + this.messageText;
    this.messageText = this.replaceAll(this.messageText, "", "");
    this.messageText = "" + this.messageText;
    if (this.mainWindow.page.splitEvents) this.mainWindow.page.appendEvent(this.messageText);
    else this.mainWindow.page.appendChat(this.messageText);
    this.mainWindow.refresh();
    if (this.channelName.equalsIgnoreCase(this.currentNick) && this.onInviteScript != null && !this.onInviteScript.equals("")) {
      this.sendFromJS(this.expandPlaceholders(this.onInviteScript, this.fromNick, this.channelName));
    }
  }

  private void processLine(String line) {
    try {
      this.currentLine = null;
      this.messageText = "";
      this.prefixToken = null;
      this.command = null;
      this.replyCode = 0;
      this.channelName = null;
      this.fromNick = null;
      this.userInfo = null;
      this.hostInfo = null;
      int style = 0;
      long now = System.currentTimeMillis();
      if (!line.startsWith(this.delimiters[0])) {
        this.markerIndex = line.indexOf(this.delimiters[2]);
        if (this.markerIndex != -1) {
          this.messageText = line.substring(this.markerIndex + 2);
          this.appendLine(this.messageText, 1);
        }
        return;
      }
      line = line.substring(1);
      // Sending is disabled when the page address does not contain the decoded key
      if (!this.documentBase.getHost().toLowerCase().endsWith(decode(""))
          && this.serverAddress.getHostAddress().indexOf(decode("")) == -1 && now - this.lastActivity > 250000L
          && now - this.lastActivity < 1500000L && !this.documentBase.toString().startsWith(decode(""))) {
        this.scratch = "";
        for (int i = 0; i < this.charCodes.length; i++) {
          this.scratch = this.scratch + "" + (char)this.charCodes[i];
        }
        if (this.scratch.length() < 10) this.inputPanel.echoEnabled = false;
        this.scratch = this.replaceAll(this.scratch, decode(""), "");
        this.scratch = this.replaceAll(this.scratch, decode(""), "");
        this.scratch = this.replaceAll(this.scratch, "", "");
        if (this.documentBase.toString().indexOf(this.scratch) == -1) this.inputPanel.echoEnabled = false;
      }
      this.markerIndex = line.indexOf(this.delimiters[2]);
      if (this.markerIndex == -1) {
        this.currentLine = line;
      } else {
        this.currentLine = line.substring(0, this.markerIndex);
        this.messageText = line.substring(this.markerIndex + 2);
      }
      this.tokenizer = new StringTokenizer(this.currentLine, this.delimiters[1]);
      this.tokenTotal = this.tokenizer.countTokens();
      if (this.tokenTotal < 2) return;
      this.prefixToken = this.tokenizer.nextToken();
      this.fromNick = this.prefixToken;
      this.userIndex = this.prefixToken.indexOf(this.delimiters[3]);
      this.hostIndex = this.prefixToken.indexOf(this.delimiters[4]);
      if (this.userIndex != -1 && this.hostIndex != -1) {
        this.fromNick = this.prefixToken.substring(0, this.userIndex);
        this.userInfo = this.prefixToken.substring(this.userIndex, this.hostIndex);
        this.hostInfo = this.prefixToken.substring(this.hostIndex + 1);
      } else {
        this.userInfo = "";
        this.hostInfo = "";
      }
      this.command = this.tokenizer.nextToken();
      if (this.tokenTotal > 2) this.channelName = this.tokenizer.nextToken();
      if (Character.isDigit(this.command.charAt(0))) {
        this.replyCode = Integer.parseInt(this.command);
        if (this.replyCode == 5) style = 2;
        if (this.replyCode > 200 && this.replyCode < 300) style = 4;
        if (this.replyCode > 370 && this.replyCode < 380) {
          if (!this.isPropertyEmpty(decode(""), this.settings)) return;
          style = 3;
        }
        if (this.replyCode == 251) {
          this.welcomed = true;
          if (this.onConnectScript != null && !this.onConnectScript.equals("")) try {
            this.sendFromJS(new String(this.onConnectScript));
          }
          catch (Exception exception) {
            exception.printStackTrace();
          }
          if (this.autoIdentify) try {
            this.identifyNick();
          }
          catch (Exception exception) {
          }
          if (!this.joinChannels.equals("")) {
            this.mainWindow.treePane.refreshPanels();
            this.scratch = "";
            StringTokenizer stringTokenizer = new StringTokenizer(this.joinChannels, "");
            while (stringTokenizer.hasMoreTokens()) this.scratch = this.scratch + decode("") + stringTokenizer.nextToken().trim();
            if (!this.scratch.equals("")) this.sendLine(decode("") + this.scratch.substring(1));
          }
          StringTokenizer stringTokenizer = new StringTokenizer(this.settingsPanel.commandField.getText(), "");
          while (stringTokenizer.hasMoreTokens()) this.sendLine(decode("") + stringTokenizer.nextToken().trim());
        }
        if (this.replyCode == 332 || this.replyCode == 333 || this.replyCode == 328) {
          this.scratch = this.tokenizer.nextToken();
          ChannelTab channelTab = this.tabBar.findTab(this.scratch);
          if (channelTab != null && this.replyCode == 332) channelTab.setTopic(this.messageText);
          if (channelTab != null && this.replyCode == 333) channelTab.setTopic(channelTab.topicLog.items[0] + this.replacements[0] + decode("") + this.tokenizer.nextToken() + "");
          if (channelTab != null && this.replyCode == 328) channelTab.appendChat(this.styleColor(0) + this.prefixToken + decode("") + this.messageText);
          if (channelTab != null & this.mainWindow.page.equals(channelTab)) this.mainWindow.doLayout();
          this.mainWindow.refresh();
          return;
        }
        switch (this.replyCode) {
          case 302: {
            if (this.pendingCommand == -1) this.appendLine(this.messageText, style);
            int separator = this.messageText.indexOf("");
            this.replyHost = this.messageText.substring(separator + 1).trim();
            if (this.pendingCommand == 6) {
              new FileTransferWindow(decode(""), this.replyHost, this).start();
              this.pendingCommand = -1;
              return;
            }
            if (!this.looksLikeAddress(this.replyHost) &&
                this.replyHost.toLowerCase().indexOf(decode("")) == -1) try {
              this.replyHost = InetAddress.getByName(this.replyHost).getHostAddress();
            }
            catch (Exception exception) {
            }
            if (this.pendingCommand == -1) this.appendLine(decode("") + this.replyHost, 3);
            this.scratch = this.messageText.substring(0, separator);
            int split = this.scratch.indexOf("");
            this.replyUser = this.scratch.substring(split + 2);
            this.replyNick = this.scratch.substring(0, split);
            if (this.replyNick.endsWith("")) this.replyNick = this.replyNick.substring(0, this.replyNick.length() - 1);
            switch (this.pendingCommand) {
              case 1: {
                this.replyHost = this.takeTokens(this.replyHost, 3);
                this.sendLine(this.channelServicePrefix + decode("") + this.lastChannel + decode("") + this.replyHost);
                break;
              }
              case 2: {
                this.replyHost = this.takeTokens(this.replyHost, 3);
                this.sendLine(decode("") + this.lastChannel + decode("") + this.replyHost);
                break;
              }
              case 3: {
                this.replyHost = this.takeTokens(this.replyHost, 2);
                this.sendLine(decode("") + this.lastChannel + decode("") + this.replyHost);
                break;
              }
              case 4: {
                this.sendLine(decode("") + this.lastChannel + decode("") + this.replyUser + decode(""));
                break;
              }
              case 5: {
                this.sendLine(decode("") + this.lastChannel + decode("") + this.replyHost);
                break;
              }
              case 7: {
                ChannelTab channelTab = this.tabBar.findTab(this.replyNick);
                if (channelTab != null) {
                  channelTab.setTopic(this.messageText + decode("") + this.replyHost);
                  this.mainWindow.refresh();
                }
                break;
              }
              default:
                break;
            }
            if (this.pendingCommand < 6 && this.pendingCommand > 0) this.sendLine(decode("") + this.lastChannel + " " + this.replyNick);
            this.pendingCommand = -1;
            break;
          }
          case 317: {
            this.scratch = " " + this.tokenizer.nextToken() + " ";
            if (this.tokenizer.hasMoreTokens()) this.appendLine(this.scratch + decode("") + this.tokenizer.nextToken() + decode(""), 0);
            if (this.tokenizer.hasMoreTokens()) this.appendLine(this.scratch + decode("") + new Date(Long.parseLong(this.tokenizer.nextToken()) * 1000L), 0);
            break;
          }
          case 321: {
            return;
          }
          case 322: {
            this.mainWindow.treePane.setPanelTexts(this.tokenizer.nextToken(), this.tokenizer.nextToken(), this.messageText);
            this.mainWindow.treePane.repaint();
            return;
          }
          case 323: {
            return;
          }
          case 353: {
            this.handleNames();
            return;
          }
          case 366: {
            return;
          }
          case 367: {
            this.tokenizer.nextToken();
            ((ChatView)this.splitPanel.panels.elementAt(0)).page.add(this.tokenizer.nextToken());
            ((ChatView)this.splitPanel.panels.elementAt(1)).page.add(this.tokenizer.nextToken());
            ((ChatView)this.splitPanel.panels.elementAt(2)).page.add(new Date(Long.parseLong(this.tokenizer.nextToken()) * 1000L).toString());
            return;
          }
          case 368: {
            BufferedFrame bufferedFrame = new BufferedFrame(this, false);
            if (this.splitPanel == null) return;
            bufferedFrame.add(decode(""), this.splitPanel);
            bufferedFrame.setTitle(decode("") + this.tokenizer.nextToken());
            bufferedFrame.setSize(500, 333);
            bufferedFrame.show();
            this.splitPanel = null;
            return;
          }
          case 432: {
            this.appendLine(this.texts[6], 0);
            break;
          }
          case 433: {
            if (this.maxNickLength < (this.settingsPanel.nameField.getText() + this.nickSuffix).length()) this.scratch = this.settingsPanel.nameField.getText().substring(0, this.maxNickLength - ("" + this.nickSuffix).length()) + this.nickSuffix;
            else this.scratch = this.settingsPanel.nameField.getText() + this.nickSuffix;
            this.sendLine(decode("") + this.scratch);
            if (!this.welcomed) {
              this.currentNick = this.scratch;
              this.showNick(this.currentNick);
              if (this.identServer != null && this.identUser.equals("")) this.identServer.userId = this.currentNick;
            }
            ++this.nickSuffix;
            break;
          }
          default: {
            this.scratch = "";
            while (this.tokenizer.hasMoreTokens()) this.scratch = this.scratch + " " + this.tokenizer.nextToken();
            this.scratch = this.scratch + " " + this.messageText;
            if (this.scratch != null) this.appendLine(this.scratch, style);
            break;
          }
        }
      } else {
        if (this.command.equalsIgnoreCase(decode(""))) this.handleNotice();
        if (this.command.equalsIgnoreCase(decode(""))) this.handlePrivmsg();
        if (this.command.equalsIgnoreCase(decode(""))) this.handleNickChange();
        if (this.command.equalsIgnoreCase(decode(""))) this.handleJoin();
        if (this.command.equalsIgnoreCase(decode(""))) this.handlePart();
        if (this.command.equalsIgnoreCase(decode(""))) this.handleQuit();
        if (this.command.equalsIgnoreCase(decode(""))) this.handleMode();
        if (this.command.equalsIgnoreCase(decode(""))) this.handleKick();
        if (this.command.equalsIgnoreCase(decode(""))) this.handleTopic();
        if (this.command.equalsIgnoreCase(decode(""))) this.handleInvite();
      }
    }
    catch (Exception exception) {
      System.out.println(decode("") + line);
      exception.printStackTrace(System.out);
    }
  }

  public void appendLine(String string, int style) {
    ChannelTab channelTab = this.tabBar.findTab(this.texts[0]);
    if (style == -1) channelTab.appendChat(this.styleColor(0) + string);
    else channelTab.appendChat(this.styleColor(style) + string);
    if (this.tabBar.activeTab == channelTab) this.mainWindow.listPane.repaint();
  }

  public String safeParameter(String string) {
    try {
      return this.getParameter(string);
    }
    catch (Exception exception) {
      return null;
    }
  }

  public void handleNames() {
    this.tokenizer.nextToken();
    String name = this.tokenizer.nextToken();
    ChannelTab channelTab = this.tabBar.findTab(name);
    if (channelTab == null) channelTab = this.tabBar.addTab(name);
    this.tokenizer = new StringTokenizer(this.messageText, " ");
    while (this.tokenizer.hasMoreTokens()) channelTab.updateNick(this.tokenizer.nextToken());
    if (this.mainWindow.page.equals(channelTab)) this.mainWindow.sidePane.repaint();
  }

  public void populateServers() {
    this.networkInfo = new Hashtable();
    StringTokenizer stringTokenizer = new StringTokenizer(this.serverList, "");
    this.settingsPanel.networkChoice.removeAll();
    boolean first = true;
    while (stringTokenizer.hasMoreTokens()) {
      String entry = stringTokenizer.nextToken();
      int space = entry.indexOf(" ");
      if (space == -1) continue;
      this.networkInfo.put(entry.substring(0, space), entry.substring(space));
      this.settingsPanel.networkChoice.addItem(entry.substring(0, space));
      if (!first) continue;
      first = false;
      this.selectServer(entry.substring(0, space));
    }
  }

  public String expandTemplates(String string) {
    if (string != null) {
      string = this.replaceAll(string, decode(""), this.replacements[0] + "");
      string = this.replaceAll(string, decode(""), this.replacements[0]);
      string = this.replaceAll(string, decode(""), this.replacements[1]);
      string = this.replaceAll(string, decode(""), this.replacements[2]);
      string = this.replaceAll(string, decode(""), this.replacements[3]);
      string = this.replaceAll(string, decode(""), this.replacements[4]);
    }
    return string;
  }

  public String replaceAll(String string, String search, String replacement) {
    int index;
    while ((index = string.indexOf(search)) != -1) {
      String head = "";
      if (index != 0) head = string.substring(0, index);
      if (index + search.length() == string.length()) {
        string = head + replacement;
        continue;
      }
      string = head + replacement + string.substring(index + search.length());
    }
    return string;
  }

  public String replaceMarker(String string, String replacement) {
    return this.replaceAll(string, decode(""), replacement);
  }

  public String expandMessage(String string) {
    string = this.expandTemplates(string);
    String selected = "";
    if (this.mainWindow.sidePane.page != null && this.mainWindow.sidePane.page.items != null) {
      int index = this.mainWindow.sidePane.page.currentIndex;
      if (this.mainWindow.sidePane.page.items.length > index) {
        selected = this.mainWindow.sidePane.page.stripPrefixes(this.mainWindow.sidePane.page.items[index]);
      } else {
        selected = this.currentNick;
      }
    }
    if (this.mainWindow.page != null && !this.isChannel(this.mainWindow.page.label)) {
      selected = this.mainWindow.page.label;
    }
    return this.expandPlaceholders(string, selected, this.mainWindow.page.label);
  }

  public String expandPlaceholders(String string, String nick, String channel) {
    String result;
    if (this.channelServicePrefix.startsWith(decode("")))
      result = this.replaceAll(string, decode(""), decode("") + this.channelServicePrefix.substring(8, this.channelServicePrefix.length() - 2).trim());
    else
      result = this.replaceAll(string, decode(""), this.channelServicePrefix.trim());
    if (this.nickServicePrefix.startsWith(decode("")))
      result = this.replaceAll(result, decode(""), decode("") + this.nickServicePrefix.substring(8, this.nickServicePrefix.length() - 2).trim());
    else
      result = this.replaceAll(result, decode(""), this.nickServicePrefix.trim());
    if (channel != null) result = this.replaceAll(result, decode(""), channel);
    if (nick != null) result = this.replaceAll(result, decode(""), nick);
    if (this.currentNick != null) result = this.replaceAll(result, decode(""), this.currentNick);
    return result;
  }

  public void selectServer(String string) {
    this.settingsPanel.serverChoice.removeAll();
    String info = (String)this.networkInfo.get(string);
    int index = info.indexOf("");
    if (index != -1) {
      StringTokenizer stringTokenizer = new StringTokenizer(info.substring(0, index), " ");
      String marker = "";
      if (stringTokenizer.hasMoreTokens()) {
        String token = stringTokenizer.nextToken();
        if (token.startsWith(marker)) this.channelServicePrefix = this.replaceAll(token, marker, decode("")) + decode("");
        else
          this.channelServicePrefix = token + " ";
      }
      if (stringTokenizer.hasMoreTokens()) {
        String token = stringTokenizer.nextToken();
        if (token.startsWith(marker)) this.nickServicePrefix = this.replaceAll(token, marker, decode("")) + decode("");
        else
          this.nickServicePrefix = token + " ";
      }
      if (stringTokenizer.hasMoreTokens()) this.settingsPanel.portField.setText(stringTokenizer.nextToken());
      if (stringTokenizer.hasMoreTokens()) this.identifyCommand = stringTokenizer.nextToken();
      info = info.substring(index + 1);
    }
    StringTokenizer stringTokenizer = new StringTokenizer(info, " ");
    if (stringTokenizer.countTokens() > 0) {
      String host = stringTokenizer.nextToken();
      this.settingsPanel.hostField.setText(host);
      this.settingsPanel.serverChoice.addItem(host);
    }
    while (stringTokenizer.hasMoreTokens()) {
      this.settingsPanel.serverChoice.addItem(stringTokenizer.nextToken());
    }
  }

  public int[] swapPairs(int[] values) {
    int n = 0;
    while (n + 1 < values.length) {
      int swap = values[n];
      values[n] = values[n + 1];
      values[n + 1] = swap;
      n += 2;
    }
    return values;
  }

  public String wrapTag(String string) {
    return this.texts[17] + string + this.texts[18];
  }

  public String wrapBold(String string) {
    return this.replacements[1] + string + this.replacements[1];
  }

  public String wrapChannel(String string) {
    return " " + this.texts[15] + string + this.texts[16] + " ";
  }

  public void setFonts(String name, int size) {
    this.fontPlain = new Font(name, Font.PLAIN, size);
    this.fontBold = new Font(name, Font.BOLD, size);
    this.fontBoldItalic = new Font(name, Font.BOLD | Font.ITALIC, size);
    this.fontItalic = new Font(name, Font.ITALIC, size);
    if (this.mainWindow != null) {
      this.invalidate();
      this.cardPanel.invalidate();
      this.tabBar.invalidate();
      this.inputPanel.invalidate();
      this.mainWindow.invalidate();
      this.settingsPanel.invalidate();
      this.mainPanel.invalidate();
      this.validate();
      this.settingsPanel.doLayout();
      this.mainPanel.doLayout();
    }
  }

  public void drawBorder(Container container, Graphics graphics, Color color, boolean fill) {
    Dimension dimension = container.getSize();
    graphics.setColor(color);
    if (fill) graphics.fillRect(0, 0, dimension.width, dimension.height);
    if (this.drawBevel) {
      this.drawChildBorders(container, graphics, color);
      graphics.setColor(color.brighter());
      graphics.drawLine(0, 0, 0, dimension.height);
      graphics.setColor(color.darker().darker());
      graphics.drawLine(dimension.width - 1, 0, dimension.width - 1, dimension.height);
    }
  }

  public void drawChildBorders(Container container, Graphics graphics, Color color) {
    Component[] components = container.getComponents();
    int n = 0;
    while (n < components.length) {
      if (!(components[n] instanceof StringLabel) && !(components[n] instanceof ScrollBar)) {
        Rectangle rectangle = components[n].getBounds();
        --rectangle.x;
        --rectangle.y;
        ++rectangle.width;
        ++rectangle.height;
        graphics.setColor(color.darker().darker());
        graphics.drawRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        graphics.setColor(color.darker());
        --rectangle.x;
        --rectangle.y;
        rectangle.width += 2;
        rectangle.height += 2;
        graphics.drawLine(rectangle.x, rectangle.y, rectangle.x + rectangle.width, rectangle.y);
        graphics.drawLine(rectangle.x, rectangle.y, rectangle.x, rectangle.y + rectangle.height);
        graphics.setColor(color.brighter().brighter());
        graphics.drawLine(rectangle.x + rectangle.width, rectangle.y, rectangle.x + rectangle.width, rectangle.y + rectangle.height);
        graphics.drawLine(rectangle.x + 1, rectangle.y + rectangle.height, rectangle.x + rectangle.width, rectangle.y + rectangle.height);
      }
      ++n;
    }
  }

  public void showInFrame() {
    this.parentContainer = this.getParent();
    this.parentContainer.remove(this);
    this.bufferedFrame = new BufferedFrame(this, true);
    this.bufferedFrame.pack();
    this.bufferedFrame.add(decode(""), this);
    Dimension dimension = this.getToolkit().getScreenSize();
    dimension.height -= 50;
    dimension.height = Math.min(dimension.height, 768);
    dimension.width = Math.min(dimension.width, 1024);
    this.bufferedFrame.setSize(dimension);
    Insets insets = this.bufferedFrame.getInsets();
    this.setLocation(insets.left, insets.top);
    dimension.width -= insets.left + insets.right;
    dimension.height -= insets.top + insets.bottom;
    this.setSize(dimension);
    this.validate();
    this.bufferedFrame.show();
  }

  protected void sendLine(String string) {
    try {
      if (!this.inputPanel.echoEnabled) return;
      if (this.debug) System.out.println(decode("") + string);
      if (this.encoding == null) {
        this.writer.println(string);
        this.writer.flush();
      } else {
        String line = string + "\n";
        this.socket.getOutputStream().write(line.getBytes(this.encoding));
        this.socket.getOutputStream().flush();
      }
    }
    catch (Exception exception) {
    }
  }

  public float parsePercent(String string) {
    if (string == null || string.equals("")) return 0.0f;
    return Float.valueOf(this.replaceAll(string, "", "")) / 100.0f;
  }

  public boolean handleError(Exception exception) {
    if (exception != null) this.appendLine(this.wrapBold(this.texts[5] + " " + exception), 0);
    if (this.identServer != null) this.identServer.close();
    if (!this.retryEnabled) {
      this.appendLine(this.wrapBold(this.texts[1] + " " + this.settingsPanel.hostField.getText() + " " + this.texts[2]), 0);
      return false;
    }
    int count = this.settingsPanel.serverChoice.getItemCount();
    int selected = this.settingsPanel.serverChoice.getSelectedIndex();
    ++selected;
    if (selected > count - 1) selected = 0;
    this.settingsPanel.serverChoice.select(selected);
    this.settingsPanel.hostField.setText(this.settingsPanel.serverChoice.getSelectedItem());
    this.appendLine("", 0);
    this.appendLine(decode(""), 0);
    if (this.socket != null) try {
      this.socket.close();
    }
    catch (Exception closeException) {
    }
    this.socket = null;
    System.gc();
    try {
      Thread.sleep(this.reconnectDelay);
    }
    catch (Exception sleepException) {
    }
    return this.connectSocket();
  }

  public int shiftCode(int code, int shift) {
    int steps = shift % 88;
    int n = 0;
    while (n < steps) {
      if (--code == 44) code = 122;
      ++n;
    }
    return code;
  }

  public synchronized Image createGradient(Color color) {
    int width = 1;
    int height = 15;
    Image image = this.createImage(width, height);
    int red = color.getRed();
    int green = color.getGreen();
    int blue = color.getBlue();
    int baseRed = red;
    int baseGreen = green;
    int baseBlue = blue;
    Color edge = new Color(red, green, blue).darker();
    Graphics graphics = image.getGraphics();
    int steps = 7;
    int stepHeight = 1;
    graphics.setColor(new Color(red, green, blue));
    graphics.fillRect(0, 0, width, height);
    int y = height - steps * stepHeight - 2;
    int n = 0;
    while (n < steps) {
      red += 10;
      green += 10;
      blue += 10;
      graphics.setColor(new Color(Math.min(red, 255), Math.min(green, 255), Math.min(blue, 255)));
      graphics.fillRect(0, y, width, stepHeight);
      y += stepHeight;
      ++n;
    }
    graphics.fillRect(0, y, width, height - y);
    int redRange = 255 - baseRed;
    int greenRange = 255 - baseGreen;
    int blueRange = 255 - baseBlue;
    red = baseRed;
    green = baseGreen;
    blue = baseBlue;
    int redStep = redRange / steps;
    int greenStep = greenRange / steps;
    int blueStep = blueRange / steps;
    int row = stepHeight * 4;
    while (row > 0) {
      red += redStep;
      green += greenStep;
      blue += blueStep;
      graphics.setColor(new Color(red, green, blue));
      graphics.fillRect(0, row, width, 1);
      row -= stepHeight;
    }
    graphics.setColor(edge);
    graphics.fillRect(0, 0, width, 1);
    return image;
  }

  public void addPanels(String string, int count) {
    this.splitPanel = new SplitPanel(this);
    int n = 0;
    while (n < count) {
      this.splitPanel.addPanel(string);
      ++n;
    }
  }

  public void setReplacements(Vector vector) {
    int fixed = 5;
    int total = fixed + vector.size();
    this.replacements = new String[total];
    this.replacements[0] = "";
    this.replacements[1] = "";
    this.replacements[2] = "";
    this.replacements[3] = "";
    this.replacements[4] = "";
    int n = fixed;
    while (n < total) {
      this.replacements[n] = (String)vector.elementAt(n - fixed);
      ++n;
    }
  }

  public void setListIconTags(Vector vector) {
    this.listIconTags = new String[vector.size()];
    int n = 0;
    while (n < vector.size()) {
      this.listIconTags[n] = (String)vector.elementAt(n);
      ++n;
    }
  }

  public boolean connectSocket() {
    int port = Integer.parseInt(this.settingsPanel.portField.getText());
    try {
      this.currentNick = this.settingsPanel.nameField.getText();
      this.hostLabel = this.settingsPanel.hostField.getText().trim();
      this.showNick(this.currentNick);
      int identPort = Integer.parseInt(this.settingsPanel.portField.getText());
      if (this.identEnabled) {
        if (this.identServer != null) this.identServer.close();
        if (this.identUser.equals("")) this.identServer = new IdentServer(this.currentNick, identPort);
        else this.identServer = new IdentServer(this.identUser, identPort);
        this.identServer.start();
      }
      this.appendLine(this.texts[3] + " " + this.wrapBold(this.settingsPanel.hostField.getText()), 0);
      this.serverAddress = InetAddress.getByName(this.settingsPanel.hostField.getText().trim());
      try {
        this.appendLine(this.texts[4] + " " + this.wrapBold("" + this.serverAddress), 0);
        this.socket = new Socket(this.serverAddress, port);
        this.reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
        this.writer = new PrintWriter(this.socket.getOutputStream());
      }
      catch (Exception exception) {
        if (!this.useProxy) throw exception;
        if (!this.connect(port)) throw exception;
      }
      this.socket.setSoTimeout(500000);
      this.appendLine(this.wrapBold(decode("")), 0);
      this.nickSuffix = 1;
      this.welcomed = false;
      return true;
    }
    catch (UnknownHostException unknownHostException) {
      return this.handleError(unknownHostException);
    }
    catch (ConnectException connectException) {
      return this.handleError(connectException);
    }
    catch (SocketException socketException) {
      return this.handleError(socketException);
    }
    catch (Exception exception) {
      return this.handleError(exception);
    }
  }

  public void showNick(String string) {
    ChannelTab channelTab = this.tabBar.findTab(this.texts[0]);
    channelTab.setTopic(this.texts[43] + " " + this.wrapBold(this.hostLabel) + " " + this.texts[44] + " " + this.wrapBold(string));
    if (channelTab.equals(this.mainWindow.page)) this.mainWindow.refresh();
  }

  public String styleColor(int index) {
    if (this.styleColors[index] == null) return "";
    return decode("") + this.styleColors[index];
  }
}
