/*
 * Holds one snapshot of everything the status overlay shows, and derives the highlight scan mode
 * and its status text from it. resolveMode ranks the flags in a fixed order, and describeStatus
 * maps the chosen mode to a string resource with optional format arguments.
 */
package app.ui2

import com.brariria.capturestudio.R
import app.capture.QualityLevel
import app.capture3.ThermalStatus

data class StatusHudState(
    val pinMode: Int,
    val connected: Boolean,
    val deviceName: String,
    val linkSource: Boolean,
    val linkConnected: Boolean,
    val formatLabel: String?,
    val formatVerifiedFourK: Boolean,
    val captureOutputSupported: Boolean,
    val audioAvailable: Boolean,
    val muted: Boolean,
    val audioLevel: Float,
    val fullRecordingMode: Boolean,
    val recording: Boolean,
    val paused: Boolean,
    val recordingDurationMs: Long,
    val recordingFileSizeBytes: Long,
    val replayActive: Boolean,
    val replayReady: Boolean,
    val replayBufferedSeconds: Int,
    val replayWindowSeconds: Int,
    val highlightEnabled: Boolean,
    val highlightCount: Int,
    val highlightExtendSeconds: Int,
    val enhancementOn: Boolean,
    val virtualCameraOn: Boolean = false,
    val clock: String,
    val sessionSeconds: Long,
    val health: QualityLevel,
    val cpu: Float,
    val memory: Float,
    val thermal: ThermalStatus,
    val director: HudDirectorInfo?,
    val replayLocked: Boolean,
    val silentReplayLocked: Boolean,
    val lightStudioTitle: String?,
    val lightStudioNew: Boolean,
    val fillMode: Boolean,
    val batterySaveMode: Boolean,
    val pictureInPictureAvailable: Boolean,
    val densityCompact: Boolean,
    val backgroundAlpha: Float,
) {
    /**
     * Order matters: a link source forces OFF before any highlight check, and a positive extend
     * time wins over recording or replay. Example: highlightEnabled, recording and
     * highlightExtendSeconds = 5 give EXTENDING, not DETECTING.
     */
    fun resolveMode(): ScanState = when {
        linkSource -> ScanState.OFF
        highlightEnabled && highlightExtendSeconds > 0 -> {
            ScanState.EXTENDING
        }
        highlightEnabled && (recording || replayActive) -> ScanState.DETECTING
        highlightEnabled -> ScanState.STANDBY
        else -> ScanState.OFF
    }

    fun describeStatus(): HudText {
        return when (resolveMode()) {
            ScanState.OFF -> HudText(res = R.string.hero_status_off)
            // In STANDBY, full recording mode shows the recording text instead of the standby
            // text.
            ScanState.STANDBY -> HudText(
                res = if (fullRecordingMode) R.string.hero_status_recording
                else R.string.hero_status_standby,
            )
            ScanState.DETECTING -> {
                // With a count of 3 the detected text gets 3 as its argument; with 0 it shows the
                // scanning text.
                if (highlightCount > 0) {
                    HudText(
                        res = R.string.hero_status_detected,
                        args = listOf(highlightCount),
                    )
                } else {
                    HudText(res = R.string.hero_status_scanning)
                }
            }
            // The remaining extend seconds become the format argument.
            ScanState.EXTENDING -> HudText(
                res = R.string.hero_status_extending,
                args = listOf(highlightExtendSeconds),
            )
        }
    }
}
