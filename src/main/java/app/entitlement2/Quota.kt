/*
 * Pairs a quota identifier with its list of floating-point values.
 */
package app.entitlement2

data class Quota(
    val id: String,
    val values: List<Float>,
)
