/*
 * Checks that the two optional choices on the privacy consent screen are saved when the user
 * agrees, and that telemetry then reaches a local server. The server is started, and its address
 * put into system properties, while the test object is built, before the activity rule launches
 * the app. tearDown removes the properties and closes the server. The test walks consent and
 * onboarding through the UI, then advances the clock and moves the activity through STARTED to
 * RESUMED, so the resume path runs an update check whose event lands in the server's telemetry
 * file.
 */
package app.capture2

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import app.capture3.TelemetryEvents
import app.diagnose.CrashReportingController
import com.brariria.capturestudio.MainActivity
import com.brariria.capturestudio.R
import com.brariria.capturestudio.StandInServer
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock

/** Jobs 38 and 45: the privacy consent's crash-reporting and telemetry choices are stored on Agree, and telemetry then flows. */
@RunWith(RobolectricTestRunner::class)
class ConsentChoicesTest {
  // The update and telemetry stand-in (stubs/server/update_host.py), named before the app starts.
  private val host = StandInServer("update_host.py").also {
    // Both bases point at the same server, so update checks and telemetry events end up in one
    // place.
    System.setProperty("brariria.api_base", it.base)
    System.setProperty("brariria.telemetry_base", it.base)
  }
  @get:Rule val compose = createAndroidComposeRule<MainActivity>()

  @After
  fun tearDown() {
    System.clearProperty("brariria.api_base")
    System.clearProperty("brariria.telemetry_base")
    host.close()
  }

  @Test
  fun agreeingWithBothChosenStoresThemAndTelemetryReachesTheServer() {
    val app = compose.activity.application
    // Each click turns its choice on before Agree is pressed.
    compose.onNodeWithTag("privacy_telemetry").performClick()
    compose.onNodeWithTag("privacy_crash_reports").performClick()
    compose.onNodeWithText(compose.activity.getString(R.string.start_privacy_accept)).performClick()
    repeat(4) { compose.onNodeWithTag("onboarding_next").performClick() }
    compose.onNodeWithTag("onboarding_start").performClick()
    assertTrue(CrashReportingController.isReportingEnabled(app))
    assertTrue(TelemetryEvents.isTelemetryEnabled(app))

    // Back hours later: the resume's update check finds the stand-in's release and reports it.
    ShadowSystemClock.advanceBy(Duration.ofHours(7))
    // Stepping down to STARTED and back up to RESUMED calls onResume again without recreating the
    // activity.
    compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
    val events = File(host.data, "telemetry.jsonl")
    // Polls for up to 10 s until the server has written an update_available event to
    // telemetry.jsonl; a timeout fails the test.
    compose.waitUntil(10_000) { events.exists() && events.readText().contains("\"update_available\"") }
  }
}
