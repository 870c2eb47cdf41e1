package app.wechat.auth

/**
 * Outcome of authorize; Failed carries a fixed code such as WECHAT_AUTH_TIMEOUT.
 */
sealed interface AuthResult {
    data class Authorized(val code: String) : AuthResult
    data class Failed(val code: String) : AuthResult
    data object Cancelled : AuthResult
    /** The WeChat app or SDK can't be used on this device. */
    data object NativeUnavailable : AuthResult
}

typealias AuthorizedResult = AuthResult.Authorized
typealias FailedResult = AuthResult.Failed
typealias AuthCancelled = AuthResult.Cancelled
typealias NativeUnavailable = AuthResult.NativeUnavailable

