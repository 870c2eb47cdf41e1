package app.pairing

/**
 * Kinds of Brariria Link packets, in the order LinkCodec.maxPayloadLength keys its limits on.
 * code is the kind's byte on the wire.
 */
enum class PacketType {
    CLIENT_HELLO,
    SERVER_HELLO,
    VIDEO_CONFIGURATION,
    VIDEO_FRAME,
    PING,
    PONG,
    ERROR,
    AUDIO_CONFIGURATION,
    AUDIO_FRAME,
    FIRST_FRAME_ACK,
    ;

    val code: Int
        get() = ordinal + 1
}
