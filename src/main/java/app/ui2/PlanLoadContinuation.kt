/*
 * When pendingTier holds a non-null Tier, copies it into selectedTier, then fetches that tier's
 * entry from scrollTargets with getValue, which throws if the key is absent, and calls a(null) on
 * it.
 */
package app.ui2

import app.capture2.CaptureViewModel
import app.entitlement2.Tier

class PlanLoadContinuation(
    val pendingTier: U.W_2<*>,
    val scrollTargets: Map<*, *>,
    val isCompact: Boolean,
    val selectedTier: U.W_2<Any?>,
    val otherState: U.W_2<*>,
    val viewModel: CaptureViewModel,
) : suspend (d7.x_2) -> Unit {

    override suspend fun invoke(scope: d7.x_2) {
        val value = pendingTier.value as Tier?
        if (value != null) {
            selectedTier.value = value
            val target = scrollTargets.getValue(value) as I.f_2
            target.a(null)
        }
    }
}
