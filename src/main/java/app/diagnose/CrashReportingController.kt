package app.diagnose

import android.content.Context
import android.content.SharedPreferences
import app.entitlement2.EntitlementStore
import app.entitlement2.Environment2
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Crashlytics 回報開關：
 *  - DEFAULT OFF；
 *  - 重新同步時先呼叫 `setCrashlyticsCollectionEnabled(false)`，確認後才重新開啟。
 */
object CrashReportingController {

    private const val KEY_ENABLED = "crashReportingEnabled"
    private const val PREFS = "brariria_crashlytics"
    private const val PREFS_STAGING = "brariria_crashlytics_staging"

    /** 此程序是否已成功啟用 Crashlytics 收集。 */
    @Volatile
    var collectionEnabled: Boolean = false

    /** unsent 報告檢查每次程序僅執行一次。 */
    @Volatile
    private var reportsChecked: Boolean = false

    /**
     * 最新一次非同步「是否有 unsent 報告」查詢 request；收到更新的 request
     * 即丟棄較舊的回呼，避免它以過期值重新開啟收集。
     */
    @Volatile
    var checkGeneration: Int = 0

    fun isReportingEnabled(context: Context): Boolean =
        prefs(context).getBoolean(KEY_ENABLED, false)

    /** 使用者已選擇啟用 **且** SDK 已真正上線才回 true（非阻塞 unsent 檢查尚未完成前為 false）。 */
    fun isCollectionActive(context: Context): Boolean =
        isReportingEnabled(context) && collectionEnabled

    /**
     * Staging and production keep the toggle in separate preference files, so each environment has
     * its own stored choice, defaulting to off.
     */
    private fun prefs(context: Context): SharedPreferences = context
        .getSharedPreferences(
            if (EntitlementStore.getConfig().environment == Environment2.STAGING) PREFS_STAGING else PREFS,
            Context.MODE_PRIVATE,
        )

    /**
     * toggle handler：寫入偏好，並在條件成立時重新同步 Crashlytics 狀態。
     */
    @Synchronized
    fun setReportingEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply()
        // Cleared before any resync so isCollectionActive stays false until a later check
        // confirms. Before Firebase is initialized, it simply stays false.
        collectionEnabled = false
        if (FirebaseApp.getApps(context).isNotEmpty()) {
            syncUnsentReports(context)
        }
    }

    /** 重新評估 Crashlytics 收集狀態並處理 unsent 報告。 */
    @Synchronized
    fun syncUnsentReports(context: Context) {
        // Without an initialized Firebase app, nothing changes here, including the SDK's current
        // collection flag.
        if (FirebaseApp.getApps(context).isEmpty()) return
        // Exceptions are swallowed and whatever state was reached stays, so a failure after
        // disabling leaves collection off.
        runCatching {
            val crash = FirebaseCrashlytics.getInstance()
            collectionEnabled = false
            // 在非同步檢查期間先停用，使任何過早崩潰不觸發上傳，直到安全判定完成
            crash.setCrashlyticsCollectionEnabled(false)
            // 新的 request：較舊請求的回呼若之後才送達，generation 不符即放棄。
            val gen = synchronized(this) { ++checkGeneration }
            if (!isReportingEnabled(context)) {
                crash.deleteUnsentReports()
                return
            }
            // 每次程序只檢查一次 unsent 報告，其後直接刪除。
            val run = synchronized(this) {
                if (reportsChecked) return@synchronized false
                reportsChecked = true
                true
            }
            if (!run) {
                crash.deleteUnsentReports()
                crash.setCrashlyticsCollectionEnabled(true)
                collectionEnabled = true
                return
            }
            crash.checkForUnsentReports().addOnCompleteListener(
                FrameCallback(this, gen, context, crash),
            )
        }
    }

}
