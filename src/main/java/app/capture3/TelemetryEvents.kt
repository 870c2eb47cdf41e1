/*
 * Builds JSON telemetry events and sends them by HTTP POST, gated by stored consent flags. Each
 * tracking method checks isTelemetryEnabled, starts from buildEvent's common envelope, and adds
 * only allow-listed or clamped field values. It then hands the object to upload, either inside
 * withContext(Dispatchers.IO) for the suspend methods or on a new Thread for trackLinkEvent and
 * sendEventAsync. Shared preferences carry state across launches: the heartbeat's last date, and
 * the from/target versions written by saveUpdateTarget and later read by reportUpdateOutcome. The
 * in-memory shownUpdatePrompts set limits the prompt event to one per target version per process.
 */
package app.capture3

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import app.capture.FileLogger
import app.diagnose.AppInstallId
import app.entitlement2.EntitlementStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.time.Instant
import java.time.LocalDate
import java.util.Collections
import java.util.LinkedHashSet
import java.util.UUID

/**
 * TelemetryEvents
 * 遥测事件模块 — 负责遥测事件构建、升级遥测、设备问题事件、心跳
 */
object TelemetryEvents {
    private const val TAG = "Telemetry"
    private const val CONSENT_VERSION = "v1"
    private const val SOURCE = "app"
    private const val COVERAGE = "core_v1"
    private const val DEFINITION_VERSION = 1
    private const val SCHEMA_VERSION = 1
    private const val PREFS_DEDUP_HEARTBEAT = "daily_heartbeat"
    private const val PREFS_UPDATE_TARGET = "target_version"
    private const val PREFS_FROM_VERSION = "from_version"
    private const val PREFS_UPDATE_CHANNEL = "channel"

    var lastEventTimestamp: Long? = null

    val lock = Any()

    /** 已上报过 update_prompt_shown 的目标版本 */
    val shownUpdatePrompts: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet<String>())

    // ==================== 事件构建 ====================

    fun buildEvent(context: Context, eventType: String): JSONObject {
        val appVersion = getAppVersion(context)
        val osVersion = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
        // Every event gets the same envelope: a fresh random eventId, the current instant as an
        // ISO-8601 UTC string, app and OS version, and the consent block; callers add their own
        // fields to the returned object afterwards.
        return JSONObject().apply {
            put("schemaVersion", SCHEMA_VERSION)
            put("eventId", UUID.randomUUID().toString())
            put("platform", "android")
            put("eventType", eventType)
            put("occurredAt", Instant.now().toString())
            put("appVersion", appVersion)
            put("osVersion", osVersion)
            put("source", SOURCE)
            put("coverage", COVERAGE)
            put("definitionVersion", DEFINITION_VERSION)
            put("consent", JSONObject().apply {
                put("consentVersion", CONSENT_VERSION)
                put("telemetryOptIn", true)
            })
            put("consentVersion", CONSENT_VERSION)
            put("install_id", AppInstallId.getOrCreateInstallId(context))
        }
    }

    // ==================== 上传 ====================

    fun upload(body: JSONObject) {
        // The system property brariria.telemetry_base points uploads at another host (such as a
        // local stand-in); unset, they go to the telemetry host.
        val url = URL((System.getProperty("brariria.telemetry_base") ?: "https://telemetry.example") + "/api/telemetry")
        // upload blocks on the network, so it must not run on the main thread; every caller in
        // this object wraps it in Dispatchers.IO or a new Thread.
        val conn = url.openConnection() as HttpURLConnection
        try {
            conn.apply {
                requestMethod = "POST"
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("X-API-Key", "YOUR_TELEMETRY_API_KEY")
                connectTimeout = 5000
                readTimeout = 5000
                doOutput = true
                // Writing the body (the JSON text encoded as UTF-8 by Kotlin's default
                // toByteArray) before reading responseCode is what sends the request.
                outputStream.use { it.write(body.toString().toByteArray()) }
            }
            // A non-200 status is only logged, not thrown, but connection and I/O failures do
            // throw to the caller; the finally block disconnects in both cases.
            val code = conn.responseCode
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "upload failed: HTTP $code")
            }
        } finally {
            conn.disconnect()
        }
    }

    // ==================== 内部辅助 ====================

    fun getAppVersion(context: Context): String {
        // Falls back to "unknown" when the package lookup throws or versionName is null, so
        // building an event never fails on this field.
        try {
            val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            if (versionName != null) {
                return versionName
            }
        } catch (e: Exception) {
        }
        return "unknown"
    }

    /**
     * Telemetry is on only when all three stored flags are true; each defaults to false, so
     * nothing is sent until privacy acceptance, onboarding and the opt-in are all recorded.
     */
    fun isTelemetryEnabled(context: Context): Boolean {
        val prefs = EntitlementStore.getPreferences(context)
        val hasAcceptedPrivacy = prefs.getBoolean("privacy_accepted", false)
        val hasCompletedOnboarding = prefs.getBoolean("onboarding_done", false)
        return hasAcceptedPrivacy && hasCompletedOnboarding && prefs.getBoolean("telemetry_enabled", false)
    }

    val updateStatuses = setOf("up_to_date", "available", "check_failed")

    /**
     * Allow-list consulted by putDeviceClass before a device class is written into any event.
     */
    val deviceClasses = setOf(
        "capture_card", "camera", "virtual_camera", "phone_source",
        "builtin_camera", "unknown"
    )

    val audioStatuses = setOf(
        "ready", "no_device", "permission_denied", "silent_input",
        "muted_by_user", "route_missing", "start_failed", "unknown"
    )

    /**
     * Stores the currently running version as the from-version together with the target and a
     * fixed "direct" channel; reportUpdateOutcome later compares these with the version running
     * after the update.
     */
    fun saveUpdateTarget(context: Context, targetVersion: String) {
        context.getSharedPreferences("update_telemetry", Context.MODE_PRIVATE).edit()
            .putString(PREFS_FROM_VERSION, getAppVersion(context))
            .putString(PREFS_UPDATE_TARGET, targetVersion)
            .putString(PREFS_UPDATE_CHANNEL, "direct")
            .apply()
    }

    /** 仅写入已知的设备类别 */
    fun putDeviceClass(event: JSONObject, deviceClass: String) {
        // An unknown class is dropped silently, leaving the event without a deviceClass key
        // instead of rejecting it.
        if (deviceClasses.contains(deviceClass)) {
            event.put("deviceClass", deviceClass)
        }
    }

    // ==================== 功能事件 ====================

    suspend fun trackFeatureEvent(
        context: Context,
        feature: String,
        action: String,
        durationMs: Long? = null,
        result: String? = null,
        role: String? = null,
        route: String? = null,
        errorCode: String? = null,
        deviceClass: String? = null,
        resolution: String? = null,
        success: Boolean? = null,
        source: String? = null,
        detail: String? = null,
    ) {
        // Only listed feature and action values are reported; any other value, or disabled
        // telemetry, turns the whole call into a no-op.
        val features = setOf("screenshot", "highlight", "replay", "gif", "brariria_link", "enhancement", "scene_preset")
        val actions = setOf("triggered", "started", "completed", "failed", "toggled_on", "toggled_off")
        val enabled = isTelemetryEnabled(context)
        if (enabled && feature in features && action in actions) {
            val roles = setOf("sender", "receiver")
            // 链路功能事件必须带有效角色
            if (feature != "brariria_link" || role in roles) {
                withContext(Dispatchers.IO) {
                    val event = buildEvent(context, "feature_used")
                    event.put("feature", feature)
                    event.put("action", action)
                    // Optional arguments left null are not written, so the key is absent from the
                    // event rather than set to JSON null.
                    durationMs?.let { event.put("durationMs", it) }
                    result?.let { event.put("result", it) }
                    // For features other than brariria_link a role is optional, and a value
                    // outside sender/receiver is omitted instead of blocking the event.
                    role?.takeIf { it in roles }?.let { event.put("role", it) }
                    route?.let { event.put("route", it) }
                    errorCode?.let { event.put("errorCode", it) }
                    deviceClass?.let { putDeviceClass(event, it) }
                    resolution?.let { event.put("resolution", it) }
                    success?.let { event.put("success", it) }
                    source?.let { event.put("source", it) }
                    detail?.let { event.put("detail", it) }
                    // Upload exceptions are not caught here; they propagate to the coroutine that
                    // called trackFeatureEvent.
                    upload(event)
                }
            }
        }
    }

    // ==================== 心跳 ====================

    suspend fun reportDailyHeartbeat(context: Context) {
        if (!isTelemetryEnabled(context)) return
        // The dedup key is the device's local calendar date in ISO form, so at most one heartbeat
        // is sent per local day while the stored value matches.
        val today = LocalDate.now().toString()
        val prefs = context.getSharedPreferences("telemetry_dedup", Context.MODE_PRIVATE)
        if (prefs.getString(PREFS_DEDUP_HEARTBEAT, "") == today) {
            Log.d(TAG, "heartbeat dedup skip (already today)")
            return
        }
        // The date is stored before uploading, so if the upload throws, no further heartbeat is
        // attempted until the date changes.
        prefs.edit().putString(PREFS_DEDUP_HEARTBEAT, today).apply()
        withContext(Dispatchers.IO) {
            upload(buildEvent(context, "heartbeat"))
        }
    }

    // ==================== 链路事件 ====================

    fun trackLinkEvent(
        context: Context,
        event: String,
        role: String,
        route: String? = null,
        result: String? = null,
        errorCode: String? = null,
        durationMs: Long? = null,
        qualityLevel: Int? = null,
    ) {
        // Event and role are required and must be in their sets; route, result and error code are
        // optional and are dropped individually when their value is not listed.
        val events = setOf(
            "opened", "role_selected", "route_selected", "pairing_started",
            "pairing_finished", "share_started", "share_stopped", "receiver_connected", "receiver_disconnected",
            "first_frame", "recovery_started", "recovery_finished"
        )
        val roles = setOf("sender", "receiver")
        val routes = setOf("qr", "manual", "discovery")
        val results = setOf("success", "error", "cancelled")
        val errorCodes = setOf(
            "camera_permission", "screen_permission", "local_network_permission",
            "invalid_qr", "pairing_mismatch", "receiver_limit_reached", "connect_timeout", "first_frame_timeout",
            "protocol_version", "transport_closed", "encoder", "decoder", "audio", "backpressure",
            "background_ended", "user_cancelled", "unknown"
        )
        if (event in events && role in roles) {
            // 未知取值一律丢弃
            val safeRoute = route?.takeIf { it in routes }
            val safeResult = result?.takeIf { it in results }
            val safeError = errorCode?.takeIf { it in errorCodes }
            // Negative durations become 0 and quality is clamped to 0..4; for example qualityLevel
            // 7 is sent as 4 and -3 as 0.
            val safeDuration = durationMs?.coerceAtLeast(0L)
            val safeQuality = qualityLevel?.coerceIn(0, 4)
            // The local log line is written for every accepted event, even when remote telemetry
            // is off.
            FileLogger.info(
                "PeerLink",
                "event=$event role=$role route=${safeRoute ?: "none"} result=${safeResult ?: "none"} error=${safeError ?: "none"}"
            )
            // Remote upload needs both the general telemetry gate and a separate link-specific
            // flag that defaults to false.
            if (isTelemetryEnabled(context) &&
                EntitlementStore.getPreferences(context).getBoolean("brariria_link_remote_telemetry_enabled", false)
            ) {
                // A new thread is used because this function is not suspending and upload blocks;
                // the catch keeps an upload failure from becoming an uncaught exception on that
                // thread.
                Thread {
                    val payload = buildEvent(context, "link_event")
                    payload.put("event", event)
                    payload.put("role", role)
                    safeRoute?.let { payload.put("route", it) }
                    safeResult?.let { payload.put("result", it) }
                    safeError?.let { payload.put("errorCode", it) }
                    safeDuration?.let { payload.put("durationMs", it) }
                    safeQuality?.let { payload.put("qualityLevel", it) }
                    try {
                        upload(payload)
                    } catch (e: Exception) {
                        Log.w(TAG, "link event upload failed", e)
                    }
                }.start()
            }
        }
    }

    // ==================== 公共事件 ====================

    suspend fun reportUpdateOutcome(context: Context) {
        if (!isTelemetryEnabled(context)) return
        val prefs = context.getSharedPreferences("update_telemetry", Context.MODE_PRIVATE)
        // Both versions default to empty, so nothing is reported unless saveUpdateTarget ran
        // earlier; an unchanged version returns early and keeps the stored values for a later
        // launch.
        val fromVer = prefs.getString(PREFS_FROM_VERSION, "") ?: ""
        val targetVer = prefs.getString(PREFS_UPDATE_TARGET, "") ?: ""
        val channel = prefs.getString(PREFS_UPDATE_CHANNEL, "direct") ?: "direct"
        val currentVer = getAppVersion(context)

        if (fromVer.isEmpty() || targetVer.isEmpty() || currentVer == fromVer) return

        // 按点分段逐段比较：当前版本低于目标版本时不上报
        val currentParts = currentVer.split(".").map { it.toIntOrNull() ?: 0 }
        val targetParts = targetVer.split(".").map { it.toIntOrNull() ?: 0 }
        val maxLen = maxOf(currentParts.size, targetParts.size)
        var isNewer = true
        for (i in 0 until maxLen) {
            val cv = if (i < currentParts.size) currentParts[i] else 0
            val tv = if (i < targetParts.size) targetParts[i] else 0
            if (cv != tv) { isNewer = cv > tv; break }
        }
        // A current version below the target, such as 1.3 against 1.4, returns here and keeps the
        // stored values, so a later launch can still report once the target is reached.
        if (!isNewer) return
        withContext(Dispatchers.IO) {
            val event = buildEvent(context, "update_install_succeeded")
            event.put("fromVersion", fromVer)
            event.put("targetVersion", targetVer)
            event.put("updateChannel", channel)
            event.put("installResult", "unknown")
            upload(event)
            // Removing from and target only after upload returns makes the event one-shot; if
            // upload throws, the values stay and the next call retries. The channel key is not
            // removed.
            prefs.edit().remove(PREFS_FROM_VERSION).remove(PREFS_UPDATE_TARGET).apply()
        }
    }

    // ==================== 设备问题追踪 ====================

    suspend fun trackDeviceIssue(
        application: Application,
        deviceClass: String,
        prepareMs: Long,
        failureStage: String? = null,
        failureReason: String? = null
    ) {
        if (!isTelemetryEnabled(application)) return
        withContext(Dispatchers.IO) {
            // When failureStage is null, org.json's put removes the key instead of storing null;
            // degraded is always sent as false from this method.
            val event = buildEvent(application, "device_issue_reported").apply {
                put("failure_stage", failureStage)
                putDeviceClass(this, deviceClass)
                put("prepare_ms", prepareMs)
                put("degraded", false)
                failureReason?.let { put("failure_reason", it) }
            }
            upload(event)
        }
    }

    // ==================== 升级遥测 ====================

    /** 发送通用 lifecycle 事件（支持任意 event 类型） */
    fun sendEventAsync(
        context: Context,
        eventType: String,
        fromVersion: String = getAppVersion(context),
        targetVersion: String,
        errorCode: String = "",
    ) {
        // The fromVersion default is evaluated at call time as the running app version, and an
        // empty errorCode leaves the errorCode field out of the event.
        if (!isTelemetryEnabled(context)) return
        Thread {
            val event = buildEvent(context, eventType)
            event.put("fromVersion", fromVersion)
            event.put("toVersion", targetVersion)
            if (errorCode.isNotEmpty()) {
                event.put("errorCode", errorCode)
            }
            try {
                upload(event)
            } catch (e: Exception) {
                Log.w(TAG, "event upload failed", e)
            }
        }.start()
    }

    /** 每个目标版本只上报一次更新提示 */
    fun reportUpdatePromptShown(context: Context, targetVersion: String) {
        // add returns false for a version already in the set, so repeats are skipped. Because add
        // runs last, a version is recorded only when telemetry is enabled, and since the set lives
        // only in memory the prompt is reported again after a process restart.
        if (targetVersion.isEmpty() || !isTelemetryEnabled(context) || !shownUpdatePrompts.add(targetVersion)) return
        sendEventAsync(context, "update_prompt_shown", targetVersion = targetVersion)
    }
}
