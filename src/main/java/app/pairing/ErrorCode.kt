package app.pairing

/**
 * The network diagnosis of a failed connection; code is the value reported as "netdiag:<code>".
 */
enum class ErrorCode(val code: String) {
    OK("ok"),
    CELLULAR_ONLY("cellular_only"),
    NO_LOCAL_NETWORK("no_local_network"),
    NO_LAN_IPV4("no_lan_ipv4"),
    PEER_ADDRESS_UNSUPPORTED("peer_address_unsupported"),
    PEER_NOT_LISTENING("peer_not_listening"),
    DIFFERENT_SUBNET("different_subnet"),
    AMBIGUOUS_ROUTE("ambiguous_route"),
    VPN_MAY_BLOCK("vpn_may_block"),
    SAME_SUBNET_UNREACHABLE("same_subnet_unreachable"),
    UNREACHABLE_UNKNOWN("unreachable_unknown"),
}
