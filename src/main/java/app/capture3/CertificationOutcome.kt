package app.capture3

/**
 * The outcome of a 4K certification run is the probe state of app.capture.
 */
typealias CertificationOutcome = app.capture.ProbeState
