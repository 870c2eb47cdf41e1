/*
 * Describes one direct purchase intent for an account, region and plan, with its state and
 * optional transaction, expiry, poll delay, provider and receipt.
 */
package app.entitlement2

data class DirectPurchaseIntentStatus(
    val intentId: String,
    val accountId: String,
    val region: Region,
    val planId: String,
    val platform: String,
    val environment: String,
    val state: PurchaseState,
    val transactionId: String?,
    val transactionStatus: String?,
    val expiresAtEpochMillis: Long?,
    val pollAfterMillis: Int?,
    val provider: String?,
    val entitlementReceipt: SignedPurchaseEntitlementReceipt?,
) {
    companion object {
        /**
         * Allows v1 ids only for the pro tier and v2 ids for pro or ultra, so ultra.annual.cn.v2
         * matches but ultra.annual.cn.v1 does not.
         */
        val PRODUCT_ID_PATTERN = Regex("^(pro\\.(monthly|quarterly|annual)\\.(global|cn)\\.v1|(pro|ultra)\\.(monthly|quarterly|annual)\\.(global|cn)\\.v2)$")
    }
}
