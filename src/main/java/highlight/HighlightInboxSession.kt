package highlight

import java.io.File
import kotlin.math.max

// One session folder with its metadata, analysis result, feedback and clip manifest.
data class HighlightInboxSession(
  val id: String,
  val directory: File,
  val startedAtMillis: Long?,
  val sourcePath: String?,
  val sourceOffsetSec: Double,
  val result: HighlightSessionResult?,
  val feedback: FeedbackState,
  val manifest: HighlightClipManifest?,
  /**
   * Session mode from meta.json; see [isReplayable].
   */
  val mode: String?,
) {
  /**
   * Events whose feedback decision is "deleted" are hidden; events with no decision stay, and a
   * missing result gives an empty list.
   */
  val unfilteredEvents: List<HighlightMoment>
    get() = (result?.events ?: emptyList()).filter { feedback.decisions[it.id] != "deleted" }

  /**
   * True for mode == "replay", and for sessions without mode and source path whose clip manifest
   * lists at least one clip.
   */
  val isReplayable: Boolean
    get() = mode == "replay" || (mode == null && sourcePath == null && manifest?.clips?.isNotEmpty() == true)

  /**
   * Shifts a highlight's session-relative [HighlightMoment.start]/[end] onto the source video's
   * timeline by subtracting [sourceOffsetSec], clamping the start at 0. Returns null if any of these
   * values is not finite or the shifted range is not longer than 0.5 seconds.
   */
  fun clipToWindow(event: HighlightMoment): HighlightSegment? {
    if (!event.start.isFinite() || !event.end.isFinite() || !sourceOffsetSec.isFinite()) return null
    // Example: start 10, end 14, offset 12 gives 0..2. Only the start is clamped.
    val relStart = max(0.0, event.start - sourceOffsetSec)
    val relEnd = event.end - sourceOffsetSec
    // The range must exceed half a second after clamping, so events that end before or just after
    // the offset are dropped.
    if (relEnd <= relStart + 0.5) return null
    return HighlightSegment(relStart, relEnd, null)
  }
}
