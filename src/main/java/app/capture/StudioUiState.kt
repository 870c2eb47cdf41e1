/*
 * Immutable snapshot of the studio screen: loaded sessions, the selection, per-id source
 * availability, in-flight export and reel render ids, a pending message, drafts, sorting,
 * preference and an open reel editor when present.
 */
package app.capture

import highlight.HighlightPreferenceProfile

data class StudioUiState(
    val loaded: Boolean,
    val sessions: List<SourceSessionSummary>,
    val selectedId: String?,
    val sourceAvailable: Map<String, Boolean>,
    val exportingId: String?,
    val renderingReelId: String?,
    val messageRes: Int?,
    val drafts: Map<String, HighlightDraft>,
    val sortByScore: Boolean,
    val preference: HighlightPreferenceProfile,
    val reelEditor: ReelEditorState?
) {
    /**
     * Lists every field by name in declaration order.
     */
    override fun toString(): String =
        "UiState(loaded=$loaded, sessions=$sessions, selectedId=$selectedId, sourceAvailable=$sourceAvailable" +
            ", exportingId=$exportingId, renderingReelId=$renderingReelId, messageRes=$messageRes, drafts=$drafts" +
            ", sortByScore=$sortByScore, preference=$preference, reelEditor=$reelEditor)"
}
