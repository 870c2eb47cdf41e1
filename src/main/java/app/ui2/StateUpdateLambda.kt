/*
 * A function object over two MutableStates whose case is picked by `branch`. Two cases compute an
 * IntOffset from the states. One case maps a drag offset to a split fraction. The remaining cases
 * store a processed input in `first`, and most of them set `second` to null at the same time.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt
import preview.offsetX
import preview.offsetY

class StateUpdateLambda(
    @JvmField val first: MutableState<Any?>,
    @JvmField val second: MutableState<Any?>,
    @JvmField val branch: Int
) : (Any?) -> Any? {
    /**
     * The offset-producing cases return IntOffset, and every other case returns Unit.
     */
    override fun invoke(p0: Any?): Any? {
        when (branch) {
            0 -> {
                val width = (first.value as Number).toInt().toFloat()
                // For example, a width of 300 and a fraction of 0.5 give round(150.0) − 1 = 149 as
                // the x offset, with y fixed at 0.
                val x = ((second.value as Number).toFloat() * width).roundToInt() - 1
                return IntOffset(x, 0)
            }

            1 -> {
                val x = (p0 as Offset).x
                val anchors = CompareSplit.anchors
                // Keep the split inside the visible area
                second.value = (x / (first.value as Number).toInt()).coerceIn(0.05f, 0.95f)
                return Unit
            }

            2 -> {
                val it = p0 as String
                first.value = it
                second.value = null
                return Unit
            }

            3 -> {
                // Only digit characters are kept, and at most six of them. For example, "12-34
                // 5678" becomes "123456", while "9a" becomes "9".
                val code = p0 as String
                val builder = StringBuilder()
                for (index in 0 until code.length) {
                    val ch = code[index]
                    if (Character.isDigit(ch)) {
                        builder.append(ch)
                    }
                }
                val digits = builder.toString()
                first.value = digits.take(6)
                second.value = null
                return Unit
            }

            4 -> {
                // A true input sets `first` and leaves `second` alone. A false input stores the
                // fixed integer in `second` and leaves `first` unchanged.
                if (p0 as Boolean) {
                    first.value = true
                } else {
                    second.value = 2131886783
                }
                return Unit
            }

            5 -> {
                val text = p0 as String
                // Input is capped at 255 characters, so a 300-character string keeps only its
                // first 255.
                first.value = text.take(255)
                second.value = null
                return Unit
            }

            6 -> {
                val text = p0 as String
                // Stores the text unchanged and clears `second`, the same as the cases above and
                // below.
                first.value = text
                second.value = null
                return Unit
            }

            7 -> {
                val text = p0 as String
                first.value = text
                second.value = null
                return Unit
            }

            8 -> {
                val text = p0 as String
                val names = FormFields.names
                first.value = text
                second.value = null
                return Unit
            }

            else -> {
                // Rounds, to the nearest integer, the values that `offsetX` and `offsetY` produce
                // for the two states.
                return IntOffset(
                    offsetX(first).roundToInt(),
                    offsetY(second).roundToInt()
                )
            }
        }
    }
}
