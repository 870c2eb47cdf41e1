package app.enhance

/**
 * A performance notice waiting to be shown with the advice overlay (RecordingDrop, Calibrated).
 */
interface PendingAdvice
