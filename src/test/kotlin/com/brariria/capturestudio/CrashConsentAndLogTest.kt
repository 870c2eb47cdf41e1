package com.brariria.capturestudio

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import app.capture.FileLogger
import app.diagnose.CrashReportingController
import app.entitlement2.EntitlementStore
import app.ui3.shareLogFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 38: crash-reporting consent, log export and copy diagnostics. */
@RunWith(RobolectricTestRunner::class)
class CrashConsentAndLogTest {
  private val app get() = RuntimeEnvironment.getApplication() as BraririaApp

  @Test
  fun crashReportingStartsOnlyWithBothConsentsAndTheSavedOptIn() {
    // Off by default: the start does not begin crash reporting even with both consents.
    EntitlementStore.getPreferences(app).edit()
      .putBoolean("privacy_accepted", true).putBoolean("onboarding_done", true).commit()
    assertFalse(CrashReportingController.isReportingEnabled(app))
    app.startCrashReportingIfConsented()
    assertFalse(app.crashReportingInProgress)

    // The opt-in (onboarding or settings toggle) is saved and the next start honours it.
    CrashReportingController.setReportingEnabled(app, true)
    assertTrue(CrashReportingController.isReportingEnabled(app))
    app.startCrashReportingIfConsented()
    assertTrue(app.crashReportingInProgress)
    // No Firebase configuration here: the SDK never comes up, so nothing is collected.
    assertFalse(CrashReportingController.isCollectionActive(app))
    CrashReportingController.setReportingEnabled(app, false)
    assertFalse(CrashReportingController.isReportingEnabled(app))
  }

  @Test
  fun theLogIsExportedAndItsLast200LinesAreCopied() {
    repeat(250) { FileLogger.info("Test", "line $it") }
    val log = FileLogger.logFile!!

    // Log export: the file goes out through the share sheet as a content uri. (FileProvider keeps
    // its roots per process; this test's files live in a new directory.)
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    shareLogFile(app, log)
    val chooser = shadowOf(app).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    @Suppress("DEPRECATION")
    val stream = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
    assertEquals("${app.packageName}.fileprovider", stream.authority)
    assertEquals(log.name, stream.lastPathSegment)
    assertTrue(log.readText().contains("Test: line 249"))

    // Copy diagnostics from the view model as MainActivity builds it.
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    FileLogger.info("Test", "last line")
    activity.getCaptureViewModel().copyDiagnosticsToClipboard()
    val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
    val lines = clip.getItemAt(0).text.lines()
    assertEquals(201, lines.size)
    assertTrue(lines.last().endsWith("Test: last line"))
  }
}
