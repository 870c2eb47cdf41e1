package app.capture2

import app.capture3.TelemetryEvents
import app.entitlement2.EntitlementStore
import com.brariria.capturestudio.BraririaApp
import com.brariria.capturestudio.StandInServer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 45: telemetry events reach the stand-in (stubs/server/update_host.py) only with the consents and the opt-in. */
@RunWith(RobolectricTestRunner::class)
class TelemetryTest {
  private val server = StandInServer("update_host.py")
  private val app get() = RuntimeEnvironment.getApplication() as BraririaApp
  private var seen = 0

  @Before
  fun setUp() {
    System.setProperty("brariria.telemetry_base", server.base)
  }

  @After
  fun tearDown() {
    System.clearProperty("brariria.telemetry_base")
    server.close()
  }

  private fun consent(telemetry: Boolean) = EntitlementStore.getPreferences(app).edit()
    .putBoolean("privacy_accepted", true).putBoolean("onboarding_done", true)
    .putBoolean("telemetry_enabled", telemetry).commit()

  /** The next event the stand-in stored, waiting up to [ms]; null when none came. */
  private fun nextEvent(ms: Long = 2000): JSONObject? {
    val events = File(server.data, "telemetry.jsonl")
    val deadline = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < deadline) {
      // Whole lines only: the stand-in may be writing the last one.
      val lines = if (events.exists()) events.readText().substringBeforeLast('\n', "").lines() else emptyList()
      if (lines.size > seen && lines[seen].isNotEmpty()) return JSONObject(lines[seen++])
      Thread.sleep(20)
    }
    return null
  }

  @Test
  fun firstOpenIsSentOnceAfterConsentWithTheUpdateOutcomeAndDailyHeartbeat() = runBlocking {
    // The start's reporter sends nothing before the user opted in.
    consent(telemetry = false)
    FirstOpenReporter(app).report()
    assertNull(nextEvent(200))

    // 2.4.0 installed a downloaded 2.5.0; the start in the new version reports the install first.
    TelemetryEvents.saveUpdateTarget(app, "2.5.0")
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "2.5.0"
    consent(telemetry = true)
    FirstOpenReporter(app).report()
    val install = nextEvent()!!
    assertEquals("update_install_succeeded", install.getString("eventType"))
    assertEquals("2.4.0", install.getString("fromVersion"))
    val first = nextEvent()!!
    assertEquals("app_first_open", first.getString("eventType"))
    assertEquals(true, first.getJSONObject("consent").getBoolean("telemetryOptIn"))
    assertEquals("heartbeat", nextEvent()!!.getString("eventType"))
    // The next start sends none again (first open once a lifetime, the heartbeat once a day).
    FirstOpenReporter(app).report()
    assertNull(nextEvent(200))
  }

  @Test
  fun updateEventsNameTheInstalledVersionAndWaitForTheOptIn() = runBlocking {
    // Shown before the opt-in, the prompt is sent once the user opted in and it shows again.
    consent(telemetry = false)
    TelemetryEvents.reportUpdatePromptShown(app, "2.6.0")
    consent(telemetry = true)
    TelemetryEvents.reportUpdatePromptShown(app, "2.6.0")
    assertEquals("update_prompt_shown", nextEvent()!!.getString("eventType"))

    // 2.5.0 saved the download of 2.6.0; the install is reported from 2.5.0.
    val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
    info.versionName = "2.5.0"
    TelemetryEvents.saveUpdateTarget(app, "2.6.0")
    info.versionName = "2.6.0"
    TelemetryEvents.reportUpdateOutcome(app)
    assertEquals("2.5.0", nextEvent()!!.getString("fromVersion"))
  }

  @Test
  fun featureEventsKeepToTheirListsAndTheLinkNeedsARole() = runBlocking {
    consent(telemetry = true)
    TelemetryEvents.trackFeatureEvent(app, "unknown_feature", "triggered")
    TelemetryEvents.trackFeatureEvent(app, "screenshot", "pressed")
    TelemetryEvents.trackFeatureEvent(app, "brariria_link", "started")
    TelemetryEvents.trackFeatureEvent(app, "brariria_link", "started", role = "sender", deviceClass = "toaster")
    val link = nextEvent()!!
    assertEquals("feature_used", link.getString("eventType"))
    assertEquals("sender", link.getString("role"))
    assertEquals(false, link.has("deviceClass"))
    // With the opt-in withdrawn nothing leaves the device.
    consent(telemetry = false)
    TelemetryEvents.trackFeatureEvent(app, "screenshot", "triggered")
    assertNull(nextEvent(200))
  }
}
