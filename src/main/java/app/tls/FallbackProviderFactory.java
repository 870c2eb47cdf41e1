package app.tls;

import javax.net.ssl.SSLSocket;

/**
 * Never selected, because supports always returns false. create still builds an adapter if it is
 * called directly.
 */
public final class FallbackProviderFactory implements SocketAdapterFactory {
    @Override
    public final boolean supports(SSLSocket sSLSocket) {
        // The flag is read, but this factory never matches a socket.
        boolean enabled = z7.e_2.d;
        return false;
    }

    @Override
    public final SocketAdapter create(SSLSocket sSLSocket) {
        return new FallbackSocketAdapter();
    }
}
