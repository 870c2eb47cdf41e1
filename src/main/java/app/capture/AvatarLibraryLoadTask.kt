/*
 * Fetches the avatar list from the owner's active client on the IO dispatcher and stores it in
 * navigationState. On failure it puts the exception message, or a fixed code when the message is
 * null, into cameraLensFlow, and busyState is cleared either way.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.entitlement2.AvatarListFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AvatarLibraryLoadTask(private val owner: CaptureViewModel) {
    suspend fun run() {
        owner.busyState.value = true
        owner.cameraLensFlow.value = null
        try {
            owner.navigationState.value = withContext(Dispatchers.IO) { AvatarListFetcher(owner.activeClient).invoke() }
        } catch (e: Exception) {
            owner.cameraLensFlow.value = e.message ?: "AVATAR_LIBRARY_FAILED"
        } finally {
            owner.busyState.value = false
        }
    }
}
