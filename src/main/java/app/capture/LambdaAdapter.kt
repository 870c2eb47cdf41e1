/*
 * Passes one value to a target chosen by kind: 0 resumes a coroutine continuation, 1 stores a Uri
 * in Compose state, and any other kind casts the value to Boolean and sets it on the target.
 */
package app.capture

import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class LambdaAdapter(var target: Any?, val kind: Int) : (Any?) -> Unit {
    constructor() : this(null, 2)

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> (target as CancellableContinuation<Any?>).resume(value)
            1 -> {
                val uri = value as Uri
                (target as MutableState<Uri?>).value = uri
            }
            else -> {
                val enabled = value as Boolean
                (target as w0.u?)?.c = enabled
            }
        }
    }
}
