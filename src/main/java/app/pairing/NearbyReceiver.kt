/*
 * Records one receiver seen in nearby discovery, with its own toString label.
 */
package app.pairing

/** A receiver seen during nearby discovery. */
data class NearbyReceiver(
  val discoveryId: String,
  val name: String,
  val platform: String,
  val busy: Boolean,
  val host: String,
  val lastSeenMs: Long,
) {
  override fun toString(): String =
    "BraririaLinkNearbyReceiver(discoveryId=$discoveryId, name=$name, platform=$platform, busy=$busy, host=$host, lastSeenMs=$lastSeenMs)"

  companion object {
    /**
     * Zeroing lastSeenMs lets two sightings that differ only in time compare equal.
     */
    fun copyWithoutTimestamp(other: NearbyReceiver) = other.copy(lastSeenMs = 0)
  }
}
