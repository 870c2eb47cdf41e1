package app.capture

/**
 * Commands sent to the capture screen's fullscreen state (F11 / Ctrl+G toggle, Esc leaves).
 */
enum class FullscreenCommand {
    TOGGLE,
    EXIT,
}
