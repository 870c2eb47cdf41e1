/*
 * Value holder for a discovered peer with hand-written equality over all six fields, so two
 * sightings of the same id with different lastSeenMs are unequal.
 */
package app.pairing

class DiscoveredDevice(
    val id: String,
    val name: String,
    val platform: String,
    val host: String,
    val port: Int,
    val lastSeenMs: Long,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DiscoveredDevice) return false
        return id == other.id && name == other.name && platform == other.platform && host == other.host && port == other.port && lastSeenMs == other.lastSeenMs
    }

    /**
     * Combines the fields in the same order as equals using the multiplier 31, which keeps equal
     * objects' hashes equal; port is added as its Int value.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + platform.hashCode()
        result = 31 * result + host.hashCode()
        result = 31 * result + port
        result = 31 * result + lastSeenMs.hashCode()
        return result
    }

    /**
     * The text uses the name BraririaLinkDiscoveredDevice, not the class name.
     */
    override fun toString(): String = "BraririaLinkDiscoveredDevice(id=$id, name=$name, platform=$platform, host=$host, port=$port, lastSeenMs=$lastSeenMs)"
}
