import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import sun.reflect.ReflectionFactory;

// Plays the applet host's part, and builds a client as IRC.init does once its settings are
// loaded: init itself stops there, because the settings' name and keys are hidden (blank).
class TestHost implements AppletStub, AppletContext {
    static final String STATUS = "Status";
    URL documentBase;
    URL codeBase;
    Vector shown = new Vector();
    int plays;
    StringWriter sent = new StringWriter();

    TestHost(String page, String code) throws Exception {
        this.documentBase = new URL(page);
        this.codeBase = new URL(code);
    }

    TestHost() throws Exception {
        this("http://localhost/page.html", "http://localhost/");
    }

    IRC client() throws Exception {
        IRC irc = new IRC();
        irc.setStub(this);
        Frame frame = new Frame();
        frame.add(irc);
        frame.setSize(800, 600);
        frame.addNotify();
        irc.documentBase = documentBase;
        irc.settings = new Properties();
        irc.messages = new Properties();
        irc.messages.setProperty("", STATUS);
        irc.texts = new String[50];
        Arrays.fill(irc.texts, "");
        irc.texts[0] = STATUS;
        // stand-ins for the hidden format codes and line delimiters
        irc.replacements = new String[] {"\u0003", "\u0002", "\u001f", "\u0016", "\u000f"};
        irc.delimiters = new String[] {":", " ", " :", "!", "@"};
        for (Field field : IRC.class.getDeclaredFields()) {
            if (field.getType() == Color.class && field.get(irc) == null) field.set(irc, Color.gray);
        }
        irc.palette = new Color[16];
        Arrays.fill(irc.palette, Color.black);
        irc.palette[0] = Color.white;
        irc.setBackground(Color.white);
        irc.setForeground(Color.black);
        irc.lineClickEnabled = true;
        irc.margin = 5;
        irc.setFonts("Dialog", 12);
        irc.idleImage = irc.createGradient(irc.colorIdleTab);
        irc.alertImage = irc.createGradient(irc.colorAlertTab);
        irc.activeImage = irc.createGradient(irc.colorActiveTab);
        irc.localAddress = InetAddress.getLoopbackAddress();
        irc.writer = new PrintWriter(sent);
        irc.setLayout(new BorderLayout(0, 0));
        irc.cardLayout = new CardLayout();
        irc.cardPanel = new NoFlickerPanel(irc.cardLayout);
        irc.add(BorderLayout.CENTER, irc.cardPanel);
        irc.settingsPanel = new SettingsPanel(irc);
        irc.cardPanel.add("", irc.settingsPanel);
        irc.mainPanel = new NoFlickerPanel(new BorderLayout(0, 0));
        irc.tabBar = new TabBar(irc);
        irc.mainWindow = mainWindow(irc, (ChannelTab)irc.tabBar.tabs.elementAt(0));
        irc.inputPanel = inputPanel(irc);
        irc.mainPanel.add(BorderLayout.NORTH, irc.tabBar);
        irc.mainPanel.add(BorderLayout.CENTER, irc.mainWindow);
        irc.mainPanel.add(BorderLayout.SOUTH, irc.inputPanel);
        irc.cardPanel.add("", irc.mainPanel);
        irc.ignoreList = new StringList(false);
        return irc;
    }

    static Object allocate(Class type, Class base) throws Exception {
        return ReflectionFactory.getReflectionFactory()
            .newConstructorForSerialization(type, base.getDeclaredConstructor()).newInstance();
    }

    // The constructors below stop at a hidden (blank) string: CommandInputPanel's at
    // IRC.styleField's system property key, ChatView's (and so MainWindow's and
    // SplitPanel.addPanel's) at its scroll bar's layout constraint. These helpers make the
    // object and run the constructor's lines, with the scroll bar placed east.
    static CommandInputPanel inputPanel(IRC irc) throws Exception {
        CommandInputPanel panel = (CommandInputPanel)allocate(CommandInputPanel.class, Panel.class);
        panel.client = irc;
        panel.setLayout(null);
        panel.components = new Vector(10);
        panel.input = new TextField();
        panel.add(panel.input);
        panel.input.addActionListener(panel);
        panel.input.addKeyListener(panel);
        panel.history = new String[10];
        panel.echoEnabled = true;
        panel.soundEnabled = true;
        panel.ready = true;
        panel.prompt = "";
        panel.leftButton = new ToolbarButton(irc, "");
        panel.middleButton = new ToolbarButton(irc, "");
        panel.rightButton = new ToolbarButton(irc, "");
        return panel;
    }

    static ChatView view(String mode, StringList list, boolean selectable) throws Exception {
        ChatView view = (ChatView)allocate(ChatView.class, Container.class);
        view.lineHeight = 12;
        view.hotspots = new Vector(1);
        view.lineStarts = new Vector(1);
        view.marginX = 1;
        view.mode = mode;
        view.addMouseListener(view);
        view.addMouseMotionListener(view);
        view.selectable = selectable;
        view.setPage(list);
        view.scrollBar = new ScrollBar();
        view.scrollBar.setListener(view);
        if (!selectable) view.scrollBar.toggleInverted();
        view.setLayout(new BorderLayout());
        view.add(BorderLayout.EAST, view.scrollBar);
        return view;
    }

    static void addPanel(SplitPanel split, StringList page) throws Exception {
        ChatView panel = view("", null, true);
        panel.client = split.irc;
        panel.scrollBar.setVisible(false);
        panel.scrollBar = split.scrollBar;
        panel.setScrollBarHidden(true);
        split.panels.addElement(panel);
        split.add(panel);
        panel.setPage(page);
        panel.setSelectionListener(split);
        split.weights = new float[split.panels.size()];
        Arrays.fill(split.weights, 1.0F / split.panels.size());
    }

    static MainWindow mainWindow(IRC client, ChannelTab first) throws Exception {
        MainWindow window = (MainWindow)allocate(MainWindow.class, Container.class);
        window.labels = new String[100];
        window.dirty = true;
        window.ready = true;
        window.client = client;
        window.margin = client.margin;
        window.page = first;
        window.setLayout(null);
        window.titlePane = view("", null, false);
        window.footerPane = view("", null, false);
        window.listPane = view("", null, false);
        window.sidePane = view("", null, true);
        window.treePane = new SplitPanel(client);
        addPanel(window.treePane, new StringList(true));
        addPanel(window.treePane, new StringList(false));
        addPanel(window.treePane, new StringList(false));
        window.sideRatio = 0.2F;
        window.mainRatio = 0.25F;
        window.showPage(first);
        window.add(window.titlePane);
        window.titlePane.scrollBar.setVisible(false);
        window.add(window.footerPane);
        window.widths = client.toCharCodes(client.blank);
        window.add(window.listPane);
        window.add(window.sidePane);
        window.add(window.treePane);
        return window;
    }

    static void receive(IRC irc, String line) throws Exception {
        Method method = IRC.class.getDeclaredMethod("processLine", String.class);
        method.setAccessible(true);
        method.invoke(irc, line);
    }

    String[] sentLines() {
        String text = sent.toString();
        return text.isEmpty() ? new String[0] : text.split("\r?\n");
    }

    static Window waitForWindow(Class type) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) return window;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getName() + " shown");
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return documentBase; }
    public URL getCodeBase() { return codeBase; }
    public String getParameter(String name) { return null; }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) {}

    public AudioClip getAudioClip(URL url) {
        return new AudioClip() {
            public void play() { plays++; }
            public void loop() {}
            public void stop() {}
        };
    }
    public Image getImage(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return null; }
    public void showDocument(URL url) { shown.addElement(url); }
    public void showDocument(URL url, String target) { shown.addElement(url); }
    public void showStatus(String status) {}
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return null; }
}
