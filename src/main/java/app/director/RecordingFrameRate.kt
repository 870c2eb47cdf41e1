package app.director

enum class RecordingFrameRate(val fps: Int) {
    FPS_30(30),
    FPS_60(60),
}
