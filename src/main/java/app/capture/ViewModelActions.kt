/*
 * Implements one Consumer2 callback whose behaviour is picked by the actionId fixed at
 * construction, so each instance serves a single action on the shared CaptureViewModel. Each
 * branch casts the untyped argument to the type its action expects, so a mismatched argument
 * throws ClassCastException. Most branches return Unit; the entitlement checks, the GIF gate and
 * the replica staleness check return a Boolean-like result instead. Slow or suspending work is
 * launched in viewModelScope, on Dispatchers.IO or Main in several branches, so invoke returns
 * without waiting for it.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.android.CoerceUtils
import app.capture3.AddSampleAction
import app.capture3.CaptureTrigger
import app.capture3.KeywordMatch
import app.capture3.PanelState
import app.capture3.SessionSnapshot
import app.capture3.UpdateProgress
import app.entitlement2.AdbControlType
import app.entitlement2.ProLoginChoice
import app.functional.Consumer2
import app.sync.ReplicaContext
import com.brariria.capturestudio.R
import com.brariria.capturestudio.entitlement.StoreAccountApi
import highlight.HighlightMoment
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class ViewModelActions(private val viewModel: CaptureViewModel, private val actionId: Int) : Consumer2 {
    /**
     * The return value is only meaningful for the branches that return a check result; everywhere
     * else callers get Unit.
     */
    override fun invoke(accepted: Any?): Any {
        when (actionId) {
            0 -> {
                // Switches the active store account: every piece of session, token, entitlement
                // and UI state tied to the previous client is cleared before anything new is
                // fetched.
                accepted as StoreAccountApi
                viewModel.browserLoginStore.reset(null)
                viewModel.apiClient = accepted.endpoint
                viewModel.activeClient = accepted
                viewModel.entitlementChecker.sessionApi = AccountRequestLambda(accepted, viewModel)
                viewModel.entitlementChecker.currentSession = accepted.endpoint
                // Clearing the token right after swapping the session API ensures no request goes
                // out under the new endpoint with the old client's token.
                viewModel.entitlementChecker.setToken(null, null)
                viewModel.apiConfig.baseUrl = accepted.endpoint.apiBaseUrl
                viewModel.apiConfig.scope = accepted.endpoint.region.environment
                // apply() writes asynchronously, so a read of prefsKey directly afterwards through
                // another path may still briefly see the old value.
                viewModel.sessionPrefs.edit().remove(viewModel.prefsKey).apply()
                viewModel.activeSessionFlow.set(accepted.endpoint.region)
                viewModel.frameCounter.incrementAndGet()
                viewModel.isFlashEnabled.set(null)
                viewModel.authErrorFlow.value = emptyList()
                viewModel.billingState.set(null)
                viewModel.helpVisibleFlow.value = false
                viewModel.deviceStateFlow.value = false
                viewModel.lastStartedId = null
                viewModel.releaseResources()
                viewModel.accountSession = null
                viewModel.accountDeletionFlowRaw.set(null)
                viewModel.entitlementRef.set(null)
                // The policy refetch and reconnect only run while cameraFlow is true; otherwise
                // the switch ends with the state cleared.
                if (viewModel.cameraFlow.value == true) {
                    viewModel.releaseResources()
                    // The incremented counter value is captured before launching and passed to the
                    // job together with the clock reading, so each launch receives its own number.
                    val snapshot = viewModel.accountCounter.incrementAndGet()
                    // Cancelling the previous job first means at most one policy fetch stays
                    // active through accountJob.
                    viewModel.accountJob?.cancel(null)
                    val now = viewModel.clock.now
                    // Read after the assignment above, so this is the newly accepted client.
                    val activeClient = viewModel.activeClient
                    viewModel.accountSession = null
                    viewModel.accountDeletionFlowRaw.set(null)
                    viewModel.entitlementRef.set(null)
                    viewModel.accountJob = viewModel.viewModelScope.launch {
                        FetchPolicyJob(activeClient, snapshot, viewModel, now)
                    }
                    viewModel.reconnect(true)
                    viewModel.resetPendingStates()
                }
                return kotlin.Unit
            }
            1 -> {
                // The controller is marked as not running before the countdown starts.
                viewModel.cameraController.isRunning = false
                viewModel.startCountdown()
                return kotlin.Unit
            }
            2 -> {
                // The argument is a message id cast to Int; showing it is launched so invoke does
                // not suspend.
                viewModel.viewModelScope.launch {
                    ShowMessageByIdContinuation(accepted as Int, viewModel)
                }
                return kotlin.Unit
            }
            3 -> {
                // A null or blank string turns the adjustment state off and clears the related
                // flows; for example "  " is blank, so adjustmentState becomes false and the reset
                // block runs, while "a" leaves all state but the flag untouched.
                val stringOrNull = accepted as String?
                val isNullOrBlank = stringOrNull == null || stringOrNull.isBlank()
                val not = !isNullOrBlank
                viewModel.adjustmentState.value = not
                if (stringOrNull == null || stringOrNull.isBlank()) {
                    viewModel.resetState()
                    viewModel.lastFrameTime.incrementAndGet()
                    viewModel.connectionFlow.incrementAndGet()
                    viewModel.audioFlow.set(null)
                    viewModel.busyState.value = false
                    viewModel.cameraLensFlow.set(null)
                    viewModel.errorFlow.set(null)
                    viewModel.cameraReadyFlag.set(null)
                    viewModel.autoFocusFlow.value = false
                    viewModel.dialogFlow2.set(null)
                    viewModel.clearCache()
                }
                return kotlin.Unit
            }
            4 -> {
                val output = accepted as File
                // The upload job runs on Dispatchers.IO with the given file.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    VideoUploadJob(viewModel, output)
                }
                return kotlin.Unit
            }
            5 -> {
                val feature = accepted as String
                // Returns the entitlement result for the feature name directly to the caller.
                return CaptureViewModel.hasEntitlement(viewModel, feature)
            }
            6 -> {
                // Handles a USB reconnect; nothing happens once the recorder has been released.
                if (!viewModel.recorder.isReleased()) {
                    Log.i("CaptureViewModel", "USB device reconnected, surface=${viewModel.recorder.surfaceHolder.currentSurface() != null}, connected=${viewModel.recorder.connection.flow.value}")
                    viewModel.showError(viewModel.getString2(R.string.error_device_reconnected))
                    val surface = viewModel.recorder.surfaceHolder.currentSurface()
                    // Three outcomes: a surface that is present while disconnected opens the
                    // camera; no surface marks the model busy and bumps the failure count; a
                    // surface that is present while already connected skips both.
                    if (surface != null && viewModel.recorder.connection.flow.value == false) {
                        viewModel.openCamera(surface, true)
                    } else if (surface == null) {
                        Log.i("CaptureViewModel", "Surface not ready yet, will connect when surface is created")
                        viewModel.busy = true
                        // The flow value is read as a Number and widened back after the increment,
                        // so it must hold a numeric value.
                        viewModel.failureCountFlow.value = (viewModel.failureCountFlow.value as Number).toInt() + 1
                    }
                    viewModel.checkAccount()
                    // The replay buffer is restarted only if the user enabled it and the battery
                    // monitor flag reads false.
                    if (viewModel.prefs.getBoolean("isReplayEnabled", false)) {
                        val isLowBattery = viewModel.batteryMonitor.monitor.flow.value as Boolean
                        if (!isLowBattery) {
                            CaptureViewModel.launchJob(
                                viewModel,
                                Dispatchers.IO,
                                block = DeferredActionRunner(viewModel, null, 0)
                            )
                        }
                    }
                }
                return kotlin.Unit
            }
            7 -> {
                // The Int argument is spread into the format arguments of the restart message.
                viewModel.showError(
                    viewModel.formatString(R.string.error_restart_needed_with_revision, *arrayOf(accepted as Int))
                )
                return kotlin.Unit
            }
            // Routes one OCR keyword match to two independent consumers: shadow diagnostics and
            // the highlight trigger.
            8 -> {
                val match = accepted as KeywordMatch
                val eventType = match.type.name
                val diagnosticsController = viewModel.diagnostics
                if (diagnosticsController.isShadowEnabled()) {
                    val confidence = match.confidence
                    // Only finite, strictly positive confidences are sampled; 0.0, negatives, NaN
                    // and infinities are dropped.
                    if (!confidence.isInfinite() && !confidence.isNaN() && confidence > 0.0) {
                        val normalized = eventType.trim().toString()
                        // Locale.US keeps the lowercasing independent of the device locale, so the
                        // English substrings below match on every device.
                        val eventCategory = normalized.lowercase(Locale.US)
                        // Categories are tested in order and the first match wins; "BOSS_WIN"
                        // lowercases to "boss_win", which contains "win", so it becomes victory
                        // even though "boss" is a combat term. Matching is by substring, so
                        // "RACE_END" contains "ace" and counts as clutch.
                        val targetCategory = when {
                            eventCategory.isEmpty() -> "other"
                            eventCategory.contains("victory") || eventCategory.contains("win") || eventCategory.contains("champion") || eventCategory.contains("dinner") || eventCategory.contains("mvp") || eventCategory.contains("settlement") || eventCategory.contains("胜利") || eventCategory.contains("吃鸡") -> "victory"
                            eventCategory.contains("achievement") || eventCategory.contains("trophy") || eventCategory.contains("unlock") || eventCategory.contains("rare") || eventCategory.contains("legendary") || eventCategory.contains("成就") || eventCategory.contains("奖杯") -> "achievement"
                            eventCategory.contains("clutch") || eventCategory.contains("ace") || eventCategory.contains("penta") || eventCategory.contains("rampage") || eventCategory.contains("五杀") || eventCategory.contains("团灭") -> "clutch"
                            eventCategory.contains("combat") || eventCategory.contains("kill") || eventCategory.contains("headshot") || eventCategory.contains("boss") || eventCategory.contains("knock") || eventCategory.contains("击杀") || eventCategory.contains("击败") -> "combat"
                            else -> "other"
                        }
                        // The confidence is clamped into 0..1 before it is recorded.
                        val boundedConfidence = CoerceUtils.coerceInDouble(confidence, 0.0, 1.0)
                        // elapsedRealtimeNanos is monotonic and keeps counting during deep sleep,
                        // so sample timestamps stay ordered.
                        val timestampNanos = SystemClock.elapsedRealtimeNanos()
                        diagnosticsController.enqueueFrame(AddSampleAction(diagnosticsController, timestampNanos, targetCategory, boundedConfidence))
                    }
                }
                val confidence = match.confidence.toFloat()
                val highlightManager = viewModel.highlightController
                // The highlight path runs even when diagnostics are off, but only while both the
                // enabled and the suppressed flows are true.
                if (highlightManager.enabled.value == true && highlightManager.suppressed.value == true) {
                    val boundedConfidence = CoerceUtils.coerceInFloat(confidence, 0f, 1f)
                    // At 0.9 or above OCR alone fires a highlight; between 0.75 and 0.9 it needs
                    // corroboration. For example, 0.8 with audio 0.2 and visual 0.4 fires FUSION,
                    // and 0.7 fires nothing.
                    if (boundedConfidence >= 0.9f) {
                        highlightManager.fireHighlight(CaptureTrigger.OCR_TEXT)
                    } else if (boundedConfidence >= 0.75f) {
                        val audioLevel = (highlightManager.audioLevel.value as Number).toFloat()
                        val visualLevel = (highlightManager.visualLevel.value as Number).toFloat()
                        // Either level above 0.3 is enough; both are read as Numbers from their
                        // flows.
                        if (audioLevel > 0.3f || visualLevel > 0.3f) {
                            highlightManager.fireHighlight(CaptureTrigger.FUSION)
                        }
                    }
                }
                return kotlin.Unit
            }
            9 -> {
                val context = accepted as ReplicaContext
                // A context whose epoch is not stale yields false.
                val isStale = viewModel.clock.isStale(context.epoch)
                if (isStale) {
                    // always throws
                    viewModel.getAccessToken()
                } else {
                    return false
                }
            }
            10 -> {
                val choice = accepted as ProLoginChoice?
                val sharedPreferencesEditor = viewModel.sessionPrefs.edit()
                // A null choice deletes the stored entry, so absence means no pending choice.
                if (choice == null) {
                    sharedPreferencesEditor.remove("pro.login.choice.v1")
                } else {
                    // The action and region are stored by enum name, so renaming those constants
                    // changes what is written here.
                    val payload = JSONObject().apply {
                        put("action", choice.action.name)
                        put("plan", choice.planId)
                        put("locale", choice.locale)
                        put("region", choice.region.name)
                        put("created", choice.createdAtMillis)
                        put("trial_policy", choice.trialConfirmationKey)
                    }
                    sharedPreferencesEditor.putString("pro.login.choice.v1", payload.toString())
                }
                // A single apply() commits either the removal or the new JSON asynchronously.
                sharedPreferencesEditor.apply()
                return kotlin.Unit
            }
            11 -> {
                val session = accepted as SessionSnapshot
                // The session refresh runs on Dispatchers.IO with the given snapshot.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    SessionRefreshJob2(viewModel, session)
                }
                return kotlin.Unit
            }
            12 -> {
                val feature = accepted as String
                return CaptureViewModel.hasEntitlement(viewModel, feature)
            }
            13 -> {
                // Null moments are ignored; otherwise collection is launched on the main
                // dispatcher.
                val moment = accepted as HighlightMoment?
                if (moment != null) {
                    viewModel.viewModelScope.launch(Dispatchers.Main) {
                        HighlightEventCollector(viewModel, moment)
                    }
                }
                return kotlin.Unit
            }
            14 -> {
                // Records the newly started heartbeat job.
                viewModel.heartbeatJob = accepted as d7.c0_2
                return kotlin.Unit
            }
            15 -> {
                val job = accepted as d7.c0_2
                // Clears the field only when it still refers to the finishing job, so an older job
                // ending cannot erase a newer registration.
                if (viewModel.heartbeatJob === job) {
                    viewModel.heartbeatJob = null
                }
                return kotlin.Unit
            }
            16 -> {
                // Stores the given progress, or clears it when the argument is null.
                viewModel.guideStateView.set(accepted as UpdateProgress?)
                return kotlin.Unit
            }
            17 -> {
                viewModel.guideStateView.set(accepted as UpdateProgress?)
                return kotlin.Unit
            }
            18 -> {
                viewModel.adjustBrightness(accepted as Float)
                return kotlin.Unit
            }
            19 -> {
                viewModel.adjustContrast(accepted as Float)
                return kotlin.Unit
            }
            20 -> {
                viewModel.setBrightnessAdjustment(accepted as Float)
                return kotlin.Unit
            }
            21 -> {
                viewModel.applyColorAdjustment(accepted as List<Float>)
                return kotlin.Unit
            }
            22 -> {
                viewModel.applyColorAdjustment(accepted as List<Float>)
                return kotlin.Unit
            }
            23 -> {
                viewModel.highlightController.setSensitivity(accepted as Float)
                // The sensitivity is applied live and persisted as a Float under
                // "hlAudioSensitivity".
                viewModel.prefs.edit().putFloat("hlAudioSensitivity", accepted as Float).apply()
                return kotlin.Unit
            }
            24 -> {
                viewModel.highlightController.setVisualSensitivity(accepted as Float)
                // Persisted under "hlVisualSensitivity", the same key the other visual-sensitivity
                // branch writes.
                viewModel.prefs.edit().putFloat("hlVisualSensitivity", accepted as Float).apply()
                return kotlin.Unit
            }
            25 -> {
                accepted as GifRequest
                // Start and duration are converted to Float seconds for the preset.
                val gifPreset = GifPreset(accepted.file, accepted.startSec.toFloat(), accepted.durationSec.toFloat())
                val feature = AdbControlType.GIF_EXPORT
                // The feature flag or the "gif" allowance is enough; when granted the preset is
                // stored as the pending result, the grid is hidden, feedback is flagged and true
                // is returned, and when refused nothing changes and false is returned.
                return if (viewModel.hasFeature(feature) || viewModel.isFeatureAllowed("gif", feature)) {
                    viewModel.pendingResult = gifPreset
                    viewModel.isGridVisible.value = false
                    viewModel.feedbackPending.value = true
                    true
                } else {
                    false
                }
            }
            26 -> {
                val uri = accepted as Uri?
                if (uri != null) {
                    // Only a non-null Uri starts the upload, run through launchSafely under the
                    // "AVATAR_UPDATE_FAILED" tag.
                    viewModel.launchSafely("AVATAR_UPDATE_FAILED", TransferUploadCoroutine(viewModel, uri, null, 1))
                }
                return kotlin.Unit
            }
            27 -> {
                // The cast throws for a non-Boolean argument; the value itself is not used, and
                // the mode is simply toggled.
                accepted as Boolean
                viewModel.toggleBatteryMode()
                return kotlin.Unit
            }
            28 -> {
                viewModel.highlightController.setVisualSensitivity(accepted as Float)
                viewModel.prefs.edit().putFloat("hlVisualSensitivity", accepted as Float).apply()
                return kotlin.Unit
            }
            else -> {
                // Toggles the replay buffer; the Boolean argument is cast but ignored, and nothing
                // happens while isAllowed() returns true.
                accepted as Boolean
                if (!viewModel.isAllowed()) {
                    val isLowBattery = viewModel.batteryMonitor.monitor.flow.value as Boolean
                    // The adjusting case is detected by the device flow currently holding a
                    // PanelState.
                    val isAdjusting = viewModel.deviceFlow.flow.value is PanelState
                    // If neither the battery monitor flag nor a PanelState is set, the camera-busy
                    // message is shown instead.
                    if (isLowBattery || isAdjusting) {
                        // An active audio recording blocks the toggle unless the battery monitor
                        // flag is set, which takes priority.
                        if (!isLowBattery && viewModel.audioRecorder.isActive()) {
                            viewModel.showError(viewModel.getString2(R.string.error_stop_recording_first))
                        } else {
                            if (!isLowBattery) {
                                val hasAccess = viewModel.hasFeature(AdbControlType.REPLAY) ||
                                    viewModel.isFeatureAllowed("replay", AdbControlType.REPLAY)
                                // Missing replay access returns silently, without any message.
                                if (!hasAccess) {
                                    return kotlin.Unit
                                }
                            }
                            // When the battery monitor flag is set, replay is switched off, the
                            // preference is persisted as false and the buffer is stopped on IO.
                            // Otherwise the replay flag blocks the toggle; for example flag false,
                            // panel shown, recorder idle, access granted and replayFlag false
                            // launches ReplayToggleJob.
                            if (isLowBattery) {
                                viewModel.showError(viewModel.getString2(R.string.error_replay_buffer_unsupported))
                                viewModel.prefs.edit().putBoolean("isReplayEnabled", false).apply()
                                viewModel.viewModelScope.launch(Dispatchers.IO) {
                                    StopReplayBufferContinuation(viewModel)
                                }
                            } else if (viewModel.batterySettings.replayFlag.flow.value as Boolean) {
                                viewModel.showError(viewModel.getString2(R.string.error_replay_not_allowed))
                            } else {
                                CaptureViewModel.launchJob(
                                    viewModel,
                                    Dispatchers.IO,
                                    block = ReplayToggleJob(viewModel)
                                )
                            }
                        }
                    } else {
                        viewModel.showError(viewModel.getString2(R.string.error_camera_busy))
                    }
                }
                return kotlin.Unit
            }
        }
    }
}
