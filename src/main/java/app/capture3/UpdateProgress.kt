/*
 * Holds one snapshot of an update download: its version, byte counts and phase.
 */
package app.capture3

data class UpdateProgress(
    val version: String = "",
    val downloadedBytes: Long = 0,
    val totalBytes: Long = 0,
    val phase: UpdatePhase = UpdatePhase.IDLE
)
