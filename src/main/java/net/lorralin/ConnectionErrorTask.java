/*
 * Its execute method only calls connection.c(8, null) on the given StreamHandle.
 */
package net.lorralin;

public final class ConnectionErrorTask extends OpenSslSocketAdapter {
    @Override
    public final void execute(StreamHandle connection) {
        connection.c(8, null);
    }
}
