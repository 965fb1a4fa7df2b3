/*
 * Looks up the JVM's default ProxySelector choices for a URL and records the first HTTP proxy with
 * a socket address, as host and port strings. When only a direct connection or other proxy types
 * are offered, found stays false and host and port keep their old values.
 */
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.util.Iterator;

// Asks the JVM's ProxySelector which HTTP proxy, if any, serves a URL.
class SystemInfoLoader {
    boolean found = false;
    String host;
    String port;

    void loadFromUrl(URL url) throws Exception {
        // url.toURI throws for a URL that is not a valid URI, and the exception passes to the
        // caller.
        Iterator proxies = ProxySelector.getDefault().select(url.toURI()).iterator();
        while (proxies.hasNext()) {
            Proxy proxy = (Proxy)proxies.next();
            if (proxy.type() == Proxy.Type.HTTP && proxy.address() instanceof InetSocketAddress) {
                InetSocketAddress address = (InetSocketAddress)proxy.address();
                this.host = address.getHostString();
                this.port = "" + address.getPort();
                this.found = true;
                return;
            }
        }
    }
}
