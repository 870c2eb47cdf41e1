package app.capture.ui

import androidx.compose.runtime.MutableFloatState

/**
 * Sets a MutableFloatState's value by Float.
 */
internal class FloatDelegateSetter(
    private val delegate: MutableFloatState,
    private val kind: Int
) : kotlin.jvm.functions.Function1<Float, Unit> {
    override fun invoke(p1: Float) {
        val value = p1
        // All kind values write p1 unchanged, so kind never changes the result.
        when (kind) {
            0 -> delegate.floatValue = value
            1 -> delegate.floatValue = value
            else -> delegate.floatValue = value
        }
    }
}
