/*
 * Suspend callback that writes an AccountValue's value to the owner's file store as the
 * "time_format" field.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.sync.AccountValue
import app.sync.AccountValueKey

class TimeFormatSync(
    private val owner: CaptureViewModel,
    private val setting: AccountValueKey,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The cast throws ClassCastException if setting is not an AccountValue.
        with(setting as AccountValue) {
            owner.fileStore2.updateField(context, "time_format", value)
        }
    }
}
