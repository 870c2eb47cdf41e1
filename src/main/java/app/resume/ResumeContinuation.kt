package app.resume

import kotlin.coroutines.Continuation
import coroutines.ContinuationBase
import model.Item
import progress.ProgressCallback

/**
 * Holds a suspended call's resumed value, state flags and saved items between suspensions of
 * ResumeTasks.perform.
 */
class ResumeContinuation(completion: Continuation<Any?>?) : ContinuationBase(completion) {
    @JvmField
    var result: Any? = null
    @JvmField
    var stateBits: Int = 0
    @JvmField
    var collector: ProgressCallback? = null
    @JvmField
    var first: Item? = null
    @JvmField
    var second: Item? = null
    @JvmField
    var ref: kotlin.jvm.internal.t? = null

    // Stores the resumed value, flags the resume bit and re-enters the suspending call.
    override fun invokeSuspend(obj: Any?): Any? {
        this.result = obj
        // Setting Int.MIN_VALUE raises only the sign bit, so any lower bits already in stateBits
        // stay unchanged.
        this.stateBits = this.stateBits or Int.MIN_VALUE
        // Only this continuation carries data into the call, with its result and stateBits already
        // updated.
        return ResumeTasks.perform(null, 0L, null, this)
    }
}
