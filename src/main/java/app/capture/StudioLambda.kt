/*
 * Runs one of many small actions against a CaptureViewModel, chosen by the integer id fixed when
 * the object is built, so a single callable type can serve as many different callbacks. Branches
 * cover restoring a saved Pro login choice, reading the app version, working out the input limit,
 * starting a device disconnect, cancelling sign-in, and tearing down every engine, recorder and
 * thread. Shared state is guarded the way the view model expects: engineLock for the disconnect,
 * the auth session lock, and the holder and segment-file monitors. Each call returns a
 * branch-specific value or Unit, so the caller must know which id it built.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.capture3.PermissionState
import app.entitlement.AuthIdle
import app.entitlement.AuthPolling
import app.entitlement.AuthStarting
import app.entitlement.AuthVerifying
import app.entitlement.AuthWaiting
import app.ui2.LoginAction
import app.entitlement.LoginChoicePrompt
import app.entitlement2.PlanLimits
import app.entitlement.ProFeature
import app.entitlement2.ProLoginChoice
import app.entitlement2.Region
import app.entitlement2.Tier
import app.preview.PreviewTask
import app.storage.MediaFiles
import app.userdata.CredentialPreparer
import app.util.JobUtils
import com.brariria.capturestudio.capture.FilterPreset
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Callbacks of [CaptureViewModel], selected by [id].
 */
class StudioLambda(val viewModel: CaptureViewModel, val id: Int) : () -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Result types differ by id: String for 1, Boolean for 2 and 21, the limit for 3, and Unit
        // for most side-effect branches. Any id outside 0..28 hides the paywall.
        return when (id) {
            0 -> {
                // Restores the saved Pro login choice; a malformed or oversized entry is ignored.
                val raw = viewModel.prefs.getString("pro.login.choice.v1", null)
                // choice stays null when the preference is absent, longer than 1024 characters, or
                // fails any parse step below.
                var choice: ProLoginChoice? = null
                if (raw != null && raw.length <= 1024) {
                    // Missing keys, unknown enum names passed to valueOf and require failures all
                    // throw, and runCatching turns each of them into null instead of a crash.
                    choice = runCatching {
                        val json = JSONObject(raw)
                        val action = LoginAction.valueOf(json.getString("action"))
                        // optString gives an empty string for an absent key, so a missing plan and
                        // an empty plan both become null.
                        val plan = json.optString("plan").takeIf { it.isNotEmpty() }
                        val locale = json.getString("locale")
                        val region = Region.valueOf(json.getString("region"))
                        val created = json.getLong("created")
                        // A trial_policy value that is not a string becomes null rather than
                        // failing the whole parse.
                        val trialPolicy = json.opt("trial_policy") as? String
                        if (trialPolicy != null) {
                            require(trialPolicy.length <= 256)
                        }
                        ProLoginChoice(action, plan, locale, region, created, trialPolicy)
                    }.getOrNull()
                }
                // The prompt is built even when choice is null, together with the id-10 callback
                // on the same view model.
                LoginChoicePrompt(choice, ViewModelLambda(viewModel, 10))
            }
            1 -> {
                try {
                    val context: Context = viewModel.getApplication<Application>()
                    // getPackageInfo can throw and versionName can be null. Both cases fall
                    // through to "0.1.0". A non-null name returns from invoke directly.
                    val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                    if (versionName != null) {
                        return versionName
                    }
                } catch (e: Exception) {
                }
                "0.1.0"
            }
            2 -> {
                val permissions = viewModel.permissions
                // Returns true only when no request is in flight, and sets autoRequest only then,
                // so an ongoing request is left as it is.
                val requesting = permissions.state.value == PermissionState.REQUESTING
                if (!requesting) {
                    permissions.autoRequest = true
                }
                !requesting
            }
            3 -> {
                // Paid entitlement limit first, then the Pro membership, then an override in 1..8.
                val snapshot = viewModel.entitlements.current()?.takeIf { it.tier != Tier.FREE }
                // A snapshot on any non-free tier wins. Otherwise an override is honoured only in
                // 1..8: an override of 5 yields 5, while 0 or 12 yields
                // PlanLimits.maxInputs(Tier.FREE).
                if (snapshot != null) {
                    snapshot.limit(PlanLimits.maxInputs(snapshot.tier), "studio_inputs")
                } else if (CaptureViewModel.hasEntitlement(viewModel, "membership.pro")) {
                    PlanLimits.maxInputs(Tier.PRO)
                } else {
                    viewModel.inputLimitOverride?.takeIf { it in 1..8 } ?: PlanLimits.maxInputs(Tier.FREE)
                }
            }
            4 -> {
                // getAndSet(null) clears the field atomically, so each stored closeable is closed
                // at most once even if calls overlap.
                viewModel.pendingCloseable.getAndSet(null)?.close()
                Unit
            }
            5 -> {
                // Reports the UVC engine's device only while Camera2 is not the active engine;
                // otherwise the result is null.
                if (!viewModel.engineManager.isCamera2Active()) viewModel.engineManager.uvcEngine.currentDevice() else null
            }
            6 -> {
                if (!viewModel.engineManager.isCamera2Active()) {
                    // autoRequest is cleared before disconnecting, the reverse of id 2.
                    viewModel.permissions.autoRequest = false
                    // The check and the launch happen under engineLock, so two callers cannot both
                    // start a disconnect. Nothing starts while reconnecting or while an earlier
                    // disconnect job is still active.
                    synchronized(viewModel.engineLock) {
                        if (!viewModel.isReconnecting()) {
                            val current = viewModel.disconnectJob
                            if (current == null || !current.isActive) {
                                val disconnectJobRef = Ref.ObjectRef<Job>()
                                // LAZY start means the job is stored in disconnectJob and has its
                                // completion handler attached before the coroutine body can run.
                                val job = viewModel.viewModelScope.launch(
                                    Dispatchers.IO,
                                    CoroutineStart.LAZY,
                                    DisconnectCoroutine(viewModel, null) as suspend CoroutineScope.() -> Unit
                                )
                                disconnectJobRef.element = job
                                viewModel.disconnectJob = job
                                disconnectJobRef.element.invokeOnCompletion(JobCompletionHandler(1, viewModel, disconnectJobRef))
                                disconnectJobRef.element.start()
                            }
                        }
                    }
                }
                Unit
            }
            7 -> {
                val toggle = viewModel.liveToggle
                // Only an active live toggle is switched off and reported. An inactive one leaves
                // no trace.
                if (toggle.active.value) {
                    toggle.setActive(false)
                    viewModel.showError(viewModel.resString(2131890022))
                }
                Unit
            }
            8 -> {
                if (viewModel.recorder.isRecording.value) {
                    // The pause runs on IO without being awaited, so the error message appears
                    // before the pause has finished.
                    viewModel.viewModelScope.launch(
                        Dispatchers.IO,
                        block = PauseRecordingCoroutine(viewModel, null) as suspend CoroutineScope.() -> Unit
                    )
                    viewModel.showError(viewModel.resString(2131890021))
                }
                Unit
            }
            9 -> CredentialPreparer(viewModel.credentialManager::prepareUserDataCredential)
            10 -> viewModel.displayNameLazy.value
            11 -> {
                val refreshTick = viewModel.refreshTick
                refreshTick.value = refreshTick.value + 1L
                Unit
            }
            12 -> viewModel.planHolder.catalog.summary()
            13 -> {
                val authManager = viewModel.authManager
                val state = authManager.state.value
                // Only the four in-progress states are reset. The attempt bump, the poll-job
                // cancel and the switch to AuthIdle all run under session.lock, so other holders
                // of that lock see them as one step.
                if (state == AuthStarting || state == AuthWaiting || state == AuthPolling || state == AuthVerifying) {
                    val session = authManager.session
                    session.lock.withLock {
                        session.attempt += 1L
                        JobUtils.cancelSafely(authManager.pollJob)
                        authManager.state.value = AuthIdle
                    }
                }
                val holder = viewModel.continuationHolder
                // The pending continuation is read under the holder's monitor, but cancelled after
                // the lock is released.
                val pending = synchronized(holder) {
                    holder.pending
                }
                pending?.cancel(null)
                Unit
            }
            14 -> viewModel.buildPreviewConfig()
            15 -> viewModel.buildOutputConfig()
            16 -> {
                val manager = viewModel.engineManager
                val editor = manager.prefs.edit()
                // The key is per device when deviceKey is known: deviceKey "abc" gives
                // "res4k_failed_abc". Without a key the shared "res4k_failed" is used. apply()
                // writes asynchronously.
                val key = manager.deviceKey?.let { "res4k_failed_".plus(it) } ?: "res4k_failed"
                editor.putBoolean(key, true).apply()
                viewModel.res4kStatus.value = "failed"
                viewModel.showError(viewModel.resString(2131889368))
                Unit
            }
            17 -> {
                viewModel.res4kStatus.value = "frames_unverified"
                Unit
            }
            18 -> {
                viewModel.openUpgrade("enhancement", ProFeature.PORTRAIT_BEAUTY)
                Unit
            }
            19 -> {
                // Preview teardown comes first: the surface is detached, the session is marked
                // released, and its generation is bumped before its timeouts and scope are
                // cancelled. An active session is stopped directly. Otherwise a PreviewTask with
                // id 1 is posted, and nothing is posted when handler is null.
                viewModel.engineManager.setSurface(null)
                val session = viewModel.previewSession
                session.released = true
                session.generation.incrementAndGet()
                session.cancelTimeouts()
                session.scope.cancel(null)
                if (session.state.value.isActive()) {
                    session.stop()
                } else {
                    session.handler?.post(PreviewTask(session, 1))
                }
                val manager = viewModel.engineManager
                // isInitialized checks keep the renderer and the camera thread from being created
                // just to be released.
                if (manager.rendererLazy.isInitialized()) {
                    manager.renderer.release()
                }
                val cameraThreadLazy = manager.cameraThreadLazy
                if (cameraThreadLazy.isInitialized()) {
                    cameraThreadLazy.value.quitSafely()
                }
                Log.i("CaptureEngineManager", "release: \u91ca\u653e\u6240\u6709\u5f15\u64ce\u8d44\u6e90")
                manager.stopCapture("release")
                // After the generation bump, every tracked job is cancelled and the list is
                // cleared, then the manager scope itself is cancelled.
                manager.generation++
                val jobs = manager.jobs
                for (job in jobs) {
                    job.cancel(null)
                }
                jobs.clear()
                manager.scope.cancel(null)
                // A failure releasing either engine is only logged, so the rest of the teardown
                // still runs.
                try {
                    manager.camera2Engine.release()
                } catch (e: Exception) {
                    android.support.v4.media.session.a_2.B("\u91ca\u653e Camera2 \u5f15\u64ce\u5f02\u5e38: ", e.message, "CaptureEngineManager")
                }
                try {
                    manager.uvcEngine.release()
                } catch (e: Exception) {
                    android.support.v4.media.session.a_2.B("\u91ca\u653e UVC \u5f15\u64ce\u5f02\u5e38: ", e.message, "CaptureEngineManager")
                }
                viewModel.streamer.release()
                val recorder = viewModel.recorder
                recorder.release()
                // Segment files are released and deleted under the list's own monitor, and
                // segmentIndex is cleared with them.
                synchronized(recorder.segmentFiles) {
                    for (file in recorder.segmentFiles) {
                        MediaFiles.release(file)
                        file.delete()
                    }
                    recorder.segmentFiles.clear()
                    recorder.segmentIndex.clear()
                }
                // Unlike the checks above, reading tempDirLazy.value initializes the lazy if it
                // was never used before the directory is deleted.
                recorder.tempDirLazy.value.deleteRecursively()
                recorder.writerThread.quitSafely()
                val permissions = viewModel.permissions
                permissions.cancel()
                permissions.thread.quitSafely()
                Unit
            }
            20 -> {
                viewModel.resetSession()
                Unit
            }
            // True while the preview is active or a switch is in progress.
            21 -> viewModel.previewSession.state.value.isActive() || viewModel.isSwitching.value
            22 -> {
                // Ids 22 and 24 do the same thing, as do 25 and 27, and 26 and 28.
                viewModel.applyFilter(FilterPreset.STANDARD)
                Unit
            }
            23 -> viewModel.checkFeature(ProFeature.CUSTOM_LUT)
            24 -> {
                viewModel.applyFilter(FilterPreset.STANDARD)
                Unit
            }
            25 -> viewModel.checkFeature(ProFeature.STUDIO_PRESETS)
            26 -> viewModel.checkFeature(ProFeature.BASIC_ADJUSTMENT)
            27 -> viewModel.checkFeature(ProFeature.STUDIO_PRESETS)
            28 -> viewModel.checkFeature(ProFeature.BASIC_ADJUSTMENT)
            else -> {
                viewModel.setPaywallVisible(false)
                Unit
            }
        }
    }
}
