package app.pairing

import android.util.Base64
import java.io.InputStream
import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import org.json.JSONObject

/**
 * Helpers shared by the Brariria Link pairing and handshake code: address checks, the
 * `brariria://link` invitation format, byte encodings and the quick-pair reply.
 */
object Handshake {
    private const val SECRET_BYTES = 32
    private const val INVITATION_LIFETIME_SECONDS = 120L
    private const val REPLY_LIMIT = 256

    /** The four octets of a dotted-decimal IPv4 literal, or null for anything else. */
    @JvmStatic
    fun parseIpv4Octets(host: String): IntArray? {
        val parts = host.split('.')
        if (parts.size != 4) return null
        val octets = IntArray(4)
        for (index in parts.indices) {
            val part = parts[index]
            // Canonical form only: no signs, no empty parts and no leading zeros.
            if (part.isEmpty() || part.length > 3 || part.any { it !in '0'..'9' }) return null
            if (part.length > 1 && part[0] == '0') return null
            val value = part.toInt()
            if (value > 255) return null
            octets[index] = value
        }
        return octets
    }

    /** 10/8, 172.16/12, 192.168/16 and link-local 169.254/16. */
    @JvmStatic
    fun isPrivateIpv4(address: String): Boolean {
        val octets = parseIpv4Octets(address) ?: return false
        return octets[0] == 10 ||
            (octets[0] == 172 && octets[1] in 16..31) ||
            (octets[0] == 192 && octets[1] == 168) ||
            (octets[0] == 169 && octets[1] == 254)
    }

    /** A receive host must be a LAN IPv4 address. */
    @JvmStatic
    fun isValidHost(host: String): Boolean = isPrivateIpv4(host.trim())

    @JvmStatic
    fun canonicalPlatform(value: String): String = value.trim().lowercase()

    /** URL-safe Base64 without padding or line breaks, as used in invitation links. */
    @JvmStatic
    fun encodeBytes(bytes: ByteArray): String =
        Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    private fun decodeBytes(value: String): ByteArray? =
        runCatching { Base64.decode(value, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) }.getOrNull()

    /** The encoder's output buffer bytes become the packet payload as they are. */
    @JvmStatic
    fun wrapPayload(bytes: ByteArray): ByteArray = bytes

    /**
     * A quick-pair invite is delivered only from an address in the same subnet as the invite
     * host, so the callback stays on the LAN the receiver announced.
     */
    @JvmStatic
    fun verifyInvite(prefixLength: Int?, sourceAddress: String, inviteHost: String): Boolean {
        if (prefixLength == null || prefixLength !in 1..32) return false
        val source = parseIpv4Octets(sourceAddress) ?: return false
        val host = parseIpv4Octets(inviteHost) ?: return false
        if (!isPrivateIpv4(inviteHost)) return false
        val mask = if (prefixLength == 32) -1 else (-1 shl (32 - prefixLength))
        return (toInt(source) and mask) == (toInt(host) and mask)
    }

    private fun toInt(octets: IntArray): Int =
        (octets[0] shl 24) or (octets[1] shl 16) or (octets[2] shl 8) or octets[3]

    /** A fresh secret that differs from every secret it replaces. */
    @JvmStatic
    fun mixSecret(nextBytes: (ByteArray) -> Unit, reissuedSecrets: Collection<ByteArray>): ByteArray {
        while (true) {
            val secret = ByteArray(SECRET_BYTES)
            nextBytes(secret)
            if (reissuedSecrets.none { it.contentEquals(secret) }) return secret
        }
    }

    /**
     * Parses a `brariria://link?v=2&h=..&p=..&s=..&k=..&e=..` invitation (Invitation.toLink).
     * Null unless every field is present once and well-formed, the host is a private IPv4
     * address and the invitation expires within its lifetime from [nowSeconds].
     */
    @JvmStatic
    fun parse(nowSeconds: Long, value: String): Invitation? {
        if (value.length > 2048) return null
        val uri = runCatching { URI(value.trim()) }.getOrNull() ?: return null
        if (uri.scheme != "brariria" || uri.host != "link" || uri.rawUserInfo != null || uri.port != -1) return null
        if (!uri.path.isNullOrEmpty() || uri.fragment != null) return null
        val parameters = mutableMapOf<String, String>()
        for (item in uri.rawQuery.orEmpty().split('&')) {
            val pair = item.split('=', limit = 2)
            if (pair.size != 2) return null
            val key = runCatching { URLDecoder.decode(pair[0], "UTF-8") }.getOrNull() ?: return null
            val decoded = runCatching { URLDecoder.decode(pair[1], "UTF-8") }.getOrNull() ?: return null
            if (parameters.put(key, decoded) != null) return null
        }
        if (parameters.keys != setOf("v", "h", "p", "s", "k", "e") || parameters["v"] != "2") return null
        val host = parameters.getValue("h")
        if (!isPrivateIpv4(host)) return null
        val port = parameters.getValue("p").takeIf { p -> p.isNotEmpty() && p.all { it in '0'..'9' } }?.toIntOrNull()
            ?: return null
        if (port !in 1..65_535) return null
        val secret = decodeBytes(parameters.getValue("s"))?.takeIf { it.size == SECRET_BYTES } ?: return null
        val keyHash = decodeBytes(parameters.getValue("k"))?.takeIf { it.size == 32 } ?: return null
        val expiry = parameters.getValue("e").toLongOrNull() ?: return null
        if (expiry <= nowSeconds || expiry - nowSeconds > INVITATION_LIFETIME_SECONDS) return null
        return Invitation(host, port, secret, keyHash, expiry)
    }

    /** An invitation carried inside a quick-pair envelope is the same link. */
    @JvmStatic
    fun findInvitation(nowSeconds: Long, payload: String): Invitation? = parse(nowSeconds, payload)

    /** The receiver's one-line JSON reply to a quick-pair delivery. */
    @JvmStatic
    fun ackBytes(token: String, accepted: Boolean): ByteArray =
        (JSONObject().put("token", token).put("accepted", accepted).toString() + "\n")
            .toByteArray(StandardCharsets.UTF_8)

    /**
     * Reads the reply line written by ackBytes; true only when it names [token] and accepts the
     * invite. A missing, oversized or malformed reply is false.
     */
    @JvmStatic
    fun readReply(input: InputStream, token: String): Boolean {
        val line = java.io.ByteArrayOutputStream()
        while (line.size() <= REPLY_LIMIT) {
            val next = runCatching { input.read() }.getOrDefault(-1)
            if (next < 0 || next == '\n'.code) break
            line.write(next)
        }
        if (line.size() > REPLY_LIMIT) return false
        val json = runCatching { JSONObject(line.toString("UTF-8")) }.getOrNull() ?: return false
        return json.optString("token") == token && json.optBoolean("accepted")
    }
}
