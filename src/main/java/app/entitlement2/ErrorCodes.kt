/*
 * Checks error code strings against a shape pattern, a set of accepted prefixes and exact-match
 * lists. validateErrorCode returns the code itself or null and builds on isKnownErrorCode, which
 * answers true or false.
 */
package app.entitlement2

internal object ErrorCodes {
    /**
     * Whole-string match of a leading letter plus 2 to 79 letters, digits or underscores, so
     * lengths run from 3 to 80, and "AB" fails.
     */
    val CODE_PATTERN = Regex("[A-Za-z][A-Za-z0-9_]{2,79}")

    // Returns the code if it is well formed and either known or on the fixed list, else null.
    fun validateErrorCode(code: String): String? {
        if (!CODE_PATTERN.matches(code)) return null
        if (isKnownErrorCode(code)) return code
        // Exact matches here pass validation even though isKnownErrorCode rejects them, for
        // example "NETWORK".
        if (code in setOf(
                "BRARIRIA_SERVER_ERROR",
                "INVALID_CLIENT",
                "INVALID_REQUEST",
                "NETWORK",
                "UNAUTHORIZED",
                "TOKEN_REUSED",
                "LOGIN_FLIGHT_STORE",
                "LOGIN_FLIGHT_CONSUME",
                "TOKEN_STORE",
                "LOGOUT_PERSISTENCE",
            )
        ) {
            return code
        }
        return null
    }

    fun isKnownErrorCode(code: String): Boolean {
        if (!CODE_PATTERN.matches(code)) return false
        val accepted = listOf("WECHAT_", "AUTH_", "PHONE_", "brariria_", "wechat_", "CREATION_", "QUOTA_", "HARDWARE_")
        // Prefix checks are case-sensitive, so "AUTH_EXPIRED" passes but "Auth_expired" does not.
        if (accepted.any { code.startsWith(it) }) return true
        // Codes accepted only on an exact match
        return code in setOf(
            "TOKEN_ROTATED",
            "invalid_client",
            "invalid_grant",
            "invalid_scope",
            "invalid_request",
            "unsupported_grant_type",
            "access_denied",
            "temporarily_unavailable",
            "server_error",
        )
    }
}
