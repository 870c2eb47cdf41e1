/*
 * Runs one AuxCamera step chosen by mode: 1 checks permission and camera pairing, sizes an
 * ImageReader and opens the device, 0 is a watchdog, and any other value releases the session,
 * reader and worker thread. Mode 1 queues mode 0 on the main handler after openCamera, and
 * AuxCamera.close posts the release to the worker handler. Every failure goes through showError,
 * which closes the owner.
 */
package app.director

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.SessionConfiguration
import android.media.ImageReader
import android.os.Build
import app.capture3.FrameImageListener

class CameraOpenTask(
    private val owner: AuxCamera,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            // Opens the auxiliary camera after checking permission and camera pairing
            1 -> try {
                if (!owner.closed.get() && owner.isActive()) {
                    if (owner.context.checkSelfPermission(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED
                    ) {
                        owner.showError(R.string.director_msg_camera_permission)
                        return
                    }
                    val manager = owner.context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                    // Concurrent use needs API 30, a known input id, and one of the system's
                    // concurrent camera sets that holds both ids.
                    val concurrent = Build.VERSION.SDK_INT >= 30 && owner.config.id != null &&
                        manager.concurrentCameraIds.any {
                            it.contains(owner.config.id) && it.contains(owner.cameraInfo.id)
                        }
                    // Order matters: a disconnected input reports unavailable even if its id
                    // equals the built-in camera's, and a native USB input needs no concurrent
                    // pairing.
                    val blocker = when {
                        !owner.config.connected -> "unavailable"
                        owner.config.id == owner.cameraInfo.id -> "same_source"
                        !owner.config.nativeUsb && !concurrent -> "unsupported_pair"
                        else -> null
                    }
                    if (blocker != null) {
                        owner.showError(
                            when (blocker) {
                                "same_source" -> R.string.director_msg_duplicate_camera
                                "unavailable" -> R.string.director_msg_camera_unavailable
                                else -> R.string.director_msg_camera_concurrent_unsupported
                            }
                        )
                        return
                    }
                    // Both limits apply: 1440x480 fits the 921,600-pixel area, but its 1440 side
                    // is too long, while 960x960 ties 1280x720 on area and maxByOrNull keeps
                    // whichever is listed first.
                    val map = manager.getCameraCharacteristics(owner.cameraInfo.id)
                        .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                    // Largest YUV size up to 1280x720
                    val size = map?.getOutputSizes(ImageFormat.YUV_420_888).orEmpty()
                        .filter { it.width.toLong() * it.height <= 1280L * 720 && maxOf(it.width, it.height) <= 1280 }
                        .maxByOrNull { it.width.toLong() * it.height }
                        ?: run {
                            owner.showError(R.string.director_msg_camera_open_failed)
                            return
                        }
                    // Two buffered images. The reader is stored on the owner before any later
                    // return, so the release step closes it on every failure path.
                    val reader = ImageReader.newInstance(size.width, size.height, ImageFormat.YUV_420_888, 2)
                    owner.imageReader = reader
                    reader.setOnImageAvailableListener(FrameImageListener(owner, 1), owner.handler)
                    // Reaching this branch means concurrent was true, which already required
                    // config.id to be non-null.
                    if (!owner.config.nativeUsb && Build.VERSION.SDK_INT >= 30) {
                        val emptyCallback = EmptySessionCallback()
                        // Surfaces whose isValid is false are skipped; if none remain, the same
                        // error as a refused combination is shown.
                        val inputSurfaces = owner.config.surfaces.filter { it.isValid }
                        if (inputSurfaces.isEmpty()) {
                            owner.showError(R.string.director_msg_camera_same_surface)
                            return
                        }
                        val inputId = requireNotNull(owner.config.id)
                        // Both configurations exist only for the support query below, so they
                        // carry the no-op callback and never create a session.
                        val inputs = SessionConfiguration(
                            SessionConfiguration.SESSION_REGULAR,
                            inputSurfaces.map { OutputConfiguration(it) },
                            owner.sessionExecutor,
                            emptyCallback
                        )
                        val auxiliary = SessionConfiguration(
                            SessionConfiguration.SESSION_REGULAR,
                            listOf(OutputConfiguration(reader.surface)),
                            owner.sessionExecutor,
                            emptyCallback
                        )
                        if (!manager.isConcurrentSessionConfigurationSupported(
                                mapOf(inputId to inputs, owner.cameraInfo.id to auxiliary)
                            )
                        ) {
                            owner.showError(R.string.director_msg_camera_same_surface)
                            return
                        }
                    }
                    manager.openCamera(owner.cameraInfo.id, CameraDeviceCallback(owner, reader), owner.mainHandler)
                    // If no session has been stored eight seconds later, the watchdog fails the
                    // capture; after close it does nothing.
                    owner.mainHandler.postDelayed(CameraOpenTask(owner, 0), 8000)
                }
            } catch (_: Exception) {
                owner.showError(R.string.director_msg_camera_open_failed)
            }
            // Fails if no capture session came up in time
            0 -> {
                if (!owner.closed.get() && owner.session == null) {
                    owner.showError(R.string.director_msg_camera_open_failed)
                }
            }
            // Releases session, reader and worker thread
            else -> {
                // Each release is wrapped so that one failure does not skip the rest, and
                // quitSafely ends the worker thread last.
                runCatching { owner.session?.close() }
                owner.session = null
                runCatching { owner.imageReader?.close() }
                owner.imageReader = null
                owner.thread.quitSafely()
            }
        }
    }
}
