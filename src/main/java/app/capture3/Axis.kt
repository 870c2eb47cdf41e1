package app.capture3

/**
 * Which source an entitlement comes from; [code] is its wire value.
 */
enum class Axis(val code: String) {
    COMMERCIAL("commercial"),
    HARDWARE("hardware"),
}

typealias EntitlementAxis = Axis
