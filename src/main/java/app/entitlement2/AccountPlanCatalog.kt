/*
 * Pairs an optional list of plans with an optional registration trial policy.
 */
package app.entitlement2

data class AccountPlanCatalog(
    val plans: List<Plan>?,
    val trialPolicy: RegistrationTrialPolicy?,
)
