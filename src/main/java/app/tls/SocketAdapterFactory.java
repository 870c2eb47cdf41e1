/*
 * Decides whether a socket is supported and builds an adapter for it.
 */
package app.tls;

import javax.net.ssl.SSLSocket;

public interface SocketAdapterFactory {
    SocketAdapter create(SSLSocket sSLSocket) throws NoSuchMethodException;

    boolean supports(SSLSocket sSLSocket);
}
