package app.pairing

/**
 * The kind of network a link candidate or interface runs over.
 */
enum class NetworkTransport {
    WIFI,
    ETHERNET,
    HOTSPOT,
    CELLULAR,
    OTHER,
}
