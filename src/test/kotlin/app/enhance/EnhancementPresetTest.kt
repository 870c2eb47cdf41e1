package app.enhance

import android.content.Context
import android.os.Looper
import app.capture2.setPaid
import com.brariria.capturestudio.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 19: an enhancement preset is refused unpaid (image.enhancement is Pro), set and kept paid. */
@RunWith(RobolectricTestRunner::class)
class EnhancementPresetTest {
  private fun start(): MainActivity {
    // The saved panel state loads once per process; each start here is a new process.
    EnhancementController.panelReady.set(false)
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return activity
  }

  @Test
  fun presetIsRefusedUnpaidAndSetAndRestoredPaid() {
    val activity = start()
    val saved = activity.getSharedPreferences("examplecam_v21_enhancement_prefs_v1", Context.MODE_PRIVATE)
    var tierRequired = 0
    EnhancementController.tierRequiredCallback = { tierRequired++ }

    EnhancementController.setPreset(Preset.LOW_LATENCY) {}
    assertEquals(1, tierRequired)
    assertNull(saved.getString("panel_state_v1", null))

    // Paid (set by the test alone): the preset is applied and saved.
    setPaid(activity.getCaptureViewModel())
    shadowOf(Looper.getMainLooper()).idle()
    EnhancementController.setPreset(Preset.LOW_LATENCY) {}
    assertEquals(Preset.LOW_LATENCY, EnhancementController.profileState.value.preset)
    assertTrue(saved.getString("panel_state_v1", "")!!.lines().contains("preset=LOW_LATENCY"))

    // The next start brings the chosen preset back.
    EnhancementController.lastPreset = Preset.CONSOLE_CRISP
    start()
    assertEquals(Preset.LOW_LATENCY, EnhancementController.lastPreset)
    assertEquals(Preset.LOW_LATENCY, EnhancementController.activeProfileState.value.preset)
    EnhancementController.tierRequiredCallback = null
  }
}
