package com.brariria.capturestudio.entitlement

import app.entitlement2.EntitlementRepository

/**
 * Run [block] once with a token from [repository]; if it fails with
 * [AccountError.UNAUTHORIZED], fetch a fresh token and run [block] exactly
 * one more time. [authorized] must hold before each step.
 */
internal suspend fun <T> withReauthRetry(
    repository: EntitlementRepository,
    authorized: () -> Boolean,
    block: suspend (String) -> T,
): T {
    requireAuthorized(authorized)
    val token = repository.fetchStatus()
        ?: throw AccountError.REAUTH_REQUIRED
    // Checked again after the suspending fetch, so block never receives a token once authorization
    // has lapsed.
    requireAuthorized(authorized)

    return try {
        block(token)
    } catch (err: AccountError) {
        if (err != AccountError.UNAUTHORIZED) throw err
        requireAuthorized(authorized)
        // The rejected token is the lookup key. A second UNAUTHORIZED from block propagates to the
        // caller.
        val freshToken = repository.fetchByKey(token)
            ?: throw AccountError.REAUTH_REQUIRED
        requireAuthorized(authorized)
        block(freshToken)
        // No further retry.
    }
}

internal fun requireAuthorized(check: () -> Boolean) {
    if (!check()) throw AccountError.REAUTH_REQUIRED
}
