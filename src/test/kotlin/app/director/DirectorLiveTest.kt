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
  private val port = receiver.inputStream.bufferedReader().readLine().removePrefix("listening ").trim().toInt()

  @After
  fun tearDown() {
    DirectorStudioTest.setPaid(false)
    receiver.destroy()
  }

  @Test
  fun goingLivePublishesToTheEnteredServerOnlyWhenAllowed() {
    val viewModel: CaptureViewModel =
      Robolectric.buildActivity(MainActivity::class.java).setup().get().getCaptureViewModel()
    val director = viewModel.director
    ShadowMediaCodecList.addCodec(DirectorStudioTest.avcEncoder())
    director.setActive(true, true)
    shadowOf(Looper.getMainLooper()).idle()
    val destination = parseRtmpUrl("rtmp://127.0.0.1:$port/live", "key")!!
    val listener = viewModel.captureEngine.camera2Engine.frameListener!!
    fun feed() {
      val deadline = System.currentTimeMillis() + 5000
      while (!director.state.value.ready && System.currentTimeMillis() < deadline) {
        listener.onFrame(ByteArray(64 * 36 * 3 / 2), 64, 36) {}
        Thread.sleep(50)
      }
    }

    feed()
    director.start(viewModel, destination)
    assertEquals(2131886814, director.state.value.error)
    assertEquals(null, director.publisher)

    DirectorStudioTest.setPaid(true)
    feed()
    director.start(viewModel, destination)
    assertEquals("error ${director.state.value.error}", OutputMode.LIVE, director.state.value.outputKind)
    val log = File(data, "rtmp-$port.jsonl")
    val deadline = System.currentTimeMillis() + 15000
    fun names() = if (log.exists()) log.readLines().map { JSONObject(it) }.filter { it.has("values") } else emptyList()
    while (names().none { it.getInt("type") == 18 } && System.currentTimeMillis() < deadline) Thread.sleep(100)
    val messages = names()
    val connect = messages.first { it.getJSONArray("values").getString(0) == "connect" }
    assertEquals("live", connect.getJSONArray("values").getJSONObject(2).getString("app"))
    assertEquals("rtmp://127.0.0.1:$port/live", connect.getJSONArray("values").getJSONObject(2).getString("tcUrl"))
    val publish = messages.first { it.getJSONArray("values").getString(0) == "publish" }
    assertEquals("key", publish.getJSONArray("values").getString(3))
    val metadata = messages.first { it.getInt("type") == 18 }.getJSONArray("values")
    assertEquals("onMetaData", metadata.getString(1))
    assertEquals(1280, metadata.getJSONObject(2).getInt("width"))
    assertTrue(director.publisher!!.publishing.get())
    director.publisher?.close()
  }

  private fun script(): File {
    var dir: File? = File(System.getProperty("user.dir")).absoluteFile
    while (dir != null && !File(dir, "stubs/server/rtmp_receiver.py").exists()) dir = dir.parentFile
    return File(dir, "stubs/server/rtmp_receiver.py")
  }
}
