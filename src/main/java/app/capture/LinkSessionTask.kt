/*
 * Runs one of three background jobs, chosen by kind, over a single set of generic fields. Each
 * secondary constructor fixes the kind and stores its arguments in a set slot order, and each
 * invoke helper casts those slots back in the same order. The jobs coordinate through state on the
 * owner: its stopping flag, connection counters, current generation and session. The accept loop
 * blocks on the server socket, and the ping loop sleeps between packets.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.pairing.ProtocolVersion
import app.pairing.SecureSession
import app.pairing.LinkSender
import app.pairing.EnqueueResult
import app.pairing.PacketType
import app.pairing.SocketSessionTask
import app.capture.FileLogger
import app.ui.NamedThreads
import com.brariria.capturestudio.screenshare.ScreenShareService
import java.io.Serializable
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException
import kotlin.jvm.internal.Ref

/**
 * Background job shared by the capture and screen-share flows; [kind] selects what runs:
 * 0 reports a failed request, 1 runs the Brariria Link accept loop, 2 sends keep-alive pings.
 */
class LinkSessionTask private constructor(
    val kind: Int,
    val generation: Long,
    val owner: Any,
    val target: Any,
    val fallback: Any,
    val cause: Serializable,
) : () -> Unit {

    /**
     * Kind 0 stores the auth token in target, the exception in fallback and the message in cause.
     */
    constructor(
        token: Long,
        viewModel: CaptureViewModel,
        authToken: String,
        code: Exception,
        message: String,
    ) : this(0, token, viewModel, authToken, code, message)

    /**
     * Kind 1 stores the server socket in target, the session in fallback and the protocol in
     * cause.
     */
    constructor(
        service: ScreenShareService,
        serverSocket: ServerSocket,
        protocol: ProtocolVersion,
        generation: Long,
        session: SecureSession,
    ) : this(1, generation, service, serverSocket, session, protocol)

    /**
     * Kind 2 stores the session in target, the sender in fallback and the socket reference in
     * cause.
     */
    constructor(
        service: ScreenShareService,
        generation: Long,
        session: SecureSession,
        socketRef: Ref.ObjectRef<*>,
        sender: LinkSender,
    ) : this(2, generation, service, session, sender, socketRef)

    private fun invoke1() {
        val owner = owner as CaptureViewModel
        val target = target as String
        val fallback = fallback as Exception
        val cause = cause as String
        // Only report the error if the request is still the current one.
        if (generation != owner.lastFrameTime.get() || owner.getAccessToken() != target) return
        // The exception's own message wins; the stored message is used only when that is null.
        owner.cameraLensFlow.value = fallback.message ?: cause
    }

    private fun invoke2() {
        val owner = owner as ScreenShareService
        val target = target as ServerSocket
        val fallback = fallback as SecureSession
        val cause = cause as ProtocolVersion
        // Each pass blocks in accept until a receiver connects or the socket fails.
        while (!owner.stopping) {
            try {
                val socket = target.accept()
                // The id is taken before the capacity check, so rejected connections still consume
                // an id.
                val connectionId = owner.connectionCounter.incrementAndGet()
                val protocolLabel = when (cause) {
                    ProtocolVersion.LEGACY_V1 -> "legacy_v1"
                    ProtocolVersion.SECURE_V2 -> "secure_v2"
                }
                FileLogger.info(
                "BraririaLinkSender",
                "connection=$connectionId stage=accept protocol=$protocolLabel",
                )
                // At most five handshakes may run at the same time.
                if (owner.activeConnections.incrementAndGet() > 5) {
                // Incrementing before checking keeps the count atomic. With five already active, a
                // sixth raises it to 6, is undone here and its socket is closed.
                owner.activeConnections.decrementAndGet()
                FileLogger.warn(
                "BraririaLinkSender",
                "connection=$connectionId stage=accept_rejected reason=handshake_capacity_reached",
                )
                socket.close()
                continue
                }
                // Each accepted socket is handed to its own named thread, carrying this loop's
                // generation, protocol and session.
                NamedThreads.start("brariria-link-client", SocketSessionTask(
                owner,
                socket,
                connectionId,
                generation,
                cause,
                fallback,
                ))
                continue
            } catch (exception: SocketException) {
                // A SocketException ends the loop via the break below, and only reports an error
                // when the service is not already stopping.
                FileLogger.warn("BraririaLinkSender", "stage=accept_loop_stopped reason=${if (owner.stopping) "service_stopping" else "socket_exception"} type=${exception::class.java.simpleName}")
                if (!owner.stopping) {
                    owner.stopWithError(exception.message ?: "Brariria Link server stopped")
                }
            } catch (exception: Exception) {
                // Other failures are logged and may stop the service with an error, but the loop
                // continues and rechecks the stopping flag.
                FileLogger.error(
                "BraririaLinkSender",
                "stage=accept_failed reason=unexpected_exception type=${exception::class.java.simpleName}",
                )
                if (!owner.stopping) {
                    owner.stopWithError(exception.message ?: "Unable to accept receiver")
                }
                continue
            }
            // Reached only from the SocketException handler, since every other path continues.
            break
        }
    }

    private fun invoke3() {
        val owner = owner as ScreenShareService
        val generation = generation
        val target = target as SecureSession
        val fallback = fallback as LinkSender
        val cause = cause as Ref.ObjectRef<*>
        try {
            // Pings only while this generation and session are still current and the socket
            // referenced at call time is open.
            while (owner.isCurrentSession(generation, target) && !(cause.element as Socket).isClosed) {
                owner.trimReceivers()
                // Stops as soon as the sender reports the queue closed.
                if (fallback.enqueue(owner.buildPacket(PacketType.PING)) == EnqueueResult.CLOSED) break
                // Spaces pings 3000 ms apart.
                Thread.sleep(3000)
            }
        } catch (e: InterruptedException) {
            // Interrupted: stop pinging.
        }
    }

    /**
     * Kind 0 reports, kind 1 accepts, and any other kind pings.
     */
    override fun invoke() {
when (kind) {
0 -> invoke1()
1 -> invoke2()
else -> invoke3()
}
    }
}
