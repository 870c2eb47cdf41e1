/*
 * Inspects the device's networks to explain why a peer connection may fail and to pick the local
 * network that reaches a peer's IPv4 address. listNetworks merges ConnectivityManager networks
 * with extra IPv4 addresses found on interfaces matching VirtualInterfacePattern. diagnose,
 * findRoute and findInterfaceRoute each start from that merged list. diagnose flattens it into one
 * row per address and walks ordered checks, returning the first ErrorCode that applies. The route
 * lookups rely on findRoutesForAddress, which keeps LAN networks whose subnet contains the target
 * and ranks them by prefix length, while toNetworkId gives each route a comparable identity for
 * the ambiguity check.
 */
package app.pairing

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface

class NetworkDiagnostics(context: Context) {

    /**
     * Shared by every lookup below; each public call queries it afresh, so results reflect the
     * network state at call time.
     */
    val connectivityManager =
        context.getSystemService(ConnectivityManager::class.java)

    // ─── 네트워크 목록 (인터페이스 레벨 포함) ──────────────────────────────
    // listNetworks: ConnectivityManager 네트워크 기반
    // listInterfaceNetworks: NetworkInterface 기반 (가상 인터페이스 필터)

    // ─── 네트워크 목록 조회 (active + interface 통합) ──────────────────────────────

    fun listNetworks(): List<CandidateNetwork> =
        runCatching {
            // A network without capabilities or link properties is dropped rather than reported
            // half-filled.
            val activeNetworks = connectivityManager.allNetworks.mapNotNull { network ->
                val caps = connectivityManager.getNetworkCapabilities(network)
                    ?: return@mapNotNull null
                val linkProps = connectivityManager.getLinkProperties(network)
                    ?: return@mapNotNull null

                // A network carries every matching transport, and OTHER is added only when none of
                // Wi-Fi, Ethernet or cellular is present. VPN is not a transport here but a
                // separate flag on the result, so a VPN over Wi-Fi keeps WIFI.
                val transports = buildSet {
                    if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                        add(NetworkTransport.WIFI)
                    if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                        add(NetworkTransport.ETHERNET)
                    if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                        add(NetworkTransport.CELLULAR)
                    if (isEmpty())
                        add(NetworkTransport.OTHER)
                }

                // Keeps non-loopback IPv4 addresses paired with their prefix lengths; if one
                // address appears twice, toMap keeps the last prefix.
                val ipv4Addrs = linkProps.linkAddresses
                    .mapNotNull { linkAddr ->
                        (linkAddr.address as? Inet4Address)
                            ?.takeIf { !it.isLoopbackAddress }
                            ?.hostAddress
                            ?.let { it to linkAddr.prefixLength }
                    }

                // internetValidated needs both INTERNET and VALIDATED, so a captive or unchecked
                // Wi-Fi reports false.
                val candidate = NetworkCandidate(
                    transports = transports,
                    ipv4Addresses = ipv4Addrs.map { it.first },
                    internetValidated = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
                    ipv4PrefixLengths = ipv4Addrs.toMap(),
                )

                CandidateNetwork(
                    network = network,
                    policyCandidate = candidate,
                    linkProperties = linkProps,
                    vpn = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN),
                    interfaceName = linkProps.interfaceName,
                )
            }

            // Interface-level 목록 추가 (가상 인터페이스 필터 적용)
            val interfaceOnly = listInterfaceNetworks()

            // ConnectivityManager entries come first. Any exception collapses the whole result to
            // an empty list, which diagnose then reads as having no local network.
            activeNetworks + interfaceOnly
        }.getOrElse { emptyList() }

    // ─── Interface-level 네트워크 목록 (active 없는 터널 등) ──────────────────

    fun listInterfaceNetworks(): List<CandidateNetwork> =
        runCatching {
            // ConnectivityManager 네트워크에 이미 할당된 IPv4 주소 수집
            val activeIfNames = connectivityManager.allNetworks
                .mapNotNull { network ->
                    connectivityManager.getLinkProperties(network)
                }
                .flatMap {
                    // The set holds IPv4 address strings already owned by ConnectivityManager
                    // networks, so interfaces below contribute only addresses not reported there.
                    it.linkAddresses.mapNotNull { la ->
                        (la.address as? Inet4Address)?.hostAddress
                    }
                }
                .toSet()

            NetworkInterface.getNetworkInterfaces()
                .toList()
                .filter { iface ->
                    iface.runCatching {
                        // An interface whose state query throws is treated as down and skipped.
                        isUp && !isLoopback
                    }.getOrElse { false } &&
                        iface.name.matches(VirtualInterfaceFilter.virtualInterfacePattern)
                }
                .mapNotNull { iface ->
                    val addrs = iface.interfaceAddresses
                        .mapNotNull { ia ->
                            (ia.address as? Inet4Address)
                                ?.hostAddress
                                ?.takeIf { ipStr ->
                                    ipStr !in activeIfNames &&
                                        PlanInfo.isIpv4Literal(ipStr)
                                }
                                ?.let { it to ia.networkPrefixLength.toInt() }
                        }
                    // An interface whose IPv4 addresses are all already known yields nothing,
                    // which keeps the merged list free of duplicate addresses.
                    if (addrs.isEmpty()) return@mapNotNull null

                    // Interface-only entries are labelled HOTSPOT so isLanTransport accepts them;
                    // they have no Network, no link properties and are never marked validated.
                    val transports = setOf(NetworkTransport.HOTSPOT)

                    CandidateNetwork(
                        network = null,
                        policyCandidate = NetworkCandidate(
                            transports = transports,
                            ipv4Addresses = addrs.map { it.first },
                            internetValidated = false,
                            ipv4PrefixLengths = addrs.toMap(),
                        ),
                        linkProperties = null,
                        vpn = false,
                        interfaceName = iface.name,
                    )
                }
        }.getOrElse { emptyList() }

    // ─── diagnose: 현재 네트워크 상태 진단 ─────────────────

    fun diagnose(
        connectStage: ConnectStage,
        peerAddress: String?,
    ): ErrorCode {
        // Checks run in a fixed order and the first failing one decides: no local transport, no
        // LAN IPv4, non-IPv4 peer, refused connect, subnet mismatch or ambiguity, then the connect
        // stage itself.
        val networks = listNetworks()

        // interface-level 정보 수집
        val ifSnapshots = networks.map { c ->
            val id = c.interfaceName ?: c.network?.networkHandle?.toString()
            // The interface name is preferred as the id; the network handle text is used only when
            // no name is known.
            DiagnosisNetworkSnapshot(
                transports = c.policyCandidate.transports,
                vpn = c.vpn,
                interfaceId = id,
                ipv4Links = c.policyCandidate.ipv4Addresses.map { ip ->
                    ip to c.policyCandidate.ipv4PrefixLengths[ip]
                },
            )
        }

        // Produces one row per IPv4 address, or a single row with a null address when the snapshot
        // has none, so address-less networks still count for the transport check.
        val interfaces = ifSnapshots.flatMap { snap ->
            val tr = when {
                // A VPN network counts as OTHER whatever it rides on; otherwise the priority
                // Wi-Fi, Ethernet, hotspot, cellular picks a single transport for the row.
                snap.vpn -> NetworkTransport.OTHER
                NetworkTransport.WIFI in snap.transports -> NetworkTransport.WIFI
                NetworkTransport.ETHERNET in snap.transports -> NetworkTransport.ETHERNET
                NetworkTransport.HOTSPOT in snap.transports -> NetworkTransport.HOTSPOT
                NetworkTransport.CELLULAR in snap.transports -> NetworkTransport.CELLULAR
                else -> NetworkTransport.OTHER
            }
            if (snap.ipv4Links.isEmpty()) {
                listOf(DiagnosisInterface(transport = tr, ipv4 = null, prefixLength = null, interfaceId = snap.interfaceId))
            } else {
                snap.ipv4Links.map { (ip, pl) ->
                    DiagnosisInterface(transport = tr, ipv4 = ip, prefixLength = pl, interfaceId = snap.interfaceId)
                }
            }
        }

        val hasVpn = ifSnapshots.any { it.vpn }

        // 1) 로컬 네트워크 없음
        val localIfs = interfaces.filter { it.transport.isLocal }
        if (localIfs.isEmpty()) {
            // With no local rows at all, the presence of any cellular row distinguishes
            // CELLULAR_ONLY from NO_LOCAL_NETWORK.
            return if (interfaces.any { it.transport == NetworkTransport.CELLULAR })
                ErrorCode.CELLULAR_ONLY
            else
                ErrorCode.NO_LOCAL_NETWORK
        }

        // 2) IPv4 없음
        val ipv4Ifs = localIfs.filter { iface -> iface.ipv4?.let { PlanInfo.isIpv4Literal(it) } == true }
        if (ipv4Ifs.isEmpty()) {
            return ErrorCode.NO_LAN_IPV4
        }

        // 3) IPv4 주소가 아닌 peer
        if (peerAddress != null && !PlanInfo.isIpv4Literal(peerAddress)) {
            return ErrorCode.PEER_ADDRESS_UNSUPPORTED
        }

        // 4) connect 시도 후 결과 기반
        when (connectStage) {
            ConnectStage.CONNECT_REFUSED -> return ErrorCode.PEER_NOT_LISTENING
            else -> {}
        }

        // 5) 서브넷 비교
        var sameSubnet = false
        if (peerAddress != null) {
            // Counts rows with a usable prefix (1..32); rows without one can neither match nor be
            // ruled out.
            val prefixedCount = ipv4Ifs.count { iface -> iface.prefixLength?.let { it in 1..32 } == true }

            val subnetMatches = ipv4Ifs.mapIndexedNotNull { index, iface ->
                val prefix = iface.prefixLength?.takeIf { it in 1..32 } ?: return@mapIndexedNotNull null
                val ifAddr = iface.ipv4?.let { PlanInfo.parseIpv4Octets(it) } ?: return@mapIndexedNotNull null
                val peerAddrBytes = PlanInfo.parseIpv4Octets(peerAddress) ?: return@mapIndexedNotNull null

                // 각 바이트 비교
                var shouldMatch = prefix
                for (i in ifAddr.indices) {
                    if (shouldMatch <= 0) break
                    val usedBits = minOf(shouldMatch, 8)
                    val mask = (0xFF shl (8 - usedBits)) and 0xFF
                    if ((ifAddr[i] and mask) != (peerAddrBytes[i] and mask)) {
                        return@mapIndexedNotNull null
                    }
                    shouldMatch -= usedBits
                }
                // Each match records its prefix and an interface key; rows without an id get
                // "#index", so two unnamed rows always count as different interfaces.
                prefix to (iface.interfaceId?.takeIf { it.isNotEmpty() } ?: "#$index")
            }

            // DIFFERENT_SUBNET is returned only when every IPv4 row had a prefix; if some prefix
            // is unknown the peer might still be local, so the checks continue.
            if (subnetMatches.isEmpty() && prefixedCount == ipv4Ifs.size) {
                // 로컬 IPv4는 있지만 피어와 다른 서브넷
                return ErrorCode.DIFFERENT_SUBNET
            }

            if (subnetMatches.isNotEmpty()) {
                // 가장 긴 prefix 우선
                val bestPrefix = subnetMatches.maxOf { it.first }
                val bestIfaces = subnetMatches.filter { it.first == bestPrefix }
                // Only matches with the longest prefix are compared. If they come from more than
                // one interface key the route is ambiguous, while two addresses on the same
                // interface are not.
                if (bestIfaces.map { it.second }.toSet().size > 1) {
                    return ErrorCode.AMBIGUOUS_ROUTE
                }
                sameSubnet = true
            }
        }

        // 6) connect 결과별 판정 (ConnectStage 선언 순서 기준)
        return when (connectStage.ordinal) {
            // Branches key on ConnectStage declaration order, so reordering that enum changes the
            // outcome. Ordinals 0 and 3 mean OK, and any ordinal above 3 throws.
            1 -> {
                when {
                    // A VPN anywhere takes precedence over the same-subnet explanation.
                    hasVpn == true -> ErrorCode.VPN_MAY_BLOCK
                    sameSubnet -> ErrorCode.SAME_SUBNET_UNREACHABLE
                    else -> ErrorCode.UNREACHABLE_UNKNOWN
                }
            }
            2 -> ErrorCode.PEER_NOT_LISTENING
            0, 3 -> ErrorCode.OK
            else -> throw NoWhenBranchMatchedException()
        }
    }

    // ─── findRoute: 대상 피어에 대한 경로 조회 ────────────────────────────
    fun findRoute(targetPeerIp: String?): LinkReadiness {
        val networks = listNetworks()

        if (targetPeerIp == null) {
            // Without a target, readiness is chosen across all candidates and no route checks run.
            return SingletonSets.selectReadiness(networks.map { it.policyCandidate })
        }

        // getByName on an IPv4 literal parses it without a DNS lookup; a non-IPv4 target yields
        // null and therefore no routes.
        val addr = if (PlanInfo.isIpv4Literal(targetPeerIp)) {
            InetAddress.getByName(targetPeerIp) as? Inet4Address
        } else null

        // 지원 transport 확인
        val supportedNetworks = networks.map { it.policyCandidate }.filter { isLanTransport(it) }

        val peerRoutes = addr?.let { a -> findRoutesForAddress(networks, a) } ?: emptyList()

        // Local checks come before the route checks, so a bad or unroutable target still reports a
        // missing transport or missing LAN IPv4 first.
        if (supportedNetworks.isEmpty()) {
            return LinkReadiness(error = Membership.NO_LOCAL_TRANSPORT)
        }

        val hasLocalIpv4 = supportedNetworks.any { c -> c.ipv4Addresses.any { PlanInfo.isIpv4Literal(it) } }
        if (!hasLocalIpv4) {
            return LinkReadiness(error = Membership.NO_LAN_IPV4)
        }

        // 경로 모호성 검사
        if (PlanInfo.hasMultipleDistinct(peerRoutes.map { toNetworkId(it) })) {
            // Routes reach here sorted longest prefix first; when they resolve to more than one
            // id, no single network is chosen.
            return LinkReadiness(error = Membership.AMBIGUOUS_PEER_ROUTE)
        }

        if (peerRoutes.isEmpty()) {
            return LinkReadiness(error = Membership.NO_PEER_ROUTE)
        }

        // The first route has the longest matching prefix, and its readiness was computed from
        // that network alone.
        return peerRoutes.first().readiness
    }

    // ─── findRoutesForAddress: 대상 주소와 서브넷이 맞는 LAN 네트워크 경로 ───────
    fun findRoutesForAddress(
        networks: List<CandidateNetwork>,
        targetAddress: Inet4Address,
    ): List<PeerRouteInfo> =
        networks.asSequence()
            .filter { isLanTransport(it.policyCandidate) }
            .mapNotNull { n ->
                val targetBytes = PlanInfo.parseIpv4Octets(targetAddress.hostAddress ?: return@mapNotNull null)
                    ?: return@mapNotNull null
                // 대상 주소를 포함하는 로컬 서브넷 중 가장 긴 prefix
                val prefix = n.policyCandidate.ipv4Addresses.mapNotNull { localIp ->
                    val localPrefix = n.policyCandidate.ipv4PrefixLengths[localIp]?.takeIf { it in 1..32 }
                        ?: return@mapNotNull null
                    val localBytes = PlanInfo.parseIpv4Octets(localIp) ?: return@mapNotNull null
                    // Same octet-mask test as in diagnose; each local address that contains the
                    // target yields its prefix, and maxOrNull keeps the tightest subnet, e.g. /24
                    // over /16 on the same network.
                    var shouldMatch = localPrefix
                    for (i in localBytes.indices) {
                        if (shouldMatch <= 0) break
                        val usedBits = minOf(shouldMatch, 8)
                        val mask = (0xFF shl (8 - usedBits)) and 0xFF
                        if ((localBytes[i] and mask) != (targetBytes[i] and mask)) {
                            return@mapNotNull null
                        }
                        shouldMatch -= usedBits
                    }
                    localPrefix
                }.maxOrNull() ?: return@mapNotNull null
                // A network with no containing subnet was already dropped by mapNotNull; the
                // stable sort keeps list order among equal prefixes.
                PeerRouteInfo(n, SingletonSets.selectReadiness(listOf(n.policyCandidate)), prefix)
            }
            .sortedWith(compareByDescending<PeerRouteInfo> { it.prefixLength })
            .toList()

    // ─── findInterfaceRoute: 네트워크 + readiness 반환 ─────────────────────────────

    fun findInterfaceRoute(
        targetPeerIp: String?,
    ): PipelineResult? =
        runCatching {
            // Any exception, including one from address parsing, makes the whole lookup return
            // null.
            val networks = listNetworks()
            if (targetPeerIp == null) {
                val readiness = SingletonSets.selectReadiness(networks.map { it.policyCandidate })
                // Returns null when readiness has no address or no network holds it; a matched
                // interface-only entry yields a result with a null network.
                readiness.address?.let { address ->
                    networks.find { n ->
                        address in n.policyCandidate.ipv4Addresses
                    }?.let { matched ->
                        PipelineResult(matched.network, readiness)
                    }
                }
            } else {
                val addr = if (PlanInfo.isIpv4Literal(targetPeerIp)) {
                    InetAddress.getByName(targetPeerIp) as? Inet4Address
                } else null
                addr?.let { ta ->
                    val peerRoutes = findRoutesForAddress(networks, ta)
                    // An ambiguous target gives null rather than picking one of the competing
                    // networks.
                    if (PlanInfo.hasMultipleDistinct(peerRoutes.map { toNetworkId(it) })) null
                    else peerRoutes.asSequence()
                        .map { pr -> PipelineResult(pr.candidate.network, pr.readiness) }
                        .firstOrNull()
                }
            }
        }.getOrNull()

    // ─── transport 필터 ─────────────────────────────────────────────────────

    companion object {
        // Cellular and OTHER-only networks are excluded, but a network that also carries Wi-Fi,
        // Ethernet or hotspot still qualifies.
        @JvmStatic
        fun isLanTransport(c: NetworkCandidate): Boolean =
            NetworkTransport.WIFI in c.transports ||
                NetworkTransport.ETHERNET in c.transports ||
                NetworkTransport.HOTSPOT in c.transports

        // 네트워크 핸들이 없으면 인터페이스 이름 해시로 음수 식별자 생성
        @JvmStatic
        fun toNetworkId(route: PeerRouteInfo): NetworkHandle {
            val candidate = route.candidate
            // Without a handle, the interface name hash is masked to unsigned 32 bits, negated and
            // reduced by one, giving a value in -4294967296..-1; a null name gives -1.
            val handle = candidate.network?.networkHandle
                ?: (-((candidate.interfaceName?.hashCode() ?: 0).toLong() and 0xFFFFFFFFL) - 1L)
            // The prefix is part of the id, so the same network reached with different prefixes
            // compares as distinct.
            return NetworkHandle(route.prefixLength, handle)
        }
    }
}
