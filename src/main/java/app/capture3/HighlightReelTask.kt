package app.capture3

import android.app.Application
import android.util.Log
import highlight.HighlightInboxSession
import highlight.HighlightReelPlan
import kotlin.coroutines.cancellation.CancellationException

internal class HighlightReelTask(
    private val application: Application,
    private val config: HighlightInboxSession,
    private val label: String,
    private val options: HighlightReelPlan,
) {
    /**
     * Any failure in buildReel other than cancellation is logged and becomes null, so a null
     * result means no reel was built. Cancellation propagates to the caller.
     */
    suspend operator fun invoke() =
        runCatching {
            HighlightAutoSlicer.buildReel(
                context = application.applicationContext,
                session = config.directory,
                aspect = label,
                requested = options,
            )
        }.onFailure {
            if (it is CancellationException) throw it
            Log.w("HighlightAutoSlicer", "reel failed: ${it.message}")
        }.getOrNull()
}
