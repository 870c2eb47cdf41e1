package app.capture3

/**
 * State of the external (HDMI / secondary) display mirror: switched off, waiting for a display or
 * for the activity to be shown, presenting, or failed to present.
 */
enum class ExternalDisplayState {
    DISABLED,
    WAITING,
    ACTIVE,
    ERROR,
}
