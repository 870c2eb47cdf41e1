/*
 * Display fields for one membership; entitledStatuses groups the ACTIVE, TRIAL and GRACE
 * subscription states.
 */
package app.entitlement2

data class MembershipPresentation(
    val tier: PlanLevel,
    val hardwareVerified: Boolean,
    val timing: String?,
    val renews: Boolean,
    val isTrial: Boolean,
) {
    companion object {
        val entitledStatuses = setOf(SubscriptionState.ACTIVE, SubscriptionState.TRIAL, SubscriptionState.GRACE)
    }
}
