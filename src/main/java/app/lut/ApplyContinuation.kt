/*
 * Holds the state of PreviewController.loadLook between resumptions: its fields keep that call's
 * values across suspensions, and invokeSuspend stores the resumed value, sets the sign bit of
 * label and re-enters loadLook with itself as continuation.
 */
package app.lut

import android.content.Context
import kotlin.jvm.internal.Ref

class ApplyContinuation(
    val outer: PreviewController,
    completion: Continuation2
) : Continuation2(completion) {
    var label = 0
    var owner: PreviewController? = null
    var context: Context? = null
    var presets: StudioPreset? = null
    var onSuccess: Callback? = null
    var onFailure: Callback? = null
    var savedRef: Ref.ObjectRef<*>? = null
    var otherSavedRef: Ref.ObjectRef<*>? = null
    var wasEnabled = false
    var requestId = 0L
    var result: Any? = null

    override fun invokeSuspend(value: Any?): Any? {
        result = value
        label = label or Int.MIN_VALUE
        return outer.loadLook(null, null, false, null, null, this)
    }
}
