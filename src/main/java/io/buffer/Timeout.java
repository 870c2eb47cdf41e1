/*
 * A timeout node tied to one socket. When it times out, the socket is closed, and any failure
 * during the close is logged as a warning instead of passed up. The one exception is an
 * AssertionError that SocketErrors does not recognise, which is rethrown.
 */
package io.buffer;

import app.ui.SocketErrors;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class Timeout extends AudioSupport {
    public final Socket socket;

    public Timeout(Socket socket) {
        this.socket = socket;
    }

    @Override
    public final void timedOut() {
        Socket socket = this.socket;
        try {
            socket.close();
        } catch (AssertionError e) {
            // Only AssertionErrors that isKnownCloseError accepts are logged; any other is
            // rethrown.
            if (SocketErrors.isKnownCloseError(e)) {
                CompletionListener.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
            } else {
                throw e;
            }
        } catch (Exception e) {
            CompletionListener.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        }
    }

    /**
     * Builds a SocketTimeoutException with the message timeout and chains cause when one is given;
     * it is returned rather than thrown, so the caller decides.
     */
    public final IOException newTimeoutException(IOException cause) {
        SocketTimeoutException ste = new SocketTimeoutException("timeout");
        if (cause != null) {
            ste.initCause(cause);
        }
        return ste;
    }
}
