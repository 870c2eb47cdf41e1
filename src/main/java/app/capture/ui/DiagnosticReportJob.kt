/*
 * Gathers the log file, the user's email, description and category, device and system facts, and
 * the capture state into one DiagnosticReport, then passes it and the raw log bytes to the
 * uploader. The capture outcome is chosen from uvcOpened first, then from whether deviceInfo is
 * present. That outcome supplies the signal status, the capture state, the details of two
 * checkpoints and the suggestion. Three checkpoints (USB enumeration, UVC open, frame test) set
 * overallResult, which is "pass" only when all three pass. Most system lookups fall back to "?",
 * "unknown" or 0 when they throw.
 */
package app.capture.ui

import android.app.ActivityManager
import android.content.Context
import android.os.BatteryManager
import android.os.Build
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.capture.FileLogger
import app.diagnose.CaptureResult
import app.diagnose.DiagnoseCheckpoint
import app.diagnose.DiagnoseUploader
import app.diagnose.DiagnosticReport
import app.diagnose.InstallIdProvider
import app.diagnose.LastErrorState
import com.brariria.capturestudio.capture.CaptureDeviceInfo

/**
 * 收集诊断所需的设备/系统/错误信息和日志文件，组装 [DiagnosticReport] 交给 [DiagnoseUploader] 上传。
 * 结论字段按"设备是不是 UVC / 流能不能出帧"的事实如实给出：
 * - UVC 已打开 → 以"有没有收到帧"决定有无信号（未报告无帧=有信号；无帧=无法确认信号）
 * - UVC 已枚举到设备但未打开 → 没有帧可判
 * - UVC 未枚举到目标设备 → 真正的"无采集播放设备"
 */
internal suspend fun sendDiagnosticReport(
    context: Context,
    errorCategories: List<String>,
    deviceInfo: CaptureDeviceInfo?,
    notesText: String?,
    uvcOpened: Boolean,
    frameCheckResult: Boolean?,
    reportSender: DiagnoseUploader,
    emailState: MutableState<String>,
    descriptionState: MutableState<String>,
    categoryIndex: MutableIntState
) {
    // A null, missing or unreadable log file, or any exception while reading it, gives an empty
    // array, so upload always receives bytes.
    val logBytes = try {
        val logFile = FileLogger.logFile?.takeIf { it.exists() }
        logFile?.readBytes() ?: ByteArray(0)
    } catch (_: Exception) {
        ByteArray(0)
    }
    // Trimming turns "  a@b " into "a@b", and an email that is blank after trimming becomes null.
    val email = emailState.value.trim().let { if (it.isNotEmpty()) it else null }
    // Only a non-empty email is remembered; apply() writes asynchronously and does not block this
    // coroutine.
    if (!email.isNullOrEmpty()) {
        context.getSharedPreferences("ccdp_settings", Context.MODE_PRIVATE)
            .edit().putString("ccdp.last_email", email).apply()
    }
    // Unlike the email, the description is not trimmed; only a blank one becomes null.
    val description = descriptionState.value.takeIf { it.isNotBlank() }
    // categoryIndex must be a valid index into errorCategories; a value such as -1 throws here,
    // before anything is uploaded.
    val category = errorCategories[categoryIndex.intValue]
    // Any Throwable while reading the last error is treated as no error; the value is sent as
    // appLog.
    val lastError = try { LastErrorState.lastError.value } catch (_: Throwable) { null }
    val appVersionName = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "?"
    } catch (_: Exception) { "?" }
    val systemLanguage = context.resources.configuration.locales.get(0)?.toLanguageTag() ?: "?"
    val appCpuCount = Runtime.getRuntime().availableProcessors()
    // Integer division truncates: 5.7 GiB reports 5, and less than 1 GiB reports 0, the same as
    // the failure value.
    val totalRamGb = try {
        val am = context.getSystemService("activity") as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)
        (mi.totalMem / (1024L * 1024L * 1024L)).toInt()
    } catch (_: Exception) { 0 }
    val osVersionName = Build.VERSION.RELEASE
    val androidApiLevelStr = Build.VERSION.SDK_INT.toString()
    val osVersionNameFull = "Android $osVersionName (API ${Build.VERSION.SDK_INT}) · ${Build.MANUFACTURER} ${Build.MODEL}"
    // From API 31 the SoC manufacturer and model are joined; if both are empty, Build.HARDWARE is
    // used instead.
    val cpuModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        (Build.SOC_MANUFACTURER.orEmpty() + " " + Build.SOC_MODEL.orEmpty()).trim()
            .ifEmpty { Build.HARDWARE ?: "?" }
    else Build.HARDWARE ?: "?"
    val chargingStatus = try {
        val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        if (bm.isCharging) "charging" else "discharging"
    } catch (_: Exception) { "unknown" }

    // Only an explicit false counts as "no frames": with uvcOpened true and frameCheckResult null
    // (no check run), the "streaming" branch is chosen.
    val result = if (uvcOpened) {
        if (frameCheckResult == false) {
            CaptureResult(
                "open_no_frames", "unknown", "device opened",
                "no fresh frames in last 5s; signal cannot be confirmed",
                "UVC is open but no fresh frame was observed. Confirm HDMI output, close other USB camera apps, then reconnect."
            )
        } else {
            CaptureResult("streaming", "present", "device opened", "frames flowing", null)
        }
    } else if (deviceInfo != null) {
        // The device was found but UVC is not open, so frameCheckResult is not consulted in this
        // branch.
        CaptureResult(
            "enumerated_not_open", "unknown",
            "device enumerated but UVC did not open (busy, reconnecting, or no signal)",
            "no frames in last 5s; signal cannot be evaluated before UVC opens",
            "Capture card is detected but not open. Close other USB camera apps, confirm HDMI output, then reconnect the card."
        )
    } else {
        // Reached only when UVC is not open and no deviceInfo exists; frameCheckResult is again
        // ignored.
        CaptureResult(
            "not_detected", "not_detected", "no capture device on USB bus", "no frames in last 5s",
            "No capture card was detected. Check the OTG adapter, power, cable, and USB permission, then reconnect."
        )
    }
    // Passes whenever deviceInfo is non-null, whatever the UVC and frame results are.
    val usbCheck = DiagnoseCheckpoint(
        checkpoint = "usb_enumerate",
        detail = deviceInfo?.let { "found device: ${it.name}" } ?: "no MS213x device on USB bus",
        pass = deviceInfo != null
    )
    val uvcCheck = DiagnoseCheckpoint("uvc_open", result.uvcDetail, uvcOpened)
    // frameCheckResult: null(未做) / true(有帧) / false(无帧)。
    // pass 还要求 UVC 已打开。
    val framePass = uvcOpened && frameCheckResult != false
    // For example, uvcOpened false with frameCheckResult true still fails, so overallResult
    // becomes "issue_detected".
    val frameCheck = DiagnoseCheckpoint("frame_test", result.frameDetail, framePass)
    val uvcOpenOverall = uvcOpened
    val checkpoints = listOf(usbCheck, uvcCheck, frameCheck)

    // IDs are formatted as four uppercase hex digits: vendorId 1234 gives "0x04D2". notesText
    // becomes a one-element list, and errorLog and logSummary stay null because the log bytes
    // travel separately.
    val report = DiagnosticReport(
        androidVersion = appVersionName,
        androidLanguage = systemLanguage,
        errorCategory = category,
        errorDescription = description,
        errorInstallId = InstallIdProvider.getOrCreateInstallId(context),
        errorEmail = email,
        usbVendorId = deviceInfo?.vendorId?.let { "0x%04X".format(it) },
        usbProductId = deviceInfo?.productId?.let { "0x%04X".format(it) },
        usbDeviceName = deviceInfo?.name,
        usbInterfaces = notesText?.let { listOf(it) } ?: emptyList(),
        result = result.signalStatus,
        uvcOpen = uvcOpenOverall,
        captureState = result.captureState,
        frameReceived = frameCheckResult,
        osVersionName = osVersionName,
        osVersionNameFull = osVersionNameFull,
        androidApiLevel = androidApiLevelStr,
        cpuModel = cpuModel,
        cpuCount = appCpuCount,
        totalRamGb = totalRamGb,
        deviceBrand = Build.MANUFACTURER,
        deviceModel = Build.MODEL,
        chargingStatus = chargingStatus,
        checkpoints = checkpoints,
        overallResult = if (checkpoints.all { it.pass }) "pass" else "issue_detected",
        suggestion = result.suggestion,
        errorLog = null,
        appLog = lastError,
        logSummary = null
    )
    reportSender.upload(context, report, logBytes)
}
