/*
 * Holds a membership purchase quote and checks whether it matches the expected account, plan,
 * environment and catalog and is still current. isValid returns false at the first failed check,
 * and an unparseable timestamp also gives false rather than throwing. Every nested source must be
 * well formed and unique by grant id, and their credited amounts must add up exactly to
 * creditMinor.
 */
package app.entitlement2

import app.ui3.PriceParser
import com.brariria.capturestudio.entitlement.isUuidV7
import java.time.Instant

data class MembershipPurchaseQuote(
    val schemaVersion: Int,
    val quoteId: String,
    val accountId: String,
    val region: String,
    val platform: String,
    val environment: String,
    val planId: String,
    val currency: String,
    val policyRevision: Int,
    val policySHA: String,
    val pricebookRevision: Int?,
    val pricebookSHA: String?,
    val quotedAt: String,
    val expiresAt: String,
    val targetMinor: Int,
    val creditMinor: Int,
    val payableMinor: Int,
    val sourceDisposition: String,
    val sources: ArrayList<MembershipPurchaseQuoteSource>,
    val targetValidFrom: String,
    val targetValidUntil: String,
) {
    fun isValid(
        expectedAccountId: String,
        expectedPlanId: String,
        expectedEnvironment: String,
        catalog: MembershipV2Catalog,
        now: Instant,
    ): Boolean {
        // singleOrNull rejects the quote when no checkout-available plan or more than one has this
        // id; the plan's price must also parse to minor units.
        val expectedPlan = catalog.plans.singleOrNull {
            it.planId == expectedPlanId && it.checkoutAvailable
        } ?: return false
        val expectedAmount = PriceParser.parseAmountCents(expectedPlan.amount) ?: return false
        if (schemaVersion != 1) return false
        if (!quoteId.matches(Regex("uq_[a-f0-9]{32}"))) return false
        // The caller's expected account id must itself pass isUuidV7, even when it equals
        // accountId.
        if (!isUuidV7(expectedAccountId)) return false
        if (accountId != expectedAccountId || planId != expectedPlanId) return false
        if (region != catalog.region || platform != "android") return false
        if (environment != expectedEnvironment || environment !in setOf("production", "sandbox")) return false
        // Currency follows region: cn requires CNY, every other region USD.
        if (currency != if (region == "cn") "CNY" else "USD") return false
        if (policyRevision != catalog.policyRevision || policySHA != catalog.policySHA) return false
        if (targetMinor != expectedAmount || targetMinor !in 1..1_000_000) return false
        // Credit ranges from none to the whole target; target 3000 with credit 1200 requires
        // payable exactly 1800.
        if (creditMinor !in 0..targetMinor || payableMinor != targetMinor - creditMinor) return false
        if (sourceDisposition != "preserve") return false
        if (sources.size > 64) return false
        // Pricebook fields must equal the catalog's for cn and be null for any other region.
        if (region == "cn" && (
                pricebookRevision != catalog.pricebookRevision || pricebookSHA != catalog.pricebookSHA
            )
        ) {
            return false
        }
        if (region != "cn" && (pricebookRevision != null || pricebookSHA != null)) return false
        val quotedInstant = runCatching { Instant.parse(quotedAt) }.getOrElse { return false }
        val expiresInstant = runCatching { Instant.parse(expiresAt) }.getOrElse { return false }
        val targetFrom = runCatching { Instant.parse(targetValidFrom) }.getOrElse { return false }
        val targetUntil = runCatching { Instant.parse(targetValidUntil) }.getOrElse { return false }
        // quotedAt may lie up to 30 seconds after now; expiry must follow both now and quotedAt by
        // no more than 300 seconds after quotedAt; the target period must be non-empty and end
        // after now.
        if (
            quotedInstant.isAfter(now.plusSeconds(30)) ||
            !expiresInstant.isAfter(now) ||
            !expiresInstant.isAfter(quotedInstant) ||
            expiresInstant.isAfter(quotedInstant.plusSeconds(300)) ||
            !targetUntil.isAfter(targetFrom) ||
            !targetUntil.isAfter(now)
        ) {
            return false
        }
        // add returns false for a grant id already seen, which rejects duplicates.
        val grantIds = linkedSetOf<String>()
        var sourceCreditSum = 0L
        // forEach is inline, so each return false here exits isValid itself, not just the lambda.
        sources.forEach { source ->
            val sourceFrom = runCatching { Instant.parse(source.validFrom) }.getOrElse { return false }
            val sourceUntil = runCatching { Instant.parse(source.validUntil) }.getOrElse { return false }
            if (
                !source.grantId.matches(Regex("[a-f0-9]{8}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{12}")) ||
                !grantIds.add(source.grantId)
            ) {
                return false
            }
            // Each source needs 1 ≤ credited ≤ available ≤ netPaid ≤ 1,000,000 and a non-empty
            // validity period ending after now.
            if (
                source.netPaidMinor !in 1..1_000_000 ||
                source.availableMinor !in 1..source.netPaidMinor ||
                source.creditedMinor !in 1..source.availableMinor ||
                !sourceUntil.isAfter(sourceFrom) ||
                !sourceUntil.isAfter(now)
            ) {
                return false
            }
            sourceCreditSum += source.creditedMinor.toLong()
        }
        // Sources crediting 700 and 500 match creditMinor 1200; any other total rejects the quote.
        if (sourceCreditSum != creditMinor.toLong()) return false
        return true
    }
}
