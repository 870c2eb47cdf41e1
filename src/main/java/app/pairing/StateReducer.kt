/*
 * Rebuilds a CaptureStatus from the service's current receivers, using one of three rules chosen
 * by kind.
 */
package app.pairing

import com.brariria.capturestudio.screenshare.ScreenShareService

class StateReducer(
    private val service: ScreenShareService,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val s = service
                var status = value as CaptureStatus
                // Only active statuses are recounted. With three receivers, two of them ready, the
                // result is STREAMING with receiverCount 3 and readyCount 2; with none it is
                // WAITING_FOR_RECEIVER.
                if (status.isActive()) {
                    val receivers = s.receivers
                    status = status.copy(
                        status = if (receivers.isEmpty()) SenderState.WAITING_FOR_RECEIVER else SenderState.STREAMING,
                        receiverCount = receivers.size,
                        readyCount = receivers.count { it.ready },
                    )
                }
                status
            }

            1 -> {
                val s = service
                var status = value as CaptureStatus
                val count = s.receivers.size
                // Applies only to active TLS13_PINNED statuses. With zero receivers the existing
                // status is kept, and readyCount is never touched.
                if (status.isActive() && status.tlsMode == TlsMode.TLS13_PINNED) {
                    status = status.copy(
                        status = if (count > 0) SenderState.STREAMING else status.status,
                        receiverCount = count,
                    )
                }
                status
            }

            else -> {
                val s = service
                val status = value as CaptureStatus
                // An ERROR status passes through unchanged; any other status gets networkBound
                // from whether audioRecord is set.
                if (status.status != SenderState.ERROR) {
                    status.copy(networkBound = s.audioRecord != null)
                } else {
                    status
                }
            }
        }
    }
}
