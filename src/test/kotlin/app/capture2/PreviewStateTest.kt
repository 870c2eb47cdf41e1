package app.capture2

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.engine.ReplayQuality
import app.start.find
import app.start.waitFor
import com.brariria.capturestudio.MainActivity
import com.brariria.capturestudio.R
import com.jiangdg.ausbc.callback.IPreviewDataCallBack
import com.jiangdg.ausbc.widget.AspectRatioTextureView
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaCodec

/** What the root shows of the card's stream and the saved replays: the stall line and its reconnect, the saved clips' count. */
@RunWith(RobolectricTestRunner::class)
class PreviewStateTest {
  @get:Rule val compose = createEmptyComposeRule()
  private val app = ApplicationProvider.getApplicationContext<Application>()
  private val prefs get() = app.getSharedPreferences("brariria_prefs", Context.MODE_PRIVATE)

  private fun text(id: Int, vararg args: Any) = app.getString(id, *args)

  /**
   * A returning user: consent, onboarding and the gesture tutorial done. These stay for the class's
   * next test, whose view model keeps reading the first test's application (as RecordingJobsTest says).
   */
  @Before
  fun returningUser() {
    prefs.edit().putBoolean("privacy_accepted", true).putBoolean("onboarding_done", true)
      .putBoolean("gesture_tutorial_done", true).commit()
  }

  @After
  fun noCodecs() = ShadowMediaCodec.clearCodecs()

  /** Runs the main looper and the composition's frames until [cond] holds. */
  private fun until(cond: () -> Boolean) = assertTrue(waitFor(20000) { compose.waitForIdle(); cond() })

  private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

  @Test
  fun aCardWhoseFramesStopShowsTheStallUntilItsPressReconnects() {
    val (vm, root) = openOnUvcCard(::until)
    // Android's TextureView tells its listener of each frame drawn on its texture (Robolectric's
    // doesn't): so does this, for the frames of the card as opened.
    val view = find<AspectRatioTextureView>(root)!!
    val main = Handler(Looper.getMainLooper())
    vm.captureEngine.uvcEngine.uvcCamera!!.addPreviewDataCallBack(object : IPreviewDataCallBack {
      override fun onPreviewData(data: ByteArray?, width: Int, height: Int, format: IPreviewDataCallBack.DataFormat) {
        main.post { view.surfaceTextureListener?.onSurfaceTextureUpdated(view.surfaceTexture!!) }
      }
    })
    val stalled = text(R.string.uvc_stalled)
    // While the frames come (5 s, past the monitor's three still seconds) there is no stall.
    waitFor(5000) { compose.waitForIdle(); false }
    assertTrue(vm.captureEngine.uvcEngine.frameCountState.value > 30 && !shown(stalled))
    // The card's frames stop: its frame thread ends while the camera stays open.
    Thread.getAllStackTraces().keys.filter { it.name == "uvc-frames" }.forEach(Thread::interrupt)
    until { shown(stalled) }
    compose.onNodeWithText(stalled).performClick()
    compose.onNodeWithText(text(R.string.reconnecting_camera_transition)).assertExists()
    compose.onNodeWithText(stalled).assertDoesNotExist()
  }

  @Test
  fun aReplaySavedFromTheHudIsCounted() {
    // Robolectric's codec holds 512-byte buffers: this stand-in encoder takes whole 720p frames
    // and puts out 4 KiB per frame (as RecordingJobsTest).
    ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(1280 * 720 * 3 / 2, 4096) { input, output ->
      while (input.hasRemaining() && output.hasRemaining()) output.put(input.get())
    })
    val vm = Robolectric.buildActivity(MainActivity::class.java).setup().get().getCaptureViewModel()
    vm.replayBuffer.setQuality(ReplayQuality.HD_720P)
    setPaid(vm)
    // A streaming card with its latest frame.
    vm.captureEngine.camera2Engine.latestFrame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888)
    vm.captureEngine.openingFlag.value = true
    vm.prefs.edit().putBoolean("skipModeSwitchConfirm", true).apply()
    // The HUD's mode switch ("Replay buffer") starts the buffer; its segment waits 2 s for audio.
    compose.onNodeWithText(text(2131890162)).performScrollTo().performClick()
    until { vm.replayActive.value }
    Thread.sleep(3500)
    compose.onNodeWithText(text(2131887873, vm.replaySeconds.value)).performScrollTo().performClick()
    until { shown(text(R.string.hud_clip_count, 1)) }
  }
}
