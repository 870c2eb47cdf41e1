/*
 * Runs a Python RTMP receiver as a child process and checks that the director publishes to it.
 * Setup builds the activity, registers a test AVC encoder and turns the director on. feed then
 * pushes frames until the director is ready, and only then does start run. The receiver logs each
 * RTMP message as a JSON line, which the tests read back.
 */
package app.director

import android.os.Looper
import app.capture2.CaptureViewModel
import app.ui3.parseRtmpUrl
import com.brariria.capturestudio.MainActivity
import java.io.File
import java.nio.file.Files
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaCodecList

/** Job 25: the program goes live to the stand-in RTMP receiver (stubs/server/rtmp_receiver.py). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDirectorRenderer::class], instrumentedPackages = ["app.director.DirectorRenderer"])
class DirectorLiveTest {
  private val data = Files.createTempDirectory("rtmp").toFile()
  private val receiver = ProcessBuilder(
    "python3", script().path, "--port", "0", "--data", data.path,
  ).redirectErrorStream(true).start()
  /**
   * The receiver binds port 0 and prints "listening <port>" first; readLine blocks until that line
   * arrives.
   */
  private val port = receiver.inputStream.bufferedReader().readLine().removePrefix("listening ").trim().toInt()
  private val destination = parseRtmpUrl("rtmp://127.0.0.1:$port/live", "key")!!
  private lateinit var viewModel: CaptureViewModel
  private lateinit var director: DirectorController

  @Before
  fun setUp() {
    viewModel = Robolectric.buildActivity(MainActivity::class.java).setup().get().getCaptureViewModel()
    director = viewModel.director
    ShadowMediaCodecList.addCodec(DirectorStudioTest.avcEncoder())
    director.setActive(true, true)
    // Idling the main looper runs whatever setActive queued there before frames arrive.
    shadowOf(Looper.getMainLooper()).idle()
  }

  @After
  fun tearDown() {
    director.publisher?.close()
    receiver.destroy()
  }

  @Test
  fun aFreeAccountGoesLiveToTheEnteredServer() {
    feed()
    director.start(viewModel, destination)
    assertEquals(OutputMode.LIVE, director.state.value.outputKind)
    val log = File(data, "rtmp-$port.jsonl")
    fun messages() = if (log.exists()) log.readLines().map { JSONObject(it) }.filter { it.has("values") } else emptyList()
    // Type 18 is the RTMP AMF0 data message carrying onMetaData, which follows connect and
    // publish.
    waitFor { messages().any { it.getInt("type") == 18 } }
    val messages = messages()
    // Connect's values are the name, the transaction id and, at index 2, the command object
    // holding app and tcUrl.
    val connect = messages.first { it.getJSONArray("values").getString(0) == "connect" }.getJSONArray("values").getJSONObject(2)
    assertEquals("live", connect.getString("app"))
    assertEquals("rtmp://127.0.0.1:$port/live", connect.getString("tcUrl"))
    val publish = messages.first { it.getJSONArray("values").getString(0) == "publish" }
    assertEquals("key", publish.getJSONArray("values").getString(3))
    val metadata = messages.first { it.getInt("type") == 18 }.getJSONArray("values")
    assertEquals("onMetaData", metadata.getString(1))
    assertEquals(1280, metadata.getJSONObject(2).getInt("width"))
    assertTrue(director.publisher!!.publishing.get())
  }

  @Test
  fun aKeyAlreadyLiveIsRefusedAndTheStartEndsWithItsMessage() {
    // A second publisher already live on the same key makes the director's publish get refused.
    val other = RtmpPublisher(destination, 1280, 720, 0, 0, { null }, { null }, { null }, 30, 1000)
    other.start()
    waitFor { other.publishing.get() }
    feed()
    director.start(viewModel, destination)
    waitFor { director.state.value.output == SessionState.IDLE }
    assertEquals(SessionState.IDLE, director.state.value.output)
    assertEquals(2131886906, director.state.value.error)
    assertTrue(director.publisher!!.closed.get())
    other.close()
  }

  private fun feed() {
    // The VM hands the capture engine's frames to the director while it is on.
    val listener = viewModel.captureEngine.camera2Engine.frameListener!!
    waitFor {
      // Each attempt sends one 64x36 frame sized for YUV 4:2:0 (64*36*3/2 bytes).
      listener.onFrame(ByteArray(64 * 36 * 3 / 2), 64, 36) {}
      director.state.value.ready
    }
  }

  private fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 15000
    // Stops when the condition holds or after 15 seconds; it never fails itself, so a timeout
    // shows in the assertions that follow.
    while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(50)
  }

  private fun script(): File {
    var dir: File? = File(System.getProperty("user.dir")).absoluteFile
    // Walks up from the working directory; if no parent holds the script, dir ends null and a
    // relative path is returned.
    while (dir != null && !File(dir, "stubs/server/rtmp_receiver.py").exists()) dir = dir.parentFile
    return File(dir, "stubs/server/rtmp_receiver.py")
  }
}
