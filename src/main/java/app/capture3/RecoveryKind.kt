package app.capture3

/**
 * How a capability held for another account can be recovered; [code] is its wire value.
 */
enum class RecoveryKind(val code: String) {
    SIGN_IN_HELD_ACCOUNT("sign_in_held_account"),
    CONTACT_SUPPORT("contact_support"),
}
