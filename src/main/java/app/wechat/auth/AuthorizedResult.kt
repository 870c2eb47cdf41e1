package app.wechat.auth

/**
 * Outcome of authorize; Failed carries a fixed code such as WECHAT_AUTH_TIMEOUT.
 */
sealed interface AuthResult {
    data class Authorized(val code: String) : AuthResult
    data class Failed(val code: String) : AuthResult
    data object Cancelled : AuthResult
}
