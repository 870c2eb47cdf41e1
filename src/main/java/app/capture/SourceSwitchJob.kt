/*
 * Switches the recorder to a new capture source. The switch is skipped while recording or paused,
 * and it is dropped if the settings epoch stops being current after the IO refresh. When the
 * source differs, the old preview is stopped and any UVC camera is detached and closed when
 * leaving UVC. The matching engine then becomes active. A final epoch check either completes the
 * switch, updating prefs and counters, or restores the previous source.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.capture3.Camera2Source
import app.capture3.CaptureMarker
import app.capture3.UvcSource
import com.brariria.capturestudio.capture.CaptureDeviceInfo
import com.jiangdg.ausbc.camera.CameraUVC
import com.jiangdg.usb.USBMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class SourceSwitchJob(private val owner: CaptureViewModel, private val source: CaptureMarker) {
    suspend operator fun invoke(settingsEpoch: Long) {
        val blockReason = owner.recorder.recordingEngine.isRecording.value || owner.isPaused.value
        if (blockReason) return
        withContext(Dispatchers.IO) { RefreshSettingsJob(owner).invoke() }
        if (!owner.analytics.isCurrent(settingsEpoch)) return
        owner.cameraManager.release(false)

        owner.recorder.run {
            // Recording is checked again because the earlier check came before the suspend on IO;
            // if recording started, only the camera manager is reattached.
            if (recordingEngine.isRecording.value) {
                attachCameraManager(if (owner.cameraManager.stateHolder.value.enabled) owner.cameraManager else null)
                // This return leaves invoke itself because run is inline, so it skips the final
                // epoch check.
                return
            }
            if (selectedSource.value != source) {
                emitSourceSwitchLog("explicit source selection")
                requestSeq += 1
                camera2Attempting = false
                (if (isCamera2Active()) camera2Engine() else builtInEngine).stopPreview()
                val toUvc = source is UvcSource
                // Leaving the UVC source detaches its camera and releases it off the worker.
                run switchMode@{
                    val camera: CameraUVC?
                    val controlBlock: USBMonitor.UsbControlBlock?
                    val workerJob: Job
                    // Under the lock, the usbSelected flag is updated and the camera and control
                    // block are taken together. The block returns early when the flag already
                    // matches or when switching to UVC.
                    synchronized(uvcEngine.lock) {
                        if (uvcEngine.usbSelected == toUvc) return@switchMode
                        uvcEngine.usbSelected = toUvc
                        if (toUvc) return@switchMode
                        camera = uvcEngine.camera
                        controlBlock = uvcEngine.controlBlock
                        workerJob = uvcEngine.workerJob
                        uvcEngine.camera = null
                        uvcEngine.controlBlock = null
                    }
                    // After the lock, the session generation is incremented, cameraOpened is
                    // cleared and any pending frame is dropped for the old UVC session.
                    uvcEngine.sessionGeneration.incrementAndGet()
                    uvcEngine.cameraOpened.value = false
                    uvcEngine.frameAvailable.set(false)
                    uvcEngine.pendingFrame.set(null)
                    val releaseTask = Runnable { uvcEngine.closeCamera(camera, controlBlock) }
                    // A finished worker gets the close posted to the main handler, or run inline
                    // if posting fails; otherwise the close waits for the worker to complete.
                    if (workerJob.isCompleted) {
                        if (!uvcEngine.mainHandler.post(releaseTask)) releaseTask.run()
                    } else {
                        workerJob.invokeOnCompletion { uvcEngine.mainHandler.post(releaseTask) }
                    }
                }
                selectedSource.value = source
                sourceReady.value = false
                lastSourceError = null
                val engine = if (source is Camera2Source) {
                    camera2Engine()
                } else if (isUvcSelected()) {
                    uvcEngine
                } else {
                    builtInEngine
                }
                setActiveEngine(engine)
                statusRelay.attach(engine.status())
            }
        }

        // A second epoch check after the switch decides between finishing and calling
        // restorePreviousSource.
        if (owner.analytics.isCurrent(settingsEpoch)) {
            owner.recorder.attachCameraManager(if (owner.cameraManager.stateHolder.value.enabled) owner.cameraManager else null)
            if (source is Camera2Source) {
                // A Camera2 source forces full recording and saves mode 0 with replay disabled.
                owner.recordingMode.value = RecordingMode.FULL_RECORDING
                owner.prefs.edit().putInt("recordingMode", 0).putBoolean("isReplayEnabled", false).apply()
            }
            // Only the first capture device's name is kept; with no devices it becomes null.
            val info: CaptureDeviceInfo? = owner.captureDevices.value.firstOrNull()
            owner.selectedDeviceName = info?.usbDevice?.deviceName
            owner.lastError.publish(null)
            owner.sourceSwitchPending.value = false
            owner.sourceChangeCount.value = owner.sourceChangeCount.value + 1
            return
        }
        owner.recorder.restorePreviousSource()
    }
}
