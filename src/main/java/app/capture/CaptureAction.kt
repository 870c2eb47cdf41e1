/*
 * Runs one of several UI and view-model actions, chosen by an integer kind, on up to four untyped
 * references captured when the object is built, so one callback class serves many buttons and
 * dialogs. Each branch casts owner, secondary, primary and extra to the types it needs, so the
 * kind and the argument order at construction must match the branch exactly, or a
 * ClassCastException is thrown on invoke. The secondary constructors reorder their parameters into
 * the four slots and fix the kind. Branches cover entitlement and token refresh, live-stream
 * start, camera switching, file sharing, preset deletion, paging and update installs.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.Surface
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File
import java.time.Instant

import app.entitlement2.EntitlementSyncResult
import account.LeaseStore
import app.entitlement2.OAuthTokenResponse
import account.PremiumFeature
import app.entitlement2.StoredToken
import account.TokenStoreValidator
import com.brariria.capturestudio.diagnose.MyTicketsRepository
import com.brariria.capturestudio.entitlement.SessionTokenProvider
import com.brariria.capturestudio.entitlement.TokenStoreHelpersKt
import com.brariria.capturestudio.entitlement.TrialEntitlementManager
import app.director.BadgeStyle
import director.CameraAttachCallback
import director.CameraOpenRunnable
import app.director.CameraOpenTask
import app.director.CaptureGuard
import app.director.ContentKind
import app.director.DirectorCameraInput
import director.DirectorTask
import app.director.DirectorText
import director.InputSource
import director.TextPlacement
import app.capture3.CameraEvent
import app.capture3.CameraSession
import app.capture3.ThermalStatus
import app.capture3.UpdateAvailable
import app.capture3.UpdateDownloader
import engine.ValidationStamp
import highlight.HighlightMoment
import highlight.HighlightReelEdit
import input.AudioSink
import accessibility.MessageSink
import messaging.MessageTarget
import metrics.ScreenMetrics
import pager.PagerController
import pairing.PairingMonitor
import app.pairing.ScreenShareReceiver
import power.IdleMonitor
import app.enhance.NamedPreset
import app.enhance.PresetStore
import app.sync.ReplicaContext
import app.ui2.AuthStep
import screens.BoundCallback
import app.ui2.LiveConfirmation
import app.ui2.ScreenLambda
import app.ui2.ZoomState
import selection.SelectedFiles
import state.MutableValue
import tasks.TaskScope
import text.LabelText
import app.ui3.RtmpUrls
import app.ui3.UpdateDialogKt
import kotlin.jvm.internal.Ref

/**
 * Shared callback; [kind] selects which body runs on the captured references.
 */
class CaptureAction(
    val owner: Any?,
    val secondary: Any?,
    val primary: Any?,
    val extra: Any?,
    val kind: Int,
) : () -> Unit {

    /**
     * Maps to kind 13: the view model becomes owner, the label secondary, the sink primary and the
     * context extra.
     */
    constructor(sink: MessageTarget?, label: String?, viewModel: CaptureViewModel?, context: Context?) :
        this(viewModel, label, sink, context, 13)

    /**
     * Maps to kind 17, which no branch names, so invoke falls through to the update-download
     * branch.
     */
    constructor(update: UpdateAvailable?, context: Context?, viewModel: CaptureViewModel?, shown: MutableValue<*>?) :
        this(viewModel, update, context, shown, 17)

    /**
     * Used for kinds 1 and 2. The account id goes to secondary and the stored token to primary, so
     * the branches read them from those slots rather than in parameter order.
     */
    constructor(response: OAuthTokenResponse?, stored: StoredToken?, target: Any?, accountId: String?, kind: Int) :
        this(response, accountId, stored, target, kind)

    override fun invoke() {
        when (kind) {
            0 -> {
                val enabled = primary as EntitlementSyncResult
                val self = owner as CaptureViewModel
                val expectedAccessToken = secondary as String?
                if (self.accessToken == expectedAccessToken) {
                    try {
                        val now = Instant.now().toString()
                        val accountUid = self.entitlementProvider.accountUid
                        val leaseCache = self.leaseCache
                        // Seeds the lease cache when a signed-in account has no stored leases,
                        // before the premium check below can sync it a second time.
                        if (accountUid != null && (leaseCache.store as LeaseStore).entries().isEmpty()) {
                            leaseCache.sync(accountUid)
                        }
                        if (enabled.premium) {
                            self.isPremium.publish(enabled.entitlement)
                            if (accountUid != null) {
                                leaseCache.sync(accountUid)
                            }
                        } else if (enabled.lease?.valid == true || accountUid != null) {
                            leaseCache.record(ValidationStamp(now))
                        }
                    } catch (e: Exception) {
                        // Failures are only logged, and the flag below is still set, so the caller
                        // sees the reconciliation as done even when it threw.
                        Log.w("CaptureViewModel", "entitlement reconciliation failed", e)
                    }
                    (extra as Ref.BooleanRef).element = true
                }
            }
            1 -> {
                val tok = owner as OAuthTokenResponse
                val stored = primary as StoredToken
                // A blank refresh token in the response keeps the stored one.
                val preservedRt = tok.refreshToken?.takeUnless { it.isBlank() } ?: stored.refreshToken
                val provider = extra as SessionTokenProvider
                val store = provider.tokenStore
                // Saves the kept refresh token together with the stored access token, plan and
                // expiry. Only the refresh token may come from the response.
                store.save(preservedRt, stored.accessToken, stored.plan, stored.expiresAt)
                // Reads the store back and throws IllegalStateException if the refresh token did
                // not persist, so storeSession and the listener never run on a failed write.
                check(store.read()?.refreshToken == preservedRt) { "refresh token readback failed" }
                TokenStoreValidator.validate(store)
                val accountId = secondary as String
                val captcha = tok.captcha
                TokenStoreHelpersKt.storeSession(store, accountId, captcha, preservedRt)
                provider.onRefreshed(accountId, captcha)
            }
            2 -> {
                val tok = owner as OAuthTokenResponse
                val stored = primary as StoredToken
                // A blank refresh token in the response keeps the stored one.
                val preservedRt = tok.refreshToken?.takeUnless { it.isBlank() } ?: stored.refreshToken
                val manager = extra as TrialEntitlementManager
                val grant = manager.trial.grant
                val store = manager.tokenStore
                // Unlike kind 1, plan and expiry come from the trial manager's current grant, not
                // from the stored token.
                store.save(preservedRt, stored.accessToken, grant.plan, grant.expiresAt)
                check(store.read()?.refreshToken == preservedRt) { "refresh token readback failed" }
                TokenStoreValidator.validate(store)
                val accountId = secondary as String
                val captcha = tok.captcha
                TokenStoreHelpersKt.storeSession(store, accountId, captcha, preservedRt)
                manager.listener.onRefreshed(accountId, captcha)
            }
            3 -> {
                val pendingScreenShareConfirmation = extra as MutableValue<Boolean>
                // Clears the pending-confirmation flag before confirming, so the dialog is
                // dismissed even if confirmScreenShare throws.
                pendingScreenShareConfirmation.value = false
                val url = secondary as ReplicaContext
                val invalidContexts = primary as Set<ReplicaContext>
                (owner as CaptureViewModel).confirmScreenShare(url, invalidContexts, true)
            }
            4 -> {
                val phone = owner as MutableValue<String>
                val cooldownUntilMillis = secondary as MutableValue<Long?>
                val codeSent = primary as MutableValue<Any?>
                val error = extra as MutableValue<AuthStep>
                // Cooldown and step change happen only when the request succeeds; for example, a
                // success at 1,000,000 ms sets the cooldown end to 1,060,000 ms, one minute later.
                if (MyTicketsRepository.requestCode(phone.value)) {
                    cooldownUntilMillis.value = System.currentTimeMillis() + 60000
                    codeSent.value = null
                    error.value = AuthStep.Code
                }
            }
            5 -> {
                val snapTop = (owner as ScreenMetrics).toPixels(96)
                val zoomedNow = (secondary as ZoomState).scale.get()
                // Compares the current zoom scale with the metric value derived from 96 and runs
                // the primary lambda at or above it, otherwise the extra lambda.
                if (zoomedNow >= snapTop) (primary as () -> Any?)() else (extra as () -> Any?)()
            }
            6 -> {
                // Copies the text from the extra value into the captured DirectorText and changes
                // only its badge style before handing it to the owner lambda.
                val currentMaxDurationMs = (extra as MutableValue<String>).value
                (owner as (DirectorText) -> Unit)(
                    (secondary as DirectorText).copy(
                        text = currentMaxDurationMs,
                        badgeStyle = primary as BadgeStyle,
                    )
                )
            }
            7 -> {
                // Same as kind 6, but the copy changes the placement instead of the badge style.
                val currentMaxDurationMs = (extra as MutableValue<String>).value
                (owner as (DirectorText) -> Unit)(
                    (secondary as DirectorText).copy(
                        text = currentMaxDurationMs,
                        placement = primary as TextPlacement,
                    )
                )
            }
            8 -> {
                val viewModel = owner as CaptureViewModel
                val yt = secondary as LiveConfirmation
                val rtmpPasteUrl = primary as MutableValue<String>
                val rtmpPasteKey = extra as MutableValue<String>
                val address = yt.address
                val key = yt.key
                val confirmedAt = yt.confirmedAt
                // Becomes true only once a start task has been posted and no shutdown was seen
                // afterwards. It alone decides whether the paste fields are cleared below.
                var started = false
                // A confirmation the live-confirmation helper rejects ends the branch with a
                // director error; nothing further is checked.
                if (!viewModel.liveConfirmation.accept(confirmedAt)) {
                    viewModel.director.showError(2131886851)
                } else if (!viewModel.isShuttingDown()) {
                    val snapshot = viewModel.entitlementProvider.snapshot()
                    // Either the single-destination feature in the snapshot or the streaming
                    // entitlement allows the start. A null snapshot falls through to the
                    // entitlement check.
                    if (snapshot?.hasFeature("studio.rtmps_single_destination") == true
                        || viewModel.hasEntitlement("director_streaming", PremiumFeature.STUDIO_STREAMING)
                    ) {
                        val destination = RtmpUrls.parse(address, key)
                        if (destination == null) {
                            viewModel.showMessage(viewModel.string(2131886905))
                        } else if (!viewModel.isBusy && !viewModel.exportState.running && !viewModel.recording.value
                            && !viewModel.replayActive.value && !viewModel.timelapseActive.value
                        ) {
                            val startJob = viewModel.startJob
                            if ((startJob == null || !startJob.isActive) && viewModel.pendingUploads.value <= 0
                                && !viewModel.isFinalizing && !PairingMonitor.state.value.isBusy()
                            ) {
                                val session = viewModel.engineProvider.acquireSession()
                                if (session == null) {
                                    viewModel.showMessage(viewModel.string(2131886816))
                                } else if (!viewModel.activeSession.compareAndSet(null, session)) {
                                    // Another session is already active.
                                    session.close()
                                } else if (viewModel.thermalGuardEnabled.value
                                    && viewModel.thermalStatus.value == ThermalStatus.CRITICAL
                                ) {
                                    // Every release below uses compareAndSet from this session to
                                    // null, so a session is closed only while this call still owns
                                    // the slot.
                                    if (viewModel.activeSession.compareAndSet(session, null)) {
                                        session.close()
                                    }
                                    viewModel.showMessage(viewModel.string(2131886827))
                                } else {
                                    // Throttling is on only when the thermal guard is enabled and
                                    // the status ordinal is 2 or above. CRITICAL has already
                                    // returned above.
                                    viewModel.director.setThermalThrottle(
                                        viewModel.thermalGuardEnabled.value
                                            && viewModel.thermalStatus.value.ordinal >= 2
                                    )
                                    // Without a custom output format the size is (0, 0), and that
                                    // is what the posted task receives as width and height.
                                    val outputSize = if (viewModel.outputFormat.custom.value) {
                                        viewModel.outputFormat.size()
                                    } else {
                                        Pair(0, 0)
                                    }
                                    viewModel.director.profile = viewModel.buildStreamProfile()
                                    viewModel.prepareForLive()
                                    IdleMonitor.setIdle(false)
                                    viewModel.activeConfirmation = viewModel.liveConfirmation.current
                                    // Shutdown is checked again after the live preparation steps,
                                    // because it may have begun while they ran; the session is
                                    // then released and nothing is posted.
                                    if (viewModel.isShuttingDown()) {
                                        if (viewModel.activeSession.compareAndSet(session, null)) {
                                            session.close()
                                        }
                                    } else {
                                        val director = viewModel.director
                                        val width = outputSize.first
                                        val height = outputSize.second
                                        val sessionId = director.beginSession(ContentKind.LIVE, true)
                                        // A null session id from beginSession means the director
                                        // did not open a live session, so no task is posted and
                                        // posted stays false.
                                        val posted = if (sessionId != null) {
                                            director.handler().post(
                                                DirectorTask(director, sessionId, destination, width, height, 0)
                                            )
                                            true
                                        } else {
                                            false
                                        }
                                        // Release the claimed session when the start could not be posted.
                                        if (!posted) {
                                            if (viewModel.activeSession.compareAndSet(session, null)) {
                                                session.close()
                                            }
                                        }
                                        // If shutdown began right after posting, the pending
                                        // director work is cancelled and the session released,
                                        // leaving started false.
                                        if (posted && viewModel.isShuttingDown()) {
                                            viewModel.director.cancelPending()
                                            if (viewModel.activeSession.compareAndSet(session, null)) {
                                                session.close()
                                            }
                                        } else {
                                            started = posted
                                        }
                                    }
                                }
                            } else {
                                viewModel.showMessage(viewModel.string(2131886816))
                            }
                        } else {
                            viewModel.showMessage(viewModel.string(2131886816))
                        }
                    }
                }
                if (started) {
                    // The pasted URL and key are kept on any failure so the user can retry, and
                    // are cleared only after a successful start.
                    rtmpPasteUrl.value = ""
                    rtmpPasteKey.value = ""
                }
            }
            9 -> {
                val v = secondary as MutableValue<Int?>
                (primary as MutableValue<Int?>).value = v.value
                (extra as MutableValue<Boolean>).value = false
                (owner as AudioSink).launch("image/*")
            }
            10 -> {
                val viewModel = owner as CaptureViewModel
                val cam = secondary as CameraEvent
                val showCameraPicker = primary as MutableValue<Boolean>
                val previewResolution = extra as MutableValue<Int?>
                // Hides the picker and reads the chosen resolution first, so the picker closes
                // even when the switch is refused below.
                showCameraPicker.value = false
                val resolution = previewResolution.value
                if (!viewModel.isShuttingDown()) {
                    // A switch is allowed only with no recording, replay, timelapse or engine
                    // session active; otherwise a message is shown.
                    if (!viewModel.recording.value && !viewModel.engineProvider.hasSession()
                        && !viewModel.replayActive.value && !viewModel.timelapseActive.value
                    ) {
                        val director = viewModel.director
                        val camera = viewModel.camera
                        // External cameras are passed with no camera id and no surfaces. An
                        // internal camera passes its preview and image-reader surfaces, dropping
                        // null or invalid ones. With no session it gets an empty, non-front-facing
                        // input.
                        val input = if (camera.isExternal()) {
                            DirectorCameraInput(null, emptyList<Surface>(), true, camera.frontFacing.value)
                        } else {
                            val session = camera.session as? CameraSession
                            if (session != null) {
                                val readerSurface = session.imageReader?.surface
                                val surfaces = listOfNotNull(session.previewSurface, readerSurface)
                                    .filter { it.isValid }
                                DirectorCameraInput(session.cameraId, surfaces, false, session.frontFacing.value)
                            } else {
                                DirectorCameraInput(null, emptyList<Surface>(), false, false)
                            }
                        }
                        // The director must be active, not finishing, preview-ready and unlocked.
                        // Failing any of these shows a director error rather than a view-model
                        // message.
                        if (director.state.value.active && !director.state.value.isFinishing()
                            && director.previewReady && !director.state.value.locked
                        ) {
                            // An unaccepted resolution ends the switch silently; no state changes
                            // and no message.
                            if (director.acceptResolution(resolution)) {
                                // The new generation number is handed to the guard and the attach
                                // callback, tying them to this particular switch.
                                val generation = director.generation.incrementAndGet()
                                director.switchStartedNanos = System.nanoTime()
                                // The input source and switching flag are changed in one copy
                                // under the director's state lock, so other writers holding that
                                // lock see both fields change together.
                                synchronized(director.stateLock) {
                                    val current = director.mutableState.value
                                    director.mutableState.value = current.copy(
                                        inputSource = InputSource.CAMERA,
                                        switchingSource = true,
                                    )
                                }
                                val guard = CaptureGuard(generation, director)
                                val task = CameraOpenTask(
                                    director.context,
                                    cam,
                                    input,
                                    guard,
                                    CameraAttachCallback(director, generation, guard),
                                    CaptureCallback(8, guard, director),
                                )
                                // The task is stored on the director before its open runnable is
                                // posted to the task's own handler.
                                director.cameraTask = task
                                task.handler.post(CameraOpenRunnable(task, 1))
                            }
                        } else {
                            director.showError(2131886816)
                        }
                    } else {
                        viewModel.showMessage(viewModel.string(2131886816))
                    }
                }
            }
            11 -> {
                val moment = primary as HighlightMoment
                val sourceMomentId = owner as Int?
                val onSelect = secondary as (HighlightReelEdit) -> Unit
                // A non-null source id replaces the moment at that index and clears the
                // current-moment value; a null id appends the moment and leaves that value as it
                // is.
                if (sourceMomentId != null) {
                    onSelect(HighlightReelEdit("replace", index = sourceMomentId, momentId = moment.id))
                    val currentMoment = extra as MutableValue<Any?>
                    currentMoment.value = null
                } else {
                    onSelect(HighlightReelEdit("add", momentId = moment.id))
                }
            }
            12 -> {
                val prepared = owner as () -> Boolean
                // Nothing happens unless the prepare lambda returns true; in that case the toast
                // below appears whenever the surface is null, invalid or refused by the receiver.
                if (prepared()) {
                    val pendingInputSurface = secondary as Surface?
                    val pendingAccepted = if (pendingInputSurface != null && pendingInputSurface.isValid) {
                        (primary as ScreenShareReceiver).offerSurface(pendingInputSurface)
                    } else {
                        false
                    }
                    if (!pendingAccepted) {
                        val appContext = extra as Context
                        Toast.makeText(appContext, appContext.getString(2131888062), Toast.LENGTH_LONG).show()
                    }
                }
            }
            13 -> {
                // Sends the label text with the constant 6 to the sink, then shows the context
                // string through the view model.
                val label = LabelText(6, secondary as String, null)
                (primary as MessageSink).send(label)
                val noneLabel = (extra as Context).getString(2131886240)
                (owner as CaptureViewModel).showMessage(noneLabel)
            }
            14 -> {
                val files = owner as SelectedFiles
                // Uses the secondary fallback list when the selection is empty, otherwise a
                // snapshot of the selected items. If both are empty, no share starts but the extra
                // callback still runs.
                val captchaRequirement = if (files.isEmpty()) secondary as List<File> else files.snapshot().items
                if (captchaRequirement.isNotEmpty()) {
                    val uris = ArrayList<Uri>()
                    val appId = primary as Context
                    for (f in captchaRequirement) {
                        try {
                            // The FileProvider authority is the package name plus ".fileprovider".
                            // If that lookup throws, a plain file Uri is added so the file is
                            // still shared.
                            uris.add(FileProvider.getUriForFile(appId, "${appId.packageName}.fileprovider", f))
                        } catch (e: Exception) {
                            uris.add(Uri.fromFile(f))
                        }
                    }
                    val shareIntent = Intent(
                        if (uris.size == 1) Intent.ACTION_SEND else Intent.ACTION_SEND_MULTIPLE
                    ).apply {
                        if (uris.size == 1) {
                            val name = captchaRequirement.first().name
                            type = when {
                                name.endsWith(".mp4") || name.endsWith(".mov") -> "video/mp4"
                                name.endsWith(".png") -> "image/png"
                                name.endsWith(".gif") -> "image/gif"
                                else -> "*/*"
                            }
                            putExtra(Intent.EXTRA_STREAM, uris.first())
                        } else {
                            type = "*/*"
                            putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                        }
                        // The read grant lets the receiving app open the content Uris.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    try {
                        // A missing handler or other start failure is logged and shown as a short
                        // toast, not rethrown.
                        appId.startActivity(Intent.createChooser(shareIntent, appId.getString(2131890158)))
                    } catch (e: Exception) {
                        Log.e("SharePicker", "Share failed: ${e.message}", e)
                        Toast.makeText(appId, appId.getString(2131886317), Toast.LENGTH_SHORT).show()
                    }
                }
                (extra as () -> Any?)()
            }
            15 -> {
                val presetId = (secondary as NamedPreset).id
                val store = owner as PresetStore
                val cur = store.load()
                // Removes every preset with the captured id. An id not present leaves the list
                // unchanged, though it is still saved and republished.
                val remaining = cur.filterNot { it.id == presetId }
                store.save(remaining)
                (primary as MutableValue<Any?>).value = remaining
                (extra as MutableValue<Any?>).value = null
            }
            16 -> {
                (secondary as MutableValue<Boolean>).value = false
                val pager = owner as PagerController
                // Targets the page after the current one, for example page 2 scrolls to 3, with no
                // upper bound checked here.
                val nextPage = pager.scrollPosition.currentPage.get() + 1
                ScreenLambda.scrollToPage(primary as TaskScope, pager, extra as List<*>, nextPage)
            }
            else -> {
                val info = secondary as UpdateAvailable
                val context = primary as Context
                // An empty download URL sends the user to the store page instead of downloading.
                if (info.downloadUrl.isNotEmpty()) {
                    val vm = owner as CaptureViewModel
                    // Two view-model callbacks with the constants 4 and 5 are passed to the
                    // downloader as its last two arguments.
                    val captchaToken = BoundCallback(vm, 4)
                    val captchaInvalidated = BoundCallback(vm, 5)
                    UpdateDownloader.download(
                        context,
                        info.version,
                        info.downloadUrl,
                        info.checksum,
                        info.fileName,
                        info.storeUrl,
                        captchaToken,
                        captchaInvalidated,
                    )
                } else {
                    UpdateDialogKt.openStorePage(context, info.storeUrl)
                }
                (extra as MutableValue<Boolean>).value = true
            }
        }
    }
}
