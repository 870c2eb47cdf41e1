package app.director

import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Looper
import app.capture2.CaptureViewModel
import app.engine.LicenseState
import com.brariria.capturestudio.MainActivity
import kotlinx.coroutines.flow.MutableStateFlow
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList

/** Job 24: the Studio's windows within the studio_inputs quota, undo, named layouts, program recording, and the start gate (StudioFeatureCheck). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDirectorRenderer::class], instrumentedPackages = ["app.director.DirectorRenderer"])
class DirectorStudioTest {
  private lateinit var viewModel: CaptureViewModel

  @Before
  fun setUp() {
    viewModel = Robolectric.buildActivity(MainActivity::class.java).setup().get().getCaptureViewModel()
  }

  @After
  fun tearDown() = setPaid(false)

  @Test
  fun windowsFollowTheQuotaAndLayoutsAreUndoneSavedAndRestored() {
    val director = viewModel.director
    // Free tier: the capture window and one more (studio_inputs 2).
    val text = director.addItemOfRole(SourceType.TEXT, DirectorText("Round 1"))
    assertNotNull(text)
    assertNull(director.addItemOfRole(SourceType.AUXILIARY, null))
    assertEquals(2131886938, director.state.value.error)
    assertEquals(2, director.state.value.windowLimit)

    // Premium raises the quota to 4: a camera window and one more, then the allowance refuses.
    setPaid(true)
    val camera = director.addItemOfRole(SourceType.AUXILIARY, null)!!
    assertNotNull(director.addItemOfRole(SourceType.TEXT, DirectorText("Live")))
    assertNull(director.addItemOfRole(SourceType.TEXT, null))
    assertEquals(4, director.state.value.sceneCount)

    director.saveLayoutAs("  Interview\n")
    val saved = director.state.value.scenes.single()
    assertEquals("Interview", saved.name)
    // Moving a window is an undo step; undo and redo walk it back and forth.
    val moved = Rect2(0.5f, 0.5f, 0.3f, 0.3f).normalized()
    director.replaceItem(camera.copy(rect = moved), true)
    fun cameraRect() = director.state.value.draft.windows.first { it.id == camera.id }.rect
    director.undo()
    assertEquals(camera.rect, cameraRect())
    director.redo()
    assertEquals(moved, cameraRect())
    // The named layout puts the window back where it was saved.
    director.selectItemById(saved.id)
    assertEquals(camera.rect, cameraRect())
    // The named layout is stored: a new controller reads it back.
    assertEquals(listOf("Interview"), DirectorController(viewModel.getApplication()).state.value.scenes.map { it.name })
  }

  @Test
  fun programRecordingStartsForTheFreeTierFromTheCaptureFeed() {
    val director = viewModel.director
    ShadowMediaCodecList.addCodec(avcEncoder())
    director.setActive(true, true)
    feedFrame()
    assertTrue(director.state.value.ready)

    // The Studio's watchdog (each second) fits the layout to the free quota before the start.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    val deadline = System.currentTimeMillis() + 5000
    while (director.state.value.windowLimit != 2 && System.currentTimeMillis() < deadline) Thread.sleep(50)
    feedFrame()
    director.start(viewModel, null)
    assertEquals(OutputMode.RECORDING, director.state.value.outputKind)
    assertEquals(SessionState.PREPARING, director.state.value.output)
  }

  @Test
  fun theStartGateAndSceneAllowanceFollowTheTierRules() {
    val director = viewModel.director
    // FREE holds program recording and one RTMPS destination; a recording that is not the
    // program's also needs watermark removal, which is PRO's.
    assertTrue(director.canStart(OutputMode.RECORDING, true))
    assertTrue(director.canStart(OutputMode.LIVE, false))
    assertFalse(director.canStart(OutputMode.RECORDING, false))
    setPaid(true)
    assertTrue(director.canStart(OutputMode.RECORDING, false))
    // Named layouts stop at the scene allowance (12): the 13th is not saved.
    repeat(13) { director.saveLayoutAs("Layout $it") }
    assertEquals(12, director.state.value.scenes.size)
  }

  private fun feedFrame() {
    // The VM hands the capture engine's frames to the director while it is on.
    shadowOf(Looper.getMainLooper()).idle()
    val listener = viewModel.captureEngine.camera2Engine.frameListener!!
    val deadline = System.currentTimeMillis() + 5000
    do {
      listener.onFrame(ByteArray(64 * 36 * 3 / 2), 64, 36) {}
      Thread.sleep(50)
    } while (!viewModel.director.state.value.ready && System.currentTimeMillis() < deadline)
  }

  companion object {
    /** Test-only: a device AVC encoder for CodecSelector (Robolectric lists none). */
    fun avcEncoder(): MediaCodecInfo {
      val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080)
      val level = MediaCodecInfo.CodecProfileLevel().apply {
        profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
        level = MediaCodecInfo.CodecProfileLevel.AVCLevel51
      }
      return MediaCodecInfoBuilder.newBuilder().setName("test.avc.encoder").setIsEncoder(true)
        .setIsHardwareAccelerated(true)
        .setCapabilities(
          MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true)
            .setProfileLevels(arrayOf(level))
            .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)).build()
        ).build()
    }

    /** Test-only: the premium gate's licence flag (paid). */
    @Suppress("UNCHECKED_CAST")
    fun setPaid(paid: Boolean) {
      val field = LicenseState::class.java.getDeclaredField("licensed").apply { isAccessible = true }
      (field.get(LicenseState) as MutableStateFlow<Boolean>).value = paid
    }
  }
}
