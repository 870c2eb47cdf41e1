/*
 * A callable that sets the shared index cell to -1, whichever branch resetValue selects.
 */
package app.ui2

import kotlin.jvm.internal.Ref

class ResetIndexAction(
    val indexRef: Ref.IntRef,
    val resetValue: Int
) : () -> Unit {
    override fun invoke() {
        when (resetValue) {
            0 -> indexRef.element = -1
            else -> indexRef.element = -1
        }
    }
}
