package app.capture2

import android.Manifest
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.hardware.usb.UsbManager
import android.util.Size
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import app.capture.CaptureVerifier
import app.capture.FourKMode
import app.start.captureCard
import app.start.waitFor
import app.capture.ui.ViewActionLambda
import app.engine.CertificationStage
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The 4K30 certification run on an attached card: it switches the card to 4K, samples and writes its JSON report. */
@RunWith(RobolectricTestRunner::class)
class FourKCertificationTest {
  private val app = ApplicationProvider.getApplicationContext<Application>()

  @Test
  fun fourK30RunWritesTheCardsReport() {
    val vm = attachCard()
    // Switching the 4K experiment off cancels a run and puts the card back to its config before 4K
    // (the default 1080p when none was asked for).
    val default = CaptureVerifier.DEFAULT_CAPTURE_CONFIG
    val before = vm.requestedResolution.value ?: Size(default.width, default.height)
    vm.setRes4kExperiment(true)
    startFourK30(vm)
    assertTrue(waitFor { vm.requestedResolution.value?.width == 3840 })
    vm.setRes4kExperiment(false)
    assertTrue(waitFor { vm.fourKCertificationJob == null })
    assertEquals(before, vm.requestedResolution.value)
    assertEquals(CertificationStage.CANCELLED, vm.certificationStateFlow.value.stage)
    assertEquals(FourKMode.FOUR_K_30, vm.certificationStateFlow.value.mode)
    assertEquals(null, vm.fourKCertificationReport.value)

    vm.setRes4kExperiment(true)
    startFourK30(vm)
    assertEquals("probing", vm.uiMessageState.value)
    assertTrue(waitFor(30000) { vm.fourKCertificationJob == null })

    val report = File(vm.fourKCertificationReport.value!!)
    assertTrue(report.name.startsWith("JD-Cert-4k30-"))
    val json = JSONObject(report.readText())
    val result = vm.fourKCertification.value!!
    assertEquals(result.outcome.name, json.getString("outcome"))
    assertEquals(result.reason, json.getString("reason"))
    assertEquals("3188:1000", json.getString("device_vid_pid"))
    assertEquals(3840, json.getInt("requested_width"))
    val samples = json.getJSONArray("samples")
    // 8 s of samples every 250 ms, from the same card.
    assertTrue(samples.length() >= 20)
    assertTrue(samples.getJSONObject(samples.length() - 1).getBoolean("connected"))
  }

  /** Attaches the card and opens it on UVC, its preview view made available as the system would. */
  private fun attachCard(): CaptureViewModel {
    app.getSharedPreferences("brariria_prefs", Context.MODE_PRIVATE).edit()
      .putBoolean("privacy_accepted", true).putBoolean("onboarding_done", true).commit()
    // A UGREEN 25173 card (3188:1000, 4K30 allowed) that opens on UVC at once.
    app.getSharedPreferences("brariria_engine_prefs", Context.MODE_PRIVATE).edit()
      .putBoolean("camera2_usb_failed_3188:1000", true).commit()
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    // A phone with room for 4K (memory class 256 MB or more); the 4K button refuses a low-memory host.
    shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryClass(512)
    shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(captureCard(0x3188, 0x1000), true)
    val (vm, root) = openOnCard()
    showUvcView(vm, root)
    return vm
  }

  /** Presses the 4K30 button: its action (ViewActionLambda kind 0) closes the pending choice and starts the run. */
  private fun startFourK30(vm: CaptureViewModel) {
    val pending = mutableStateOf<Any?>(FourKMode.FOUR_K_30)
    ViewActionLambda(vm, FourKMode.FOUR_K_30, pending, 0).invoke()
    assertEquals(null, pending.value)
    assertTrue(vm.fourKCertificationJob != null)
  }
}
