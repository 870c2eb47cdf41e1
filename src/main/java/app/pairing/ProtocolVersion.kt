package app.pairing

/**
 * Brariria Link framing versions. Every packet starts with magic and version; SECURE_V2 packets
 * also carry a non-zero sequence number.
 */
enum class ProtocolVersion(val version: Byte) {
    LEGACY_V1(1),
    SECURE_V2(2),
    ;

    val magic: ByteArray
        get() = MAGIC.copyOf()

    private companion object {
        val MAGIC = byteArrayOf('B'.code.toByte(), 'R'.code.toByte(), 'L'.code.toByte(), 'K'.code.toByte())
    }
}
