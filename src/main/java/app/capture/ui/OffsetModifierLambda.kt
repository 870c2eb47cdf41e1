/*
 * Returns an x-only pixel offset for kinds 0 and 1 and, for any other kind, passes amount to a
 * layer object.
 */
package app.capture.ui

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

// Offset and graphics-layer lambdas sharing one class; kind selects the variant.
class OffsetModifierLambda(
    val kind: Int,
    val amount: Float
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
        0 -> {
        p1 as Density
        // Ties round toward positive infinity, so amount 2.5f gives IntOffset(3, 0). The y value
        // is always 0.
        return IntOffset(amount.roundToInt(), 0)
        }
        1 -> {
        p1 as Density
        return IntOffset(amount.roundToInt(), 0)
        }
        else -> {
        val layer = p1 as m0.D_2
        layer.d(amount)
        layer.f(amount)
        return Unit
        }
        }
    }
}
