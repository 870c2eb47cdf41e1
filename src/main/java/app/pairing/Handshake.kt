package app.pairing

import android.util.Base64
import app.pairing.SecureHandshake.readFrame
import java.io.InputStream
import java.net.Socket
import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.security.Principal
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509KeyManager
import org.json.JSONObject

/**
 * Helpers shared by the Brariria Link pairing and handshake code: address checks, the
 * `brariria://link` invitation format, byte encodings and the quick-pair reply.
 */
object Handshake {
    private const val SECRET_BYTES = 16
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

    /**
     * Adds a scanned quick-pair invite to the stored ones. An invite for the same host and port
     * replaces the stored one in place; a new endpoint is added while fewer than [mode] are
     * stored. second is false when the list was full and the invite was not added.
     */
    @JvmStatic
    fun merge(
        existing: List<BraririaLinkQuickPairInvite>,
        candidate: BraririaLinkQuickPairInvite,
        mode: Int,
    ): Pair<List<BraririaLinkQuickPairInvite>, Boolean> {
        val index = existing.indexOfFirst { it.host == candidate.host && it.port == candidate.port }
        return when {
            index >= 0 -> existing.toMutableList().also { it[index] = candidate } to true
            existing.size < mode -> (existing + candidate) to true
            else -> existing to false
        }
    }

    /**
     * Frames a handshake message: a 4-byte big-endian length, then a JSON object naming its type
     * with the byte fields in URL-safe Base64.
     */
    @JvmStatic
    fun encode(message: ProtocolMessage): ByteArray {
        val json = when (message) {
            is ServerChallenge -> JSONObject()
                .put("type", MessageType.SERVER_CHALLENGE.wireName)
                .put("challenge", encodeBytes(message.challenge))
                .put("serverNonce", encodeBytes(message.serverNonce))
            is ClientProof -> JSONObject()
                .put("type", MessageType.CLIENT_PROOF.wireName)
                .put("sessionId", encodeBytes(message.sessionId))
                .put("clientNonce", encodeBytes(message.clientNonce))
                .put("platform", canonicalPlatform(message.platform))
                .put("proof", encodeBytes(message.proof))
            is ServerProof -> JSONObject()
                .put("type", MessageType.SERVER_PROOF.wireName)
                .put("proof", encodeBytes(message.proof))
            else -> throw IllegalArgumentException("Unknown handshake message")
        }
        val payload = json.toString().toByteArray(StandardCharsets.UTF_8)
        val length = payload.size
        return byteArrayOf((length ushr 24).toByte(), (length ushr 16).toByte(), (length ushr 8).toByte(), length.toByte()) +
            payload
    }

    /** Reads a frame written by [encode]; it must carry [expected] and well-formed fields. */
    @JvmStatic
    fun decode(frame: ByteArray, expected: MessageType): ProtocolMessage {
        require(frame.size > 4) { "Handshake frame is too short" }
        val length = ((frame[0].toInt() and 0xff) shl 24) or ((frame[1].toInt() and 0xff) shl 16) or
            ((frame[2].toInt() and 0xff) shl 8) or (frame[3].toInt() and 0xff)
        require(length == frame.size - 4) { "Handshake frame length mismatch" }
        val json = JSONObject(String(frame, 4, length, StandardCharsets.UTF_8))
        require(json.optString("type") == expected.wireName) { "Unexpected handshake message" }
        fun bytes(name: String, size: Int): ByteArray =
            requireNotNull(decodeBytes(json.optString(name))?.takeIf { it.size == size }) { "Invalid handshake field $name" }
        return when (expected) {
            MessageType.SERVER_CHALLENGE -> ServerChallenge(bytes("challenge", 32), bytes("serverNonce", 32))
            MessageType.CLIENT_PROOF -> ClientProof(
                bytes("sessionId", 16),
                bytes("clientNonce", 32),
                canonicalPlatform(json.optString("platform")),
                bytes("proof", 32),
            )
            MessageType.SERVER_PROOF -> ServerProof(bytes("proof", 32))
        }
    }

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

    /**
     * The server side of the protocol 2 handshake on an accepted socket (SecureHandshake is the
     * client side): TLS 1.3 with the session's ephemeral key, then the server challenge, the
     * client's proof checked against the waiting invitations' windows and the server proof.
     * [onSecretSelected] gets the matched window before the server proof is sent.
     */
    @JvmStatic
    internal fun establish(
        socket: Socket,
        credentials: KeystoreCredentials,
        candidates: List<PairingWindow>,
        invitationKeyBytes: ByteArray,
        endpointClock: () -> Long,
        random: SecureRandom,
        onSecretSelected: (PairingWindow) -> Unit,
    ): SecureServerConnection {
        var tls: SSLSocket? = null
        var session: HandshakeSession? = null
        try {
            val keyManager = object : X509KeyManager {
                override fun getClientAliases(keyType: String?, issuers: Array<out Principal>?) = null
                override fun chooseClientAlias(keyType: Array<out String>?, issuers: Array<out Principal>?, socket: Socket?) = null
                override fun getServerAliases(keyType: String?, issuers: Array<out Principal>?) = arrayOf(credentials.alias)
                override fun chooseServerAlias(keyType: String?, issuers: Array<out Principal>?, socket: Socket?) = credentials.alias
                override fun getCertificateChain(alias: String?): Array<X509Certificate> = credentials.certificateChain
                override fun getPrivateKey(alias: String?): PrivateKey = credentials.privateKey
            }
            val context = SSLContext.getInstance("TLS")
            context.init(arrayOf<KeyManager>(keyManager), null, random)
            tls = context.socketFactory.createSocket(socket, socket.inetAddress.hostAddress, socket.port, true) as SSLSocket
            tls.useClientMode = false
            tls.enabledProtocols = arrayOf("TLSv1.3")
            tls.soTimeout = 8_000
            tls.startHandshake()
            check(tls.session.protocol == "TLSv1.3") { "Brariria Link requires TLS 1.3" }
            val challenge = ByteArray(32).also(random::nextBytes)
            val nonce = ByteArray(32).also(random::nextBytes)
            val handshake = HandshakeSession(
                ArrayList(candidates),
                invitationKeyBytes,
                challenge,
                nonce,
                endpointClock,
                onSecretSelected,
            )
            session = handshake
            challenge.fill(0)
            nonce.fill(0)
            val output = tls.outputStream
            output.write(handshake.createServerHello())
            output.flush()
            val authentication = handshake.verifyClientProof(tls.inputStream.readFrame())
            output.write(authentication.serverProofFrame)
            output.flush()
            authentication.serverProofFrame.fill(0)
            tls.soTimeout = 0
            return SecureServerConnection(
                tls,
                authentication.peer,
                PacketReader(ProtocolVersion.SECURE_V2),
                null,
                handshake.selected,
            )
        } catch (error: Throwable) {
            runCatching { tls?.close() ?: socket.close() }
            throw error
        } finally {
            session?.close()
        }
    }
}
