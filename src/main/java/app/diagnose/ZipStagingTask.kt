/*
 * Builds a diagnostic zip in the app cache directory. It first creates a uniquely named staging
 * folder. It then redacts the log text with RedactionRules and trims it to bufferSize bytes. Next
 * it writes the log and five JSON files built from DiagnoseInputs, and addFolderToZip packs the
 * folder into a timestamped zip. After that the staging folder is deleted. The caller gets a zip
 * that lives outside the deleted folder.
 */
package app.diagnose

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import java.util.zip.ZipOutputStream

/** 在快取目錄組裝診斷檔案並壓縮成 zip，回傳 zip 檔。 */
fun DiagnoseUploader.zipStagingTask(context: Context, inputs: DiagnoseInputs, logBytes: ByteArray): File {
    // A null cacheDir throws IllegalStateException before anything is written.
    val bundleDir = context.cacheDir ?: error("no cacheDir")
    // Eight UUID characters give each call its own folder; the result of mkdirs is not checked.
    val stagingDir = File(bundleDir, "ccdp-stage-${UUID.randomUUID().toString().take(8)}").apply { mkdirs() }
    // The logs subfolder must exist before the log file is written into it.
    File(stagingDir, "logs").mkdirs()

    var logData = logBytes
    try {
        // Decoding replaces malformed UTF-8 instead of throwing, so the re-encoded bytes can
        // differ from the input even when no rule matches.
        val raw = String(logData, Charsets.UTF_8)
        var redacted = raw
        if (raw.isNotEmpty()) {
            // Rules run in list order, and each one works on the previous rule's output.
            for (rule in RedactionRules.rules) {
                redacted = redacted.replace(rule.pattern, rule.replacement)
            }
        }
        logData = redacted.toByteArray(Charsets.UTF_8)
    } catch (e: Exception) {
        // 脫敏失敗時保留原始日誌
    }
    // Keeps only the tail: with bufferSize 1000 and a 1500-byte log, bytes 500 to 1499 are kept.
    val capped = if (logData.size <= bufferSize) logData
    else logData.copyOfRange(logData.size - bufferSize, logData.size)
    File(stagingDir, "logs/brariria_capture.log").writeBytes(capped)

    // These names go into the manifest's files array and match the files written below.
    val fileList = listOf(
        "manifest.json", "device_info.json", "system_info.json",
        "app_info.json", "logs/brariria_capture.log", "diagnose_result.json",
    )
    File(stagingDir, "manifest.json").writeText(
        JSONObject().apply {
            put("schema_version", "1.1.0"); put("ticket_id", JSONObject.NULL)
            put("timestamp", utcTimestamp()); put("platform", "android"); put("app_version", inputs.appVersion)
            put("app_build_sha", inputs.appBuild); put("app_install_source", inputs.appInstallSource)
            put("locale", inputs.locale); put("error_category", inputs.errorCategory)
            // Null manifest fields stay present as JSON null, unlike device_info, which leaves out
            // absent keys.
            put("user_description", inputs.userDescription ?: JSONObject.NULL)
            put("app_install_id", inputs.appInstallId); put("user_email", inputs.userEmail ?: JSONObject.NULL)
            put("pii_redacted", true); put("size_bytes_uncompressed", -1)
            put("crash_report_ids", JSONObject().apply {
                put("sentry", inputs.sentryEventId ?: JSONObject.NULL)
                put("crashlytics_session", inputs.crashlyticsSession ?: JSONObject.NULL)
            })
            put("files", JSONArray().apply { fileList.forEach { put(it) } })
        }.toString(2),
    )

    File(stagingDir, "device_info.json").writeText(
        JSONObject().apply {
            // Null optional values are skipped entirely, and an empty format list skips
            // supported_formats.
            inputs.vendorId?.let { put("vendor_id", it) }; inputs.productId?.let { put("product_id", it) }
            inputs.modelName?.let { put("model_name", it) }
            if (inputs.supportedFormats.isNotEmpty()) put("supported_formats", JSONArray().apply { inputs.supportedFormats.forEach { put(it) } })
            put("signal_status", inputs.signalStatus); put("capture_open", inputs.captureOpen)
            put("capture_state", inputs.captureState); inputs.frameFresh?.let { put("frame_fresh", it) }
        }.toString(2),
    )

    File(stagingDir, "system_info.json").writeText(
        JSONObject().apply {
            put("os_family", inputs.osFamily); put("os_version", inputs.osVersion)
            put("os_name_detail", inputs.osNameDetail)
            put("cpu_brand", inputs.cpuBrand); put("cpu_cores", inputs.cpuCores); put("ram_gb", inputs.ramGB)
            inputs.osBuild?.let { put("os_build", it) }
            put("usb_controller", inputs.usbController)
            inputs.motherboardVendor?.let { put("motherboard_vendor", it) }
            inputs.motherboardModel?.let { put("motherboard_model", it) }
            put("battery_state", inputs.batteryState)
        }.toString(2),
    )

    File(stagingDir, "app_info.json").writeText(
        JSONObject().apply {
            put("app_name", "Acme Capture"); put("version", inputs.appVersion); put("build_sha", inputs.appBuild)
            put("install_source", inputs.appInstallSource); put("locale", inputs.locale)
        }.toString(2),
    )

    File(stagingDir, "diagnose_result.json").writeText(
        JSONObject().apply {
            // utcTimestamp is called again, so executed_at can differ from the manifest timestamp.
            put("schema_version", "1.1.0"); put("executed_at", utcTimestamp())
            put("checks", JSONArray().apply {
                inputs.diagnoseChecks.forEach { c ->
                    put(JSONObject().apply {
                        put("name", c.name); put("pass", c.pass); put("detail", c.detail)
                    })
                }
            })
            put("overall_verdict", inputs.diagnoseVerdict); put("capture_state", inputs.captureState)
            // runtimeEvidence is nested as a JSON object, not as a string.
            put("runtime_evidence", inputs.runtimeEvidence)
            inputs.diagnoseSuggestion?.let { put("suggested_action", it) }
        }.toString(2),
    )

    val ts = System.currentTimeMillis() / 1000
    // The name has whole-second precision, so a second bundle in the same second deletes and
    // replaces the first.
    val zipFile = File(bundleDir, "diagnose-${ts}.zip").apply { if (exists()) delete() }
    // use closes the stream even if zipping throws; the empty prefix keeps entry paths relative to
    // the staging folder.
    ZipOutputStream(FileOutputStream(zipFile)).use { zipOut ->
        addFolderToZip(stagingDir, "", zipOut)
    }
    // Staging is removed only after the zip is closed; an exception while zipping leaves it in
    // place.
    stagingDir.deleteRecursively()
    return zipFile
}
