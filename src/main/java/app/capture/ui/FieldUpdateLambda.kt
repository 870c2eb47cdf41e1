package app.capture.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/**
 * Value-change callback that stores the new text in [firstState] and resets
 * [secondState]; the label field selects the behavior:
 *
 *   - 0: email, clears the error;
 *   - 1: code, keeps only digits (at most six), clears the error;
 *   - 2: password, hides the error;
 *   - 3: user email, clears the email hint;
 *   - 4: description, clears the validation hint;
 *   - 5: draft, clears the send error.
 *
 * Any other kind is an offset lambda that returns the HUD offset held in
 * the two states, rounded to whole pixels.
 */
internal class FieldUpdateLambda(
    private val kind: Int,
    private val firstState: MutableState<Any?>,
    private val secondState: MutableState<Any?>,
) : (Any?) -> Any? {

    /**
     * Kinds 0 to 5 cast value to String, so any other type throws ClassCastException. Those kinds
     * return Unit, and all other kinds return an IntOffset.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                firstState.value = value as String
                secondState.value = null
                return Unit
            }
            1 -> {
                // Non-digits are filtered out before truncation, so "12-34-56-78" stores "123456".
                val raw = (value as String).filter { it.isDigit() }
                firstState.value = raw.take(6)
                secondState.value = null
                return Unit
            }
            2 -> {
                firstState.value = value as String
                // This kind writes false rather than null, so secondState holds a Boolean here.
                secondState.value = false
                return Unit
            }
            3, 4, 5 -> {
                firstState.value = value as String
                secondState.value = null
                return Unit
            }
            else -> {
                // Both states must hold a Number. Ties round toward positive infinity, so 3.5
                // gives 4 and -2.5 gives -2.
                return IntOffset(
                    (firstState.value as Number).toFloat().roundToInt(),
                    (secondState.value as Number).toFloat().roundToInt(),
                )
            }
        }
    }
}
