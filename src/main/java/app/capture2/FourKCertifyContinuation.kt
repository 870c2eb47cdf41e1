package app.capture2

import android.util.Log
import app.capture.CaptureCardCompatibilityPolicy
import app.capture.CaptureConfig
import app.capture.CaptureVerifier
import app.capture.CertificationSample
import app.capture.DeviceProfile
import app.capture.FourKCertificationResult
import app.capture.FourKMode
import app.capture.FourKProbeCandidate
import app.capture.HostCapability
import app.capture.ProbeState
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException

internal class FourKCertifyContinuation(
    private val session: DeviceProfile?,
    private val config: CaptureCardCompatibilityPolicy,
    private val viewModel: CaptureViewModel,
    private val quality: FourKMode,
    private val setup: FourKProbeCandidate,
    private val options: HostCapability
) {
    var probeWidth: Int = 0
    var probeHeight: Int = 0
    var durationMs: Long = 0L
    var startTimeMs: Long = 0L
    var loopStartMs: Long = 0L

    suspend fun invoke(scope: CoroutineScope) {
        val profileId = session?.id()
        durationMs = config.probeDurationMs
        val currentSize = viewModel.selectedSize().value
        val configAtRequest = currentSize?.let { size ->
            val fps = viewModel.selectedFps.value.takeIf { it > 0 } ?: 30
            CaptureConfig(size.width, size.height, fps)
        }

        if (quality == FourKMode.FOUR_K_30) {
            // A config that is already 4K cannot serve as the fallback
            val probeTarget = configAtRequest?.takeIf { it.width < 3840 || it.height < 2160 } ?: CaptureVerifier.fallbackConfig
            viewModel.safeBeforeFourK = probeTarget
        }
        // For FOUR_K_60 this depends on an earlier FOUR_K_30 run having set safeBeforeFourK. It is
        // read before the try, so a null here throws without any of the cleanup below.
        val safeBeforeFourK = viewModel.safeBeforeFourK!!
        // A 60 fps probe falls back to the verified 4K30 config when one exists. Otherwise it
        // falls back to the config saved before 4K.
        val restoreConfig = if (quality == FourKMode.FOUR_K_60 && viewModel.verifiedFourK30Config != null) viewModel.verifiedFourK30Config!! else safeBeforeFourK

        val externalDisplay = viewModel.displayState.externalConnected.value
        if (externalDisplay) {
            withContext(Dispatchers.Default) { viewModel.pauseExternalOutput() }
        }

        viewModel.fourKCertification.value = FourKCertificationResult(quality, ProbeState.RUNNING, 0f, durationMs)
        viewModel.fourKProbeStatus.value = "probing"
        val frameList = ArrayList<CertificationSample>()

        probeWidth = setup.config.width
        probeHeight = setup.config.height

        startTimeMs = System.currentTimeMillis()
        try {
            viewModel.captureEngine.resetEngineState()
            viewModel.captureEngine.enableRawEvidenceLease()
            viewModel.captureEngine.configureOutput(probeWidth, probeHeight, quality.fps)

            // Samples are timed from after this one-second wait, so elapsed and progress leave it
            // out.
            delay(1000L)
            loopStartMs = System.currentTimeMillis()

            // One sample is taken every 250 ms. The loop stops on the first sample at or past
            // durationMs, so 10000 ms gives about 41 samples. A cancelled scope stops it early
            // with fewer samples.
            while (scope.isActive) {
                val elapsed = System.currentTimeMillis() - loopStartMs
                val frameSize = viewModel.frameSize().value
                val timing = viewModel.captureEngine.frameTimingSnapshot()
                val sameDevice = viewModel.deviceConnected().value &&
                    viewModel.connectedDevice.value?.id() == profileId
                val measuredFps = viewModel.measuredFps().value.toFloat()
                val sinceLastFrameMs = (System.nanoTime() - viewModel.captureEngine.lastFrameNanos()) / 1000000L

                frameList.add(
                    CertificationSample(
                        elapsed,
                        sameDevice,
                        frameSize?.width,
                        frameSize?.height,
                        measuredFps,
                        sinceLastFrameMs.coerceAtLeast(0L),
                        viewModel.captureEngine.activeFormat(),
                        timing.framesDelivered,
                        timing.avgIntervalMs,
                        timing.intervalStdDevMs,
                        viewModel.captureState.signalLocked.value
                    )
                )
                viewModel.fourKCertification.value = viewModel.fourKCertification.value.copy(
                    progress = (elapsed.toFloat() / durationMs).coerceIn(0.0f, 1.0f)
                )

                if (elapsed >= durationMs) break
                delay(250L)
            }

            val lastSample = frameList.lastOrNull()
            // This is 0 when no sample was taken.
            val elapsed = lastSample?.elapsedMs ?: 0L
            val diagnostics = CaptureVerifier.evaluate(quality, frameList, elapsed, durationMs)

            val reportFile = viewModel.writeCertificationReport(diagnostics, probeWidth, probeHeight, startTimeMs, setup.metadata, options)

            viewModel.fourKCertification.value = FourKCertificationResult(
                quality,
                diagnostics.state,
                1.0f,
                durationMs,
                diagnostics.reason,
                diagnostics.score(),
                reportFile?.absolutePath
            )
            if (diagnostics.state == ProbeState.PASSED) {
                viewModel.captureEngine.setProbeLock(true)
                if (quality == FourKMode.FOUR_K_30) {
                    // With no profile id, nothing is persisted, but the in-memory state below is
                    // still set.
                    if (profileId != null) viewModel.prefs.edit().putBoolean("verified4k30_$profileId", true).apply()

                    viewModel.verifiedFourK30ProfileId = profileId
                    viewModel.verifiedFourK30Config = CaptureConfig(probeWidth, probeHeight, 30)
                    viewModel.fourK30Verified.value = true
                    viewModel.fourKProbeStatus.value = "verified_30"
                    viewModel.showMessage(viewModel.getString(2131887388))
                } else {
                    if (profileId != null) viewModel.prefs.edit().putBoolean("verified4k60_$profileId", true).apply()

                    viewModel.fourKProbeStatus.value = "verified_60"
                    viewModel.showMessage(viewModel.getString(2131887389))
                }
            } else {
                viewModel.fourKProbeStatus.value =
                    if (diagnostics.state == ProbeState.INCONCLUSIVE) "frames_unverified" else "failed"
                viewModel.captureEngine.setProbeLock(false)
                viewModel.captureEngine.configureOutput(restoreConfig.width, restoreConfig.height, restoreConfig.fps)
            }
        } catch (e: CancellationException) {
            // Put the previous capture config back even though the job is cancelled
            withContext(NonCancellable + Dispatchers.Main.immediate) {
                viewModel.restoreCaptureConfig(restoreConfig)
            }
            // Rethrow so that cancellation still reaches the caller after the restore.
            throw e
        } catch (e: Exception) {
            Log.e("CaptureViewModel", "4K certification failed", e)
            viewModel.fourKCertification.value = FourKCertificationResult(
                quality,
                ProbeState.FAILED,
                durationMs = durationMs,
                message = "runtime_error"
            )
            viewModel.fourKProbeStatus.value = "failed"
            viewModel.captureEngine.setProbeLock(false)
            // A failing restore must not escape the error handler.
            runCatching {
                viewModel.captureEngine.configureOutput(restoreConfig.width, restoreConfig.height, restoreConfig.fps)
            }
            // A failing crash report must not escape the error handler.
            runCatching { FirebaseCrashlytics.getInstance().recordException(e) }
        } finally {
            viewModel.captureEngine.setProbeLock(false)
            // Output is resumed only if it was paused above and the device is still connected.
            if (externalDisplay && viewModel.deviceConnected().value) {
                // NonCancellable lets the resume run even while the job is being cancelled.
                withContext(NonCancellable + Dispatchers.Default) { viewModel.resumeExternalOutput() }
            }
            // Cleared on every exit path, including cancellation and failure.
            viewModel.fourKCertificationJob = null
        }
    }
}
