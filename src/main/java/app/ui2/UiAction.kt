/*
 * Packs many small UI callbacks into one function object. The private constructor stores an
 * integer selector and three untyped slots, and invoke casts the slots to whatever the selected
 * branch expects. Each public constructor reorders its arguments into those slots, and two of them
 * fix the selector at 15 or 12. A selector paired with slots of the wrong types fails with a
 * ClassCastException when invoked, not when built.
 */
package app.ui2

import com.brariria.capturestudio.R
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import app.capture2.CaptureViewModel
import app.capture.InboxViewModel
import app.capture3.ForceUpdate
import app.capture3.HighlightAutoSlicer
import app.capture3.UpdateDownloader
import app.diagnose.UploadError
import app.enhance.NamedPreset
import app.enhance.ProfileKind
import app.enhance.UpscalerProfile
import app.entitlement2.AdbControlType
import app.entitlement2.AvatarPreset
import app.entitlement2.DeliveryOutcome
import app.entitlement2.MembershipGateTip
import app.lut.EffectState
import app.lut.PreviewController
import app.pairing.EncoderQuality
import app.ui3.DialogContent
import app.ui3.openUpdateUrl
import highlight.HighlightInboxSession
import highlight.Preset
import kotlinx.coroutines.launch

/**
 * Small UI callbacks shared by several screens; [kind] selects which one
 * runs and [first], [second] and [third] hold what it captured.
 */
class UiAction private constructor(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
) : () -> Unit {
    /**
     * Selector 15: parameter order differs from slot order, so the first argument lands in third
     * and the second argument lands in first.
     */
    constructor(third: MutableState<*>, first: MutableState<*>, second: MutableState<*>) : this(15, first, second, third)

    /**
     * Puts the context in first and the first argument in second, which suits branches that read
     * first as a Context, such as 0, 3 and 14.
     */
    constructor(second: Any?, context: Context, third: Any?, kind: Int) : this(kind, context, second, third)

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) : this(kind, first, second, third)

    /**
     * Selector 12: the preset goes into first, and the two states keep their slot names, so branch
     * 12 clears third and stores the preset in second.
     */
    constructor(preset: NamedPreset, third: MutableState<*>, second: MutableState<*>) : this(12, preset, second, third)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                // Branch 0 opens a mail draft about a failed diagnostic upload; third must hold a
                // String state with the message shown to the user.
                val errorDetail = second as UploadError
                val localZip = errorDetail.localZip
                val currentMessage = (third as MutableState<*>).value as String
                val ctx = first as Context
                val subject = Uri.encode(ctx.getString(R.string.diagnostic_upload_failed_title))
                val zipPath = localZip?.absolutePath ?: "(unknown)"
                // Subject and body are percent-encoded so they can sit as query parameters in the
                // mailto URI.
                val body = Uri.encode("Hi support team,\n\nMy diagnostic upload failed.\nLocal file: $zipPath\n\nIssue: $currentMessage\n\n— Sent from Sample App (Android)")
                // If no app handles the mailto intent, the exception is swallowed and nothing
                // happens.
                try {
                    ctx.startActivity(
                        android.content.Intent(android.content.Intent.ACTION_VIEW,
                            android.net.Uri.parse("mailto:support@app.example?subject=$subject&body=$body"))
                    )
                } catch (_: Exception) {}
                return
            }
            1 -> {
                // Branch 1 exports the session's surviving clips: those not labelled deleted whose
                // source is still available.
                val vm = first as InboxViewModel
                val session = second as HighlightInboxSession
                val onExported = third as () -> Any?
                val log = session.manifest?.clips.orEmpty()
                val feedbackState = session.feedback
                val keepers = log.filter { ev ->
                    feedbackState.labels[ev.eventId] != "deleted" &&
                        HighlightAutoSlicer.isSourceAvailable(ev.path)
                }
                // With nothing to keep, the session is left untouched and onExported is never
                // called.
                if (keepers.isEmpty()) return
                val notKept = keepers.filter { feedbackState.labels[it.eventId] != "kept" }
                // Kept clips are dropped from the session manifest; clips labelled deleted or with
                // missing sources stay in it.
                vm.updateSession(session.id) { s ->
                    s.copy(manifest = s.manifest?.let { m ->
                        m.copy(clips = m.clips.filter { it !in keepers })
                    })
                }
                val momentById = session.result?.events.orEmpty().associateBy { it.id }
                // Clips not already labelled kept are recorded as accepted triggers along with
                // their earlier label; clips with no matching event in the result are not
                // recorded.
                notKept.forEach { ev ->
                    val moment = momentById[ev.eventId]
                    if (moment != null) {
                        vm.recordTrigger(moment, userAccepted = true, originalLabel = feedbackState.labels[moment.id])
                    }
                    synchronized(vm.lock) { vm.scheduler }
                }
                val pending = keepers.map { ev -> ev.eventId to ev.path }
                // URI resolution runs in the view model's scope and calls onExported through its
                // completion callback.
                vm.viewModelScope.launch {
                    vm.resolveAndroidUris(pending, session.id) {
                        onExported()
                    }
                }
            }
            2 -> {
                // Branch 2 selects a highlight preset and saves its key; apply writes the
                // preference asynchronously.
                val selectedPreset = third as MutableState<Preset>
                val preset = first as Preset
                selectedPreset.value = preset
                (second as android.content.SharedPreferences).edit()
                    .putString("hlV21Preset", preset.key).apply()
                return
            }
            3 -> {
                // Branch 3 clears the last message, then either records a camera permission that
                // is already granted or requests it through the launcher.
                val ctx = second as PrefsState; val permissionLauncher = third as ActivityResultLauncher<String>
                ctx.setLastMessage("")
                val granted = ContextCompat.checkSelfPermission(first as Context, android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED
                if (granted) ctx.setCameraGranted(true) else permissionLauncher.launch(android.Manifest.permission.CAMERA)
                return
            }
            4 -> {
                // Branch 4 clears any shown error before applying the share action held in third.
                val store = first as SettingsStore; val switcher = second as RoleSwitcher
                store.errorMessage.value = null
                switcher.applyAction(third as ShareAction)
                return
            }
            5 -> {
                // Branch 5 switches to ULTRA quality and saves it only when the high-bitrate
                // feature is allowed; otherwise it changes nothing.
                if ((first as CaptureViewModel).isFeatureAllowed("link-high-bitrate", AdbControlType.LINK_HIGH_BITRATE)) {
                    (second as SettingsStore).quality.value = EncoderQuality.ULTRA
                    (third as android.content.SharedPreferences).edit()
                        .putString("quality", "ULTRA").apply()
                }
                return
            }
            6 -> {
                val vm = first as CaptureViewModel
                val fallback = second as () -> Boolean
                // The fallback is evaluated only when the portrait beauty entitlement is missing,
                // because of short-circuit evaluation; the intensity is applied if either one
                // passes.
                val v = vm.isEntitled(AdbControlType.PORTRAIT_BEAUTY) || fallback()
                if (v) {
                    val state = third as EffectState
                    val adj = state.adjustments
                    PreviewController.applyIntensity(state.intensity, adj, true)
                }
                return
            }
            7 -> {
                // Upgrade taps with a target tier go to the second callback, all others to the third.
                val tip = first as MembershipGateTip
                ((if (tip.kind == DeliveryOutcome.UPGRADE && tip.tier != null) second else third) as () -> Any?)()
                return
            }
            8 -> {
                val colors = PresetScreens.presetColors
                // Branch 8 passes the entered name and the string in second to the callback, then
                // clears the input.
                val state = third as MutableState<String>
                val name = state.value
                (first as (String, String) -> Any?)(name, second as String)
                state.value = ""
                return
            }
            9 -> {
                // Branch 9 starts the avatar update through launchReporting, tagged with a failure
                // label, and then hides the dialog by writing false to its flag.
                val presetId = (second as AvatarPreset).id
                val vm = first as CaptureViewModel
                vm.launchReporting("AVATAR_UPDATE_FAILED") { vm.updateAvatar(presetId) }
                DialogContent.writeFlag(third as MutableState<Boolean>, false)
                return
            }
            10 -> {
                val vm = first as CaptureViewModel
                val wake = second as () -> Any?; val visible = third as MutableState<Boolean>
                // Branch 10 refuses a privacy reset while a stop job is active or before the view
                // model is initialized; in both cases the dialog is hidden and wake is called.
                val isStreaming = vm.stopJob?.isActive == true
                if (isStreaming || !vm.initialized) {
                    vm.showError(vm.getString(R.string.cap_center_privacy_busy))
                } else {
                    // The running flag is set and capture is restarted synchronously before the
                    // reset coroutine is launched with that capture.
                    vm.privacyResetRunning = true
                    val capture = vm.restartCapture()
                    vm.viewModelScope.launch { vm.resetPrivacy(capture) }
                }
                visible.value = false
                wake()
                return
            }
            11 -> {
                val source = second as NamedPreset
                val current = third as UpscalerProfile
                // Branch 11 applies a copy of the preset's profile marked CUSTOM, carrying over
                // the current compare mode and split position.
                val applied = source.profile.copy(kind = ProfileKind.CUSTOM, compareMode = current.compareMode, splitPosition = current.splitPosition)
                (first as (UpscalerProfile) -> Any?)(applied)
                return
            }
            // Branch 12 clears the state in third before storing the preset in second.
            12 -> {
                (third as MutableState<Any?>).value = null
                (second as MutableState<Any?>).value = first as NamedPreset
                return
            }
            13 -> {
                // Branch 13 clamps the raw value into the range before passing it on; for example,
                // 250f with a range of 0f..200f becomes 200f.
                val range = third as ClosedFloatingPointRange<Float>
                val rawPx = (second as Float)
                val clamped = rawPx.coerceIn(range.start, range.endInclusive)
                (first as (Float) -> Any?)(clamped)
                return
            }
            14 -> {
                // Branch 14 opens the saved image in a viewer when a URI is set, falls back to a
                // generic image MIME type when the resolver reports none, ignores start failures,
                // and clears the focus target in every case.
                val ctx = first as Context; val uri = (third as MutableState<Uri?>).value
                if (uri != null) {
                    try {
                        val intent = android.content.Intent(android.content.Intent.ACTION_VIEW)
                        val mime = ctx.contentResolver.getType(uri) ?: "image/*"
                        intent.setDataAndType(uri, mime)
                        // NEW_TASK allows starting from a non-activity context, and the read grant
                        // lets the viewer open the content URI.
                        intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
                        ctx.startActivity(intent)
                    } catch (_: Exception) {}
                }
                (second as CaptureViewModel).focusTargetFlow.set(null)
                return
            }
            // Branch 15 turns the flag in third off and the flag in first on, then takes the
            // pending callback and runs it once; the slot is cleared before the call, so a
            // callback that stores a new pending action keeps it.
            15 -> {
                (third as MutableState<Boolean>).value = false
                (first as MutableState<Boolean>).value = true
                val pendingState = second as MutableState<Any?>; val pending = pendingState.value as (() -> Any?)?
                pendingState.value = null
                pending?.let { it() }
                return
            }
            else -> {
                // Any other selector is treated as a forced update: a non-empty APK URL starts a
                // download through UpdateDownloader with two view-model callbacks, while an empty
                // one opens the download URL instead.
                val update = second as ForceUpdate
                val versionName = update.version
                val downloadUrl = update.url
                val checksum = update.sha256
                val apkUrl = update.apkUrl
                val length = apkUrl.length
                val ctx = first as Context
                if (length > 0) {
                    val vm = third as CaptureViewModel
                    UpdateDownloader.startUpdate(ctx, versionName, apkUrl, checksum, update.size, downloadUrl, PreviewCallback(vm, 4), PreviewCallback(vm, 5))
                } else {
                    openUpdateUrl(ctx, downloadUrl)
                }
                return
            }
        }
    }
}
