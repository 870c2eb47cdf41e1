/*
 * Packs ten no-argument UI actions into one class, chosen by kind: requesting a 4K probe,
 * unlocking developer mode by password or by repeated taps, completing an email address, toggling
 * an inline log, mailing about a failed diagnostic upload, resetting settings, choosing a
 * language, saving telemetry consent and starting an app update. Each branch casts the three
 * untyped slots back to the view model, Compose states, contexts or callbacks it needs, so
 * constructors must place values in the slots that branch reads. Most actions work through
 * CaptureViewModel state and toasts. The 4K branch runs a chain of checks, each of which can
 * record a failed FourKCertificationResult, before it launches a certification coroutine.
 */
package app.capture.ui

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.MutableState
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.viewModelScope
import app.capture.CaptureConfig
import app.capture.CaptureVerifier
import app.capture.DevModeGate
import app.capture.DeviceProfiles
import app.capture.EvidenceLevel
import app.capture.FourKCertificationResult
import app.capture.FourKMode
import app.capture.FourKProbeCandidate
import app.capture.FpsFilter
import app.capture.KnownCaptureDevices
import app.capture.ProbeState
import app.capture.Readiness
import app.capture3.ThermalStatus
import app.capture.ui2.openUpdateUrl
import app.capture2.CaptureViewModel
import app.capture2.FourKCertifyContinuation
import app.capture2.RecordingMode
import app.capture3.ForceUpdate
import app.capture3.UpdateDownloader
import app.diagnose.UploadError
import app.onboarding.LangOption
import com.brariria.capturestudio.capture.FormatInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Shared implementation of several no-argument UI callbacks; [kind] selects which one runs.
 */
class ViewActionLambda(
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val first: Any?,
    @JvmField val kind: Int,
) : () -> Unit {

    /**
     * Builds the update action (kind 9), reordering arguments so the view model sits in second,
     * the update state in third and the context in first.
     */
    constructor(
        state: ForceUpdate,
        versionContext: Context,
        viewModel: CaptureViewModel,
    ) : this(viewModel, state, versionContext, 9)

    /**
     * Builds the tap counter (kind 5); the last-tap time goes to first, the count to second and
     * the dialog flag to third.
     */
    constructor(
        lastTapTimeMs: MutableState<Long>,
        devTapCount: MutableState<Int>,
        showDevUnlockDialog: MutableState<Boolean>,
    ) : this(devTapCount as Any?, showDevUnlockDialog as Any?, lastTapTimeMs as Any?, 5)

    /**
     * Takes first and third in swapped parameter order and passes each one on to the field with
     * the same name.
     */
    constructor(
        second: Any?,
        first: MutableState<*>,
        third: MutableState<*>,
        kind: Int,
    ) : this(second, third as Any?, first as Any?, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Every kind from 9 up, and any negative kind, runs the update branch at the end.
        when (kind) {
            0 -> {
                val viewModel = second as CaptureViewModel
                val mode = third as FourKMode
                (first as MutableState<Any?>).value = null
                // The request flag is set before any check, so it stays set even when a check
                // below rejects the probe.
                viewModel.setFourKRequested(true)
                // While a certification job is stored, the branch does nothing beyond the two
                // lines above, so repeated taps do not launch a second probe.
                if (viewModel.fourKCertificationJob == null) {
                    val experimentEnabled = viewModel.res4kExperimentEnabled.value
                    val failed = ProbeState.FAILED
                    val probeResult = viewModel.fourKCertification
                    // Checks run in a fixed order and the first one that fails decides the result:
                    // experiment switch, camera connection, recording, host memory, host load and
                    // heat, device policy, then format availability.
                    if (!experimentEnabled) {
                        probeResult.value = FourKCertificationResult(mode, failed, "experiment_disabled", 0L, emptyList())
                        viewModel.showToast(viewModel.getString(2131887371))
                    } else if (!viewModel.isCameraConnected.value) {
                        // When preview is not running, or recording is active, only a message is
                        // shown and fourKCertification keeps its earlier value.
                        viewModel.showToast(viewModel.getString(2131887537))
                    } else if (viewModel.isRecording.value) {
                        viewModel.showToast(viewModel.getString(2131886547))
                    } else {
                        // Capabilities are read fresh on each request and stored on the view model
                        // before they are judged.
                        val host = CaptureVerifier.readDeviceCapabilities(viewModel.getApplication<Application>())
                        viewModel.hostCapability.value = host
                        if (host.readiness == Readiness.LIMITED_LOW_MEMORY) {
                            probeResult.value = FourKCertificationResult(mode, failed, "android_host_low_memory", 0L, emptyList())
                            viewModel.showToast(viewModel.getString(2131887542))
                        } else {
                            // Both host load and thermal state must leave headroom before probing 4K.
                            if (!(viewModel.cpuUsage.value.toFloat() >= 90.0f)) {
                                // Reached only when CPU usage is below 90; at 95 the branch skips
                                // straight to the runtime-pressure result below.
                                val thermalStatus = viewModel.thermalState
                                if (thermalStatus.value != ThermalStatus.SERIOUS &&
                                    thermalStatus.value != ThermalStatus.CRITICAL
                                ) {
                                    val device = viewModel.usbDeviceInfo.value
                                    // Without USB device info the fallback profile is used, and
                                    // every device-derived value below sees null.
                                    val policy = device?.captureCardPolicy ?: DeviceProfiles.profileFor(-1, -1)
                                    // 4K30 counts as verified only for the device whose non-null
                                    // vendor/product id matches the stored verified profile id,
                                    // and only while the verified flag is true.
                                    val fourK30Verified = device?.vendorProductId != null &&
                                        device.vendorProductId == viewModel.verifiedFourK30ProfileId &&
                                        viewModel.fourK30Verified.value
                                    val fourK30 = FourKMode.FOUR_K_30
                                    val fourK60 = FourKMode.FOUR_K_60
                                    val allows4k60 = policy.allowFourK60Probe
                                    val allows4k30 = policy.allowFourK30Probe
                                    // The first matching reason wins: a debug-only policy blocks
                                    // both modes; 4K30 needs the policy's 30 fps permission; 4K60
                                    // first needs a verified 4K30 and then the 60 fps permission.
                                    // Null means the policy allows the probe.
                                    val reason = if (policy.debugOnlyProbe) {
                                        "uncertified_device_debug_only"
                                    } else if (mode == fourK30 && !allows4k30) {
                                        "device_policy_denies_4k"
                                    } else if (mode == fourK60 && !fourK30Verified) {
                                        "four_k30_required_for_current_device"
                                    } else if (mode == fourK60 && !allows4k60) {
                                        "device_policy_denies_4k60"
                                    } else {
                                        null
                                    }
                                    // An explicit false from the device overrides any reason
                                    // computed above; a null device or a null flag does not stop
                                    // the probe here.
                                    if (device?.captureCardSupported == false) {
                                        probeResult.value =
                                            FourKCertificationResult(mode, failed, "device_policy_denies_4k_output", 0L, emptyList())
                                        viewModel.showToast(viewModel.getString(2131887414))
                                        return
                                    }
                                    // Policy failures record the policy's certification window
                                    // instead of 0, and a missing 4K30 verification gets its own
                                    // message.
                                    if (reason != null) {
                                        probeResult.value = FourKCertificationResult(
                                            mode,
                                            failed,
                                            reason,
                                            policy.certificationWindowMs,
                                            emptyList(),
                                        )
                                        viewModel.showToast(
                                            if (mode == fourK60 && !fourK30Verified) {
                                                viewModel.getString(2131887420)
                                            } else {
                                                viewModel.getString(2131887414)
                                            }
                                        )
                                        return
                                    }
                                    val formatsState = viewModel.captureEngine.formatsState
                                    val formats = formatsState.value
                                    val engineName = viewModel.captureEngine.activeEngine.engineName
                                    val isUvc = engineName.contains("UVC", ignoreCase = true)
                                    // Among reported 4K formats that pass FpsFilter, picks the one
                                    // nearest 3840x2160 by summed width and height difference,
                                    // breaking ties by lower maxFps: 4096x2160 scores 256, so an
                                    // exact 3840x2160 wins.
                                    val best: FormatInfo? = formats.asSequence()
                                        .filter { it.is4K }
                                        .filter(FpsFilter(isUvc, mode))
                                        .minWithOrNull(compareBy({ abs(it.width - 3840) + abs(it.height - 2160) }, { it.maxFps }))
                                    val fps = mode.fps
                                    // The chosen format supplies only width and height; the fps
                                    // always comes from the mode.
                                    val candidate = if (best != null) {
                                        FourKProbeCandidate(
                                            CaptureConfig(best.width, best.height, fps),
                                            EvidenceLevel.ANDROID_ENGINE_ENUMERATION,
                                        )
                                    } else if (isUvc &&
                                        KnownCaptureDevices.devices.contains(policy.model) &&
                                        (mode != fourK30 || allows4k30) &&
                                        (mode != fourK60 || allows4k60)
                                    ) {
                                        // With no enumerated format, a UVC engine on a known
                                        // capture device whose policy allows the mode still gets a
                                        // fixed 3840x2160 target, marked as cross-platform
                                        // evidence.
                                        FourKProbeCandidate(
                                            CaptureConfig(3840, 2160, fps),
                                            EvidenceLevel.EXACT_CROSS_PLATFORM_EVIDENCE,
                                        )
                                    } else {
                                        null
                                    }
                                    if (candidate == null) {
                                        probeResult.value = FourKCertificationResult(mode, failed, "format_not_reported", 0L, emptyList())
                                        viewModel.showToast(viewModel.getString(2131887414))
                                        return
                                    }
                                    Log.i(
                                        "CaptureViewModel",
                                        "4K candidate: target=" + candidate.target + " source=" + candidate.source +
                                            " host=" + host + " formats=" + formatsState.value
                                    )
                                    // The job is stored before the branch returns, and the null
                                    // check above depends on that to block a second launch; the
                                    // certification itself runs in FourKCertifyContinuation inside
                                    // the view model scope.
                                    viewModel.fourKCertificationJob = viewModel.viewModelScope.launch {
                                        FourKCertifyContinuation(
                                            device,
                                            policy,
                                            viewModel,
                                            mode,
                                            candidate,
                                            host,
                                        ).invoke(this)
                                    }
                                    return
                                }
                            }
                            // A failed CPU check and a failed thermal check both fall through to
                            // this one shared result.
                            probeResult.value = FourKCertificationResult(mode, failed, "android_host_runtime_pressure", 0L, emptyList())
                            viewModel.showToast(viewModel.getString(2131887542))
                        }
                    }
                }
            }
            1 -> {
                // Applies the same unlock rule as the password dialog: success dismisses, and
                // failure shows the error and clears the typed password.
                val onDismiss = second as () -> Unit
                val password = first as MutableState<String>
                val showError = third as MutableState<Boolean>
                if (DevModeGate.tryUnlock(password.value)) {
                    onDismiss()
                } else {
                    showError.value = true
                    password.value = ""
                }
            }
            2 -> {
                val onUserEmailChange = second as (String) -> Unit
                val userEmail = third as String
                val suffix = first as String
                // Nothing changes here directly; the joined string goes to the callback, which
                // decides what to store.
                onUserEmailChange(userEmail + suffix)
            }
            3 -> {
                val scope = second as CoroutineScope
                val inlineLogVisible = first as MutableState<Boolean>
                val inlineLogText = third as MutableState<String>
                // Works as a toggle: hiding also drops the loaded text, and showing reloads the
                // text on the IO dispatcher, so the panel becomes visible only after the read
                // completes.
                if (inlineLogVisible.value) {
                    inlineLogVisible.value = false
                    inlineLogText.value = ""
                } else {
                    scope.launch(Dispatchers.IO) {
                        ReadLogCoroutine(inlineLogText, inlineLogText).invoke()
                        inlineLogVisible.value = true
                    }
                }
            }
            4 -> {
                val context = second as Context
                val upload = third as UploadError
                val description = first as MutableState<String>
                val issue = description.value
                // Subject and body are URI-encoded before they go into the mailto query, so
                // characters such as & or line breaks in the user's text stay inside the body
                // value.
                val subject = Uri.encode(context.getString(2131886513))
                // A missing local zip is reported as (unknown) instead of failing.
                val absolutePath = upload.localZip?.absolutePath ?: "(unknown)"
                val body = Uri.encode(
                    "Hi support team,\n\nMy diagnostic upload failed.\nLocal file: " + absolutePath +
                        "\n\nIssue: " + issue + "\n\n\u2014 Sent from Vendor App (Android)"
                )
                try {
                    context.startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("mailto:support@vendor.example?subject=$subject&body=$body")
                        )
                    )
                } catch (e: Exception) {
                    // Failing to open a mail app is ignored.
                }
            }
            5 -> {
                val lastTapTimeMs = first as MutableState<Long>
                val devTapCount = second as MutableState<Int>
                val showDevUnlockDialog = third as MutableState<Boolean>
                // Example: with taps at 0, 1000 and 2000 ms, each gap is at most 1500, so the
                // count climbs; a tap 1600 ms after the previous one restarts the count at 1. The
                // seventh tap also sets the count back to 0.
                val currentTimeMillis = System.currentTimeMillis()
                // Taps more than 1.5 s apart restart the count; seven taps open the unlock dialog.
                if (currentTimeMillis - lastTapTimeMs.value > 1500L) {
                    devTapCount.value = 0
                }
                lastTapTimeMs.value = currentTimeMillis
                devTapCount.value = devTapCount.value + 1
                if (devTapCount.value >= 7) {
                    devTapCount.value = 0
                    showDevUnlockDialog.value = true
                }
            }
            6 -> {
                val viewModel = second as CaptureViewModel
                val onReset = third as () -> Unit
                val showResetDialog = first as MutableState<Boolean>
                val prefs = viewModel.prefs
                // Clearing settings keeps an earlier privacy acceptance.
                val privacyAccepted = prefs.getBoolean("privacy_accepted", false)
                // The clear must come before the re-put; both are separate asynchronous applies on
                // the same preferences.
                prefs.edit().clear().apply()
                if (privacyAccepted) {
                    prefs.edit().putBoolean("privacy_accepted", true).apply()
                }
                // The monitor returns to its empty, not-started state: switching the highlight
                // detector off clears its windows, baselines and last frame.
                viewModel.highlightController.setEnabled(false)
                // After the preferences, in-memory state is reset: full recording mode, system
                // language with an empty locale list, and the onboarding shown again.
                viewModel.recordingModeFlow.value = RecordingMode.FULL_RECORDING
                viewModel.appLanguage.value = "system"
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
                viewModel.showOnboardingFlow.value = true
                viewModel.showToast(viewModel.getString(2131887579))
                // The dialog closes before the caller's reset callback runs.
                showResetDialog.value = false
                onReset.invoke()
            }
            7 -> {
                val viewModel = second as CaptureViewModel
                val option = third as LangOption
                val onSelected = first as () -> Unit
                // Stores the chosen language code through the view model, then lets the caller
                // close or move on.
                viewModel.setPreferredLanguage(option.code)
                onSelected.invoke()
            }
            8 -> {
                val context = second as Context
                val onDone = third as () -> Unit
                val telemetryOptIn = first as MutableState<Boolean>
                // Saves the opt-in value held at the moment of the tap, then calls onDone.
                context.getSharedPreferences("brariria_prefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("telemetry_enabled", telemetryOptIn.value)
                    .apply()
                onDone.invoke()
            }
            else -> {
                val state = third as ForceUpdate
                val versionContext = first as Context
                val viewModel = second as CaptureViewModel
                val checksum = state.sha256
                val versionName = state.version
                val pageUrl = state.url
                val downloadUrl = state.apkUrl
                // A non-empty APK link starts the in-app download with its checksum, size and page
                // link, and reports messages as view model toasts; an empty link opens the update
                // page instead.
                if (downloadUrl.length > 0) {
                    UpdateDownloader.startUpdate(
                        versionContext,
                        versionName,
                        downloadUrl,
                        checksum,
                        state.size,
                        pageUrl,
                        viewModel::showToast,
                        {},
                    )
                } else {
                    openUpdateUrl(versionContext, pageUrl)
                }
            }
        }
    }
}
