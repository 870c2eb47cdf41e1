/*
 * Carries one deferred result to the main thread as a Runnable and dispatches on kind. Kind 0
 * hands a filled bitmap to FramePresentation.onFrame, and kind 1 completes a DirectorController
 * recording. Any other value applies delivery progress to a ScreenShareService. The meanings of
 * stamp, payload and showFrame depend on the chosen target.
 */
package app.capture3

import android.graphics.Bitmap
import android.os.SystemClock
import app.capture.ActionDispatcher2
import app.director.DirectorController
import app.screenshare.ScreenShareState
import app.pairing.DeliveryProgress
import com.brariria.capturestudio.screenshare.ScreenShareService
import java.io.File

/** Main-thread actions: showing a rendered frame, finishing a recording, or applying delivery progress. */
class PendingAction(
    private val target: Any,
    private val stamp: Long,
    private val payload: Any,
    private val showFrame: Boolean,
    private val kind: Int,
) : Runnable {
    /**
     * Delivery-progress form, which always uses kind 2.
     */
    constructor(service: ScreenShareService, stamp: Long, showFrame: Boolean, progress: DeliveryProgress) :
        this(service, stamp, progress, showFrame, 2)

    override fun run() {
        when (kind) {
            0 -> (target as FramePresentation).onFrame(payload as Bitmap, stamp, showFrame)
            1 -> (target as DirectorController).finishRecording(stamp, payload as File, showFrame)
            else -> {
                val service = target as ScreenShareService
                val sid = stamp
                val final = showFrame
                val stats = payload as DeliveryProgress

                // Progress is dropped for a stopping service, for an older session, or when the
                // share is inactive.
                if (service.stopping || sid != service.activeSessionId) return
                if (!ScreenShareState.status.value.isActive()) return

                ScreenShareState.update(ActionDispatcher2(stats, 13))
                // On the final report with no receivers, the share stops with an error when every
                // expected attempt is accounted for and none was delivered or unconfirmed. For
                // example, expected 3 with failedCount 3 stops the share, while a single
                // unconfirmed attempt does not.
                if (final && service.receivers.isEmpty()) {
                    val totalAttempts = stats.delivered + stats.unconfirmed + stats.failedCount
                    if (totalAttempts >= stats.expected &&
                        stats.delivered + stats.unconfirmed + stats.failedCount >= stats.expected &&
                        stats.delivered == 0 &&
                        stats.unconfirmed == 0) {
                        service.stopWithError("BRARIRIA_LINK_QUICK_PAIR_UNREACHABLE")
                    }
                }
            }
        }
    }
}
