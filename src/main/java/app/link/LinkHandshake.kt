/*
 * Derives a proof from a pairing secret, a session identifier, both sides' nonces, a server
 * challenge and the server's SPKI SHA-256 fingerprint, checking the length of each at
 * construction. computeProof hashes a labelled binding of these values and the platform name with
 * SHA-256, derives a key with two chained HMAC-SHA256 steps, and MACs the proof type together with
 * that hash. The constructor must run first, since computeProof casts every field back to its
 * expected type.
 */
package app.link

import app.platform.Platforms
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The seven fields are untyped because the R8-merged class stored different objects in them (its
 * library parts are in LinkHandshake.2.kt): here, byte arrays and a platform name for computeProof.
 */
class LinkHandshake {
    var pairingSecret: Any? = null
    var clientNonce: Any? = null
    var serverNonce: Any? = null
    var serverChallenge: Any? = null
    var serverSpkiSha256: Any? = null
    var platform: Any? = null
    var sessionId: Any? = null

    constructor(pairingSecret: ByteArray, sessionId: ByteArray, clientNonce: ByteArray, serverNonce: ByteArray, serverChallenge: ByteArray, serverSpkiSha256: ByteArray, platform: String?) {
        this.pairingSecret = pairingSecret
        this.sessionId = sessionId
        this.clientNonce = clientNonce
        this.serverNonce = serverNonce
        this.serverChallenge = serverChallenge
        this.serverSpkiSha256 = serverSpkiSha256
        // A platform name that Platforms.platformName rejects by returning null makes construction
        // throw IllegalArgumentException before any length check runs.
        this.platform = Platforms.platformName(platform) ?: throw IllegalArgumentException("Unsupported Zentavo Link platform")
        // Each length is checked after the fields are assigned; a wrong-length array makes the
        // constructor throw IllegalArgumentException, so no instance escapes.
        require(pairingSecret.size == 16) { "Pairing secret must be 16 bytes" }
        require(sessionId.size == 16) { "Session ID must be 16 bytes" }
        require(clientNonce.size == 32 && serverNonce.size == 32) { "Nonce must be 32 bytes" }
        require(serverChallenge.size == 32) { "Challenge must be 32 bytes" }
        require(serverSpkiSha256.size == 32) { "SPKI fingerprint must be 32 bytes" }
    }

    @Throws(IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun computeProof(proofType: String): ByteArray {
        val transcript = ByteArrayOutputStream()
        // The transcript starts with the proof type and a zero byte, so each proof type yields a
        // different MAC under the same key.
        transcript.write((proofType + '\u0000').toByteArray(StandardCharsets.UTF_8))
        val clientNonce = ByteArrayOutputStream()
        clientNonce.write("JDL2".toByteArray(StandardCharsets.UTF_8))
        clientNonce.write(this.sessionId as ByteArray)
        clientNonce.write(this.clientNonce as ByteArray)
        clientNonce.write(this.serverNonce as ByteArray)
        clientNonce.write(serverChallenge as ByteArray)
        clientNonce.write(serverSpkiSha256 as ByteArray)
        val encodedPlatform = (platform as String).toByteArray(StandardCharsets.US_ASCII)
        // The platform name is prefixed by its ASCII length as a two-byte big-endian value: a
        // seven-character name adds 00 07. The hashed input is therefore 150 bytes plus the name's
        // length, since the label is 4 bytes and the fixed fields are 16 plus four times 32.
        clientNonce.write(ByteBuffer.allocate(2).order(ByteOrder.BIG_ENDIAN).putShort(encodedPlatform.size
            .toShort()).array())
        clientNonce.write(encodedPlatform)
        transcript.write(MessageDigest
            .getInstance("SHA-256")
            .digest(clientNonce.toByteArray()))
        val input = ByteArrayOutputStream()
        input.write("ZENTAVO-LINK-V2-AUTH\u0000".toByteArray(StandardCharsets.UTF_8))
        input.write(sessionId as ByteArray)
        input.write(this.clientNonce as ByteArray)
        input.write(this.serverNonce as ByteArray)
        // The derivation input is the label, session ID and both nonces, followed by a single byte
        // of value 1.
        val randomClientMac = input.toByteArray() + byteArrayOf(1.toByte())
        val sessionKey = Mac.getInstance("HmacSHA256")
        sessionKey.init(SecretKeySpec(serverChallenge as ByteArray, "HmacSHA256"))
        // First step: the server challenge is the HMAC key and the pairing secret the message; its
        // 32-byte output keys the second step over the derivation input.
        val randomClient = sessionKey.doFinal(pairingSecret as ByteArray)
        val serverNonce = Mac.getInstance("HmacSHA256")
        serverNonce.init(SecretKeySpec(randomClient, "HmacSHA256"))
        val randomServer = serverNonce.doFinal(randomClientMac)
        // HMAC-SHA256 output is 32 bytes, so this takes the whole second-step result as the final
        // key.
        val clientMac = Arrays.copyOf(randomServer, 32)
        val out = Mac.getInstance("HmacSHA256")
        out.init(SecretKeySpec(clientMac, "HmacSHA256"))
        // The returned 32-byte proof depends on proofType through the transcript only; the derived
        // key is the same for every proof type.
        return out.doFinal(transcript.toByteArray())
    }

}
