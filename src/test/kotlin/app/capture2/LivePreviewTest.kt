package app.capture2

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.usb.UsbManager
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.start.captureCard
import app.start.createSurface
import app.start.find
import app.start.waitFor
import app.capture3.BuiltIn
import app.capture3.BuiltInCameraInfo
import com.brariria.capturestudio.MainActivity
import com.jiangdg.ausbc.widget.AspectRatioTextureView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

/** The capture screen's live preview: the card through the engine's fallback, its device info, then a built-in camera. */
@RunWith(RobolectricTestRunner::class)
class LivePreviewTest {
  private val app = ApplicationProvider.getApplicationContext<Application>()

  @Test
  fun previewShowsTheCardThenSwitchesToTheBuiltInCamera() {
    app.getSharedPreferences("brariria_prefs", Context.MODE_PRIVATE).edit()
      .putBoolean("privacy_accepted", true).putBoolean("onboarding_done", true).commit()
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
    shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
    shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
    shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(captureCard(), true)

    // The card is handed to the engine, then the system creates the Camera2 preview's surface:
    // Camera2 finds no USB camera, and after 2.5 s the engine falls back to UVC, whose own view the
    // preview then shows.
    val (vm, root) = openOnCard()
    assertEquals("UVC (libuvc)", vm.engineStatusText.value)
    // The failure is kept for this card, so its next open goes straight to UVC.
    assertTrue(vm.captureEngine.prefs.getBoolean("camera2_usb_failed_345F:2130", false))
    showUvcView(vm, root)
    assertEquals("345F:2130", vm.captureEngine.deviceKey)
    assertEquals(1920, vm.actualResolution.value?.width)
    // The HUD's format label opens device info, which lists the sizes the card reported.
    semantics(root).first { "1920" in it.text() && SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
    assertTrue(waitFor { semantics(root).any { "3840x2160@60, 2560x1440@60, 1920x1080@60, 1280x720@60" in it.text() } })
    // The system reports no speed for the card, so no speed is shown (not "Low" from its one configuration).
    assertTrue(semantics(root).none { "Low (1.5 Mbps)" in it.text() })

    // The HUD's source button opens the sources dialog; picking the phone's back camera there
    // closes the card and opens the camera on a new preview surface.
    vm.toggleHudPanel("sources")
    assertTrue(waitFor { vm.videoSourcesVisible.value })
    vm.startCapture(BuiltIn(BuiltInCameraInfo("0", false, 90, 1280, 720)))
    assertTrue(waitFor { find<AspectRatioTextureView>(root) == null && find<SurfaceView>(root) != null })
    assertEquals(null, vm.captureEngine.uvcEngine.uvcCamera?.takeIf { vm.isCameraConnected.value })
    createSurface(find<SurfaceView>(root)!!)
    assertTrue(waitFor { vm.isCameraConnected.value })
    assertTrue(vm.captureEngine.isBuiltInActive())
    assertTrue(vm.selectedSource.value is BuiltIn)
    vm.dismissVideoSources()
    assertEquals(null, vm.hudPanel.value)
  }

  private fun semantics(view: View): List<SemanticsNode> {
    val nodes = mutableListOf<SemanticsNode>()
    fun walk(node: SemanticsNode) { nodes += node; node.children.forEach(::walk) }
    if (view is RootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode)
    if (view is ViewGroup) for (i in 0 until view.childCount) nodes += semantics(view.getChildAt(i))
    return nodes
  }

  private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text } ?: ""

}

/** A card whose Camera2 open failed before: in its own class (a fresh JVM), as the engine's singletons keep what the test before them did. */
@RunWith(RobolectricTestRunner::class)
class KnownCamera2FailureTest {
  private val app = ApplicationProvider.getApplicationContext<Application>()

  @Test
  fun aCardWhoseCamera2FailedBeforeOpensOnUvcAtOnce() {
    app.getSharedPreferences("brariria_prefs", Context.MODE_PRIVATE).edit()
      .putBoolean("privacy_accepted", true).putBoolean("onboarding_done", true).commit()
    app.getSharedPreferences("brariria_engine_prefs", Context.MODE_PRIVATE).edit()
      .putBoolean("camera2_usb_failed_345F:2130", true).commit()
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(captureCard(), true)
    val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)).setup().get()
    val vm = activity.getCaptureViewModel()
    assertTrue(waitFor { vm.captureEngine.deviceKey != null && find<SurfaceView>(activity.window.decorView) != null })
    createSurface(find<SurfaceView>(activity.window.decorView)!!)
    shadowOf(android.os.Looper.getMainLooper()).idle()
    assertEquals("UVC (libuvc)", vm.engineStatusText.value)
  }
}
