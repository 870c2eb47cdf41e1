/*
 * Invoked with no arguments, this writes the stored value into delegate, so a callback can set an
 * int state to a fixed number. Every kind branch performs the same write.
 */
package app.capture.ui

import androidx.compose.runtime.MutableIntState

/**
 * Sets a MutableIntState's value.
 */
internal class IntDelegateSetter(
    private val value: Int,
    private val delegate: MutableIntState,
    private val kind: Int
) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> delegate.intValue = value
            1 -> delegate.intValue = value
            else -> delegate.intValue = value
        }
    }
}
