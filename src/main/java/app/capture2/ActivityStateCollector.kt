/*
 * Handles each emitted flow value according to resId: mode 1 turns the external display monitor on
 * or off, while every other mode ignores the value and only reads the updater, plus the update
 * state outside mode 0.
 */
package app.capture2

import app.capture.ForceUpdate
import app.capture.UpdateAvailable
import com.brariria.capturestudio.MainActivity
import kotlinx.coroutines.flow.FlowCollector

class ActivityStateCollector(
    private val activity: MainActivity,
    private val resId: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (resId) {
            0 -> {
                // Requires the updater to be initialized
                activity.updateController
            }
            1 -> {
                // Mode 1 expects Boolean values, and any other value type throws
                // ClassCastException here.
                val enabled = value as Boolean
                activity.externalDisplayMonitor?.apply {
                    // Only a change calls updateDisplays, so repeated equal values leave the
                    // displays untouched.
                    if (this.enabled != enabled) {
                        this.enabled = enabled
                        updateDisplays()
                    }
                }
            }
            else -> {
                when (val event = activity.getCaptureViewModel().updateState.value) {
                    is UpdateAvailable -> event.version
                    is ForceUpdate -> event.version
                    else -> null
                }
                // Requires the updater to be initialized
                activity.updateController
            }
        }
    }
}
