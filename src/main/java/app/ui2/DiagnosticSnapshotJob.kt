/*
 * Builds a diagnostic report about the capture device and the app, and uploads it. It reads the
 * log file, saves the contact email, and merges live capture flags from `extraProvider` with the
 * constructor defaults. It also collects device and app facts. From the open, frame-fresh and
 * device-found flags it picks one `DiagnosticResult`, builds three pass/fail checks and a JSON
 * runtime snapshot, and hands everything to `uploader.upload`.
 */
package app.ui2

import com.google.firebase.FirebaseApp
import android.app.ActivityManager
import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.SystemClock
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.android.CrashReporter
import app.capture.FileLogger
import app.android.RuntimeCheck
import app.diagnose.AppInstallId
import app.diagnose.CrashReportingController
import app.diagnose.DiagnoseCheck
import app.diagnose.DiagnoseInputs
import app.diagnose.DiagnoseUploader
import app.diagnose.DiagnosticResult
import app.diagnose.DiagnosticsLogger
import app.diagnose.LazyDefaults
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.brariria.capturestudio.capture.CaptureDeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.time.Instant
import org.json.JSONArray
import org.json.JSONObject

class DiagnosticSnapshotJob(
    val context: Context,
    val extraProvider: (() -> Map<String, Any?>)?,
    val defaultOpen: Boolean,
    val defaultPreviewFresh: Boolean?,
    val allowedLabels: List<String>,
    val deviceInfo: CaptureDeviceInfo?,
    val sessionId: String?,
    val uploader: DiagnoseUploader,
    val emailState: MutableState<String>,
    val sessionState: MutableState<String?>,
    val selector: MutableIntState,
) {
    /**
     * Suspends only for the log read. The rest runs on the caller's dispatcher, which has to allow
     * reading Compose state.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val logTail = withContext(Dispatchers.IO) {
            // Any missing file or read error gives null, and the upload goes ahead without a log.
            try { FileLogger.logFile?.takeIf { it.exists() }?.readBytes() } catch (_: Exception) { null }
        }
        val email = emailState.value.trim()
        if (email.isNotEmpty()) {
            // The trimmed address is saved only when it is non-empty, so a blank field never
            // overwrites an earlier saved email.
            context.getSharedPreferences("ccdp_settings", 0).edit().putString("ccdp.last_email", email).apply()
        }
        val extra = extraProvider?.invoke() ?: emptyMap()
        // Values from `extraProvider` take priority, and a missing key or a non-Boolean value
        // falls back to the constructor default. `fresh` can stay null, which is a case of its own
        // below.
        val open = (extra["capture_open"] as? Boolean) ?: defaultOpen
        val fresh = (extra["preview_frame_fresh"] as? Boolean) ?: defaultPreviewFresh
        val description = sessionState.value
        // `selector.intValue` must be a valid index into `allowedLabels`, or this throws before
        // anything is uploaded.
        val cat = allowedLabels[selector.intValue]

        val contactEmail = if (email.isBlank()) null else email
        var crashlyticsAttached: String? = null
        // `crashlyticsAttached` is filled whenever collection is active. The custom key is set
        // only when `CrashReporter.appContext` exists and `RuntimeCheck` allows it, and that check
        // needs at least one initialised `FirebaseApp`.
        if (CrashReportingController.isCollectionActive(context)) {
            crashlyticsAttached = LazyDefaults.defaults.value as String
            val appContext = CrashReporter.appContext
            if (appContext != null) {
                val hasConsent = CrashReportingController.isCollectionActive(appContext)
                if (RuntimeCheck.isAllowed(hasConsent, !FirebaseApp.getApps(appContext).isEmpty())) {
                    try {
                        FirebaseCrashlytics.getInstance().setCustomKey("ccdp_session", crashlyticsAttached)
                    } catch (_: Throwable) {
                    }
                }
            }
        }

        val packageName = context.packageName
        val pi = try {
            context.packageManager.getPackageInfo(packageName, 0)
        } catch (_: Exception) {
            null
        }
        // If `getPackageInfo` throws, `pi` is null and the version is reported as "?".
        val appVersionName = pi?.versionName ?: "?"
        val appLocaleTag = context.resources.configuration.locales[0]?.toLanguageTag() ?: "?"
        val cpuCores = Runtime.getRuntime().availableProcessors()
        val totalRamBytes = try {
            val am = context.getSystemService("activity") as ActivityManager
            val mi = ActivityManager.MemoryInfo()
            am.getMemoryInfo(mi)
            mi.totalMem
        } catch (_: Exception) {
            0L
        }
        // Integer division by 1 GiB rounds down. For example, 7,800,000,000 bytes gives 7, and a
        // failed memory query gives 0.
        val ramGb = (totalRamBytes / 1_073_741_824L).toInt()
        val androidRelease = Build.VERSION.RELEASE
        val sdk = Build.VERSION.SDK_INT
        val androidSdk = sdk.toString()
        val osVersion = "Android $androidRelease (API $sdk) · ${Build.MANUFACTURER} ${Build.MODEL}"
        // On API 31 and above, the SoC fields are joined and trimmed, so a manufacturer with a
        // null model gives the manufacturer alone. When both are empty, it falls back to
        // `Build.HARDWARE`.
        val chipset = if (sdk >= 31) {
            val manufacturer = Build.SOC_MANUFACTURER ?: ""
            val model = Build.SOC_MODEL
            (manufacturer + " " + (model ?: "")).trim().ifEmpty {
                Build.HARDWARE ?: "?"
            }
        } else {
            Build.HARDWARE ?: "?"
        }
        val powerState = try {
            val bm = context.getSystemService("batterymanager") as BatteryManager
            // Reports only whether the device is charging, with no battery level.
            if (bm.isCharging) "charging" else "discharging"
        } catch (_: Exception) {
            "unknown"
        }

        val found = deviceInfo != null
        // The cases are checked in order, so `found` counts only when capture is not open. With
        // `open` true, null `fresh` means there is no evidence, false means there are no frames,
        // and true means streaming.
        val diagnostics = when {
            open && fresh == null -> {
                DiagnosticResult(
                    captureState = "open_frame_evidence_unavailable",
                    signalStatus = "unknown",
                    uvcDetail = "device opened",
                    frameDetail = "frame callback evidence unavailable; signal cannot be confirmed",
                    suggestion = "Capture is open, but preview frame evidence is unavailable. " +
                        "Include whether the preview is visible in the ticket.",
                )
            }
            open && fresh == false -> {
                DiagnosticResult(
                    captureState = "open_no_frames",
                    signalStatus = "unknown",
                    uvcDetail = "device opened",
                    frameDetail = "no fresh frames in last 5s; signal cannot be confirmed",
                    suggestion = "UVC is open but no fresh frame was observed. " +
                        "Confirm HDMI output, close other USB camera apps, then reconnect.",
                )
            }
            open -> {
                DiagnosticResult(
                    captureState = "streaming",
                    signalStatus = "present",
                    uvcDetail = "device opened",
                    frameDetail = "frames flowing",
                    suggestion = null,
                )
            }
            found -> {
                DiagnosticResult(
                    captureState = "enumerated_not_open",
                    signalStatus = "unknown",
                    uvcDetail = "device enumerated but UVC did not open (busy, reconnecting, or no signal)",
                    frameDetail = "no frames in last 5s; signal cannot be evaluated before UVC opens",
                    suggestion = "Capture card is detected but not open. Close other USB camera apps, " +
                        "confirm HDMI output, then reconnect the card.",
                )
            }
            else -> {
                DiagnosticResult(
                    captureState = "not_detected",
                    signalStatus = "not_detected",
                    uvcDetail = "no capture device on USB bus",
                    frameDetail = "no frames in last 5s",
                    suggestion = "No capture card was detected. Check the OTG adapter, power, cable, and USB permission, then reconnect.",
                )
            }
        }

        // `deviceInfo` is checked again here rather than reusing `found`, so that Kotlin can
        // smart-cast and read `name`.
        val usbCheck = DiagnoseCheck(
            name = "usb_enumerate",
            detail = if (deviceInfo != null) "found device: ${deviceInfo.name}" else "no MS213x device on USB bus",
            pass = found,
        )
        val uvcCheck = DiagnoseCheck(
            name = "uvc_open",
            detail = diagnostics.uvcDetail,
            pass = open,
        )
        val frameCheck = DiagnoseCheck(
            name = "frame_test",
            detail = diagnostics.frameDetail,
            pass = open && fresh == true,
        )
        val checks = listOf(usbCheck, uvcCheck, frameCheck)
        // The verdict passes only when all three checks pass: a device was found, capture is open
        // and `fresh` is true. So with `open` true but no `deviceInfo`, the result is
        // "issue_detected" even while streaming.
        val pass = checks.all { it.pass }

        // A blank description becomes null, just as a blank email becomes `contactEmail` = null.
        val userDescription = description?.takeIf { !it.isBlank() }
        val appInstallId = AppInstallId.getOrCreateInstallId(context)
        // Formatted as four uppercase hex digits. For example, vendorId 1234 becomes "0x04D2".
        val vendorIdHex = deviceInfo?.let { "0x%04X".format(it.vendorId) }
        val productIdHex = deviceInfo?.let { "0x%04X".format(it.productId) }
        val sessionIds = if (sessionId != null) listOf(sessionId) else emptyList()
        val verdict = if (pass) "pass" else "issue_detected"
        val suggestion = diagnostics.suggestion

        // Structured snapshot of capture, audio, USB and lifecycle state attached to the report.
        val snapshot = JSONObject()
        snapshot.put("schema_version", "1")
        snapshot.put("snapshot_at", Instant.now().toString())
        snapshot.put("snapshot_elapsed_ms", SystemClock.elapsedRealtime())
        snapshot.put("platform", "android")
        snapshot.put("build_sha", "7f9d53c12")
        snapshot.put("build_type", "release")
        snapshot.put("version_code", 49)
        snapshot.put("capture_state", diagnostics.captureState)
        snapshot.put("video", DiagnosticsLogger.mapToJson(extra))
        // The preflight object is read once, and its "audio", "inputs" and "route" sections are
        // each converted to JSON.
        val audio = DiagnosticsLogger.preflight
        @Suppress("UNCHECKED_CAST")
        snapshot.put("audio", DiagnosticsLogger.mapToJson(audio.snapshot("audio") as Map<String, Any?>))
        @Suppress("UNCHECKED_CAST")
        snapshot.put(
            "audio_endpoints",
            DiagnosticsLogger.mapToJson(DiagnosticsLogger.defaultFields + (audio.snapshot("inputs") as Map<String, Any?>)),
        )
        @Suppress("UNCHECKED_CAST")
        snapshot.put("audio_route", DiagnosticsLogger.mapToJson(audio.snapshot("route") as Map<String, Any?>))
        @Suppress("UNCHECKED_CAST")
        snapshot.put("usb", DiagnosticsLogger.mapToJson((DiagnosticsLogger.capturePreflightSnapshot as? Map<String, Any?>).orEmpty()))
        // The events are copied under the logger's mutex, so converting them to JSON happens
        // outside the lock on a stable list.
        val lifecycleEvents = synchronized(DiagnosticsLogger.mutex) {
            DiagnosticsLogger.events.toList()
        }
        val lifecycle = JSONArray()
        for (event in lifecycleEvents) {
            lifecycle.put(with(DiagnosticsLogger) { event.toJson() })
        }
        snapshot.put("lifecycle", lifecycle)
        val inFlight = JSONArray()
        for (event in DiagnosticsLogger.inFlight()) {
            inFlight.put(with(DiagnosticsLogger) { event.toJson() })
        }
        snapshot.put("in_flight", inFlight)
        // The eviction count is read under the same mutex, but in a separate lock from the event
        // copy, so the two values can come from different moments.
        val droppedCount = synchronized(DiagnosticsLogger.mutex) {
            DiagnosticsLogger.evictions
        }
        snapshot.put("in_flight_dropped_count", droppedCount)

        val inputs = DiagnoseInputs(
            appVersion = appVersionName,
            locale = appLocaleTag,
            errorCategory = cat,
            userDescription = userDescription,
            appInstallId = appInstallId,
            userEmail = contactEmail,
            vendorId = vendorIdHex,
            productId = productIdHex,
            modelName = deviceInfo?.name,
            supportedFormats = sessionIds,
            signalStatus = diagnostics.signalStatus,
            captureOpen = open,
            captureState = diagnostics.captureState,
            frameFresh = fresh,
            osNameDetail = osVersion,
            osBuild = androidSdk,
            cpuBrand = chipset,
            cpuCores = cpuCores,
            ramGB = ramGb,
            batteryState = powerState,
            diagnoseChecks = checks,
            diagnoseVerdict = verdict,
            diagnoseSuggestion = suggestion,
            crashlyticsSession = crashlyticsAttached,
            runtimeEvidence = snapshot,
        )
        uploader.upload(context, inputs, logTail)
    }
}
