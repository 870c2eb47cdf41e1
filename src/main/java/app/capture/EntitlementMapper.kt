/*
 * Updates a FeedbackState for one highlight moment: kind 0 delegates to withFeedbackEvent, and any
 * other kind marks the moment's id kept and maps it to suffix in tags.
 */
package app.capture

import app.capture3.withFeedbackEvent
import highlight.FeedbackState
import highlight.HighlightMoment

class EntitlementMapper(
    val profile: HighlightMoment,
    val suffix: String,
    val kind: Int,
) : (FeedbackState) -> FeedbackState {
    override fun invoke(value: FeedbackState): FeedbackState = when (kind) {
        0 -> value.withFeedbackEvent(profile.id, suffix)
        else -> value.copy(
            flags = value.flags + (profile.id to "kept"),
            tags = value.tags + (profile.id to suffix),
        )
    }
}
