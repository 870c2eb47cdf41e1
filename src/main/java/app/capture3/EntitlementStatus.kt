package app.capture3

/**
 * Status of one entitlement record; [code] is its wire value.
 */
enum class EntitlementStatus(val code: String) {
    GRANTED("granted"),
    GRACE("grace"),
    REVOKED("revoked"),
}
