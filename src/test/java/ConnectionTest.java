/*
 * Exercises the client's networking against loopback sockets: a ServerSocket on a free port plays
 * the IRC server or the HTTP proxy, and the client is pointed at it through its settings fields.
 * The cases are login and PING replies, retrying a refused host with the next server choice,
 * starting the ident server, numeric replies reaching the tabs, text replacement, proxy detection
 * through a substituted ProxySelector, and Basic credentials sent to a proxy. close runs after
 * every test so that sockets and connections do not carry over into the next one.
 */
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.io.IOException;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class ConnectionTest {
    TestHost host;
    IRC irc;
    ServerSocket server;

    /**
     * Fills the host, port and nick fields, and sets the host and irc fields that close relies on,
     * so tests that connect call this first.
     */
    IRC client(ServerSocket server) throws Exception {
        host = new TestHost();
        irc = host.client();
        irc.settingsPanel.hostField.setText("127.0.0.1");
        irc.settingsPanel.portField.setText("" + server.getLocalPort());
        irc.settingsPanel.nameField.setText("alice");
        return irc;
    }

    /**
     * Either field may be null when a test never created it.
     */
    @After
    public void close() throws Exception {
        if (irc != null) irc.disconnect();
        if (server != null) server.close();
    }

    @Test
    public void connectsLogsInAndAnswersTheServer() throws Exception {
        // Port 0 asks the system for a free port, with a backlog of 5, bound to loopback only.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        client(server);
        // The connection is started through the settings panel's action, using the STATUS command.
        irc.actionPerformed(new ActionEvent(irc.settingsPanel, 0, TestHost.STATUS));
        // Timeouts make a silent client fail after ten seconds rather than hang the run.
        server.setSoTimeout(10000);
        Socket peer = server.accept();
        peer.setSoTimeout(10000);
        BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()));
        // The first line the client sends is not checked; the second must be the nick and the
        // third must begin with it.
        in.readLine();
        assertEquals("alice", in.readLine());
        assertTrue(in.readLine().startsWith("alice"));
        PrintWriter out = new PrintWriter(peer.getOutputStream(), true);
        // The reply to PING must carry the same token.
        out.println("PING :token");
        assertEquals(":token", in.readLine());
    }

    @Test
    public void aRefusedServerIsRetriedWithTheNextChoiceOrReported() throws Exception {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        client(server);
        irc.settingsPanel.serverChoice.addItem("127.0.0.1");
        irc.settingsPanel.serverChoice.addItem("127.0.0.2");
        irc.settingsPanel.hostField.setText("127.0.0.2");
        irc.retryEnabled = true;
        assertTrue(irc.connectSocket());
        assertEquals("127.0.0.1", irc.settingsPanel.hostField.getText());

        // Without retry, the refusal must come back as false.
        irc.retryEnabled = false;
        irc.settingsPanel.hostField.setText("127.0.0.2");
        assertFalse(irc.connectSocket());
    }

    @Test
    public void connectingStartsTheIdentServer() throws Exception {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        client(server);
        irc.identEnabled = true;
        // The ident server comes up asynchronously, so port 113 is tried up to 50 times, 100 ms
        // apart.
        irc.identUser = "";
        assertTrue(irc.connectSocket());
        Socket ident = null;
        for (int i = 0; ident == null && i < 50; i++) {
            try {
                ident = new Socket(InetAddress.getLoopbackAddress(), 113);
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        assertNotNull(ident);
        ident.close();
        irc.identServer.close();
    }

    @Test
    public void numericRepliesReachTheTabs() throws Exception {
        host = new TestHost();
        irc = host.client();
        // A 353 NAMES reply; the nick list must be ranked, with ops before voiced nicks before
        // plain ones.
        TestHost.receive(irc, ":server 353 alice = #chan :bob @carol +dave");
        ChannelTab tab = irc.tabBar.findTab("#chan");
        assertArrayEquals(new String[] {"@carol", "+dave", "bob"}, tab.nickList.items);

        TestHost.receive(irc, ":server 332 alice #chan :the topic");
        assertEquals("the topic", tab.topicLog.items[0]);

        irc.settingsPanel.nameField.setText("alice");
        // A 433 reply means the nick is taken; with nickSuffix 1 and a limit of 9 characters, the
        // client must move on to alice1.
        irc.maxNickLength = 9;
        irc.nickSuffix = 1;
        TestHost.receive(irc, ":server 433 * alice :Nickname is already in use");
        assertEquals("alice1", irc.currentNick);
    }

    @Test
    public void replacingTextLeavesTheLineBeingBuiltAlone() throws Exception {
        irc = new TestHost().client();
        // scratch must survive replaceAll; replacing each "b" in "abcb" with "-" gives "a-c-".
        irc.scratch = "line";
        assertEquals("a-c-", irc.replaceAll("abcb", "b", "-"));
        assertEquals("line", irc.scratch);
    }

    /**
     * Offers the same single proxy for every URI and ignores connection failures.
     */
    static class FixedSelector extends ProxySelector {
        List<Proxy> proxies;
        FixedSelector(Proxy proxy) { proxies = Collections.singletonList(proxy); }
        public List<Proxy> select(URI uri) { return proxies; }
        public void connectFailed(URI uri, SocketAddress address, IOException e) {}
    }

    @Test
    public void detectProxyTakesTheHttpProxyOfThePage() throws Exception {
        host = new TestHost();
        irc = host.client();
        // The default selector is shared by the whole JVM, so the finally block restores it.
        ProxySelector saved = ProxySelector.getDefault();
        try {
            // createUnresolved keeps the host name without a DNS lookup.
            ProxySelector.setDefault(new FixedSelector(
                new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.example", 3128))));
            irc.detectProxy();
            assertTrue(irc.useProxy);
            assertEquals("proxy.example", irc.proxyHost);
            assertEquals(3128, irc.proxyPort);

            // A selector that offers only a direct connection must turn useProxy off again.
            ProxySelector.setDefault(new FixedSelector(Proxy.NO_PROXY));
            irc.detectProxy();
            assertFalse(irc.useProxy);
        } finally {
            ProxySelector.setDefault(saved);
        }
    }

    @Test
    public void theProxyGetsBasicCredentials() throws Exception {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        host = new TestHost();
        irc = host.client();
        irc.proxyHost = "127.0.0.1";
        irc.proxyPort = server.getLocalPort();
        irc.serverAddress = InetAddress.getLoopbackAddress();
        irc.loginUser = "user";
        irc.loginPass = "secret";
        // The fake proxy reads the request headers up to the blank line, records them in shown for
        // the test to read, and answers with a bare newline.
        Thread proxy = new Thread(() -> {
            try (Socket peer = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()));
                StringBuilder request = new StringBuilder();
                String line;
                while (!(line = in.readLine()).isEmpty()) request.append(line);
                host.shown.addElement(request.toString());
                peer.getOutputStream().write("\n".getBytes());
                peer.getOutputStream().flush();
                // Keeps the socket open for a while so that the client reads the reply before the
                // connection closes.
                Thread.sleep(500);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        proxy.start();
        // After that reply, connect is expected to return false.
        assertFalse(irc.connect(6667));
        // Joining first makes sure the recorded request is in shown before it is read.
        proxy.join(10000);
        String request = (String)host.shown.elementAt(0);
        // The request must contain the Base64 encoding of the user name and password run together.
        assertTrue(request.contains(Base64.getEncoder().encodeToString("usersecret".getBytes())));
    }
}
