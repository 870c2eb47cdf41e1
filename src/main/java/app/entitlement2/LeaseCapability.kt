/*
 * Holds one lease capability's fields as plain strings; toString labels them with snake_case
 * names.
 */
package app.entitlement2

data class LeaseCapability(
    val key: String,
    val status: String,
    val source: String,
    val sourceId: String,
    val validUntil: String,
    val grantId: String,
) {
    override fun toString(): String =
        "LeaseCapability(key=$key, status=$status, source=$source, source_id=$sourceId, " +
            "valid_until=$validUntil, grant_id=$grantId)"
}
