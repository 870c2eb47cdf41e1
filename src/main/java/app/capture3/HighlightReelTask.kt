package app.capture3

import android.app.Application
import android.util.Log
import highlight.HighlightInboxSession
import highlight.HighlightReelPlan

internal class HighlightReelTask(
    private val application: Application,
    private val config: HighlightInboxSession,
    private val label: String,
    private val options: HighlightReelPlan,
) {
    /**
     * Any failure in buildReel is logged and becomes null, so a null result means no reel was
     * built.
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
            Log.w("HighlightAutoSlicer", "reel failed: ${it.message}")
        }.getOrNull()
}
