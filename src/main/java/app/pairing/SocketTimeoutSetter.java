/*
 * Function that sets a socket's read timeout, in milliseconds, to the integer it receives; every
 * mode ends in the same setSoTimeout call.
 */
package app.pairing;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.brariria.capturestudio.screenshare.ScreenShareService;

import java.net.Socket;

public final class SocketTimeoutSetter implements Function1<Integer, Unit> {
    public final int mode;
    public final Socket socket;

    public SocketTimeoutSetter(Socket socket, int mode) {
        this.mode = mode;
        this.socket = socket;
    }

    @Override
    public final Unit invoke(Integer obj) {
        try {
            Unit unit = Unit.INSTANCE;
            // Unboxing makes a null timeout throw NullPointerException; setSoTimeout treats zero
            // as no timeout and rejects negative values.
            int timeout = obj;
            switch (this.mode) {
                case 0:
                    this.socket.setSoTimeout(timeout);
                    return unit;
                default: {
                    int lastStopRequest = ScreenShareService.lastStopRequest;
                    this.socket.setSoTimeout(timeout);
                    return unit;
                }
            }
        } catch (Throwable th) {
            // sneakyThrow always throws, so this throw is never reached and exists only to satisfy
            // the compiler.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions such as SocketException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
