package app.capture3

/**
 * How an external display is attached, guessed from its name. [rank] orders the choice when
 * several displays are present: wired first, wireless after an unknown kind, and the virtual
 * and developer-overlay displays last.
 */
enum class ExternalDisplayTransport(val rank: Int) {
    HDMI(3),
    DISPLAY_PORT(3),
    UNKNOWN(2),
    WIFI(1),
    VIRTUAL(0),
    OVERLAY(0),
}
