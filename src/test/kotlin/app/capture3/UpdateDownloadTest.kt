package app.capture3

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import app.capture.ForceUpdate
import app.capture.DownloadState
import app.capture.UpdateAvailable
import app.capture.UpdateUtils
import com.brariria.capturestudio.BraririaApp
import com.brariria.capturestudio.MainActivity
import com.brariria.capturestudio.StandInServer
import java.time.Duration
import java.io.File
import java.io.IOException
import java.net.URL
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpdateDownloadTest {
  private val server = MockWebServer()
  @get:Rule val compose = createEmptyComposeRule()

  @After
  fun tearDown() {
    System.clearProperty("brariria.api_base")
    server.shutdown()
  }

  @Test
  fun foundReleaseIsDownloadedAndOnlyItsExactBytesPassTheCheck() = StandInServer("update_host.py").use { host ->
    System.setProperty("brariria.api_base", host.base)

    // The stand-in (stubs/server/update_host.py) offers its release with the sha256 and size of the file it serves.
    val update = UpdateUtils.checkVersion("1.0.0") as UpdateAvailable
    val release = URL(update.apkUrl).readBytes()
    assertEquals(release.size.toLong(), update.size)

    val context = RuntimeEnvironment.getApplication()
    val phases = mutableListOf<DownloadState>()
    UpdateDownloader.startUpdate(
      context, update.version, update.apkUrl, update.sha256, update.size, update.url, {}, { phases += it.phase },
    )
    assertEquals(listOf(DownloadState.DOWNLOADING), phases)
    val session = UpdateDownloader.pending.get()!!
    val downloadId = session.lastTimestamp.get()
    val apk = File(UpdateDownloader.updateDirectory(context), "update-${update.version}.apk")
    val temporary = File(apk.path + ".download")

    // DownloadManager fetches nothing under Robolectric: its file is written here from the bytes fetched above.
    // Same size, other bytes: the checksum refuses it.
    temporary.writeBytes(release.reversedArray())
    assertThrows(IOException::class.java) { finalizeDownloadRecord(context, apk, downloadId, session, session) }
    // A short file fails on its size.
    temporary.writeBytes(release.copyOf(3))
    assertThrows(IOException::class.java) { finalizeDownloadRecord(context, apk, downloadId, session, session) }

    temporary.writeBytes(release)
    assertEquals(apk, finalizeDownloadRecord(context, apk, downloadId, session, session))
    assertEquals(false, temporary.exists())
  }

  @Test
  @Config(application = BraririaApp::class)
  fun launchShowsTheOfferedUpdateAndALaterResumeBlocksOnAForcedOne() {
    // Two answers in one run (an offer, then a forced update): these come from an in-process server.
    server.enqueue(MockResponse().setBody("""{"latest":"9.0.0","release_notes":"Faster start\nUSB fixes"}"""))
    server.enqueue(MockResponse().setBody("""{"latest":"9.0.0","minimum":"3.0.0","message":{"en":"Please update now"}}"""))
    System.setProperty("brariria.api_base", server.url("/").toString().trimEnd('/'))

    // The launch checks (the view model's start); the dialog shows the version and its notes.
    val scenario = ActivityScenario.launch(MainActivity::class.java)
    lateinit var viewModel: app.capture2.CaptureViewModel
    scenario.onActivity { viewModel = it.getCaptureViewModel() }
    compose.waitUntil(5_000) { viewModel.updateState.value is UpdateAvailable }
    compose.onNodeWithText("Update 9.0.0 available").assertExists()
    compose.onNodeWithText("USB fixes", substring = true).assertExists()
    assertEquals(1, server.requestCount)

    // A resume within the interval does not check again; one after it does, and 2.4.0 is below
    // the minimum now: the blocking dialog replaces the offer.
    scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
    assertEquals(1, server.requestCount)
    ShadowSystemClock.advanceBy(Duration.ofHours(7))
    scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
    compose.waitUntil(5_000) { viewModel.updateState.value is ForceUpdate }
    compose.onNodeWithText("Update required").assertExists()
    compose.onNodeWithText("Please update now").assertExists()
    scenario.close()
  }
}
