package app.capture2

import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.engine.ReplayQuality
import com.brariria.capturestudio.MainActivity
import com.brariria.capturestudio.R
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/** The panels the capture screen opens over the preview: the highlight log (with the saved clips' player) and the GIF maker. */
@RunWith(RobolectricTestRunner::class)
class RecordingPanelsTest {
  @get:Rule val compose = createAndroidComposeRule<MainActivity>()

  @After
  fun clearSettings() {
    compose.activity.getCaptureViewModel().prefs.edit().clear().commit()
    ShadowMediaMetadataRetriever.reset()
    ShadowMediaCodec.clearCodecs()
  }

  @Test
  fun theHighlightLogListsTheMarksAndItsClearButtonEmptiesIt() {
    val activity = compose.activity
    val vm = activity.getCaptureViewModel()
    compose.runOnUiThread {
      repeat(2) {
        activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_H, 0,
          KeyEvent.META_CTRL_ON or KeyEvent.META_CTRL_LEFT_ON))
      }
      vm.toggleHudPanel("highlight_log")
    }
    val manual = activity.getString(R.string.capture3_trigger_manual)
    compose.onAllNodesWithText(manual).assertCountEquals(2)
    // No clip was saved: both are detect-only.
    compose.onAllNodesWithText("仅检测").assertCountEquals(2)
    // The panel's buttons are its close button and, next to the "★saved/detected" count, the clear button.
    val button = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
    compose.onAllNodes(button and hasAnySibling(hasText("\u26050/2")))[1].performClick()
    compose.waitForIdle()
    assertTrue(vm.highlightEvents.value.isEmpty())
    compose.onAllNodesWithText(manual).assertCountEquals(0)
    compose.onNodeWithText(activity.getString(2131886785)).assertExists()
  }

  @Test
  fun aMarkWithReplayOnSavesItsClipWhichTheLogPlays() {
    val activity = compose.activity
    val vm = activity.getCaptureViewModel()
    // Robolectric's codec holds 512-byte buffers: this stand-in encoder takes whole 720p frames.
    ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(1280 * 720 * 3 / 2, 4096) { input, output ->
      while (input.hasRemaining() && output.hasRemaining()) output.put(input.get())
    })
    vm.replayBuffer.setQuality(ReplayQuality.HD_720P)
    setPaid(vm)
    vm.prefs.edit().putBoolean("highlightGuideCompleted", true).putBoolean("skipModeSwitchConfirm", true).commit()
    compose.runOnUiThread {
      vm.captureEngine.camera2Engine.latestFrame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888)
      vm.captureEngine.openingFlag.value = true
      vm.toggleHighlight()
      vm.requestModeChange(RecordingMode.SILENT_REPLAY)
    }
    compose.waitUntil(10_000) { vm.replayActive.value }
    // The segment waits 2 s for audio before it takes frames.
    Thread.sleep(3500)
    compose.runOnUiThread {
      activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_H, 0,
        KeyEvent.META_CTRL_ON or KeyEvent.META_CTRL_LEFT_ON))
    }
    // The clip is cut after the 3 s extension countdown.
    repeat(4) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
    compose.waitUntil(10_000) { vm.highlightEvents.value.firstOrNull()?.savedUri != null }
    val clip = File(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "DemoRecorder/MOV").listFiles()!!.single()
    assertTrue(clip.name.startsWith("DR-Highlight-") && clip.length() > 1024)

    compose.runOnUiThread { vm.toggleHudPanel("highlight_log") }
    val dialogs = compose.onAllNodes(isDialog()).fetchSemanticsNodes().size
    compose.onNodeWithText("已保存").performClick()
    // The saved clip plays in the media3 player dialog.
    compose.onAllNodes(isDialog()).assertCountEquals(dialogs + 1)
  }

  @Test
  fun theGifMakerTakesTheLatestRecordingAndExportsItsFrames() {
    val activity = compose.activity
    val vm = activity.getCaptureViewModel()
    val dir = File(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "BraririaCapture/MOV").apply { mkdirs() }
    val older = File(dir, "JD-Video-20260101-000000.mp4").apply { writeBytes(ByteArray(10)); setLastModified(1_000_000) }
    val latest = File(dir, "JD-Video-20260102-000000.mp4").apply { writeBytes(ByteArray(10)); setLastModified(2_000_000) }
    // Robolectric's retriever decodes nothing: the latest recording's length and frames stand in
    // for its decoder, at the GIF maker's defaults (3 s from 0 at 10 fps, 480 px wide).
    ShadowMediaMetadataRetriever.addMetadata(latest.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000")
    for (i in 0 until 3) {
      val frame = Bitmap.createBitmap(480, 270, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(80 * i, 0, 0)) }
      ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(latest.path), i * 100_000L, 480, 270, frame)
    }
    vm.refreshRecordings()
    compose.waitUntil(5_000) { vm.recordings.value == listOf(latest, older) }

    // The GIF maker is premium (its gate: RecordingJobsTest).
    setPaid(vm)
    compose.runOnUiThread { vm.toggleGifMode() }
    // The maker picks the latest recording and shows its name once its length is read.
    compose.waitUntil(5_000) { compose.onAllNodesWithText(latest.name.take(18)).fetchSemanticsNodes().isNotEmpty() }
    compose.onNodeWithText("Export GIF").performClick()
    val gifDir = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "BraririaCapture/GIF")
    compose.waitUntil(10_000) { compose.onAllNodesWithText("Export again").fetchSemanticsNodes().isNotEmpty() }
    val gif = gifDir.listFiles()!!.single().readBytes()
    assertEquals("GIF89a", String(gif.copyOf(6)))
    // The logical screen is the extracted frames' 480 px width.
    assertEquals(480, (gif[6].toInt() and 0xff) or ((gif[7].toInt() and 0xff) shl 8))
  }
}
