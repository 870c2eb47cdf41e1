/*
 * Runs one QR pairing attempt on the calling thread, tied to a generation number. It binds a
 * listening socket on host, builds a pairing URL with the chosen port and expiry, renders it into
 * a QR bitmap and posts that through state.handler. It then accepts clients until one completes a
 * handshake, the socket closes or the expiry passes. Success or failure is posted to the handler
 * only while state.activeGeneration still matches.
 */
package app.pairing

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import app.android.QrEncoder
import app.capture.TaskDispatch
import app.capture3.BackgroundTask
import app.capture3.DispatchTask
import app.director.BitmapPublishTask
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.SocketTimeoutException

class QrPairingTask(
    private val state: ConnectionCallbacks,
    private val host: String,
    private val deviceName: String,
    private val expirySeconds: Long,
    private val generation: Long,
    private val qrListener: (String, Bitmap) -> Unit,
    private val onSuccess: (PairingHandshakeResult) -> Unit,
    private val onFailure: (Throwable) -> Unit,
) : () -> Unit {
    override fun invoke() {
        try {
            ServerSocket().use { socket ->
                synchronized(state.lock) {
                    // A newer pairing attempt has started; abandon this one.
                    if (state.activeGeneration.get() != generation) {
                        socket.close()
                        return
                    }
                    socket.reuseAddress = true
                    // A 1 s accept timeout lets the loop below recheck closure and expiry every
                    // second.
                    socket.soTimeout = 1000
                    // Port 0 lets the system pick a free port, which is read back through
                    // localPort for the URL.
                    socket.bind(InetSocketAddress(host, 0))
                    state.serverSocket = socket
                }
                val secureTransportCapability = if (state.useSecureTransport) "&s=2" else ""
                val url = "brariria://pair?v=1&h=$host&p=${socket.localPort}&n=${Uri.encode(deviceName)}&e=$expirySeconds$secureTransportCapability"
                val matrix = QrEncoder.encode(512, 512, url)
                // Row-major mapping: with width 512, index 1025 is x 1, y 2.
                val pixels = IntArray(matrix.width * matrix.height) { index ->
                    val x = index % matrix.width
                    val y = index / matrix.width
                    if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
                val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888).apply {
                    setPixels(pixels, 0, matrix.width, 0, 0, matrix.width, matrix.height)
                }
                state.handler.post(BitmapPublishTask(state, generation, qrListener, url, bitmap))
                // expirySeconds is compared with Unix epoch seconds, and the loop still runs
                // during the expiry second itself.
                while (!socket.isClosed && System.currentTimeMillis() / 1000 <= expirySeconds) {
                    val client = try {
                        socket.accept()
                    } catch (_: SocketTimeoutException) {
                        continue
                    }
                    // An IOException from one client is swallowed so the next client can still be
                    // accepted.
                    val handshak = try {
                        TaskDispatch(state, client, deviceName, expirySeconds).invoke()
                    } catch (_: IOException) {
                        null
                    }
                    if (handshak != null) {
                        val completedGeneration = generation + 1
                        // Advancing the generation by compare-and-set claims the result; if
                        // another attempt changed it first, nothing is reported.
                        if (!state.activeGeneration.compareAndSet(generation, completedGeneration)) return
                        socket.close()
                        synchronized(state.lock) {
                            // Cleared only if no other socket has replaced it.
                            if (state.serverSocket === socket) {
                                state.serverSocket = null
                            }
                        }
                        state.handler.post(BackgroundTask(3, completedGeneration, state, onSuccess, handshak))
                        return
                    }
                }
                // Reached on closure or expiry without a handshake.
                if (state.activeGeneration.get() == generation) {
                    state.handler.post(DispatchTask(state, generation, onFailure, 7))
                }
            }
        } catch (error: Throwable) {
            // Any throwable, bind failures included, is reported only while this generation is
            // still active.
            if (state.activeGeneration.get() == generation) {
                state.handler.post(BackgroundTask(4, generation, state, onFailure, error))
            }
        }
    }

}
