/*
 * Snapshots the session generation, records the account binding under it, then fetches a schema 2
 * lease with the link contract. On a 401 it retries once with a refreshed token. Every fetch
 * reuses the one snapshot, so if the session changes meanwhile, no lease is applied.
 */
package app.entitlement2

/**
 * Syncs entitlements after an account link; on HTTP 401 retries once with a refreshed token.
 */
suspend fun LinkSyncContinuation(client: EntitlementClient, accountId: String?): EntitlementSyncResult {
    val generation = client.sessionGeneration.snapshot()
    if (accountId != null) {
        client.sessionGeneration.mutateAndVerify(generation) {
            client.entitlementStore.applyResolvedBinding(accountId)
        }
    }
    return try {
        // A null token becomes blank and ends the sync before any request is sent.
        val idToken = client.service.fetchStatus() ?: ""
        if (idToken.isBlank()) return EntitlementSyncResult(ok = false, error = "no access token")
        var last = client.fetchEntitlement(
            schemaVersion = 2,
            sessionGeneration = generation,
            idToken = idToken,
            expectedAccountId = accountId,
            membershipContractId = "link-ingress-v1"
        )
        // Only a real 401 triggers the refresh; an exception yields a null status and is returned
        // as-is.
        if (last.status == 401) {
            val refreshed = client.service.fetchToken(idToken, true)
            if (!refreshed.isNullOrBlank()) {
                last = client.fetchEntitlement(
                    schemaVersion = 2,
                    sessionGeneration = generation,
                    idToken = refreshed,
                    expectedAccountId = accountId,
                    membershipContractId = "link-ingress-v1"
                )
            }
        }
        last.result
    } catch (e: Exception) {
        EntitlementSyncResult(ok = false, error = "${e.javaClass.simpleName}: ${e.message.orEmpty()}")
    }
}
