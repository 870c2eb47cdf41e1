/*
 * Collects every value the bundle writer reads: app and locale identity, the user's report,
 * capture device state, host system facts, check results and crash IDs. Defaults fill platform, OS
 * family and USB controller, and android.os.Build supplies OS version, manufacturer and model,
 * read again each time an instance is constructed.
 */
package app.diagnose

import android.os.Build
import org.json.JSONObject

/**
 * 一次 bundle 上傳所需的所有快照輸入。
 */
data class DiagnoseInputs(
    val platform: String = "android",
    val appVersion: String,
    val appBuild: String = "HEAD@7f9d53c12",
    val appInstallSource: String = "apk",
    val locale: String,
    val errorCategory: String,
    val userDescription: String?,
    val appInstallId: String,
    val userEmail: String?,
    val vendorId: String?,
    val productId: String?,
    val chipFamilyB64: String? = null,
    val modelName: String?,
    val brandB64: String? = null,
    val usbSpeed: String? = null,
    val supportedFormats: List<String>,
    val signalStatus: String,
    val captureOpen: Boolean,
    val captureState: String,
    val frameFresh: Boolean?,
    val osFamily: String = "android",
    val osVersion: String = Build.VERSION.RELEASE,
    val osNameDetail: String,
    val osBuild: String?,
    val cpuBrand: String,
    val cpuCores: Int,
    val ramGB: Int,
    val usbController: String = "USB-C",
    val motherboardVendor: String? = Build.MANUFACTURER,
    val motherboardModel: String? = Build.MODEL,
    val batteryState: String,
    val diagnoseChecks: List<DiagnoseCheck>,
    val diagnoseVerdict: String,
    val diagnoseSuggestion: String?,
    val sentryEventId: String? = null,
    val crashlyticsSession: String?,
    /** PNG 螢幕截圖；無截圖為 null。 */
    val screenshotPng: ByteArray? = null,
    val runtimeEvidence: JSONObject,
) {
    override fun equals(other: Any?): Boolean = false

    /**
     * hashCode comes from the object's identity, not its fields, so the screenshot bytes and
     * evidence JSON never affect it.
     */
    override fun hashCode(): Int = System.identityHashCode(this)
}
