/*
 * Builds a ReelEditorState for a session from its filtered sources and records, and returns null
 * when no plan can be formed.
 */
package app.capture

import app.capture3.HighlightAutoSlicer
import highlight.HighlightInboxSession
import highlight.HighlightValidator
import highlight.ReelPolicy
import highlight.selectClips

/**
 * 根据会话素材重建成片预览：沿用片段仍全部有效的草稿，否则重新选片。
 */
internal class PreviewBuilder(
    private val c: ExportRepository,
    private val input: HighlightInboxSession,
) {
    suspend fun build(): ReelEditorState? {
        val items = HighlightAutoSlicer.filterSources(input)
        val records = HighlightAutoSlicer.readRecords(input.directory)
        val current = c.stateFlow.value.drafts[input.id]
        // The existing draft is kept only if every clip's eventId is still among the sources, and
        // an empty draft passes too. Otherwise clips are reselected for 16:9, and a null selection
        // returns null.
        val plan = (
            current?.takeIf { previous ->
                previous.clips.all { clip -> items.any { it.id == clip.eventId } }
            } ?: selectClips(items, records, "16:9")
            )
            ?: return null
        val issues = HighlightValidator.validate(plan, items, ReelPolicy.DEFAULT)
        return ReelEditorState(
            sessionId = input.id,
            plan = plan,
            sources = items,
            records = records,
            issues = issues,
            accepted = true,
        )
    }
}
