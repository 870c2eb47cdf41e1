package app.capture.ui

import androidx.compose.runtime.MutableFloatState

/**
 * Sets a MutableFloatState's value by Float.
 */
internal class FloatDelegateSetter(
    private val delegate: MutableFloatState,
    private val kind: Int
) : kotlin.jvm.functions.Function1<Float, Unit> {
    override fun invoke(value: Float) {
        // All kind values write value unchanged, so kind never changes the result.
        when (kind) {
            0 -> delegate.floatValue = value
            1 -> delegate.floatValue = value
            else -> delegate.floatValue = value
        }
    }
}
