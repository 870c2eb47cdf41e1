package app.capture3

/**
 * Why an entitlement was downgraded; [code] is its wire value.
 */
enum class ReasonCode(val code: String) {
    LEASE_EXPIRED("lease_expired"),
    COMPANION_LOST("companion_lost"),
    LOGOUT("logout"),
    IDENTITY_SWITCH("identity_switch"),
    GRACE_EXHAUSTED("grace_exhausted"),
}
