/*
 * Forwards every revision from the slicer to the inbox owner, so run suspends for as long as
 * collection lasts.
 */
package app.capture

import app.capture3.HighlightAutoSlicer

class AwaitSignalTask(private val owner: InboxViewModel) {
    suspend fun run() {
        HighlightAutoSlicer.revisions.collect { owner.handleSliceSignal(it) }
    }
}
