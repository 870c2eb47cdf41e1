package app.engine

/**
 * Encoding size and bit rate of the instant-replay buffer. Stored as the ordinal under
 * "replayQuality", so the order is fixed.
 */
enum class ReplayQuality(val width: Int, val height: Int, val bitrate: Int) {
    HD_720P(1280, 720, 5_000_000),
    HD_1080P(1920, 1080, 10_000_000),
}
