/*
 * Passes the replica context, its sync items and the force-refresh flag to the host's file store,
 * suspending until flushPending returns.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.sync.ReplicaContext
import app.sync.SyncItem

internal class RunPendingListCoroutine(
    private val host: CaptureViewModel,
    private val request: ReplicaContext,
    private val items: List<SyncItem>,
    private val forceRefresh: Boolean,
) {
    suspend operator fun invoke() {
        host.fileStore2.flushPending(request, items, forceRefresh)
    }
}
