/*
 * Describes a pairing invitation: the host and port to reach, the shared pairing secret, the
 * pinned SHA-256 of the server's public key, and an expiry in epoch seconds. toLink turns it into
 * a shareable link string, writing both byte fields through Handshake.encodeBytes. equals and
 * hashCode compare the two arrays by content, so invitations holding equal bytes match.
 */
package app.pairing

import java.util.Arrays

data class Invitation(
  val host: String,
  val port: Int,
  val pairingSecret: ByteArray,
  val serverSpkiSha256: ByteArray,
  val expiresAtEpochSeconds: Long,
) {

  fun toLink(): String {
    val secret = Handshake.encodeBytes(pairingSecret)
    val trustAnchor = Handshake.encodeBytes(serverSpkiSha256)
    return "brariria://link?v=2&h=${host}&p=${port}&s=${secret}&k=${trustAnchor}&e=$expiresAtEpochSeconds"
  }

  /** The pinned server key hash as lowercase hex, the form a running share's status shows. */
  fun fingerprint(): String = serverSpkiSha256.joinToString("") { "%02x".format(it) }

  override fun equals(other: Any?): Boolean =
    other is Invitation &&
      host == other.host &&
      port == other.port &&
      pairingSecret.contentEquals(other.pairingSecret) &&
      serverSpkiSha256.contentEquals(other.serverSpkiSha256) &&
      expiresAtEpochSeconds == other.expiresAtEpochSeconds

  /**
   * Each array's content hash goes in as an Int, which keeps this consistent with the
   * content-based equals.
   */
  override fun hashCode(): Int =
    Arrays.hashCode(
      arrayOf<Any>(
        host,
        port,
        pairingSecret.contentHashCode(),
        serverSpkiSha256.contentHashCode(),
        expiresAtEpochSeconds,
      )
    )
}
