/*
 * Sends a quick-pair payload over TCP from the selected network's address and reads one reply
 * checked against the invite token. The result is mapped to CONFIRMED, UNCONFIRMED or FAILED and
 * passed to ScreenShareService.reportConnectionResult.
 */
package app.pairing

import app.capture.FileLogger
import app.pairing.LinkCodec.createPacketReader
import com.brariria.capturestudio.screenshare.ScreenShareService
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.jvm.internal.Ref

internal class QuickPairDelivery(
    private val payload: String,
    private val service: ScreenShareService,
    private val endpoint: BraririaLinkQuickPairInvite,
    private val result: Ref.ObjectRef<Long>,
    private val sessionId: Long,
    private val callback: SecureSession,
    private val mode: ClampedCounter,
    private val expectReceipt: Boolean,
) : () -> Unit {
    override fun invoke() {
        val positive = VisibilityState.CONFIRMED
        val negative = VisibilityState.FAILED
        val unknown = VisibilityState.UNCONFIRMED
        var sent = false
        val outcome = try {
            // The limit counts string chars, not encoded bytes; a longer payload fails here before
            // any socket opens, giving FAILED.
            check(payload.length <= 2048)
            val network = checkNotNull(service.selectedNetwork)
            val source = network.readiness.address
            val sourceAddress = checkNotNull(source)
            // The endpoint must pass verifyInvite for this source address and prefix length, or
            // delivery ends as FAILED.
            check(
                Handshake.verifyInvite(network.readiness.prefixLength, sourceAddress, endpoint.host),
            )
            // Prefers the selected network's socket factory so traffic leaves on that network, and
            // falls back to a default socket.
            val mirrorExpectInput = network.network?.socketFactory?.createSocket() ?: Socket()
            mirrorExpectInput.use { input ->
                val localAddress = InetAddress.getByName(sourceAddress)
                check(!input.isConnected) { "quick-pair callback socket is already connected" }
                if (!input.isBound) {
                    input.bind(InetSocketAddress(localAddress, 0))
                }
                check(input.localAddress == localAddress) {
                    "quick-pair callback source address does not match the JDL2 invitation"
                }
                // The three-second limits apply both to connecting and to each blocking read.
                input.connect(InetSocketAddress(endpoint.host, endpoint.port), 3_000)
                input.soTimeout = 3_000
                input.getOutputStream().run {
                    write(payload.toByteArray(Charsets.UTF_8))
                    flush()
                }
                // Set only after flush, so a failure before this point reports FAILED and one
                // after it reports UNCONFIRMED.
                sent = true
                val reply = Handshake.readReply(
                    input.getInputStream().createPacketReader(3_000, SocketTimeoutSetter(input, 1)),
                    endpoint.token,
                )
                if (reply) positive else unknown
            }
        } catch (error: Exception) {
            FileLogger.warn(
                "VeltroLinkSender",
                "stage=quick_pair_delivery_failed " +
                    "reason=transport_exception type=${error.javaClass.simpleName} " +
                    "sent=$sent",
            )
            // Once the payload went out the receiver may still have it, so the result stays unconfirmed.
            if (sent) unknown else negative
        }
        // result.element is read only now, so the value passed is whatever the shared reference
        // holds after delivery.
        ScreenShareService.reportConnectionResult(
            sessionId,
            service,
            callback,
            mode,
            expectReceipt,
            endpoint,
            outcome,
            result.element,
        )
    }
}
