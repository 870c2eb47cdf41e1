package app.pairing

/**
 * Why a link candidate is not ready on the LAN (LinkReadiness.error).
 */
enum class Membership {
    NO_LOCAL_TRANSPORT,
    NO_LAN_IPV4,
    NO_PEER_ROUTE,
    AMBIGUOUS_PEER_ROUTE,
}
