/*
 * Turns a trial policy into an activation action based on whether it is enabled and when it
 * starts.
 */
package app.entitlement2

data class RegistrationTrialPolicy(
    val enabled: Boolean,
    val days: Int,
    val revision: String,
    val startEvent: String,
) {
    /**
     * A disabled policy gives UNAVAILABLE for any startEvent, and an enabled one with an unlisted
     * event such as "purchase" also gives UNAVAILABLE.
     */
    fun resolveActivation(): ToggleLambda = when {
        !enabled -> ToggleLambda.UNAVAILABLE
        startEvent == "explicit_claim" -> ToggleLambda.CLAIM
        startEvent == "registration" || startEvent == "first_activation" -> ToggleLambda.SYNCHRONIZE
        else -> ToggleLambda.UNAVAILABLE
    }
}
