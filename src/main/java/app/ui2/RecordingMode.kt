package app.ui2

/** The HUD's recording indicator: nothing, a recording, or the replay buffer filling. */
enum class RecordingMode {
    NONE,
    REC,
    REPLAY,
}
