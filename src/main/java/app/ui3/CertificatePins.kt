/*
 * Derives a pin: Base64 of the SHA-256 of the certificate's encoded public key, prefixed sha256/.
 */
package app.ui3

import okio.ByteString.Companion.toByteString
import java.security.cert.X509Certificate

fun computeSha256Pin(certificate: X509Certificate): String {
    val hash = certificate.publicKey.encoded
        .toByteString()
        .sha256()
    return "sha256/${hash.base64()}"
}
