package app.capture3

/**
 * State of the external (HDMI / secondary) display mirror as the activity names it: the
 * external display controller reports it as [SignalState] (switched off, waiting for a display or
 * for the activity to be shown, presenting, no signal, or failed to present).
 */
typealias ExternalDisplayState = SignalState
