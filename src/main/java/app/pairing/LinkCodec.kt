/*
 * Encodes and validates the pairing handshake JSON, frames and reads binary packets with per-kind
 * size limits, and stores short-lived quick-pair invites in SharedPreferences. writePacket and
 * readPacket share one big-endian header: magic, version byte, kind code, 16-bit flags, 64-bit
 * timestamp, 32-bit length and 32-bit sequence, then the payload. Stored invites are rebuilt and
 * run through parseQuickPairInvite on every read, so expired or malformed entries drop out and the
 * pruned list is written back. readInvites and loadValidInvites lock the same object monitor, so
 * concurrent reads and rewrites of the preferences do not interleave.
 */
package app.pairing

import android.content.SharedPreferences
import android.net.Network
import app.capture.FileLogger
import com.brariria.capturestudio.screenshare.ProtocolException
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import org.json.JSONArray
import org.json.JSONObject

object LinkCodec {
    // --- Data encoding/parsing helpers ---
    fun normalizePlatform(value: String): String {
        return when (value.trim().lowercase()) {
            "android" -> "android"
            "windows" -> "windows"
            "macos", "mac" -> "macos"
            "ios" -> ""
            "ipad", "ipados" -> "ipados"
            else -> "unknown"
        }
    }

    /**
     * A stopping service wins over any exception type. Otherwise a timeout during "handshake"
     * gives "handshake_timeout", while a timeout during "streaming" gives "control_idle_timeout".
     * Exceptions of other types give the stage name plus "_exception".
     */
    fun failureReason(stage: String, stopping: Boolean, exception: Exception): String {
        if (stopping) return "service_stopping"
        return when (exception) {
            is SocketTimeoutException -> if (stage == "streaming") "control_idle_timeout" else "${stage}_timeout"
            is java.io.EOFException -> "peer_closed"
            is SocketException -> "socket_closed"
            else -> "${stage}_exception"
        }
    }

    fun buildPairingPayload(pairingCode: String): ByteArray {
        // An invalid code throws IllegalArgumentException, so no payload is ever built around a
        // bad code.
        require(PairingCodes.isValid(pairingCode))
        return JSONObject()
            .put("role", "receiver")
            .put("pairingCode", pairingCode)
            .put("app", "Acme Recorder")
            .put("platform", "Android")
            .toString()
            .toByteArray(StandardCharsets.UTF_8)
    }

    /**
     * Never throws: unparsable JSON, a role other than receiver, or an invalid pairing code all
     * return null.
     */
    fun parseReceiverHello(payload: ByteArray): ClientHello? {
        val json = payload.runCatching { JSONObject(String(this, StandardCharsets.UTF_8)) }.getOrNull() ?: return null
        if (json.optString("role") != "receiver") return null
        val pairingCode = json.optString("pairingCode").takeIf(PairingCodes::isValid) ?: return null
        return ClientHello(pairingCode, normalizePlatform(json.optString("platform")))
    }

    fun buildSenderInfo(
        deviceName: String,
        width: Int,
        height: Int,
        fps: Int,
        rotationDegrees: Int,
        audioAvailable: Boolean,
    ): ByteArray {
        return JSONObject()
            .put("deviceName", deviceName)
            .put("width", width)
            .put("height", height)
            .put("fps", fps)
            .put("codec", "")
            .put("rotation", rotationDegrees)
            .put("audioAvailable", audioAvailable)
            .put("platform", "Android")
            .put("receiverStatus", 1)
            .toString()
            .toByteArray(StandardCharsets.UTF_8)
    }

    /**
     * Unlike parseReceiverHello, this throws: JSONException on bad JSON and
     * IllegalArgumentException when any range check fails.
     */
    fun parseSenderInfo(payload: ByteArray): ServerHello {
        val json = JSONObject(String(payload, StandardCharsets.UTF_8))
        require(json.optString("codec") == "") { "Unsupported video codec" }
        val width = json.optInt("width")
        val height = json.optInt("height")
        val fps = json.optInt("fps")
        val rotationDegrees = json.optInt("rotation")
        // CR and LF become spaces before trimming, so the name always stays on one line.
        val deviceName = json.optString("deviceName").replace('\r', ' ').replace('\n', ' ').trim()
        // Dividing instead of multiplying caps the pixel count at 35,389,440 without Int overflow.
        // For example, 8192x4320 passes exactly, but for 8192x4321 the limit is 35,389,440 / 4321
        // = 8190, so width 8192 is rejected.
        require(width in 1..8192 && height in 1..8192 && width <= 35_389_440 / height) {
            "Invalid sender video dimensions"
        }
        require(fps in 1..240) { "Invalid sender frame rate" }
        require(rotationDegrees in listOf(0, 90, 180, 270)) { "Invalid sender rotation" }
        // The length is counted in UTF-8 bytes after trimming, so a name of only whitespace fails,
        // and so do 43 three-byte characters (129 bytes).
        require(deviceName.toByteArray(StandardCharsets.UTF_8).size in 1..128) {
            "Invalid sender device name"
        }
        // org.json can hand back an integer as Int or Long, so both are accepted when they are at
        // least 1. A missing value, a string or a Double yields false.
        val receiverStatus = json.opt("receiverStatus")
        val showsPairingMessage =
            (receiverStatus as? Int)?.let { it >= 1 } == true ||
                (receiverStatus as? Long)?.let { it >= 1L } == true
        return ServerHello(
            audioAvailable = json.optBoolean("audioAvailable"),
            width = width,
            height = height,
            fps = fps,
            rotation = rotationDegrees,
            supportsReceiverStatus = showsPairingMessage,
            deviceName = deviceName,
            platform = normalizePlatform(json.optString("platform")),
        )
    }

    // --- Wire protocol (packet format helpers) ---
    fun writePacket(
        packet: Packet,
        output: OutputStream,
        version: ProtocolVersion,
    ) {
        // These are the same payload-limit and media-timestamp rules that readPacket enforces,
        // applied before any bytes are written.
        require(packet.payload.size <= maxPayloadLength(packet.kind))
        require((packet.kind != PacketType.VIDEO_FRAME && packet.kind != PacketType.AUDIO_FRAME) || packet.presentationTimeUs >= 0)
        // Only SECURE_V2 range-checks the sequence. For other versions, writeInt keeps just the
        // low 32 bits of the value.
        require(version != ProtocolVersion.SECURE_V2 || packet.sequence in 1..0xffff_ffff) {
            "Protocol 2 sequence must be non-zero"
        }
        // The header is the magic followed by 20 bytes (1+1+2+8+4+4). A single flush per packet
        // sends the header and payload together.
        DataOutputStream(output).apply {
            write(version.magic)
            writeByte(version.version.toInt())
            writeByte(packet.kind.code)
            writeShort(packet.flags.toInt())
            writeLong(packet.presentationTimeUs)
            writeInt(packet.payload.size)
            writeInt(packet.sequence.toInt())
            write(packet.payload)
            flush()
        }
    }

    fun writeLegacyPacket(packet: Packet, output: OutputStream) {
        writePacket(packet, output, ProtocolVersion.LEGACY_V1)
    }

    /**
     * Each validation failure throws ProtocolException. By then the header bytes are already
     * consumed, so the stream is left partway through a packet.
     */
    fun InputStream.readPacket(
        maxPayloadBytes: Int,
        version: ProtocolVersion,
    ): Packet {
        val input = DataInputStream(this)
        val magic = ByteArray(4)
        input.readFully(magic)
        if (!magic.contentEquals(version.magic)) throw ProtocolException("Invalid Acme Relay magic")
        val packetVersion = input.readUnsignedByte()
        if (packetVersion != version.version.toInt()) {
            throw ProtocolException("Unsupported Acme Relay version: $packetVersion")
        }
        val kindCode = input.readUnsignedByte()
        val kind = PacketType.entries.firstOrNull { it.code == kindCode }
            ?: throw ProtocolException("Unknown packet kind: $kindCode")
        val flags = input.readUnsignedShort()
        val timestamp = input.readLong()
        val length = input.readInt()
        // readInt is signed, so the wire bytes FF FF FF FF read as -1 and become 4294967295 here.
        val sequence = input.readInt().toUInt().toLong() and 0xffff_ffffL
        // The smallest of three limits applies: the caller's limit, the 16,777,216 cap and the
        // per-kind limit. For example, a caller limit of 1,000,000 on a video frame (kind limit
        // 8,388,608) allows 1,000,000.
        val maxLength = minOf(maxPayloadBytes, minOf(16_777_216, maxPayloadLength(kind)))
        // A negative length fails this range check, so it never reaches the array allocation.
        if (length !in 0..maxLength) throw ProtocolException("Invalid payload length: $length")
        if ((kind == PacketType.VIDEO_FRAME || kind == PacketType.AUDIO_FRAME) && timestamp < 0) {
            throw ProtocolException("Invalid media timestamp")
        }
        // The payload buffer is allocated only after the length passes. readFully throws
        // EOFException if the stream ends early.
        return Packet(kind, flags, timestamp, sequence, ByteArray(length).also(input::readFully))
    }

    // --- Payload format helpers ---
    // Limits follow the declaration order of the packet kinds.
    fun maxPayloadLength(kind: PacketType): Int = when (kind.ordinal) {
        0, 1, 6, 7 -> 4_096
        2 -> 65_536
        3 -> 8_388_608
        4, 5 -> 64
        8 -> 262_144
        9 -> 256
        else -> throw NoWhenBranchMatchedException()
    }

    /**
     * isFirstFrameAck accepts exactly this payload.
     */
    fun buildFirstFrameAck(): ByteArray = "{\"firstFrameDisplayed\":true}".toByteArray(StandardCharsets.UTF_8)

    /**
     * Passes an absolute System.nanoTime deadline rather than a relative timeout. For example,
     * timeoutMs 5000 gives now + 5,000,000,000 ns. The Long multiplier avoids Int overflow.
     */
    fun InputStream.createPacketReader(
        timeoutMs: Int,
        onDeadlineObserved: (Int) -> Unit,
    ): DeadlineInputStream {
        val clock = { System.nanoTime() }
        require(timeoutMs > 0)
        return DeadlineInputStream(this, timeoutMs * 1_000_000L + clock(), onDeadlineObserved, clock)
    }

    /**
     * Returns false for payloads over 256 bytes and for invalid JSON. It also returns false for
     * any extra key, and for a value that is the string "true" instead of boolean true.
     */
    fun isFirstFrameAck(payload: ByteArray): Boolean {
        if (payload.size > 256) return false
        val json = runCatching { JSONObject(String(payload, StandardCharsets.UTF_8)) }.getOrNull()
        return json != null &&
            json.keys().asSequence().toList() == listOf("firstFrameDisplayed") &&
            json.opt("firstFrameDisplayed") == true
    }

    // --- Quick-pair state helpers ---
    fun serializeInvites(invites: List<BraririaLinkQuickPairInvite>): String {
        // Security is written as 2 for secure transport and 1 otherwise. The readers turn only 2
        // back into secure transport.
        val values = JSONArray()
        invites.forEach { invite ->
            values.put(
                JSONObject()
                    .put("host", invite.host)
                    .put("port", invite.port)
                    .put("token", invite.token)
                    .put("expiry", invite.expiry)
                    .put(
                        "security",
                        if (invite.supportsSecureTransport) 2 else 1,
                    ),
            )
        }
        return values.toString()
    }

    // Parses stored invites against the current time; malformed input yields an empty list.
    fun parseInvites(serialized: String): List<BraririaLinkQuickPairInvite> {
        // The time is taken once, so every entry is judged against the same instant.
        val nowSeconds = System.currentTimeMillis() / 1_000
        return runCatching {
            val values = JSONArray(serialized)
            buildList {
                for (index in 0 until values.length()) {
                    // Elements that are not JSON objects are skipped. An entry that fails
                    // validation is dropped alone, without discarding the others.
                    val invite = values.optJSONObject(index) ?: continue
                    val security = if (invite.optInt("security") == 2) "" else ""
                    // The fields are joined back into one string, so stored invites pass the same
                    // parser and expiry window as fresh ones.
                    val parsed = parseQuickPairInvite(
                        nowSeconds,
                        "" + invite.optString("host") + "" + invite.optInt("port") + "" +
                            invite.optString("token") + "" + invite.optLong("expiry") + security,
                    )
                    if (parsed != null) add(parsed)
                }
            }
        }.getOrDefault(emptyList())
    }

    @Synchronized
    fun readInvites(preferences: SharedPreferences, nowSeconds: Long): List<BraririaLinkQuickPairInvite> {
        val serialized = preferences.getString("quick_pair_invites", null)
        val invites = if (serialized != null) {
            runCatching {
                val values = JSONArray(serialized)
                buildList {
                    for (index in 0 until values.length()) {
                        val invite = values.optJSONObject(index) ?: continue
                        val security = if (invite.optInt("security") == 2) "" else ""
                        val parsed = parseQuickPairInvite(
                            nowSeconds,
                            "" + invite.optString("host") + "" + invite.optInt("port") + "" +
                                invite.optString("token") + "" + invite.optLong("expiry") + security,
                        )
                        if (parsed != null) add(parsed)
                    }
                }
            }.getOrDefault(emptyList())
        } else {
            // listOfNotNull gives zero or one invite. Missing keys default to an empty string or
            // 0, and those values fail parsing.
            listOfNotNull(
                parseQuickPairInvite(
                    nowSeconds,
                    "" + preferences.getString("quick_pair_host", "").orEmpty() + "" +
                        preferences.getInt("quick_pair_port", 0) + "" +
                        preferences.getString("quick_pair_token", "").orEmpty() + "" +
                        preferences.getLong("quick_pair_expiry", 0),
                ),
            )
        }
        // The list is always written back, even when nothing changed. So after this call the list
        // key exists, and an empty result removes the single-invite keys.
        preferences.saveInvites(invites)
        return invites
    }

    /**
     * Keeps only invites that support secure transport.
     */
    fun loadValidInvites(preferences: SharedPreferences): ArrayList<BraririaLinkQuickPairInvite> {
        val nowSeconds = System.currentTimeMillis() / 1_000
        // This is the same monitor that @Synchronized readInvites takes, and it is reentrant, so
        // the read and the pruning write happen as one step.
        return synchronized(this) {
            val rawInvites = readInvites(preferences, nowSeconds)
            rawInvites
                .filterTo(ArrayList(rawInvites.size)) { it.supportsSecureTransport }
                .also { validInvites ->
                    if (validInvites.size != rawInvites.size) preferences.saveInvites(validInvites)
                }
        }
    }

    // Returns the invite only if every field is well-formed and it expires within the allowed window.
    fun parseQuickPairInvite(nowSeconds: Long, value: String): BraririaLinkQuickPairInvite? {
        // Any malformed piece returns null rather than throwing.
        val uri = runCatching { URI(value) }.getOrNull() ?: return null
        if (uri.scheme != "" || uri.host != "pair") return null
        val parameters = mutableMapOf<String, String>()
        // A missing query is treated as empty. The limit keeps the list to at most six items.
        uri.rawQuery.orEmpty().split(*charArrayOf(), limit = 6).forEach { item ->
            val pair = item.split(*charArrayOf(), limit = 2)
            if (pair.size != 2) return null
            val key = runCatching { URLDecoder.decode(pair[0], "UTF-8") }.getOrNull() ?: return null
            val value =
                runCatching {
                    URLDecoder.decode(pair[1], "UTF-8")
                }.getOrNull() ?: return null
            // put returns the previous value, so a repeated parameter key rejects the whole
            // invite.
            if (parameters.put(key, value) != null) return null
        }
        val host = parameters[""] ?: return null
        val port = parameters[""] ?: return null
        val token = parameters[""] ?: ""
        val expiry = parameters[""] ?: return null
        val security = parameters[""]
        // Requires version "1" and security that is absent or "2". The host must parse as IPv4
        // octets, and the port and expiry must be digits only.
        if (parameters[""] != "1" || (security != null && security != "2") || !host.isValidIpLiteral() || !port.isDigits() || !expiry.isDigits()) return null
        val parsedPort = port.toIntOrNull() ?: return null
        val parsedExpiry = expiry.toLongOrNull() ?: return null
        // The port must be 1..65535, and the token exactly 64 hex characters in either case.
        // Expiry must be in the future and at most 180 seconds ahead. With now = 1000, expiry 1180
        // passes, while 1181 and 1000 are rejected.
        if (
            parsedPort !in 1..65_535 ||
            token.length != 64 ||
            token.any { character ->
                character !in '0'..'9' && character !in 'a'..'f' && character !in 'A'..'F'
            } ||
            parsedExpiry <= nowSeconds ||
            parsedExpiry - nowSeconds > 180
        ) return null
        // Secure transport is set only when the security parameter is exactly "2".
        return BraririaLinkQuickPairInvite(host, parsedPort, token, parsedExpiry, security == "2")
    }

    fun String.isValidIpLiteral(): Boolean = Handshake.parseIpv4Octets(this) != null

    /**
     * Only ASCII digits count, so signs and spaces fail, and an empty string returns false. Values
     * too large for their type are caught later by toIntOrNull or toLongOrNull.
     */
    fun String.isDigits(): Boolean = isNotEmpty() && all { it in '0'..'9' }

    // Stores all invites and mirrors the first one into the single-invite keys.
    fun SharedPreferences.saveInvites(invites: List<BraririaLinkQuickPairInvite>) {
        // The first apply is Kotlin's scope function on the editor, and the final apply() is
        // SharedPreferences' asynchronous write.
        edit()
            .putString("quick_pair_invites", serializeInvites(invites))
            .apply {
                val invite = invites.firstOrNull()
                if (invite == null) {
                    remove("quick_pair_host")
                    remove("quick_pair_port")
                    remove("quick_pair_token")
                    remove("quick_pair_expiry")
                } else {
                    putString("quick_pair_host", invite.host)
                    putInt("quick_pair_port", invite.port)
                    putString("quick_pair_token", invite.token)
                    putLong("quick_pair_expiry", invite.expiry)
                }
            }
            .apply()
    }

    // --- Networking primitives ---
    fun Network?.createDiscoverySocket(
        localAddress: InetAddress?,
    ): DatagramSocket? {
        val socket =
            try {
                // Passing null creates an unbound socket, so the network binding and local address
                // can be set before binding.
                DatagramSocket(null)
            } catch (exception: Exception) {
                FileLogger.warn(
                    "AcmeRelaySender",
                    "stage=discovery_socket_create_failed reason=socket_exception type=${exception.javaClass.simpleName}",
                )
                // A creation failure is logged and returns null instead of throwing.
                return null
            }
        return try {
            // Binds to the given network first, then to the local address on an ephemeral port
            // (0).
            if (this != null) bindSocket(socket)
            if (localAddress != null) socket.bind(InetSocketAddress(localAddress, 0))
            socket.broadcast = true
            socket
        } catch (exception: Exception) {
            FileLogger.warn(
                "AcmeRelaySender",
                "stage=discovery_socket_configure_failed reason=socket_exception type=${exception.javaClass.simpleName}",
            )
            // Closing on any configuration failure keeps a half-configured socket from outliving
            // this call.
            socket.close()
            null
        }
    }
}
