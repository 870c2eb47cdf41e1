/*
 * Acts as a one-argument function whose kind picks what it does. Kind 0 stores a String and any
 * kind other than 0 or 1 stores a File; both then clear the loading and error flags. Kind 1
 * returns a StateDisposableResult built from the same three states. Inputs are cast without
 * checks, so a mismatched type throws ClassCastException.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import app.effects.StateDisposableResult
import java.io.File

class ValueChangeHandler2(
    val valueState: MutableState<Any?>,
    val loadingState: MutableState<Boolean>,
    val errorState: MutableState<Boolean>,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                val value = input as String
                valueState.value = value
                // Clearing both flags marks the value as loaded without error.
                loadingState.value = false
                errorState.value = false
                return Unit
            }
            // DisposableEffect body
            1 -> return StateDisposableResult(valueState, loadingState, errorState, 2)
            else -> {
                val file = input as File
                valueState.value = file
                loadingState.value = false
                errorState.value = false
                return Unit
            }
        }
    }
}
