/*
 * Sends one login request through the manager's client, with the same challenge, email, verifier,
 * client id, plan id and reason either way. Mode 0 verifies a login code, and every other mode
 * value falls through to password login. The client's reply is returned untyped as Any?.
 */
package app.entitlement2

import com.brariria.capturestudio.entitlement.TrialEntitlementManager

private class EntitlementCallLambda(
    private val context: TrialEntitlementManager,
    private val planId: String,
    private val reason: String,
    private val mode: Int,
) {
    suspend operator fun invoke(
        verifier: PkcePair,
        challenge: String,
        email: String,
    ): Any? =
        when (mode) {
            0 -> context.client.verifyLoginCode(
                challenge,
                email,
                verifier,
                context.clientId,
                planId,
                reason,
            )

            else -> context.client.loginWithPassword(
                challenge,
                email,
                verifier,
                context.clientId,
                planId,
                reason,
            )
        }
}
