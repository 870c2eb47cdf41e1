/*
 * Orders peer candidates by the base comparator; on a tie, a candidate whose readiness address
 * equals the local IPv4 host address sorts first.
 */
package app.pairing

import java.net.Inet4Address

class AddressAwareComparator(val base: CandidateComparator, val localAddress: Inet4Address) : Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        val base = this.base.compare(a, b)
        return if (base != 0) {
            base
        } else {
            compareValues(
                if ((a as PeerCandidate).readiness.address == localAddress.hostAddress) 0 else 1,
                if ((b as PeerCandidate).readiness.address == localAddress.hostAddress) 0 else 1,
            )
        }
    }
}
