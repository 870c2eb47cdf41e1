package app.ui3

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import com.brariria.capturestudio.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The HUD's drag position (hudOffsetX/Y): dragged on screen it moves and stays in the window,
 *  and its header's long press puts it back. */
@RunWith(RobolectricTestRunner::class)
class HudStateTest {
  @get:Rule val compose = createAndroidComposeRule<MainActivity>()

  @After
  fun clearSettings() {
    compose.activity.getCaptureViewModel().prefs.edit().clear().commit()
  }

  @Test
  fun aDraggedHudStaysInTheWindowAndItsHeaderLongPressPutsItBack() {
    val vm = compose.activity.getCaptureViewModel()
    vm.acceptPrivacy()
    vm.completeOnboarding()
    // A card streams: the HUD shows its header and buttons.
    vm.captureEngine.openingFlag.value = true
    compose.waitForIdle()
    val header = compose.onNodeWithText(compose.activity.getString(2131890710))
    val start = header.getBoundsInRoot().left
    // Far past the window's left edge: the drag's end clamps the HUD into the window.
    header.performTouchInput { swipe(center, Offset(centerX - 1500f, centerY)) }
    compose.waitForIdle()
    val moved = header.getBoundsInRoot().left
    assertTrue("$start -> $moved", moved < start && moved >= 0.dp)
    assertEquals(vm.hudOffsetXState.value, vm.prefs.getFloat("hudOffsetX", 0f))
    header.performTouchInput { longClick() }
    compose.waitForIdle()
    assertEquals(start, header.getBoundsInRoot().left)
  }
}
