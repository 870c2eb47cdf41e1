package network.proxy;

import F6.o_2;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/**
 * Every lookup gets a direct connection, so traffic through this selector never goes via a proxy.
 */
public final class NoProxySelector extends ProxySelector {
    public static final NoProxySelector INSTANCE = new NoProxySelector();

    public NoProxySelector() {
    }

    @Override
    public final void connectFailed(URI uri, SocketAddress socketAddress, IOException error) {
    }

    @Override
    public final List select(URI uri) {
        if (uri == null) {
            throw new IllegalArgumentException("uri must not be null");
        }
        return o_2.f(Proxy.NO_PROXY);
    }
}
