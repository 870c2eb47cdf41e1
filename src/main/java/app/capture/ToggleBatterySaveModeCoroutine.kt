/*
 * Turns battery-save mode on or off for the capture view model. Turning it on records the
 * battery-monitor and highlight enabled states in batterySaveOn and highlightOn. It also moves an
 * active recording to BATTERY mode, releases the camera and disables highlights. Turning it off
 * restores STANDARD mode, re-enables the recorded features and saves the matching preference
 * flags. Any exception is logged and passed to Crashlytics if RuntimeCheck.isAllowed approves,
 * based on whether collection is active and a Firebase app exists.
 */
package app.capture


import com.google.firebase.FirebaseApp
import app.capture2.CaptureViewModel
import android.util.Log
import app.capture3.PanelState
import app.capture3.RecordingMode
import app.diagnose.CrashReportingController
import app.android.CrashReporter
import app.android.RuntimeCheck
import com.google.firebase.crashlytics.FirebaseCrashlytics

@JvmName(name = "toggleBatterySaveMode")
private suspend fun CaptureViewModel.toggleBatterySaveMode(enabled: Boolean) {
    try {
        if (enabled) {
            // Remember which features were on so they can be restored afterwards.
            batterySaveOn = batteryMonitor.enabledState.value as Boolean
            highlightOn = highlightController.enabledState.value as Boolean
            
            // The mode changes only while recording is active and the panel equals PanelState, and
            // checkAccount follows each change.
            if (recorder.isActive.value as Boolean && panelState.value == PanelState) {
                modeState.setMode(RecordingMode.BATTERY)
                this@toggleBatterySaveMode.checkAccount()
            }
            
            this@toggleBatterySaveMode.releaseCamera()
            
            if (highlightController.enabledState.value as Boolean) {
                highlightController.setEnabled(false)
            }
        } else {
            if (recorder.isActive.value as Boolean && panelState.value == PanelState) {
                modeState.setMode(RecordingMode.STANDARD)
                this@toggleBatterySaveMode.checkAccount()
            }
            
            if (batterySaveOn) {
                if (finishRecording(this@toggleBatterySaveMode)) {
                    // isReplayEnabled is saved only when finishRecording returns true.
                    prefs.edit().putBoolean("isReplayEnabled", true).apply()
                }
            }
            
            if (highlightOn) {
                highlightController.setEnabled(true)
                prefs.edit().putBoolean("isHighlightEnabled", true).apply()
            }
        }
    } catch (e: Exception) {
        Log.e("CaptureViewModel", "toggleBatterySaveMode error: ${e.message}", e)
        val appCtx = CrashReporter.appContext
        if (appCtx != null && RuntimeCheck.isAllowed(CrashReportingController.isCollectionActive(appCtx), FirebaseApp.getApps(appCtx).isNotEmpty())) {
            // Errors raised while reporting are ignored, so the catch block itself never throws.
            try { FirebaseCrashlytics.getInstance().recordException(e) } catch (_: Throwable) {}
        }
    }
}
