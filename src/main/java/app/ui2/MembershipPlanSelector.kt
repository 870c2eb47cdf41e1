/*
 * Callback that stores the chosen membership tier in shared state. Arity 1 in the
 * FunctionReferenceImpl base matches its single tier parameter.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import app.capture2.CaptureViewModel
import app.entitlement2.Tier as MembershipPlanTier
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

class MembershipPlanSelector(
    repository: CaptureViewModel,
    private val selectedMembershipPlan: MutableState<MembershipPlanTier>,
    offerState: MutableState<*>,
    enabled: Boolean,
) : FunctionReferenceImpl(
    1,
    Intrinsics.Kotlin::class.java,
    "select",
    "MembershipPlanStandard\$select(ZZLandroidx/compose/runtime/MutableState;Landroidx/compose/runtime/State;Lcom/example/capturestudio/entitlement/MembershipPurchaseOffer;Lcom/example/capturestudio/viewmodel/CaptureViewModel;Lcom/example/capturestudio/entitlement/MembershipPlanTier;)V",
    0
), (MembershipPlanTier) -> Any? {

    /**
     * selectedMembershipPlan is the only state written here, so a new tier recomposes whatever
     * reads it. Returning Unit satisfies the (Tier) -> Any? type.
     */
    override fun invoke(p1: MembershipPlanTier): Any? {
        // 更新选择的会员方案
        selectedMembershipPlan.value = p1
        return Unit
    }
}
