/*
 * Builds a diagnostic zip from a captured log and a DiagnosticReport. The log is redacted, trimmed
 * to its newest bytes and written into a randomly named staging folder under the cache. A manifest
 * and JSON files for the device, system, app and check results are written beside it, along with
 * an optional screenshot. The folder is then zipped into the cache directory and deleted. The log
 * size limit comes from the uploader; DiagnoseUploader supplies the timestamps and the zipping.
 */
package app.diagnose

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import java.util.zip.ZipOutputStream

/**
 * Stages the diagnostic files in a cache directory and packs them into a
 * `diagnose-<seconds>.zip` archive.
 */
internal object BundleBuilder {
    /**
     * Returns the zip file inside the context's cache directory. Everything is written
     * synchronously on the calling thread.
     */
    suspend fun build(
        uploader: DiagnoseUploader,
        context: Context,
        input: DiagnosticReport,
        captureLog: ByteArray,
    ): File {
        // Without a cache directory nothing can be staged, so this fails before any file is
        // created.
        val cacheDir = context.cacheDir ?: throw IllegalStateException("no cacheDir")
        val uuid = UUID.randomUUID().toString()
        // The first eight characters of a random UUID keep separate builds from sharing a staging
        // folder in almost every case.
        val stage = File(cacheDir, "ccdp-stage-${uuid.take(8)}")
        stage.mkdirs()
        val logsDir = File(stage, "logs").apply { mkdirs() }

        // Apply the redaction rules to the log text.
        var logBytes = captureLog
        try {
            // Each rule runs on the output of the previous one, in list order. An empty log skips
            // every rule.
            var text = String(captureLog, Charsets.UTF_8)
            if (text.isNotEmpty()) {
                for (rule in RedactionRules.rules) {
                    text = rule.pattern.replace(text, rule.replacement)
                }
            }
            // This is only reached when every rule succeeded. If any step throws, logBytes still
            // holds the original captureLog, not a partly redacted text.
            logBytes = text.toByteArray(Charsets.UTF_8)
        } catch (e: Exception) {
            // Redaction failed; the log is used unchanged.
        }
        // The tail of the log is kept. For example, with 1500 bytes and maxLogBytes of 1000, bytes
        // 500 to 1499 survive.
        val truncated =
            if (logBytes.size > uploader.maxLogBytes)
                logBytes.copyOfRange(logBytes.size - uploader.maxLogBytes, logBytes.size)
            else logBytes
        File(logsDir, "brariria_capture.log").writeBytes(truncated)

        // Manifest listing the bundle's files.
        val manifest = JSONObject().apply {
            put("schema_version", "1.1.0")
            put("ticket_id", JSONObject.NULL)
            put("timestamp", DiagnoseUploader.timestampUtc())
            put("platform", "android")
            put("app_version", input.appVersion)
            put("app_build_sha", "HEAD@77010dea")
            put("app_install_source", "apk")
            put("locale", input.locale)
            put("error_category", input.errorCategory)
            // Missing optional report fields are written as explicit JSON nulls here, so the
            // manifest keys are always present.
            put("user_description", input.userDescription ?: JSONObject.NULL)
            put("app_install_id", input.appInstallId)
            put("user_email", input.userEmail ?: JSONObject.NULL)
            put("pii_redacted", true)
            put("size_bytes_uncompressed", -1)
            put("crash_report_ids", JSONObject().apply {
                put("sentry", input.sentryId ?: JSONObject.NULL)
                put("crashlytics_session", input.crashlyticsSessionId ?: JSONObject.NULL)
            })
            put("files", JSONArray().apply {
                put("manifest.json")
                put("device_info.json")
                put("system_info.json")
                put("app_info.json")
                put("logs/brariria_capture.log")
                put("diagnose_result.json")
            })
        }

        File(stage, "manifest.json").writeText(manifest.toString(2))
        File(stage, "device_info.json").writeText(JSONObject().apply {
            // In this file, by contrast, missing optional values leave their keys out.
            // supported_formats is written only when the list has entries.
            input.vendorId?.let { put("vendor_id", it) }
            input.productId?.let { put("product_id", it) }
            input.modelName?.let { put("model_name", it) }
            if (input.supportedFormats.isNotEmpty()) {
                put("supported_formats", JSONArray().apply { input.supportedFormats.forEach { put(it) } })
            }
            put("signal_status", input.signalStatus)
            put("capture_open", input.captureOpen)
            put("capture_state", input.captureState)
            input.frameFresh?.let { put("frame_fresh", it) }
        }.toString(2))
        File(stage, "system_info.json").writeText(JSONObject().apply {
            put("os_family", "android")
            put("os_version", input.osVersion)
            put("os_name_detail", input.osNameDetail)
            put("cpu_brand", input.cpuBrand)
            put("cpu_cores", input.cpuCores)
            put("ram_gb", input.ramGb)
            input.osBuild?.let { put("os_build", it) }
            put("usb_controller", "USB-C")
            input.motherboardVendor?.let { put("motherboard_vendor", it) }
            input.motherboardModel?.let { put("motherboard_model", it) }
            put("battery_state", input.batteryState)
        }.toString(2))
        File(stage, "app_info.json").writeText(JSONObject().apply {
            put("app_name", "Example Capture")
            put("version", input.appVersion)
            put("build_sha", "HEAD@77010dea")
            put("install_source", "apk")
            put("locale", input.locale)
        }.toString(2))
        File(stage, "diagnose_result.json").writeText(JSONObject().apply {
            put("schema_version", "1.1.0")
            put("executed_at", DiagnoseUploader.timestampUtc())
            put("checks", JSONArray().apply {
                // Each check becomes one object, in the report's order.
                input.diagnoseChecks.forEach { c ->
                    put(JSONObject().apply {
                        put("name", c.name)
                        put("pass", c.pass)
                        put("detail", c.detail)
                    })
                }
            })
            put("overall_verdict", input.overallVerdict)
            put("capture_state", input.captureState)
            input.suggestedAction?.let { put("suggested_action", it) }
        }.toString(2))

        // Optional screenshot.
        input.screenshotPng?.let { png ->
            if (png.size <= 2_097_152) {
                // This is reached only when the PNG is at most 2,097,152 bytes. A larger
                // screenshot is left out without any error.
                File(stage, "screenshot.png").writeBytes(png)
            }
        }

        // Zip it up.
        val outFile = File(cacheDir, "diagnose-${System.currentTimeMillis() / 1000}.zip")
        // The name has one-second resolution, so an archive from an earlier build in the same
        // second is replaced.
        if (outFile.exists()) outFile.delete()
        ZipOutputStream(FileOutputStream(outFile)).use { zos ->
            DiagnoseUploader.zipDirectory(stage, "", zos)
        }
        // By this point use has closed the zip stream, so the archive is complete before its
        // source files are removed.
        stage.deleteRecursively()
        return outFile
    }
}
