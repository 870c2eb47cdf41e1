/*
 * Holds the locals and resume value for a suspending call that re-enters x4_2.a; each resumption
 * stores the value and sets the top bit of resultFlags while keeping its other bits.
 */
package app.image

import androidx.lifecycle.q_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.w_2
import app.ui3.x4_2

class LoadContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var viewModel: q_2? = null
    var callback: w_2? = null
    var result: Any? = null
    var resultFlags = 0

    override fun invokeSuspend(value: Any?): Any? {
        result = value
        resultFlags = resultFlags or Int.MIN_VALUE
        return x4_2.a(null, this)
    }
}
