/*
 * Starts MainActivity under Robolectric and checks three entry paths: a fresh install showing the
 * privacy consent, a VIEW intent whose link the view model logs, and hotkeys dispatched as key
 * events. The hotkey test reads view-model state and the fullscreen command flow it collects. It
 * idles the main looper wherever an effect is posted rather than applied at once.
 */
package com.brariria.capturestudio

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.viewModelScope
import app.capture2.CaptureCommand
import app.capture3.CaptureTrigger
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The app's start through BraririaApp and MainActivity: first screen, deep link, hotkeys. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  @get:Rule val compose = createAndroidComposeRule<MainActivity>()

  @Test
  fun freshInstallOpensOnThePrivacyConsent() {
    compose.onNodeWithText(compose.activity.getString(R.string.start_privacy_title)).assertExists()
    assertTrue(compose.activity.getCaptureViewModel().showPrivacyDialog.value)
  }

  @Test
  fun deepLinkReachesTheViewModel() {
    val link = Uri.parse("jemdocapture://checkout/return")
    ShadowLog.clear()
    Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup()
    // Runs the work the activity posted while handling the intent, before the log is read.
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(ShadowLog.getLogsForTag("CaptureViewModel").any { it.msg == "Deep link: checkout/return" })
  }

  @Test
  fun hotkeysReachTheirActions() {
    val activity = compose.activity
    val viewModel = activity.getCaptureViewModel()
    val commands = mutableListOf<CaptureCommand>()
    // Collecting starts before any key is pressed, so both the F11 and Esc commands are recorded.
    viewModel.viewModelScope.launch { viewModel.fullscreenCommands.collect { commands += it } }
    // Sends Ctrl together with its left-side flag by default. Passing 0 sends the key with no
    // modifier, as F11 and Esc need.
    fun press(code: Int, meta: Int = KeyEvent.META_CTRL_ON or KeyEvent.META_CTRL_LEFT_ON) =
      activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta))

    // The press is compared with the value it had before, so the test holds whatever mute state
    // was saved.
    val muted = viewModel.isMuted.value
    assertTrue(press(KeyEvent.KEYCODE_M))
    assertEquals(!muted, viewModel.isMuted.value)
    assertTrue(press(KeyEvent.KEYCODE_H))
    assertEquals(CaptureTrigger.MANUAL, viewModel.highlightLastTrigger.value)
    assertTrue(press(KeyEvent.KEYCODE_F11, 0))
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(listOf(CaptureCommand.TOGGLE), commands)
    // Without a card Ctrl+R is still taken, and records nothing.
    assertTrue(press(KeyEvent.KEYCODE_R))
    // Null means that no recording job was started.
    assertEquals(null, viewModel.captureJob)
    // With a card connected, Ctrl+S takes the screenshot (no frame yet: its failure message) and
    // Ctrl+R starts the recording.
    viewModel.captureEngine.openingFlag.value = true
    assertTrue(press(KeyEvent.KEYCODE_S))
    assertEquals(activity.getString(R.string.capture_snapshot_failed), viewModel.toastMessage.value)
    assertTrue(press(KeyEvent.KEYCODE_R))
    assertTrue(viewModel.captureJob != null)
    viewModel.captureEngine.openingFlag.value = false
    // Esc closes the open overlays first, then leaves fullscreen.
    repeat(10) { assertTrue(press(KeyEvent.KEYCODE_ESCAPE, 0)) }
    // Each of the ten Esc presses must be taken. The EXIT command they end with is posted, so the
    // looper runs before the last collected command is read.
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(CaptureCommand.EXIT, commands.last())
    assertEquals(false, viewModel.hudVisible.value)
    // Alt cancels every shortcut.
    assertEquals(false, press(KeyEvent.KEYCODE_M, KeyEvent.META_CTRL_ON or KeyEvent.META_ALT_ON))
  }
}
