/*
 * Pairs a region with its API base URL and exposes that region's code.
 */
package app.entitlement2

data class AccountEndpoint(
    val region: Region,
    val apiBaseUrl: String,
) {
    val regionCode: String
        get() = region.code
}
