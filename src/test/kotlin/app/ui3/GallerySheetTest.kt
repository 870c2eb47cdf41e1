/*
 * Puts one PNG in the app's external pictures folder, opens the share panel, and checks three
 * things. The panel must list the file with a count of one. Share all must launch a chooser
 * wrapping an ACTION_SEND for image/png. Sharing must close the panel.
 */
package app.ui3

import android.content.Intent
import android.os.Environment
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brariria.capturestudio.MainActivity
import com.brariria.capturestudio.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The HUD's share picker: the gallery sheet over the capture screen. */
@RunWith(RobolectricTestRunner::class)
class GallerySheetTest {
  @get:Rule val compose = createAndroidComposeRule<MainActivity>()

  @After
  fun clearSettings() {
    compose.activity.getCaptureViewModel().prefs.edit().clear().commit()
  }

  @Test
  fun theSharePickerListsTheCapturesAndSharesThem() {
    val activity = compose.activity
    val vm = activity.getCaptureViewModel()
    // recordings is expected to find exactly this file, so its folder and name are part of what
    // the test checks.
    val png = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AcmeMedia/PNG/AM-Screenshot-20260101-000001.png")
    png.parentFile!!.mkdirs()
    png.writeBytes(ByteArray(2048))
    compose.runOnUiThread { vm.toggleHudPanel("share") }
    // The panel fills its list after it opens, so the test waits up to 5 s for recordings to equal
    // a one-file list.
    compose.waitUntil(5_000) { vm.recordings.value == listOf(png) }
    compose.onNodeWithText(png.name).assertExists()
    compose.onNodeWithText(activity.getString(R.string.n_files_found, 1)).assertExists()
    compose.onNodeWithText(activity.getString(R.string.share_all)).performClick()
    // nextStartedActivity takes the next intent the shadow application recorded as started.
    val chooser = shadowOf(activity.application).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    // The chooser carries the actual share intent in EXTRA_INTENT.
    val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    assertEquals(Intent.ACTION_SEND to "image/png", share.action to share.type)
    // Sharing closes the sheet.
    compose.waitForIdle()
    // A null hudPanel means no panel is open.
    assertEquals(null, vm.hudPanel.value)
  }
}
