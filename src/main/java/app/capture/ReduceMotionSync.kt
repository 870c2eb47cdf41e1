/*
 * Suspend callback that writes an AccountFlag's enabled state to the owner's file store as the
 * "reduce_motion" field.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.sync.AccountFlag
import app.sync.AccountFlagKey

class ReduceMotionSync(
    private val owner: CaptureViewModel,
    private val setting: AccountFlagKey,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The cast throws ClassCastException if setting is not an AccountFlag.
        with(setting as AccountFlag) {
            owner.fileStore2.updateField(context, "reduce_motion", enabled)
        }
    }
}
