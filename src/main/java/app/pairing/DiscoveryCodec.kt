/*
 * Decodes discovery payloads from two kinds of peer into device records, and encodes this device's
 * own receiver announcement. Both parsers read the bytes as UTF-8 JSON and return null rather than
 * throwing on bad JSON, a failed check or a non-private sender address. The receiver format is a
 * fixed version 3 schema that buildReceiverMessage writes and parseReceiver checks, both relying
 * on DEVICE_ID_PATTERN and sanitizeText.
 */
package app.pairing

import org.json.JSONObject

internal object DiscoveryCodec {
    fun parseStreaming(
        bytes: ByteArray,
        sourceAddress: String,
        lastSeenEpochMillis: Long
    ): DiscoveredDevice? {
        val root = runCatching { JSONObject(String(bytes, Charsets.UTF_8)) }.getOrNull() ?: return null
        // Only version 1 payloads in the "streaming" state are accepted; a missing version reads
        // as 0 and fails.
        if (root.optInt("version") != 1 || root.optString("state") != "streaming") return null
        val stableDeviceId = root.optString("deviceID").sanitizeText(128)
        val port = root.optInt("port")
        // A missing port reads as 0 and fails the range check, and a missing deviceID becomes an
        // empty string and is rejected.
        if (stableDeviceId.isEmpty() || port !in 1..65535 || !Handshake.isPrivateIpv4(sourceAddress)) return null
        return DiscoveredDevice(
            id = stableDeviceId,
            name = root.optString("deviceName").sanitizeText(80).ifBlank { "Orbit Cast" },
            platform = root.optString("platform").sanitizeText(32).ifBlank { "Orbit Cast" },
            host = sourceAddress,
            port = port,
            lastSeenMs = lastSeenEpochMillis
        )
    }

    fun parseReceiver(bytes: ByteArray, sourceAddress: String, seenAt: Long): NearbyReceiver? {
        // The size check runs before any JSON parsing, so payloads over 512 bytes are never
        // decoded.
        if (bytes.size > 512 || !Handshake.isPrivateIpv4(sourceAddress)) return null
        val root = runCatching { JSONObject(String(bytes, Charsets.UTF_8)) }.getOrNull() ?: return null
        // The key set must match exactly, so one extra or missing key rejects the message.
        if (root.keys().asSequence().toSet() != setOf("version", "role", "state", "discoveryID", "deviceName", "platform")) return null
        // Since && binds tighter than ||, the last clause rejects only a state that is neither
        // "idle" nor "busy".
        if (root.opt("version") != 3 || root.opt("role") != "receiver"
            || root.opt("state") != "idle" && root.opt("state") != "busy") return null
        val id = root.opt("discoveryID") as? String
        if (id == null || !DEVICE_ID_PATTERN.matches(id)) return null
        val rawName = root.opt("deviceName") as? String ?: return null
        val rawPlatform = root.opt("platform") as? String ?: return null
        val name = rawName.filterNot(Char::isISOControl).trim()
        // The limits count UTF-8 bytes, not characters: 40 two-byte characters (80 bytes) pass,
        // but 41 fail.
        if (name.isEmpty() || name.toByteArray(Charsets.UTF_8).size > 80 || rawPlatform.toByteArray(Charsets.UTF_8).size > 32) return null
        return NearbyReceiver(
            id, name, rawPlatform.sanitizeText(32).ifBlank { "Orbit Screen" },
            root.optString("state") == "busy", sourceAddress, seenAt
        )
    }

    fun buildReceiverMessage(id: String, name: String): ByteArray {
        require(DEVICE_ID_PATTERN.matches(id))
        // The six keys written here are exactly the set parseReceiver demands.
        return JSONObject()
            .put("version", 3)
            .put("role", "receiver")
            .put("state", "idle")
            .put("discoveryID", id)
            // parseReceiver limits the name to 80 UTF-8 bytes, so whole characters are dropped from
            // the end until it fits.
            .put("deviceName", generateSequence(name.sanitizeText(80)) { it.substring(0, it.offsetByCodePoints(it.length, -1)) }
                .first { it.toByteArray(Charsets.UTF_8).size <= 80 }.ifBlank { "Orbit Screen" })
            .put("platform", "Android".sanitizeText(32).ifBlank { "Android" })
            .toString()
            .toByteArray(Charsets.UTF_8)
    }

    // Drops control characters, trims, and keeps at most maxLength characters.
    fun String.sanitizeText(maxLength: Int): String {
        // Filtering and trimming run before the cut, so leading whitespace uses no budget: "
        // Ab\n" with maxLength 1 gives "A".
        val filtered = filterNot(Char::isISOControl).trim()
        return filtered.take(maxLength)
    }

    /**
     * Regex.matches needs the whole string to match, so an id must be exactly 16 lowercase hex
     * digits.
     */
    @JvmField
    val DEVICE_ID_PATTERN = Regex("[0-9a-f]{16}")
}
