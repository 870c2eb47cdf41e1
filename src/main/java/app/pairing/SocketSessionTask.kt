/*
 * Bundles an accepted socket with its connection id, generation, negotiated protocol and secure
 * session so the session can run later as a plain no-argument function.
 */
package app.pairing

import com.brariria.capturestudio.screenshare.ScreenShareService
import java.net.Socket

/** Runs one receiver session on [socket], then decrements the service's active connection count. */
internal class SocketSessionTask(
    @JvmField val service: ScreenShareService,
    @JvmField val socket: Socket,
    @JvmField val connectionId: Int,
    @JvmField val generation: Long,
    @JvmField val protocol: ProtocolVersion,
    @JvmField val session: SecureSession
) : () -> Unit {
    override fun invoke() {
        try {
            service.handleReceiver(socket, connectionId, generation, protocol, session)
        } finally {
            // Because this is in finally, the count drops once per run whether handleReceiver
            // returns or throws.
            service.activeConnections.decrementAndGet()
        }
    }

}
