/*
 * Runs a capture session through the menu panel controller, giving it the owner's autoUpdateJob
 * and a lambda built from the request, flags and this scope. Whether the run ends normally, fails
 * or is cancelled, the owner's capture state is then reset, but only by the latest session.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.entitlement2.Region
import app.ui.menu.MenuPanelController
import kotlinx.coroutines.CoroutineScope

class SessionRunTask(
    private val executor: MenuPanelController,
    private val owner: CaptureViewModel,
    private val generation: Long,
    private val request: Region,
    private val forced: Boolean,
    private val tag: String
) {
    suspend fun CoroutineScope.run() {
        try {
            val deferred = owner.autoUpdateJob
            val lambda = StartWeChatLambda(
                owner = owner,
                request = request,
                forced = forced,
                tag = tag,
                parentScope = this@run,
                generation = generation
            )
            executor.runSuspended(deferred, lambda)
        } finally {
            // An older run that ends late leaves newer state alone; for example, run 3 finishing
            // after session 4 began changes nothing.
            if (generation == owner.sessionCounter) {
                owner.captureController = null
                owner.captureActive.value = false
            }
        }
    }
}
