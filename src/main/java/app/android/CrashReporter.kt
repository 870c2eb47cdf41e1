package app.android

import android.content.Context
import android.os.Build
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.diagnose.CrashReportingController
import app.diagnose.LazyDefaults
import app.entitlement2.EntitlementStore
import com.google.firebase.FirebaseApp
import java.util.UUID

object CrashReporter {

    @Volatile
    @JvmField
    var appContext: Context? = null

    @JvmStatic
    fun recordException(throwable: Throwable) {
        val ctx = appContext ?: return
        // Nothing is sent unless the consent rule allows it, given the setting and whether a
        // capture session is active.
        if (!RuntimeCheck.isAllowed(CrashReportingController.isCollectionActive(ctx), !FirebaseApp.getApps(ctx).isEmpty())) return
        // Reporting failures are swallowed so they never reach the caller.
        runCatching {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }
    }

    @JvmStatic
    fun logMessage(message: String) {
        val ctx = appContext ?: return
        if (!RuntimeCheck.isAllowed(CrashReportingController.isCollectionActive(ctx), !FirebaseApp.getApps(ctx).isEmpty())) return
        runCatching {
            FirebaseCrashlytics.getInstance().log(message)
        }
    }

    @JvmStatic
    fun setSessionKeys() {
        val ctx = appContext ?: return
        if (!RuntimeCheck.isAllowed(CrashReportingController.isCollectionActive(ctx), !FirebaseApp.getApps(ctx).isEmpty())) return
        runCatching {
            val crashlytics = FirebaseCrashlytics.getInstance()
            val current = appContext
            if (current != null) {
                val prefs = EntitlementStore.getPreferences(current)
                // The device id is created once and persisted, so later sessions reuse it.
                crashlytics.setUserId(
                    prefs.getString("anonymous_device_id", null) ?: UUID.randomUUID().toString().also { newId ->
                        prefs.edit().putString("anonymous_device_id", newId).apply()
                    }
                )
                crashlytics.setCustomKey("app_version", "2.4.0")
                crashlytics.setCustomKey("build_number", "49")
                crashlytics.setCustomKey("platform", "Android")
                crashlytics.setCustomKey("os_version", Build.VERSION.RELEASE)
                crashlytics.setCustomKey("device_model", Build.MODEL)
                crashlytics.setCustomKey("device_manufacturer", Build.MANUFACTURER)
                // A failure here, including this cast, is swallowed by runCatching; keys already
                // set remain set.
                crashlytics.setCustomKey("ccdp_session", LazyDefaults.defaults.value as String)
            }
        }
    }
}
