/*
 * Drives the capture screen through Compose nodes and dispatched key events to check the window
 * effects of view-model state: battery mode brightness, Escape closing a HUD panel before leaving
 * fullscreen, and the HUD toggles. Each test first calls onCard, and prefs are cleared after each
 * test.
 */
package app.capture2

import android.view.KeyEvent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.brariria.capturestudio.MainActivity
import com.brariria.capturestudio.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the root screen does with the window state the view model keeps: dim level, panels, fullscreen HUD. */
@RunWith(RobolectricTestRunner::class)
class WindowStateTest {
  @get:Rule val compose = createAndroidComposeRule<MainActivity>()

  private fun text(id: Int) = compose.activity.getString(id)

  @After
  fun freshInstall() {
    compose.activity.getCaptureViewModel().prefs.edit().clear().commit()
  }

  /** Past consent and onboarding, with a card streaming (the HUD's buttons show). */
  private fun onCard(): CaptureViewModel {
    val vm = compose.activity.getCaptureViewModel()
    vm.acceptPrivacy()
    vm.completeOnboarding()
    // Setting the opening flag directly shows the HUD buttons without a device; waitForIdle lets
    // the composition catch up before nodes are queried.
    vm.captureEngine.openingFlag.value = true
    compose.waitForIdle()
    return vm
  }

  private fun press(keyCode: Int, meta: Int = 0) {
    // The activity dispatches the key on the UI thread, as a hardware key would arrive; meta
    // carries modifiers such as META_CTRL_ON.
    compose.runOnUiThread { compose.activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, meta)) }
    compose.waitForIdle()
  }

  private val exit get() = compose.onNodeWithText(text(2131890128))

  @Test
  fun batteryModeDimsTheWindowAndOffRestoresIt() {
    onCard()
    compose.onNodeWithText(text(2131886589)).performScrollTo().performClick()
    compose.onNode(hasText(text(R.string.battery_mode_off)) and hasClickAction()).performClick()
    compose.waitForIdle()
    // After the off choice the window is dimmed to 0.35; after on it returns to -1, which leaves
    // brightness to the system.
    assertEquals(0.35f, compose.activity.window.attributes.screenBrightness)
    compose.onNodeWithText(text(2131886589)).performScrollTo().performClick()
    compose.onNode(hasText(text(R.string.battery_mode_on)) and hasClickAction()).performClick()
    compose.waitForIdle()
    assertEquals(-1f, compose.activity.window.attributes.screenBrightness)
  }

  @Test
  fun escClosesAnOpenPanelBeforeLeavingTheFullscreenHud() {
    val vm = onCard()
    compose.onNodeWithText(text(2131890157)).performScrollTo().performClick()
    assertEquals("settings", vm.hudPanel.value)
    // This first Escape only clears hudPanel; the exit button still showing proves fullscreen was
    // not left yet.
    press(KeyEvent.KEYCODE_ESCAPE)
    assertNull(vm.hudPanel.value)
    exit.assertExists()
    press(KeyEvent.KEYCODE_ESCAPE)
    exit.assertDoesNotExist()
  }

  @Test
  fun exitButtonShowsTheCompactPanelWhoseTapAndCtrlGBringTheControlsBack() {
    val vm = onCard()
    exit.performScrollTo().performClick()
    exit.assertDoesNotExist()
    // The compact panel: a tap on it shows the controls again. A toggle within 300 ms of the last
    // one is ignored.
    Thread.sleep(300)
    // The compact panel is found by its signal-quality label in the unmerged tree.
    compose.onNodeWithText(text(vm.signalQuality.value.labelRes), useUnmergedTree = true).performClick()
    exit.assertExists()
    // Each toggle is spaced 300 ms from the previous one, or it would be ignored and the next
    // assertion would fail.
    Thread.sleep(300)
    press(KeyEvent.KEYCODE_G, KeyEvent.META_CTRL_ON)
    exit.assertDoesNotExist()
    Thread.sleep(300)
    press(KeyEvent.KEYCODE_F11)
    exit.assertExists()
  }
}
