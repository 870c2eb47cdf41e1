package app.pairing

import app.capture.FileLogger
import com.brariria.capturestudio.screenshare.ScreenShareService
import kotlinx.coroutines.flow.update

/**
 * kind 0 resizes the capture and kind 1 stops on a network change. Any other kind purges receivers
 * and restarts the encoder at CLEAR quality.
 */
class CaptureMaintenanceTask(private val service: ScreenShareService, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val s = service
                if (!s.stopping && s.mediaProjection != null && s.videoEncoder != null) {
                    val before = s.videoWidth to s.videoHeight
                    s.updateVideoSize()
                    // The encoder restarts only when the size really changed. If the restart
                    // fails, the service stops with an error.
                    if (before.first != s.videoWidth || before.second != s.videoHeight) {
                        try {
                            s.releaseEncoder()
                            s.startEncoder()
                            FileLogger.info(
                                "VeltroLinkSender",
                                "stage=capture_resized width=${s.videoWidth} " +
                                    "height=${s.videoHeight}",
                            )
                        } catch (raised: Exception) {
                            s.stopWithError(
                                raised.message ?: "Unable to resize Veltro Link capture",
                            )
                        }
                    }
                }
            }
            1 -> {
                val s = service
                if (!s.sessionStarted && !s.stopping && AppState.status.value.isActive()) {
                    // The flag is set before stopping, so repeated network-change runs stop the
                    // session only once.
                    s.sessionStarted = true
                    s.stopWithError("BRARIRIA_LINK_NETWORK_CHANGED")
                }
            }
            else -> {
                val s = service
                try {
                    if (!s.stopping && s.mediaProjection != null) {
                        val purge = s.buildPacket(PacketType.VIDEO_FRAME, 4)
                        // The receiver list is copied and cleared first. Every dropped receiver
                        // then gets the purge packet through replaceFrame.
                        val old = s.receivers.toList().also { s.receivers.clear() }
                        old.forEach { it.replaceFrame(purge) }
                        s.publishState()
                        // The old config and cached key frame are cleared before the new encoder
                        // starts, so they are not sent with its output.
                        s.videoConfig = null
                        s.keyFrameCache.value = null
                        s.releaseEncoder()
                        s.requestedQuality = QualityLevel.CLEAR
                        s.startEncoder()
                        AppState.mutableStatus.update { current ->
                            current.copy(
                                status = SenderState.WAITING_FOR_RECEIVER,
                                receiverCount = 0,
                            )
                        }
                    }
                } catch (raised: Exception) {
                    s.stopWithError(
                        raised.message ?: "Unable to switch Veltro Link to free quality",
                    )
                } finally {
                    // The flag is cleared on every path, so a later switch can be scheduled even
                    // after a failure.
                    s.reconfigurePending.set(false)
                }
            }
        }
    }
}
