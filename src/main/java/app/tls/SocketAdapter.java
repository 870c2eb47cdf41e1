/*
 * Adapter contract for a TLS socket type: matching a socket, configuring its protocols and reading
 * the selected protocol.
 */
package app.tls;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public interface SocketAdapter {
    String getSelectedProtocol(SSLSocket sSLSocket) throws NoSuchMethodException;

    boolean isSupported();

    boolean matches(SSLSocket sSLSocket);

    void configureProtocols(SSLSocket sSLSocket, String str, List list) throws IOException, NoSuchMethodException;
}
