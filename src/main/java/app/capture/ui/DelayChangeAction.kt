/*
 * Holds one of two deferred UI actions, chosen by constructor. Picking a category calls the
 * callback with value and collapses the menu. Picking a recording start delay updates the Compose
 * state and saves it under recordingStartDelay. Target and state are stored untyped and cast back
 * in invoke according to kind.
 */
package app.capture.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.content.edit
import app.capture2.CaptureViewModel

/**
 * DelayChangeAction - 参数更新操作
 */
class DelayChangeAction : () -> Unit {
    /**
     * 0 comes from the category constructor and 1 from the delay constructor. Invoke treats any
     * non-zero kind as a delay.
     */
    val kind: Int
    val value: Int
    val target: Any
    val state: MutableState<*>

    constructor(value: Int, viewModel: CaptureViewModel, currentDelay: MutableIntState) {
        kind = 1
        this.value = value
        target = viewModel
        state = currentDelay
    }

    constructor(onCategoryChange: (Int) -> Unit, value: Int, expanded: MutableState<Boolean>) {
        kind = 0
        target = onCategoryChange
        this.value = value
        state = expanded
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val onCategoryChange = target as (Int) -> Unit
                val expanded = state as MutableState<Boolean>
                onCategoryChange(value)
                expanded.value = false
            }
            else -> {
                val viewModel = target as CaptureViewModel
                val currentDelay = state as MutableIntState
                currentDelay.intValue = value
                viewModel.prefs.edit { putInt("recordingStartDelay", value) }
            }
        }
    }
}
