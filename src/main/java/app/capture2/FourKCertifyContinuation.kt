/*
 * Runs one timed 4K capture certification and publishes its progress and result through the view
 * model's state fields. It first records a fallback config and pauses any active external output.
 * It then switches the capture engine to the probe size at the mode's frame rate and samples
 * frame-delivery state every 250 ms until the certification window ends.
 * CaptureVerifier.verifyFrameDelivery judges the samples: a pass stores per-device verification,
 * and any other outcome reconfigures output to the restore config. On cancellation it restores the
 * config and rethrows, other exceptions become a runtime_error failure, and cleanup happens in
 * finally.
 */
package app.capture2

import android.util.Log
import app.capture.CaptureCardCompatibilityPolicy
import app.capture.CaptureConfig
import app.capture.CaptureVerifier
import app.capture.CertificationState
import app.capture.DeviceProfile
import app.capture.FourKCertificationResult
import app.capture.FourKMode
import app.capture.FourKProbeCandidate
import app.capture.HostCapability
import app.capture.ProbeState
import app.capture3.FourKCertificationSample
import app.capture3.SignalState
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
    /**
     * Probe dimensions are copied from setup.target at the start of invoke and feed the engine
     * config, the report and the verified 4K30 config.
     */
    var probeWidth: Int = 0
    var probeHeight: Int = 0
    var durationMs: Long = 0L
    /**
     * startTimeMs goes to the certification state and the report, while loopStartMs is taken after
     * the one-second settle delay, so sample elapsed times exclude that delay.
     */
    var startTimeMs: Long = 0L
    var loopStartMs: Long = 0L

    suspend fun invoke(scope: CoroutineScope) {
        val profileId = session?.vendorProductId
        durationMs = config.certificationWindowMs
        val currentSize = viewModel.requestedResolution.value
        // This is null when no resolution was requested, and a frame rate of zero or less falls
        // back to 30.
        val configAtRequest = currentSize?.let { size ->
            val fps = viewModel.frameRate.value.takeIf { it > 0 } ?: 30
            CaptureConfig(size.width, size.height, fps)
        }

        // Only a FOUR_K_30 run refreshes safeBeforeFourK, so a FOUR_K_60 run needs a value set
        // earlier or the non-null assertion below throws.
        if (quality == FourKMode.FOUR_K_30) {
            // A config that is already 4K cannot serve as the fallback
            val probeTarget = configAtRequest?.takeIf { it.width < 3840 || it.height < 2160 } ?: CaptureVerifier.DEFAULT_CAPTURE_CONFIG
            viewModel.safeBeforeFourK = probeTarget
        }
        val safeBeforeFourK = viewModel.safeBeforeFourK!!
        // A failed 60 fps run drops back to an already verified 4K30 config when there is one,
        // rather than below 4K.
        val restoreConfig = if (quality == FourKMode.FOUR_K_60 && viewModel.verifiedFourK30Config != null) viewModel.verifiedFourK30Config!! else safeBeforeFourK

        // This is captured once so finally resumes output only if this run paused it.
        val externalDisplay = viewModel.displayState.value == SignalState.ACTIVE
        if (externalDisplay) {
            withContext(Dispatchers.Default) { viewModel.pauseExternalOutput() }
        }

        // Published state is reset to RUNNING with an empty reason and no samples before the
        // engine is touched.
        viewModel.fourKCertification.value = FourKCertificationResult(quality, ProbeState.RUNNING, "", durationMs, emptyList())
        viewModel.fourKCertificationProgress.value = 0f
        viewModel.fourKCertificationReport.value = null
        viewModel.fourKProbeStatus.value = "probing"
        val frameList = ArrayList<FourKCertificationSample>()

        probeWidth = setup.target.width
        probeHeight = setup.target.height

        startTimeMs = System.currentTimeMillis()
        viewModel.certificationState.value = CertificationState(quality, startedAtMs = startTimeMs)
        try {
            viewModel.captureEngine.resetStats()
            viewModel.captureEngine.enableRawFrameEvidence()
            viewModel.captureEngine.configureOutput(probeWidth, probeHeight, quality.fps)

            // The delay lets the newly configured output settle before sampling starts.
            delay(1000L)
            loopStartMs = System.currentTimeMillis()

            // On cancellation, delay throws CancellationException into the catch below; if the
            // scope is merely inactive, the loop exits and the collected samples are still
            // verified.
            while (scope.isActive) {
                val elapsed = System.currentTimeMillis() - loopStartMs
                val frameSize = viewModel.actualResolution.value
                val timing = viewModel.captureEngine.statsSnapshot()
                val sameDevice = viewModel.isCameraConnected.value &&
                    viewModel.usbDeviceInfo.value?.vendorProductId == profileId
                val measuredFps = viewModel.measuredFps.value
                // This converts nanoseconds to milliseconds, e.g. 45,000,000 ns gives 45 ms, and
                // the sample clamps negatives to 0.
                val sinceLastFrameMs = (System.nanoTime() - viewModel.captureEngine.lastFrameTimeNanos) / 1000000L

                frameList.add(
                    FourKCertificationSample(
                        elapsed,
                        sameDevice,
                        frameSize?.width,
                        frameSize?.height,
                        measuredFps,
                        sinceLastFrameMs.coerceAtLeast(0L),
                        viewModel.captureEngine.rawFrameEvidenceSource(),
                        timing.deliveredFrameCount,
                        timing.latestIntervalMs,
                        timing.maximumIntervalMs,
                        viewModel.audioPassthrough.captureStarted
                    )
                )
                // For example, an elapsed time of 1500 ms in a 6000 ms window gives 0.25, and
                // overshoot is clamped to 1.0.
                viewModel.fourKCertificationProgress.value = (elapsed.toFloat() / durationMs).coerceIn(0.0f, 1.0f)

                // The check comes after the sample is added, so the last sample normally has an
                // elapsed time at or past the window.
                if (elapsed >= durationMs) break
                delay(250L)
            }

            val lastSample = frameList.lastOrNull()
            // This is 0 when no sample was taken because the scope was already inactive.
            val elapsed = lastSample?.elapsedMs ?: 0L
            val diagnostics = CaptureVerifier.verifyFrameDelivery(quality, frameList, elapsed, durationMs)

            val reportFile = viewModel.writeCertificationReport(diagnostics, probeWidth, probeHeight, startTimeMs, setup.source, options)

            viewModel.fourKCertification.value = diagnostics
            viewModel.fourKCertificationProgress.value = 1.0f
            // The report file may be null, in which case a null path is published.
            viewModel.fourKCertificationReport.value = reportFile?.absolutePath
            if (diagnostics.outcome == ProbeState.PASSED) {
                viewModel.setProbeLock(true)
                if (quality == FourKMode.FOUR_K_30) {
                    // The flag is keyed per device profile id and is skipped when the device has
                    // no id.
                    if (profileId != null) viewModel.prefs.edit().putBoolean("verified4k30_$profileId", true).apply()

                    viewModel.verifiedFourK30ProfileId = profileId
                    // This config becomes the preferred restore target for later 4K60 runs.
                    viewModel.verifiedFourK30Config = CaptureConfig(probeWidth, probeHeight, 30)
                    viewModel.fourK30Verified.value = true
                    viewModel.fourKProbeStatus.value = "verified_30"
                    viewModel.showToast(viewModel.getString(2131887388))
                } else {
                    if (profileId != null) viewModel.prefs.edit().putBoolean("verified4k60_$profileId", true).apply()

                    viewModel.fourKProbeStatus.value = "verified_60"
                    viewModel.showToast(viewModel.getString(2131887389))
                }
            } else {
                // INCONCLUSIVE maps to frames_unverified, and every other non-pass outcome maps to
                // failed.
                viewModel.fourKProbeStatus.value =
                    if (diagnostics.outcome == ProbeState.INCONCLUSIVE) "frames_unverified" else "failed"
                viewModel.setProbeLock(false)
                viewModel.captureEngine.configureOutput(restoreConfig.width, restoreConfig.height, restoreConfig.fps)
            }
        } catch (e: CancellationException) {
            // Put the previous capture config back even though the job is cancelled
            withContext(NonCancellable + Dispatchers.Main.immediate) {
                viewModel.restoreCaptureConfig(restoreConfig)
            }
            throw e
        } catch (e: Exception) {
            Log.e("CaptureViewModel", "4K certification failed", e)
            // The failure result keeps whatever samples were collected before the exception.
            viewModel.fourKCertification.value = FourKCertificationResult(
                quality,
                ProbeState.FAILED,
                "runtime_error",
                durationMs,
                frameList
            )
            viewModel.fourKProbeStatus.value = "failed"
            viewModel.setProbeLock(false)
            // runCatching keeps a second engine error, or a crash-reporting error, from escaping
            // the handler.
            runCatching {
                viewModel.captureEngine.configureOutput(restoreConfig.width, restoreConfig.height, restoreConfig.fps)
            }
            runCatching { FirebaseCrashlytics.getInstance().recordException(e) }
        } finally {
            // This runs on every path, including cancellation, and output resumes only if the
            // camera is still connected.
            viewModel.setProbeLock(false)
            if (externalDisplay && viewModel.isCameraConnected.value) {
                withContext(NonCancellable + Dispatchers.Default) { viewModel.resumeExternalOutput() }
            }
            viewModel.fourKCertificationJob = null
        }
    }
}
