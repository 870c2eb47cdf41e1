/*
 * Suspend callback that forwards the replica context, value list and enabled flag unchanged to the
 * owner's file store sendAll.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.sync.ReplicaContext

class SettingsSync(
    private val owner: CaptureViewModel,
    private val setting: ReplicaContext,
    private val values: List<*>,
    private val enabled: Boolean,
) : suspend () -> Unit {
    override suspend fun invoke() {
        owner.fileStore2.sendAll(setting, values, enabled)
    }
}
