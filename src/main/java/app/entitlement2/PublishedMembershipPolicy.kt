/*
 * Published policy identified by revision and sha256, with its feature list. The companion fixes
 * the tier names, platforms, flight statuses and an ID pattern such as "c01".
 */
package app.entitlement2

data class PublishedMembershipPolicy(val revision: Int, val sha256: String, val features: ArrayList<Feature>) {
    companion object {
        val tierNames = listOf("free", "pro", "ultra")
        val platforms = setOf("macos", "ipados", "android", "windows")
        val flightStatuses = setOf("implemented", "integration_required", "planned")
        val featureIdPattern = "^[acilrs][0-9]{2}$".toRegex()
    }
}
