/*
 * Runs a token exchange and, if it fails with TOKEN_ROTATED, waits for the store to hold a newer
 * refresh token for the same account, endpoint and region, then retries once with it. The result
 * is paired with the token actually used.
 */
package com.brariria.capturestudio.entitlement

import app.entitlement2.StoredToken

internal object TokenRefresher {
    suspend fun <T> refreshWithRetry(
        staleRequest: StoredToken,
        fetch: () -> StoredToken?,
        delay: suspend (Long) -> Unit,
        exchange: suspend (StoredToken) -> T,
    ): Pair<StoredToken, T> {
        // Success returns directly; only a TOKEN_ROTATED error is kept, and any other is rethrown.
        val rotated = try {
            return staleRequest to exchange(staleRequest)
        } catch (error: AccountError) {
            if (error.code != "TOKEN_ROTATED") throw error
            error
        }
        // Wait for the stored request of the same account to carry a new refresh token.
        repeat(5) {
            val fresh = fetch() ?: throw AccountError.CANCELLED
            if (
                fresh.accountId != staleRequest.accountId ||
                fresh.endpointAuthority != staleRequest.endpointAuthority ||
                fresh.region != staleRequest.region
            ) {
                throw AccountError.CANCELLED
            }
            if (fresh.refreshToken != staleRequest.refreshToken) {
                return fresh to exchange(fresh)
            }
            // There are up to five checks 200 ms apart; after that the original error is rethrown.
            delay(200)
        }
        throw rotated
    }
}
