/*
 * Posts a user-confirmed pro trial claim with the install id to me/pro-trial and maps the reply to
 * a TrialClaimResult, raising a server error unless both ok and claimed are true.
 */
package com.brariria.capturestudio.entitlement

import app.entitlement2.TrialClaimResult

class ClaimProTrial(private val client: StoreAccountApi, private val accessToken: String, private val sourceInstallId: String) {
    suspend operator fun invoke(): TrialClaimResult {
        val body = mapOf("source_install_id" to sourceInstallId, "action" to "claim_pro_trial", "user_confirmed" to true)
        val json = client.requestJson("me/pro-trial", accessToken, "POST", body)
        if (json.opt("ok") != true || json.opt("claimed") != true) throw AccountError.SERVER_ERROR.exception
        // The expiry prefers gift_expires_at over expires_at, and idempotent counts only when the
        // reply holds a literal true.
        return TrialClaimResult(true, json.opt("idempotent") == true, json.optNullableString("started_at"), json.optNullableString("gift_expires_at") ?: json.optNullableString("expires_at"))
    }
}
