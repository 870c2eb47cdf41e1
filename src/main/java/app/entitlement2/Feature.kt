/*
 * Policy record for one feature: limitValue maps FREE, PRO and ULTRA to quota slots 0, 1 and 2,
 * returns null when quota is absent and needs at least three entries.
 */
package app.entitlement2

data class Feature(
    val id: String,
    val rowId: String,
    val nameZh: String,
    val tierBits: Int,
    val quota: ArrayList<Int>?,
    val availability: LinkedHashMap<String, String>,
) {
    fun limitValue(tier: Tier): Int? {
        val quotas = quota ?: return null
        return quotas[when (tier) {
            Tier.FREE -> 0
            Tier.PRO -> 1
            Tier.ULTRA -> 2
        }]
    }
}
