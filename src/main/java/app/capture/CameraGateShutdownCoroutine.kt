/*
 * Finishes a camera gate shutdown by reading and writing three shared Ref cells. If the gate is
 * open, it clears the recorder request and waits for a teardown acknowledgement, then marks either
 * the acknowledgement or a lost camera. In every case it then resets the controller and clears the
 * busy flag and stopJob. It publishes initialized and recordingActive from the cells, then either
 * shows an error or retries the camera.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.util.Log
import kotlin.jvm.internal.Ref
import java.util.concurrent.atomic.AtomicBoolean

@JvmName(name = "cameraGateShutdownCoroutine")
private suspend fun CaptureViewModel.cameraGateShutdownCoroutine(gateState: Ref.BooleanRef, cameraReady: Ref.BooleanRef, teardownAcked: Ref.BooleanRef) {
    if (gateState.element) {
        Log.e("CaptureViewModel", "Gate remains blocked; engine suspension deferred because an output owner did not drain")
    } else {
        recorder.setRequest(null)
        val warmUp = InitializeCoroutine(this@cameraGateShutdownCoroutine, null)

        // Wait up to 10 seconds for the teardown acknowledgement.
        if (!(retryAfterDelay(10_000L, warmUp) as Boolean)) {
            cameraReady.element = false
            Log.e("CaptureViewModel", "Gate shutdown timed out waiting for camera/AUSBC teardown acknowledgement")
        } else {
            teardownAcked.element = true
        }
    }
    this@cameraGateShutdownCoroutine.cameraController.reset()
    this@cameraGateShutdownCoroutine.isBusy = false

    initialized = cameraReady.element
    // Recording stays active only when the gate was open and the teardown was acknowledged.
    recordingActive = !gateState.element && teardownAcked.element
    stopJob = null

    // Only one of the two branches below can run, because they test opposite values of
    // cameraReady.
    if (!cameraReady.element && !disposed && !(analytics.busyFlag as AtomicBoolean).get()) {
        showError(getString2(2131889872))
    }
    if (cameraReady.element && !disposed && !(analytics.busyFlag as AtomicBoolean).get() && isOnboardingComplete()) {
        handleCameraRetry(false)
    }
}
