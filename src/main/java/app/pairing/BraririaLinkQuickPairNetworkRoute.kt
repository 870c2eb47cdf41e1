/*
 * Pairs a numeric network handle with a source address string.
 */
package app.pairing

data class BraririaLinkQuickPairNetworkRoute(
    val networkHandle: Long,
    val sourceAddress: String,
)
