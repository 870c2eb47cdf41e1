/*
 * Holds four portal link strings and a fixed set of supported locale codes shared by all
 * instances.
 */
package app.entitlement2

data class AccountPortalLinks(
    val membership: String,
    val accountDetails: String,
    val purchase: String,
    val activation: String,
) {
    companion object {
        val SUPPORTED_LOCALES = setOf("en", "zh", "zh-Hant", "ja")
    }
}
