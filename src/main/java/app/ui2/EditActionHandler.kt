/*
 * Applies one editing operation to the highlight reel plan in the inbox UI state. For kind 0 it
 * reads the current editor snapshot, builds a changed copy of the plan, validates it, and writes
 * the plan and its violations back into the editor state. It then launches a draft save and
 * records the plan in the drafts state. An edit that is malformed or not allowed leaves all state
 * untouched. Any other kind sets the sort-by-score flag instead.
 */
package app.ui2

import app.android.EventFinder
import app.capture.InboxViewModel
import app.capture.ReelEditorState
import app.capture3.HighlightAutoSlicer
import app.capture3.SaveDraftTask
import highlight.HighlightReelEdit
import highlight.HighlightReelEditResult
import highlight.HighlightValidator
import highlight.ReelPolicy
import highlight.toClip
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * kind picks the behaviour: 0 expects a HighlightReelEdit argument, and every other value expects
 * a Boolean.
 */
class EditActionHandler(
    val viewModel: InboxViewModel,
    val kind: Int,
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val edit = p1 as HighlightReelEdit
                // With no open editor there is nothing to edit, so the edit is dropped.
                val editor = viewModel.uiState.value.reelEditor ?: return Unit
                val plan = editor.plan
                val events = editor.events
                val records = editor.records
                val policy = ReelPolicy.DEFAULT
                // "bad_edit" marks an edit that was rejected before validation
                var result = HighlightReelEditResult(plan, listOf("bad_edit"))
                val clips = plan.clips
                // Every branch edits this mutable copy and wraps it in a new plan, so the clip
                // list in the snapshot itself is not changed.
                val newClips = clips.toMutableList()
                val size = clips.size
                val value = edit.value
                val index = edit.index
                val eventId = edit.eventId
                // A branch yields null when the edit is not allowed; that keeps the sentinel
                // result and stops the handler before any state is written.
                val newPlan = when (edit.op) {
                    "aspect" -> {
                        value?.takeIf { it in HighlightValidator.aspectRatios }?.let { plan.copy(aspect = it) }
                    }
                    "remove" -> {
                        // Removal needs a valid index and at least two clips, so the plan never
                        // becomes empty. With clips a, b, c and index 1, the result is a, c.
                        index?.takeIf { it in 0 until size && size > 1 }?.let {
                            newClips.removeAt(it)
                            plan.copy(clips = newClips)
                        }
                    }
                    "add" -> {
                        // An unknown event id ends the handler at once, without touching state.
                        val moment = EventFinder.findEventById(eventId, events)
                            ?: return Unit
                        if (clips.any { it.eventId == moment.id }) null
                        else if (!(moment.end - moment.start >= 1.0)) null
                        else {
                            // Insert before the last clip
                            newClips.add(maxOf(0, size - 1), toClip(moment, records, policy))
                            plan.copy(clips = newClips)
                        }
                    }
                    "move" -> {
                        val from = edit.from
                            ?: return Unit
                        val to = edit.to
                            ?: return Unit
                        // Both indices are checked against the original size. After removeAt the
                        // list is one shorter, so adding at size - 1 appends. Moving 0 to 2 in a,
                        // b, c gives b, c, a.
                        if (from !in 0 until size || to !in 0 until size) null
                        else {
                            val moved = newClips.removeAt(from)
                            newClips.add(to, moved)
                            plan.copy(clips = newClips)
                        }
                    }
                    "outro" -> {
                        value?.takeIf { it in HighlightValidator.outroStyles }?.let { plan.copy(outro = it) }
                    }
                    "replace" -> {
                        index?.takeIf { it in 0 until size }?.let { position ->
                            val moment = EventFinder.findEventById(eventId, events)
                                ?: return Unit
                            if (!(moment.end - moment.start >= 1.0)) null
                            else if (clips.withIndex().any { (other, clip) -> other != position && clip.eventId == moment.id }) null
                            else {
                                newClips[position] = toClip(moment, records, policy)
                                plan.copy(clips = newClips)
                            }
                        }
                    }
                    else -> null
                }
                if (newPlan != null) {
                    // Validator findings do not block the edit; the new plan is stored and saved
                    // together with whatever violations it reports.
                    result = HighlightReelEditResult(newPlan, HighlightValidator.validate(newPlan, events, policy))
                }
                val rejected = listOf("bad_edit")
                val violations = result.violations
                // Only the untouched sentinel list matches here, so this return means no branch
                // produced a plan.
                if (violations == rejected) return Unit
                // The editor state is rebuilt from the snapshot read at the start. It keeps the
                // session id, events, records and portrait flag and swaps in the new plan and its
                // violations.
                viewModel.uiState.update {
                    it.copy(
                        reelEditor = ReelEditorState(
                            editor.sessionId,
                            result.plan,
                            events,
                            records,
                            violations,
                            editor.portraitAvailable,
                        ),
                    )
                }
                // If the session is no longer listed, the editor already shows the new plan but no
                // draft is saved.
                val session = viewModel.uiState.value.sessions.firstOrNull { it.id == editor.sessionId }
                    ?: return Unit
                val savedPlan = result.plan
                // launch starts the save without waiting, so the drafts entry below is recorded
                // before the write finishes.
                HighlightAutoSlicer.scope.launch(block = SaveDraftTask(session.directory, savedPlan))
                viewModel.uiState.update { current ->
                    current.copy(reelDrafts = current.reelDrafts + (session.id to savedPlan))
                }
                return Unit
            }
            else -> {
                // Every non-zero kind treats the argument as the new sort-by-score value.
                val enabled = p1 as Boolean
                viewModel.uiState.update { it.copy(sortByScore = enabled) }
                return Unit
            }
        }
    }
}
