/*
 * Selects sockets by class name and builds adapters from their OpenSSLSocketImpl ancestor class.
 */
package app.tls;

import javax.net.ssl.SSLSocket;

public final class OpenSslProviderFactory implements SocketAdapterFactory {
    @Override
    public final boolean supports(SSLSocket sSLSocket) {
        return b7.o_2.j(sSLSocket.getClass().getName(), "com.google.android.gms.org.conscrypt.", false);
    }

    @Override
    public final SocketAdapter create(SSLSocket sSLSocket) throws NoSuchMethodException {
        // superclass keeps the starting type for the error text while superclass2 climbs the
        // hierarchy.
        Class<?> superclass = sSLSocket.getClass();
        Class<?> superclass2 = sSLSocket.getClass();
        while (true) {
            // A socket class itself named OpenSSLSocketImpl matches on the first pass; otherwise
            // the first ancestor with that simple name wins, and climbing past Object throws
            // AssertionError.
            if (superclass2.getSimpleName().equals("OpenSSLSocketImpl")) {
                return new OpenSslSocketAdapter(superclass2);
            }
            superclass2 = superclass2.getSuperclass();
            if (superclass2 == null) {
                throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + superclass);
            }
        }
    }
}
