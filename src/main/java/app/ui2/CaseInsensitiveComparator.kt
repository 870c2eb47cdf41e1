/*
 * Orders NearbyReceiver entries by name without regard to case, lowercasing with Locale.ROOT so
 * the order does not depend on the device locale.
 */
package app.ui2

import app.pairing.NearbyReceiver
import java.util.Locale

class CaseInsensitiveComparator() : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val name1 = (o1 as NearbyReceiver).name
        val name2 = (o2 as NearbyReceiver).name
        return compareValues(name1.lowercase(Locale.ROOT), name2.lowercase(Locale.ROOT))
    }
}
