package app.ui3

import app.entitlement2.Region
import java.util.Locale

object RegionResolver {
    /**
     * Picks the account region. A region the user chose wins; without one, a CN country code
     * selects CN. CN is only chosen while a CN endpoint is configured, otherwise GLOBAL.
     */
    fun resolveRegion(globalUrl: String, cnUrl: String?, preferred: Region?, countryCode: String?): Region {
        if (cnUrl.isNullOrBlank()) return Region.GLOBAL
        if (preferred != null) return preferred
        return if (countryCode?.trim()?.uppercase(Locale.ROOT) == "CN") Region.CN else Region.GLOBAL
    }
}
