package app.lut

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Reports that the preview's GPU look stage failed and the preview went back to neutral.
 */
object LutFallback {
    private val revertCount = MutableStateFlow(0L)

    /** How many times the look reverted to neutral in this process. */
    val reverts: StateFlow<Long> = revertCount.asStateFlow()

    fun notifyReverted() {
        revertCount.value = revertCount.value + 1
    }
}
