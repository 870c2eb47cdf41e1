/*
 * Validates a TLS server by public-key pin instead of by certificate authority. The chain must
 * hold exactly one certificate, valid now, whose EC key has a 256-bit field. The SHA-256 digest of
 * that key's encoding must equal the 32-byte pin. Client certificates are always refused, and
 * close wipes the pin.
 */
package app.pairing

import java.security.MessageDigest
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.security.interfaces.ECPublicKey
import javax.net.ssl.X509TrustManager

class PinnedTrustManager(
    spki: ByteArray,
) : X509TrustManager, AutoCloseable {
    /**
     * The pin is a private copy, so close zeroes only this copy and later changes to the caller's
     * array have no effect.
     */
    val pin = spki.copyOf()

    init {
        // 32 bytes is the length of a SHA-256 digest, which is what checkServerTrusted compares
        // against.
        require(pin.size == 32)
    }

    override fun checkClientTrusted(certificateChain: Array<out X509Certificate>?, authType: String?) = throw CertificateException("Client certificates are not accepted")

    override fun checkServerTrusted(certificateChain: Array<out X509Certificate>?, authType: String?) {
        val list = certificateChain
        // A null chain, or a chain of zero or two or more certificates, throws.
        val certificate = (if (list != null) {
            if (list.size == 1) certificateChain?.get(0) else null
        } else null)
            ?: throw CertificateException("Expected one ephemeral Brariria Link certificate")
        certificate.checkValidity()
        val key = certificate.publicKey as? ECPublicKey
            ?: throw CertificateException("Brariria Link certificate must use ECDSA P-256")
        // Only the curve's field size is checked.
        if (key.params.curve.field.fieldSize != 256) throw CertificateException("Brariria Link certificate must use ECDSA P-256")
        val actual = MessageDigest.getInstance("SHA-256").digest(key.encoded)
        // MessageDigest.isEqual compares without stopping early at the first differing byte.
        val matched = actual.size == pin.size && MessageDigest.isEqual(actual, pin)
        actual.fill(0)
        if (!matched) throw CertificateException("Brariria Link SPKI pin mismatch")
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()

    override fun close() {
        pin.fill(0)
    }
}
