/*
 * Gives each account failure a code string that is also its exception message; singleton cases
 * compare with ==, which lets withReauthRetry retry only on UNAUTHORIZED and lets
 * ResumeSessionTask single out REAUTH_REQUIRED.
 */
package com.brariria.capturestudio.entitlement

sealed class AccountError(val code: String) : Exception(code) {
    /** The error itself, as the throwing callers name it. */
    val exception: AccountError get() = this

    data object BROWSER_UNAVAILABLE : AccountError("AUTH_BROWSER_UNAVAILABLE")
    data object CANCELLED : AccountError("CANCELLED")
    data object INVALID_CLIENT : AccountError("INVALID_CLIENT")
    data object INVALID_REQUEST : AccountError("INVALID_REQUEST")
    data object INVALID_EMAIL : AccountError("brariria_auth_bad_email")
    data object INVALID_EMAIL_CODE : AccountError("brariria_auth_bad_code")
    data object NETWORK : AccountError("NETWORK")
    data object RATE_LIMITED : AccountError("brariria_auth_rate_limited")
    /**
     * Thrown by withReauthRetry when a token fetch returns null or the authorized check fails.
     */
    data object REAUTH_REQUIRED : AccountError("AUTH_REAUTH_REQUIRED")
    data object REGION_MISMATCH : AccountError("AUTH_REGION_MISMATCH")
    data object SERVER_ERROR : AccountError("BRARIRIA_SERVER_ERROR")
    /**
     * The only case that carries data: the caller's public code becomes the message, and equality
     * compares both the code and the optional status.
     */
    data class ServiceFailure(val publicCode: String, val status: Int?) : AccountError(publicCode)
    data object TOKEN_REUSED : AccountError("TOKEN_REUSED")
    data object TRIAL_ALREADY_CLAIMED : AccountError("TRIAL_ALREADY_CLAIMED")
    data object TRIAL_NOT_ELIGIBLE : AccountError("TRIAL_NOT_ELIGIBLE")
    data object UNAUTHORIZED : AccountError("UNAUTHORIZED")
    data object UNKNOWN : AccountError("UNKNOWN")
}
