package app.pairing

import com.brariria.capturestudio.screenshare.ScreenShareService
import java.net.Socket

/** Runs one receiver session on [socket], then decrements the service's active connection count. */
class SocketSessionTask(
    @JvmField val service: ScreenShareService,
    @JvmField val socket: Socket,
    @JvmField val quality: Int,
    @JvmField val fps: Long,
    @JvmField val sink: RecordingMode,
    @JvmField val options: SecureSession.Options
) : () -> Unit {
    override fun invoke() {
        try {
            service.handleReceiver(socket, quality, fps, sink, options)
        } finally {
            // Runs in finally so the count still drops when handleReceiver throws, keeping it from
            // drifting upward.
            service.activeConnections.decrementAndGet()
        }
    }

}
