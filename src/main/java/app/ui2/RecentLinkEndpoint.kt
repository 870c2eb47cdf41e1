/*
 * Pairs a host with a port and formats them as host:port text.
 */
package app.ui2

data class RecentLinkEndpoint(
    val host: String,
    val port: Int
) {
    fun toHostPort(): String = "$host:$port"
}
