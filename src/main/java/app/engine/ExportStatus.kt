package app.engine

/**
 * Phase of a media export (clip, GIF or replay save).
 */
enum class ExportStatus {
    IDLE,
}
