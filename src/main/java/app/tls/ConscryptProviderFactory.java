/*
 * Matches Conscrypt sockets only when z7.h_2.d is true; because && short-circuits, Conscrypt is
 * not queried when it is false.
 */
package app.tls;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

public final class ConscryptProviderFactory implements SocketAdapterFactory {
    @Override
    public final boolean supports(SSLSocket sSLSocket) {
        return z7.h_2.d && Conscrypt.isConscrypt(sSLSocket);
    }

    @Override
    public final SocketAdapter create(SSLSocket sSLSocket) {
        return new ConscryptSocketAdapter();
    }
}
