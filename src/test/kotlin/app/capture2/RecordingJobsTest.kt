/*
 * Drives the app's recording, screenshot, GIF, replay, highlight, gallery, audio and license jobs
 * as a user would, through Ctrl hotkeys sent to MainActivity and calls on its CaptureViewModel. A
 * connected card is simulated by giving the Camera2 engine a latest frame and raising the engine's
 * opening flag. Results are read back from the view model's state, from files under the app's
 * external files folders and from the MediaStore inserts that Robolectric's content resolver
 * records. Each test gets a new activity in openActivity, and closeActivity tears it down and
 * wipes the shared settings and registered codecs. Time moves by idling the paused main looper,
 * and waitFor also sleeps real time so background threads can finish.
 */
package app.capture2

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.util.Size
import android.view.KeyEvent
import android.media.MediaFormat
import app.capture3.CaptureTrigger
import app.engine.ReplayQuality
import com.brariria.capturestudio.MainActivity
import com.brariria.capturestudio.R
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaCodec

/**
 * Recording, screenshot, GIF, replay, highlights, gallery and audio, driven as the user does
 * (hotkeys on MainActivity, the view model's actions) with the stand-in card connected.
 */
@RunWith(RobolectricTestRunner::class)
class RecordingJobsTest {
  /**
   * Kept so closeActivity can drive the same activity through pause, stop and destroy.
   */
  private lateinit var controller: ActivityController<MainActivity>
  private lateinit var activity: MainActivity
  private lateinit var vm: CaptureViewModel

  @Before
  fun openActivity() {
    controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    activity = controller.get()
    // Each test reads settings, engines and flows through this view model; its prefs are also what
    // closeActivity clears.
    vm = activity.getCaptureViewModel()
  }

  /**
   * The activity goes, so its view model stops the engines, the replay buffer and the audio. The
   * view model factory keeps the first test's application, so its settings are cleared here.
   */
  @After
  fun closeActivity() {
    // The lifecycle goes down first, then idle runs what the teardown posted to the main looper,
    // so settings are cleared only after that work has run.
    controller.pause().stop().destroy()
    idle()
    vm.prefs.edit().clear().commit()
    // Encoders added with ShadowMediaCodec.addEncoder stay registered until cleared, so each test
    // starts with none.
    ShadowMediaCodec.clearCodecs()
  }

  /**
   * Moves the main looper's clock forward by ms and runs every task due by then; with the default
   * 0 it runs only tasks already due.
   */
  private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

  /** Idles the main looper (and lets the IO threads run) until [done] holds, or fails. */
  private fun waitFor(done: () -> Boolean) {
    // Up to 300 rounds of 100 ms looper time plus 50 ms real sleep, giving about 30 s of looper
    // time and at least 15 s of real time.
    repeat(300) {
      if (done()) return
      idle(100)
      Thread.sleep(50)
    }
    // If the condition never held, this last check makes the test fail instead of returning
    // quietly.
    assertTrue(done())
  }

  /**
   * A key-down with Ctrl held, so the activity takes R, S, B, H and M as its hotkeys; the result
   * is whether the activity reported the event handled.
   */
  private fun press(code: Int) = activity.dispatchKeyEvent(
    KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, KeyEvent.META_CTRL_ON or KeyEvent.META_CTRL_LEFT_ON))

  /** The card is connected and its latest frame is [frame]. */
  private fun connectCard(frame: Bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }) {
    vm.captureEngine.camera2Engine.latestFrame = frame
    // Marks the card as open; the idle that follows lets anything watching this flag react before
    // the test goes on.
    vm.captureEngine.openingFlag.value = true
    idle()
  }

  /**
   * Every insert the resolver has seen, kept only for one collection, so video and image rows are
   * checked apart.
   */
  private fun mediaStoreRows(uri: Uri) =
    shadowOf(activity.contentResolver).insertStatements.filter { it.uri == uri }.map { it.contentValues }

  private fun dir(type: String, path: String) = File(activity.getExternalFilesDir(type), path)

  @Test
  fun recordingCountsDownFallsBackFrom4kAndSavesToTheGallery() {
    // A 2 s start delay: the countdown reads 2, then 1 after one second and 0 after two.
    vm.prefs.edit().putInt("recordingStartDelay", 2).apply()
    // Asking for 3840x2160 sends the start through the 4K check, which logs DEVICE_ACT_UNVERIFIED
    // and lowers the request to 1920x1080.
    vm.captureEngine.configureOutput(3840, 2160, 30)
    connectCard()
    assertTrue(press(KeyEvent.KEYCODE_R))
    assertEquals(2, vm.countdownRemaining.value)
    idle(1000)
    assertEquals(1, vm.countdownRemaining.value)
    idle(1000)
    assertEquals(0, vm.countdownRemaining.value)
    // The stand-in card is no certified 4K card: the recording falls back to 1080p60.
    waitFor { vm.toastMessage.value == activity.getString(R.string.recording_started) }
    assertTrue(ShadowLog.getLogsForTag("CaptureViewModel").any { "reason=DEVICE_ACT_UNVERIFIED" in it.msg })
    assertEquals(Size(1920, 1080), vm.requestedResolution.value)
    val file = vm.captureEngine.camera2Engine.outputFile!!
    assertEquals(dir(Environment.DIRECTORY_MOVIES, "BraririaCapture/MOV"), file.parentFile)
    assertTrue(file.name.matches(Regex("JD-Video-\\d{8}-\\d{6}\\.mp4")))
    assertTrue(vm.isRecording.value)
    // Robolectric's codec can't encode the camera's surface: these bytes stand in for its output.
    file.appendBytes(ByteArray(4096) { it.toByte() })
    assertTrue(press(KeyEvent.KEYCODE_R))
    // Stopping finishes off the main thread, so the test waits for the video row to appear.
    waitFor { mediaStoreRows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).isNotEmpty() }
    assertFalse(vm.isRecording.value)
    val row = mediaStoreRows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).single()
    assertEquals(file.name, row.getAsString(MediaStore.Video.Media.DISPLAY_NAME))
    assertEquals("video/mp4", row.getAsString(MediaStore.Video.Media.MIME_TYPE))
    vm.refreshRecordings()
    waitFor { vm.recordings.value == listOf(file) }
  }

  @Test
  fun aSecondTapDuringTheCountdownCancelsTheStart() {
    vm.prefs.edit().putInt("recordingStartDelay", 2).apply()
    vm.captureEngine.configureOutput(1280, 720, 30)
    connectCard()
    assertTrue(press(KeyEvent.KEYCODE_R))
    idle(1000)
    // The second press comes 1 s into the 2 s countdown; the 2 s idle then passes the time it
    // would have ended, and no recording has started.
    assertTrue(press(KeyEvent.KEYCODE_R))
    idle(2000)
    assertEquals(0, vm.countdownRemaining.value)
    assertFalse(vm.isRecording.value)
  }

  @Test
  fun silentReplayModeIsPremiumAndSwitchesTheReplayBufferOn() {
    vm.requestModeChange(RecordingMode.SILENT_REPLAY)
    // Unpaid, the request only shows the locked hint under "mode" and leaves the mode as it was.
    assertEquals("mode", vm.lockedFeatureName.value)
    assertEquals(RecordingMode.FULL_RECORDING, vm.recordingMode.value)

    idle(); setPaid(vm)
    connectCard()
    // With this setting on, the mode request below goes ahead without a confirmation step.
    vm.prefs.edit().putBoolean("skipModeSwitchConfirm", true).apply()
    vm.requestModeChange(RecordingMode.SILENT_REPLAY)
    waitFor { vm.recordingMode.value == RecordingMode.SILENT_REPLAY }
    waitFor { vm.replayActive.value }
    // The chosen mode is saved as the int 1 under recordingMode.
    assertEquals(1, vm.prefs.getInt("recordingMode", 0))
    assertTrue(vm.prefs.getBoolean("isReplayEnabled", false))
  }

  @Test
  fun screenshotWritesAPngToTheGallery() {
    connectCard()
    assertTrue(press(KeyEvent.KEYCODE_S))
    val pngDir = dir(Environment.DIRECTORY_PICTURES, "AcmeMedia/PNG")
    // A recent bitmap marks the screenshot as taken; exactly one PNG must then exist.
    waitFor { vm.recentBitmapState.value != null }
    val png = pngDir.listFiles()!!.single()
    assertTrue(png.name.matches(Regex("AM-Screenshot-\\d{8}-\\d{6}\\.png")) && png.length() > 0)
    val row = mediaStoreRows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).single()
    assertEquals(png.name, row.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
    assertEquals("image/png", row.getAsString(MediaStore.Images.Media.MIME_TYPE))
    vm.refreshRecordings()
    waitFor { vm.recordings.value == listOf(png) }
  }

  @Test
  fun gifModeIsPremiumAndTheExportWritesAGif() {
    vm.toggleGifMode()
    assertEquals("gif", vm.lockedFeatureName.value)
    assertFalse(vm.gifMode.value)

    idle(); setPaid(vm)
    vm.toggleGifMode()
    assertTrue(vm.gifMode.value)
    // Three 64x36 frames whose red channel is 0, 80 and 160.
    val frames = List(3) { i -> Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(80 * i, 0, 0)) } }
    var done = false
    // The last argument is the completion callback; the flag it sets ends the wait below.
    vm.exportGif(File("unused.mp4"), 0f, 1f, 1f, 64, 3, frames) { done = true }
    waitFor { done }
    val gif = dir(Environment.DIRECTORY_PICTURES, "BraririaCapture/GIF").listFiles()!!.single()
    // Every GIF file begins with the six ASCII bytes GIF89a.
    assertEquals("GIF89a", String(gif.readBytes().copyOf(6)))
    assertEquals("image/gif", mediaStoreRows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).single()
      .getAsString(MediaStore.Images.Media.MIME_TYPE))
  }

  @Test
  fun aScreenshotThatCannotBeWrittenSaysSaveFailed() {
    connectCard()
    // A file stands where the screenshot folder belongs.
    File(dir(Environment.DIRECTORY_PICTURES, "AcmeMedia").apply { mkdirs() }, "PNG").writeBytes(ByteArray(1))
    // The file blocks the folder from being created, so the save ends in the save_failed toast.
    assertTrue(press(KeyEvent.KEYCODE_S))
    waitFor { vm.toastMessage.value == activity.getString(R.string.save_failed) }
  }

  @Test
  fun ctrlBSavesTheReplayAfterItsExtensionCountdown() {
    // Without the buffer running Ctrl+B saves nothing.
    assertTrue(press(KeyEvent.KEYCODE_B))
    // With no buffer running, the countdown stays at 0.
    assertEquals(0, vm.replayCountdown.value)

    // Robolectric's codec holds 512-byte buffers: this stand-in encoder takes whole 720p frames
    // and puts out 4 KiB per frame.
    ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(1280 * 720 * 3 / 2, 4096) { input, output ->
      while (input.hasRemaining() && output.hasRemaining()) output.put(input.get())
    })
    // HD_720P frames match the encoder's input size, 1280 * 720 * 3 / 2 = 1,382,400 bytes.
    vm.replayBuffer.setQuality(ReplayQuality.HD_720P)
    idle(); setPaid(vm)
    connectCard()
    vm.prefs.edit().putBoolean("skipModeSwitchConfirm", true).apply()
    vm.requestModeChange(RecordingMode.SILENT_REPLAY)
    waitFor { vm.replayActive.value }
    // The segment waits 2 s for audio before it takes frames.
    Thread.sleep(3500)
    assertTrue(press(KeyEvent.KEYCODE_B))
    // Saving starts a 3 s countdown; after 1 s it reads 2 whether or not B is pressed again, and
    // it reaches 0 at 3 s.
    assertEquals(3, vm.replayCountdown.value)
    idle(1000)
    // A second request during the countdown is ignored.
    assertTrue(press(KeyEvent.KEYCODE_B))
    assertEquals(2, vm.replayCountdown.value)
    idle(2000)
    assertEquals(0, vm.replayCountdown.value)
    waitFor { vm.savedClipCount.value == 1 }
    val clip = dir(Environment.DIRECTORY_MOVIES, "DemoRecorder/MOV").listFiles()!!.single()
    // The encoder puts out 4096 bytes per frame, so a clip over 1024 bytes holds encoded frames.
    assertTrue(clip.name.startsWith("DR-Replay-") && clip.length() > 1024)
  }

  @Test
  fun highlightDetectionIsPremiumAndCtrlHMarksAHighlight() {
    // The first toggle shows the guide; only after it is dismissed does a toggle reach the premium
    // gate.
    vm.toggleHighlight()
    assertTrue(vm.showHighlightGuide.value)
    vm.dismissHighlightGuide()
    vm.toggleHighlight()
    assertEquals("highlight", vm.lockedFeatureName.value)
    assertFalse(vm.highlightEnabled.value)

    // Manual marks need no premium: the mark is logged with reason MANUAL and a toast.
    assertTrue(press(KeyEvent.KEYCODE_H))
    assertEquals(CaptureTrigger.MANUAL, vm.highlightController.eventsFlow.value.single().reason)
    assertEquals(activity.getString(R.string.highlight_manual_saved), vm.toastMessage.value)

    idle(); setPaid(vm)
    vm.toggleHighlight()
    assertTrue(vm.highlightEnabled.value)
    assertTrue(vm.prefs.getBoolean("isHighlightEnabled", false))
  }

  @Test
  fun galleryListsTheCapturesNewestFirstWithoutEmptyFiles() {
    val mov = File(dir(Environment.DIRECTORY_MOVIES, "BraririaCapture/MOV").apply { mkdirs() }, "JD-Video-20260101-000000.mp4")
    val png = File(dir(Environment.DIRECTORY_PICTURES, "AcmeMedia/PNG").apply { mkdirs() }, "AM-Screenshot-20260101-000001.png")
    val empty = File(mov.parentFile, "JD-Video-20260101-000002.mp4")
    // Modified times 1,000,000 and 2,000,000 ms put the PNG first; the zero-byte video is left
    // out, and findLatestRecording still returns the video.
    mov.writeBytes(ByteArray(10)); mov.setLastModified(1_000_000)
    png.writeBytes(ByteArray(10)); png.setLastModified(2_000_000)
    empty.createNewFile()
    vm.refreshRecordings()
    waitFor { vm.recordings.value == listOf(png, mov) }
    assertEquals(mov, vm.findLatestRecording())
  }

  @Test
  fun audioPassthroughFollowsTheCardAndCtrlMMutes() {
    connectCard()
    // The speaker route is on while the card is open and turns off once the opening flag drops.
    assertTrue(vm.audioPassthrough.speakerRouteFlow.value)
    val muted = vm.isMuted.value
    assertTrue(press(KeyEvent.KEYCODE_M))
    assertEquals(!muted, vm.isMuted.value)
    // The default is the old value, so the check fails unless the new value was actually saved.
    assertEquals(!muted, vm.prefs.getBoolean("isMuted", muted))
    vm.captureEngine.openingFlag.value = false
    idle()
    assertFalse(vm.audioPassthrough.speakerRouteFlow.value)
  }

  @Test
  fun aNon4kRecordingStartsAtOnceAndAnEmptyOneIsNotSaved() {
    // 1280x720 with no start delay set: the recording starts at once, logged as LEGACY_NON_4K.
    vm.captureEngine.configureOutput(1280, 720, 30)
    connectCard()
    assertTrue(press(KeyEvent.KEYCODE_R))
    idle()
    assertEquals(activity.getString(R.string.recording_started), vm.toastMessage.value)
    assertTrue(ShadowLog.getLogsForTag("CaptureViewModel").any { "reason=LEGACY_NON_4K" in it.msg })
    assertEquals(Size(1280, 720), vm.requestedResolution.value)
    // Nothing was encoded: the stop shows the failure and adds nothing to the gallery.
    assertTrue(press(KeyEvent.KEYCODE_R))
    waitFor { vm.toastMessage.value == activity.getString(R.string.save_failed) }
    assertTrue(mediaStoreRows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).isEmpty())
  }

  @Test
  fun manualMarksPassTheCooldownThatDetectedHighlightsKeep() {
    // Marks by hand all count; the detectors' highlights wait out the 60 s cooldown.
    repeat(2) { assertTrue(press(KeyEvent.KEYCODE_H)) }
    vm.highlightController.trigger(CaptureTrigger.AUDIO_BURST)
    vm.highlightController.trigger(CaptureTrigger.AUDIO_BURST)
    assertEquals(listOf(CaptureTrigger.AUDIO_BURST, CaptureTrigger.MANUAL, CaptureTrigger.MANUAL),
      vm.highlightController.eventsFlow.value.map { it.reason })
  }

  @Test
  fun replaySettingsAreClampedWhenRestored() {
    vm.prefs.edit().putInt("replaySeconds", 90).putInt("replayQuality", 7).commit()
    // A new view model on the same application reads the saved values again: 90 s becomes 60 and
    // quality 7 becomes HD_1080P.
    val restored = CaptureViewModel(vm.getApplication())
    assertEquals(60, restored.replaySeconds.value)
    assertEquals(ReplayQuality.HD_1080P, restored.replayQuality.value)
    vm.prefs.edit().putInt("replaySeconds", 5).putInt("replayQuality", 0).commit()
    val restored2 = CaptureViewModel(vm.getApplication())
    // At the low end, 5 s becomes 15 and quality 0 becomes HD_720P, so seconds stay within 15..60.
    assertEquals(15, restored2.replaySeconds.value)
    assertEquals(ReplayQuality.HD_720P, restored2.replayQuality.value)
  }

  @Test
  fun batteryModeSavesHighlightsAsOffForTheNextStart() {
    idle(); setPaid(vm)
    vm.prefs.edit().putBoolean("highlightGuideCompleted", true).apply()
    vm.toggleHighlight()
    assertTrue(vm.prefs.getBoolean("isHighlightEnabled", false))
    // Battery mode turns highlights off and writes false, so the next start begins with them off.
    vm.toggleBatteryMode()
    waitFor { !vm.prefs.getBoolean("isHighlightEnabled", true) }
    assertFalse(vm.highlightEnabled.value)
  }

  @Test
  fun losingPremiumTurnsThePaidFeaturesOff() {
    idle(); setPaid(vm)
    connectCard()
    vm.prefs.edit().putBoolean("highlightGuideCompleted", true).putBoolean("skipModeSwitchConfirm", true).apply()
    vm.toggleGifMode()
    vm.toggleHighlight()
    vm.requestModeChange(RecordingMode.SILENT_REPLAY)
    // Also waits for the mode switch to finish, so the license loss below doesn't land mid-switch.
    waitFor { vm.recordingMode.value == RecordingMode.SILENT_REPLAY && !vm.isSwitchingMode }
    assertTrue(vm.gifMode.value && vm.highlightEnabled.value)

    setPaid(vm, false)
    // Tells the view model the license changed; it then turns off GIF mode, highlights and the
    // replay mode.
    vm.onLicenseChanged()
    waitFor { vm.recordingMode.value == RecordingMode.FULL_RECORDING }
    assertFalse(vm.gifMode.value)
    assertFalse(vm.highlightEnabled.value)
    assertFalse(vm.prefs.getBoolean("isHighlightEnabled", true))
    waitFor { !vm.replayActive.value }
  }
}
