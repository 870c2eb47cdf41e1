/*
 * Sets up process-wide state when the application starts: it points FileLogger at a log file,
 * decodes the shared watermark bitmap, logs device details and whether Google Play services is
 * installed, then starts crash reporting and installs the uncaught-exception handler. Crash
 * reporting starts only once the user has accepted privacy and finished onboarding, so
 * startCrashReportingIfConsented is public and can be called again later. It and installSafetyNet
 * are synchronized on the app instance, and volatile flags make repeated calls skip work already
 * done. After Firebase initialises, installSafetyNet runs again and re-wraps the default handler
 * if it is no longer this app's.
 */
package com.brariria.capturestudio

import android.app.Application
import android.graphics.BitmapFactory
import android.os.Build
import app.android.CrashReporter
import app.capture2.CrashHandler
import app.capture2.FirstOpenReporter
import app.capture.FileLogger
import app.capture3.ProbingHolder
import app.capture.WatermarkHelper
import app.diagnose.CrashReportingController
import app.diagnose.DiagnosticsLogger
import app.entitlement2.EntitlementStore
import app.wechat.auth.WeChatAuth
import com.google.firebase.FirebaseApp
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BraririaApp : Application() {

    /**
     * Set on the first call that finds consent, so WeChat registration happens at most once per
     * process.
     */
    @Volatile var crashReportingStarted = false
    /**
     * Once set, later calls skip the Firebase block, so Firebase initialisation and report syncing
     * run at most once.
     */
    @Volatile var crashReportingInProgress = false
    /**
     * The CrashHandler this app installed last; installSafetyNet compares it by identity with the
     * current default handler.
     */
    @Volatile var safetyNetHandler: CrashHandler? = null

    override fun onCreate() {
        super.onCreate()
        // Init FileLogger
        val logDir = getExternalFilesDir("Documents") ?: filesDir
        val logFile = File(logDir, "brariria_capture.log")
        FileLogger.logFile = logFile
        FileLogger.write("D", "FileLogger", "=== FileLogger initialized: ${logFile.absolutePath} ===")
        CrashReporter.appContext = applicationContext
        // The watermark bitmap is decoded once per process, unscaled.
        synchronized(WatermarkHelper.lock) {
            if (WatermarkHelper.watermarkBitmap == null) {
                val options = BitmapFactory.Options()
                options.inScaled = false
                // checkNotNull throws IllegalStateException when the resource cannot be decoded,
                // which aborts startup.
                WatermarkHelper.watermarkBitmap = checkNotNull(BitmapFactory.decodeResource(resources, R.drawable.watermark, options))
            }
        }
        DiagnosticsLogger.appContext = applicationContext
        FileLogger.info("BraririaApp", "=== App Start ===")
        FileLogger.info("BraririaApp", "Version: 2.4.0 (49)")
        FileLogger.info("BraririaApp", "Android: API ${Build.VERSION.SDK_INT} (${Build.VERSION.RELEASE})")
        FileLogger.info("BraririaApp", "Device: ${Build.MANUFACTURER} ${Build.MODEL}")
        FileLogger.info("BraririaApp", "ROM: ${Build.DISPLAY}")

        // Check GMS
        val gmsPkg = try {
            // getPackageInfo throws when the package is not installed; the catch turns that into
            // false.
            packageManager.getPackageInfo("com.google.android.gms", 0) != null
        } catch (_: Exception) { false }
        FileLogger.info("BraririaApp", "GMS available: $gmsPkg")

        ProbingHolder.probingFlag.value = false
        startCrashReportingIfConsented()
        // Runs on its own Job on the IO dispatcher, tied to no lifecycle, so startup does not wait
        // for the report.
        CoroutineScope(Job() + Dispatchers.IO).launch { FirstOpenReporter(this@BraririaApp).report() }

        // Runs after crash reporting so the new handler wraps whatever default handler is current
        // at this point.
        installSafetyNet()
    }

    @Synchronized
    fun startCrashReportingIfConsented() {
        val prefs = EntitlementStore.getPreferences(this)
        val privacyAccepted = prefs.getBoolean("privacy_accepted", false)
        val onboardingDone = prefs.getBoolean("onboarding_done", false)
        // Both flags default to false, so a fresh install returns here until onboarding stores
        // both as true.
        if (!privacyAccepted || !onboardingDone) return
        if (!crashReportingStarted) {
            crashReportingStarted = true
            WeChatAuth.registerWithWeChat(this)
        }
        // WeChat registration above still runs when crash reporting is turned off in settings.
        if (!CrashReportingController.isReportingEnabled(this)) return
        if (crashReportingInProgress) return

        crashReportingInProgress = true
        try {
            // Only a non-null FirebaseApp leads to syncing and to re-wrapping the exception
            // handler.
            if (FirebaseApp.initializeApp(this) != null) {
                try {
                    // A failed sync is ignored so that the safety net is still installed.
                    CrashReportingController.syncUnsentReports(this)
                } catch (_: Exception) {
                }
                installSafetyNet()
            }
        } catch (ex: Exception) {
            // Only the exception class name is logged.
            FileLogger.warn("BraririaApp", "Consented crash reporting unavailable: ${ex.javaClass.simpleName}")
        }
    }

    @Synchronized
    fun installSafetyNet() {
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // Nothing to do while our handler is still the process-wide default.
        if (safetyNetHandler === current) return
        // The handler is built with the previous default handler, so installing it again wraps
        // whatever handler replaced it.
        val handler = CrashHandler(this, current)
        Thread.setDefaultUncaughtExceptionHandler(handler)
        safetyNetHandler = handler
        FileLogger.info("BraririaApp", "AUSBC safety net installed")
    }
}
