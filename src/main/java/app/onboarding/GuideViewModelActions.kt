/*
 * Maps an integer kind to one parameterless CaptureViewModel action, so each instance can serve as
 * a Function0 callback. Most kinds change view-model state or preferences and return Unit. Kind 10
 * returns the app version name, and kind 11 returns the preview bitmap or null. Kinds 1 and 2 do
 * the same thing, and any kind outside 0 to 15 marks the resolution as frames_unverified.
 */
package app.onboarding

import com.brariria.capturestudio.R
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.viewModelScope
import app.capture2.CaptureViewModel
import app.capture2.RecentCheckTask
import app.capture2.StopReplayTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Обработчики действий ViewModel; действие выбирается по [kind]. */
class GuideViewModelActions(val viewModel: CaptureViewModel, val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                viewModel.resetHudState()
            }
            1, 2 -> {
                viewModel.toggleHudVisibility()
            }
            3 -> {
                viewModel.toggleHighlight()
            }
            4 -> {
                viewModel.toggleHudLock()
            }
            5 -> {
                viewModel.resetPendingDialogs()
            }
            6 -> {
                // Advances the guide step by one and clamps it at 2: step 1 becomes 2, and step 2
                // stays 2.
                val next = viewModel.highlightGuideStep.value.toInt() + 1
                val maxStep = 2
                viewModel.highlightGuideStep.value = if (next > maxStep) maxStep else next
            }
            7 -> {
                // Completion is persisted first, then the guide is hidden and the step reset to 0,
                // and only after that is refreshHighlight called.
                viewModel.prefs.edit().putBoolean("highlightGuideCompleted", true).apply()
                viewModel.highlightGuideVisible.value = false
                viewModel.highlightGuideStep.value = 0
                viewModel.refreshHighlight()
            }
            8 -> {
                viewModel.dismissHighlightGuide()
            }
            9 -> {
                viewModel.reviewPromptVisible.value = false
                (viewModel.reviewPreferences.preferences as SharedPreferences).edit()
                    .putLong("review_next_eligible_at", System.currentTimeMillis() + 2592000000L).apply()
            }
            10 -> {
                // Stays 0.1.0 when the package lookup throws or reports a null versionName.
                var versionName = "0.1.0"
                try {
                    val context: Context = viewModel.getApplication<Application>()
                    val name = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                    if (name != null) {
                        versionName = name
                    }
                } catch (_: Exception) {
                }
                return versionName
            }
            11 -> {
                val ref = viewModel.captureEngine.preview.textureView
                // Returns the current preview frame as a bitmap, or null when there is no
                // TextureView.
                return ref?.bitmap
            }
            12 -> {
                // The session is marked inactive before RecentCheckTask is launched on IO, and the
                // call does not wait for that task.
                viewModel.sessionState.active = false
                viewModel.viewModelScope.launch(Dispatchers.IO, block = RecentCheckTask(viewModel, null))
            }
            13 -> {
                val ctrl = viewModel.detector
                val isRecording = ctrl.isDetecting.value
                // Stops detection and shows a toast only when detection was running; otherwise
                // nothing happens.
                if (isRecording) {
                    ctrl.setDetecting(false)
                    viewModel.showToast(viewModel.getString2(R.string.toast_detector_stopped))
                }
            }
            14 -> {
                if (viewModel.replay.isReplaying.value) {
                    // The stop task runs on IO while the toast is shown at once, so the toast can
                    // appear before replay has actually stopped.
                    viewModel.viewModelScope.launch(Dispatchers.IO, block = StopReplayTask(viewModel, null))
                    viewModel.showToast(viewModel.getString2(R.string.toast_replay_stopped))
                }
            }
            15 -> {
                val engine = viewModel.captureEngine
                val editor = engine.preferences.edit()
                val cameraId = engine.cameraId
                // When a camera id is known, the failure flag is stored per camera, so id 0 gives
                // res4k_failed_0; otherwise it goes under the shared res4k_failed key.
                val key = if (cameraId == null) "res4k_failed" else "res4k_failed_$cameraId"
                editor.putBoolean(key, true).apply()
                viewModel.resolutionStatus.value = "failed"
                viewModel.showToast(viewModel.getString2(R.string.toast_4k_health_check_failed))
            }
            else -> {
                viewModel.resolutionStatus.value = "frames_unverified"
            }
        }
        // Kinds without their own return end here with Unit.
        return Unit
    }
}
