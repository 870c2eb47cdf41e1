/*
 * Suspend function that returns checkLatestVersion for its key and ignores the scope it is given.
 */
package app.ui2

import app.capture3.CameraEvent
import app.capture3.checkLatestVersion
import kotlinx.coroutines.CoroutineScope

class SuspendFetchTask(
    val key: String,
) : suspend (CoroutineScope) -> CameraEvent {
    override suspend fun invoke(scope: CoroutineScope): CameraEvent {
        return checkLatestVersion(key)
    }
}
