/*
 * Clears the capture view model's stored preferences and resets its in-memory highlight, battery,
 * recording-mode, language and onboarding state, then reports the outcome through showError. If
 * the owner is not initialized, it only shows a message and returns.
 */
package app.capture


import app.capture2.CaptureViewModel
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import d7.c0_2
import kotlinx.coroutines.CoroutineScope

class PrivacyReset(
    private val owner: CaptureViewModel,
    private val store: c0_2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(ctx: CoroutineScope) {
        store.n()
        // Before initialization nothing is cleared, and a different string resource is shown than
        // on the success path.
        if (!owner.initialized) {
            owner.disposed = false
            owner.showError(owner.getString2(2131889872))
            return
        }
        // Read before the clear so privacy acceptance survives the wipe; it is written back only
        // when true, since false is already the default read here.
        val privacyWasAccepted = owner.prefs.getBoolean("privacy_accepted", false)
        owner.prefs.edit().clear().commit()
        if (privacyWasAccepted) {
            owner.prefs.edit().putBoolean("privacy_accepted", true).commit()
        }

        // Reset the highlight monitor, the user-choice flows back to
        // their defaults, and the app-wide language override.
        val highlightController = owner.highlightController
        highlightController.samples.clear()
        highlightController.sampleTotal = 0f
        highlightController.sampleWindow.reset()
        highlightController.lastSample = null
        highlightController.sampleCount = 0
        highlightController.events.clear()
        highlightController.pendingEvent = null
        highlightController.currentEvent = null
        highlightController.lastEvent = null
        highlightController.level.value = 0f
        highlightController.peakLevel.value = 0f
        owner.batterySettings.monitoringState.value = false
        owner.recordingMode.value = RecordingMode.FULL_RECORDING
        owner.languagePreferenceFlow.value = "system"
        // An empty locale list drops the per-app language override, matching the "system" value
        // set just above.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        owner.showOnboardingFlow.value = true

        owner.disposed = false
        owner.showError(owner.getString2(2131889612))
    }
}
