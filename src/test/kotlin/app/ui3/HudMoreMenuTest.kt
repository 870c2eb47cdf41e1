/*
 * Drives the HUD's More menu on screen under Robolectric. Consent and onboarding are set through
 * the view model, and raising the capture engine's opening flag makes the HUD show its buttons.
 * Each press then opens the menu and picks one item, and the test checks the view-model state that
 * item changed. Saved preferences are cleared after each test so that settings do not carry over.
 */
package app.ui3

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.brariria.capturestudio.MainActivity
import com.brariria.capturestudio.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The HUD's More menu (HudMoreMenu): fill mode and share, each pressed on screen (battery
 *  save: WindowStateTest). */
@RunWith(RobolectricTestRunner::class)
class HudMoreMenuTest {
  @get:Rule val compose = createAndroidComposeRule<MainActivity>()

  @After
  fun clearSettings() {
    compose.activity.getCaptureViewModel().prefs.edit().clear().commit()
  }

  @Test
  fun theMoreMenuTogglesFillModeAndOpensTheGallery() {
    val activity = compose.activity
    val vm = activity.getCaptureViewModel()
    vm.acceptPrivacy()
    vm.completeOnboarding()
    // A card streams: the HUD shows its buttons.
    vm.captureEngine.openingFlag.value = true
    // Scrolls the menu button into view, taps it, then taps the item by its string resource.
    // Waiting for idle lets the state settle before the caller asserts.
    fun press(item: Int) {
      compose.onNodeWithText(activity.getString(app.R.string.text_7f1201fd)).performScrollTo().performClick()
      compose.onNodeWithText(activity.getString(item)).performClick()
      compose.waitForIdle()
    }
    press(R.string.hud_action_full_mode)
    assertTrue(vm.previewFillMode.value)
    press(R.string.share)
    assertEquals("share", vm.hudPanel.value)
  }
}
