/*
 * Holds one session's reel plan with its moments, records and rule violations, and derives a
 * reject reason and the moments still free to add.
 */
package app.capture

import app.android.EventIds
import highlight.HighlightMoment
import highlight.HighlightReelPlan
import highlight.RejectReason

/** Reel editor state for one source session. */
data class ReelEditorState(
    val sessionId: String,
    val plan: HighlightReelPlan,
    val events: List<HighlightMoment>,
    val records: List<ClipSourceRecord>,
    val violations: List<String>,
    val portraitAvailable: Boolean
) {
    /**
     * No violations gives null. TOO_LONG needs every violation to be too_long_total or
     * too_many_clips, e.g. [too_many_clips]; [too_many_clips, x] gives INVALID.
     */
    val violationStatus: RejectReason?
        get() = if (violations.isEmpty()) null else RejectReason.TOO_LONG.takeIf { violations.all { it == "too_long_total" || it == "too_many_clips" } } ?: RejectReason.INVALID

    /**
     * Moments no plan clip references by eventId and lasting at least one second (start 2.0, end
     * 2.5 is dropped), in EventIds.idNumberOrder.
     */
    val pendingEvents: List<HighlightMoment> get() =
        events.filter { moment -> plan.clips.none { clip -> clip.eventId == moment.eventId } && moment.end - moment.start >= 1.0 }.sortedWith(EventIds.idNumberOrder)

    override fun toString(): String =
        "ReelEditor(sessionId=$sessionId, plan=$plan, events=$events, records=$records, violations=$violations, portraitAvailable=$portraitAvailable)"
}
