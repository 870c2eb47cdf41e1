/*
 * Describes a quota's feature and source, with flags for desktop-only and hint that default to
 * false.
 */
package app.entitlement2

data class QuotaDefinition(
    val id: String,
    val feature: String,
    val source: String,
    val desktopOnly: Boolean = false,
    val hasHint: Boolean = false,
)
