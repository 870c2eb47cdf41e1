/*
 * Turns a highlight moment into a GIF request over a short window of the session's local clip. It
 * looks up the clip in the session manifest, derives the event's time range from the clip, the
 * moment, the session offset and the probed source duration, and then places a window of at most 4
 * s around the event. It returns null when there is no manifest, the clip is missing, the source
 * path is a URI, no range can be made, or the range or event time is unusable.
 */
package app.capture

import android.app.Application
import app.capture3.HighlightAutoSlicer
import highlight.HighlightInboxSession
import highlight.HighlightMoment
import highlight.HighlightWindow
import app.android.ClampUtil
import app.android.EventRangeFactory
import java.io.File
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

internal class HighlightClipBuilder(
    private val provider: ExportRepository,
    private val config: HighlightInboxSession,
    private val request: HighlightMoment,
) {
    suspend operator fun invoke(): GifRequest? {
        val application = provider.getApplication<Application>()
        val manifest = config.manifest ?: return null
        val clip =
            manifest.findClip(request.id, ProjectionFunction.CONTENT)
                ?: return null
        val sourcePath = clip.path
        // Only plain file paths are accepted, since the path is wrapped in a File below.
        if (sourcePath.contains("://")) return null
        val file = File(sourcePath)

        val sourceDuration = HighlightAutoSlicer.probeDurationSeconds(application, sourcePath)
        // The range is treated as auto-triggered when the session has no source path.
        val eventRange = EventRangeFactory.createRange(
            autoTriggered = config.sourcePath == null,
            clip = clip,
            event = request,
            eventOffset = config.sourceOffsetSec,
            sourceDurationSeconds = sourceDuration,
        ) ?: return null
        val startSeconds =
            eventRange.first
        val endSeconds =
            eventRange.second
        val duration = endSeconds - startSeconds
        val eventPosition = request.eventPositionSeconds
        // Rejects non-finite bounds or event times, and ranges shorter than 0.5 s.
        if (!startSeconds.isFinite() ||
            !endSeconds.isFinite() ||
            duration < 0.5 ||
            !eventPosition.isFinite()
        ) {
            return null
        }
        val window = run {
            val framesPerSecond = 12.0
            // Clip length is capped at 4 s and at 96 frames.
            val idealDuration = minOf(duration, minOf(96 / framesPerSecond, 4.0))
            // Clamps the event into the range, so an event before the start anchors at the start
            // and one after the end anchors at the end.
            val clampedEventPosition = maxOf(eventPosition, startSeconds)
            val anchorSeconds = minOf(clampedEventPosition, endSeconds)
            // Place the event 60 % into the clip, measured from the range start.
            val idealStartBeforeEvent = anchorSeconds - idealDuration * 0.6 - startSeconds
            val preferredStartSeconds = maxOf(0.0, idealStartBeforeEvent)
            val maxStartSeconds = duration - idealDuration
            // Example: range 10–20 s, event at 15 s, ideal length 4 s. The preferred offset is 15
            // − 2.4 − 10 = 2.6 and the latest allowed is 6, so the window runs 12.6–16.6. With the
            // event at 19.5 s the preferred offset 7.1 is capped at 6, giving a window of 16–20.
            val clipStartSeconds = minOf(maxStartSeconds, preferredStartSeconds)
            // Frame count is floor(12 × length), kept within 1..96, so a 4 s window gives 48
            // frames.
            val rangeLength = max(1, min(96, floor(framesPerSecond * idealDuration).toInt()))
            HighlightWindow(
                request.id,
                ClampUtil.normalizeSeconds(startSeconds + clipStartSeconds),
                ClampUtil.normalizeSeconds(idealDuration),
                rangeLength,
            )
        }
        return GifRequest(file, window.startSeconds, window.durationSeconds)
    }
}
