package com.brariria.capturestudio.entitlement

import app.entitlement2.AccountEndpoint
import app.entitlement2.AccountEndpointResolver
import app.entitlement2.ErasureState
import app.entitlement2.GrantStatus
import app.entitlement2.Region
import app.entitlement2.StoredToken
import app.common.TokenStore
import java.util.UUID

// ── Token-store helpers ─────────────────────────────────────────────────────────

internal fun saveTokens(tokenStore: TokenStore) {
    try {
        tokenStore.persist()
    } catch (err: Exception) {
        // A persist failure is swallowed only while the store is cached.
        if (!tokenStore.isCached()) throw err
    }
}

/** Persists the store and, once tombstoned, the "revoked" marker; failures are tolerated while the store is cached. */
internal fun persistTombstone(tokenStore: TokenStore) {
    try {
        if (tokenStore.persist() == ErasureState.TOMBSTONED) {
            // A rejected marker write is fatal only when the store is not cached. The catch below
            // rethrows it in that case.
            if (!tokenStore.writeMarker("revoked")) {
                if (!tokenStore.isCached()) {
                    throw IllegalStateException("rejected token tombstone persist failed")
                }
            }
        }
    } catch (err: Exception) {
        if (!tokenStore.isCached()) throw err
    }
}

/** UUID-v7 check (canonical form, version 7, variant 2). */
internal fun String?.isUuidV7(): Boolean {
    if (this == null) return false
    val uuid = runCatching { UUID.fromString(this) }.getOrNull() ?: return false
    // Comparing the round-trip string rejects uppercase and other non-canonical spellings that
    // fromString accepts.
    return uuid.toString() == this && uuid.version() == 7 && uuid.variant() == 2
}

internal fun TokenStore.setExpiresIn(token: String?, expiresIn: Int?, displayProof: String?) {
    val validatedExpiresIn = expiresIn ?: return
    if (validatedExpiresIn <= 0) return
    // The 1000L keeps the product in Long. For example, 3600 seconds gives now + 3,600,000 ms.
    val expiresAtMs = System.currentTimeMillis() + validatedExpiresIn * 1000L
    runCatching { setExpiry(token, expiresAtMs, displayProof) }.getOrElse {
        // A failure to store the expiry is ignored.
    }
}

/** Endpoint resolution: stored token's region → [defaultRegion]. */
internal fun resolveEndpoint(
    store: TokenStore,
    resolver: AccountEndpointResolver,
    defaultRegion: Region,
): AccountEndpoint {
    // With no grant, the active token is ignored. Resolution falls back to the stored token, then
    // to defaultRegion.
    val status = if (store.grantStatus() == GrantStatus.NONE) null else store.activeToken()
    val cached = status ?: store.storedToken() ?: return resolver.resolve(defaultRegion)
    val endpoint = resolver.resolve(cached.region)
    checkRegion(cached, endpoint)
    return endpoint
}

/** Region-skew gate: the stored region must match the endpoint's region. */
internal fun checkRegion(stored: StoredToken, endpoint: AccountEndpoint) {
    if (stored.region != endpoint.region) throw AccountError.REGION_MISMATCH
    // When set, the stored authority must match the endpoint's API base URL.
    stored.endpointAuthority?.trimEnd('/')?.let { expected ->
        if (expected != endpoint.apiBaseUrl.trimEnd('/')) {
            throw AccountError.REGION_MISMATCH
        }
    }
}

/** The same check in call form, as most callers write it. */
@JvmName("isUuidV7Value")
internal fun isUuidV7(value: String?): Boolean = value.isUuidV7()

@JvmName("checkStoredRegion")
internal fun StoredToken.checkRegion(endpoint: AccountEndpoint) = checkRegion(this, endpoint)
