package app.capture2

/**
 * Full recording, or silent replay-only mode that keeps just the instant-replay buffer. Stored as
 * the ordinal under "recordingMode", so the order is fixed.
 */
enum class RecordingMode {
    FULL_RECORDING,
    SILENT_REPLAY,
}
