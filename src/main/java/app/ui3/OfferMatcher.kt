/*
 * Picks the sale plan to offer only when the client bootstrap and the catalog agree: the same
 * region, a null readiness check, a client-ready catalog, equal policy revision and SHA, one
 * checkout-available plan with the id, an amount, and the region's currency. Any failed check
 * returns null; on success the selection is built from the catalog and plan fields.
 */
package app.ui3

import app.entitlement2.MembershipClientBootstrap
import app.entitlement2.MembershipV2Catalog
import app.entitlement2.MembershipV2SaleSelection

object OfferMatcher {
    internal fun findMatchingOffer(
        catalog: MembershipV2Catalog,
        b: MembershipClientBootstrap,
        id: String,
    ): MembershipV2SaleSelection? {
        val region = b.region
        val region2 = catalog.region
        val regionMatches = region == region2
        if (!regionMatches) return null

        val hasPurchaseReadiness = b.checkPurchaseReadiness() == null
        if (hasPurchaseReadiness) {
            val clientReady = catalog.clientReady
            if (clientReady) {
                val policyRevisionMatches = b.policyRevision == catalog.policyRevision
                if (policyRevisionMatches) {
                    val policySHAMatches = b.policySHA == catalog.policySHA
                    if (policySHAMatches) {
                        // Zero matches and duplicate matches both give null through singleOrNull.
                        val checkoutAvailable = catalog.plans.filter { it.planId == id && it.checkoutAvailable }.singleOrNull()
                        if (checkoutAvailable == null || checkoutAvailable.amount == null) return null

                        // Region "cn" needs CNY and every other region needs USD; for example,
                        // region "us" with a CNY plan is rejected. The region comparison is
                        // case-sensitive.
                        val currencyMatches = checkoutAvailable.currency == if (region2 == "cn") "CNY" else "USD"
                        if (!currencyMatches) return null

                        return MembershipV2SaleSelection(
                            planID = checkoutAvailable.planId,
                            tier = checkoutAvailable.tier,
                            period = checkoutAvailable.billingPeriod,
                            region = region2,
                            policyRevision = catalog.policyRevision,
                            policySHA = catalog.policySHA,
                            nativeProduct = checkoutAvailable.nativeProduct,
                        )
                    }
                }
            }
        }
        return null
    }
}
