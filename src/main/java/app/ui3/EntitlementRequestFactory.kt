/*
 * Packs a purchase intent, return nonce, account, plan and endpoint into a DirectPurchaseFlight,
 * with the environment fixed to production.
 */
package app.ui3

import app.entitlement2.DirectPurchaseFlight
import app.entitlement2.DirectPurchaseIntent

/**
 * Trailing slashes are stripped from the authority, so "a//" becomes "a"; the last argument is
 * always null.
 */
fun buildEntitlementRequest(
    intent: DirectPurchaseIntent,
    returnNonce: String,
    accountId: String?,
    planId: String,
    endpointAuthority: String,
): DirectPurchaseFlight = DirectPurchaseFlight(
    intent.intentId,
    returnNonce,
    accountId,
    planId,
    endpointAuthority.trimEnd('/'),
    "production",
    intent.expiresAtEpochMillis,
    intent.pollAfterMillis,
    null,
)
