/*
 * One comparator whose kind picks both the ordering rule and the type each argument is cast to, so
 * passing objects of the wrong type for a kind throws ClassCastException.
 */
package app.pairing

import java.util.Locale

class CandidateComparator(val kind: Int) : Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        return when (kind) {
            // Arguments are swapped, so a larger routePrefix sorts first.
            0 -> compareValues((b as PeerCandidate).routePrefix, (a as PeerCandidate).routePrefix)
            // Names are lowercased with Locale.ROOT, so case is ignored the same way on any device
            // locale.
            1 -> compareValues((a as DiscoveredDevice).name.lowercase(Locale.ROOT), (b as DiscoveredDevice).name.lowercase(Locale.ROOT))
            // Primary reservations sort first, because false sorts before true and the arguments
            // are swapped.
            2 -> compareValues(((b as Map.Entry<*, *>).value as Reservation).isPrimary, ((a as Map.Entry<*, *>).value as Reservation).isPrimary)
            3 -> compareValues((a as Reservation).admissionOrder, (b as Reservation).admissionOrder)
            4 -> {
                // WIFI ranks 0, ETHERNET 1 and anything else 2, so a candidate with both
                // transports counts as WIFI.
                val pa = if ((a as NetworkCandidate).transports.contains(NetworkTransport.WIFI)) {
                    0
                } else if (a.transports.contains(NetworkTransport.ETHERNET)) {
                    1
                } else {
                    2
                }
                val pb = if ((b as NetworkCandidate).transports.contains(NetworkTransport.WIFI)) {
                    0
                } else if (b.transports.contains(NetworkTransport.ETHERNET)) {
                    1
                } else {
                    2
                }
                compareValues(pa, pb)
            }
            else -> compareValues((a as NearbyReceiver).name.lowercase(Locale.ROOT), (b as NearbyReceiver).name.lowercase(Locale.ROOT))
        }
    }
}
