/*
 * Fetches the membership plan list, requires version 1, and builds an AccountPlanCatalog. If the
 * pricing plans fail to parse, they become null, while trial-policy parsing errors still
 * propagate.
 */
package com.brariria.capturestudio.entitlement

import app.entitlement2.AccountPlanCatalog
import app.entitlement2.EntitlementJson

class EntitlementsLoader(private val client: StoreAccountApi) {
    suspend operator fun invoke(): AccountPlanCatalog {
        val json = client.fetchMembershipPlans()
        if (json.opt("version") != 1) throw AccountError.SERVER_ERROR.exception
        return AccountPlanCatalog(runCatching { EntitlementJson.parsePricingPlans(json, client.region) }.getOrNull(), EntitlementJson.parseTrialPolicy(json.optJSONObject("trial_policy")))
    }
}
