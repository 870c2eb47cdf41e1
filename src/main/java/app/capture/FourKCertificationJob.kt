/*
 * Runs a timed probe that switches a capture pipeline to a requested 4K format, samples frame and
 * source state every 250 ms until a time budget runs out, and scores the samples. If the run
 * passes, the source is marked verified; otherwise the pipeline is rolled back to a fallback
 * format. Every stage first checks the request id with the view model's local store, so a
 * superseded request stops the work. Progress and results are published through res4kStaging and
 * certificationState. Clip capture is paused before the probe and resumed in finally, and
 * cancellation restores the rollback format before it is rethrown.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.content.Context
import android.util.Log
import android.util.Size
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import app.permissions.RegisteredApps
import app.diagnose.PrivacyPreferences
import app.android.AppContextHolder
import app.android.CrashReportingGate
import app.android.NumberUtils
import app.capture3.CaptureFormatTarget
import app.capture3.DeviceProfile
import app.capture3.EffectClock
import app.capture3.FourKCertificationSample
import app.capture3.FourKCertificationState
import app.capture3.FourKProbeCandidate
import app.capture3.FrameRateMode
import app.capture3.HostCapability
import app.capture3.CaptureCardCompatibilityPolicy as CaptureUtils
import app.capture3.CertificationOutcome

/**
 * Holds the inputs for one certification run: clock supplies budgetMs, probeConfig supplies the
 * probed format and report label, and fileFactory is handed to the report writer.
 */
private class FourKCertificationJob(
        private val viewModel: CaptureViewModel,
        private val sourceInfo: DeviceProfile?,
        private val clock: EffectClock,
        private val targetMode: FrameRateMode,
        private val probeConfig: FourKProbeCandidate,
        private val fileFactory: HostCapability
) {

    /**
     * Runs as an extension on the caller's scope, whose isActive ends the sampling loop; if the
     * request is already stale it returns before touching any state.
     */
    suspend fun CoroutineScope.invoke(requestId: Long) {
        val scope = this
        val request = requestId
        if (!viewModel.getLocalStore().isCurrent(request)) return
        val runtime = viewModel
        val source = sourceInfo
        val policy = clock
        val target = targetMode
        val probe = probeConfig
        val writer = fileFactory
        val sourceId = source?.id
        val budgetMs = policy.budgetMs
        // The fps falls back to 30 when the scan flow holds zero or a negative value; for example,
        // 0 gives 30 and 60 stays 60.
        val bestPreview: Size? = viewModel.deviceCapabilityB.value as Size?
        var targetCaptureConfig: CaptureFormatTarget? =
                bestPreview?.let {
                    CaptureFormatTarget(
                            width = it.width,
                            height = it.height,
                            fps = ((viewModel.getScanFlow().value as Number).toInt()).takeIf { f -> f > 0 } ?: 30
                    )
                }

        // Only the FOUR_K_30 target pushes a capture config; for example, a 1920x1080 preview is
        // kept, while 3840x2160 or no preview is replaced by defaultRequest.
        if (target == FrameRateMode.FOUR_K_30) {
            val previewConfig = targetCaptureConfig
            // A preview that already runs at 4K is no safe fallback, so the default format is kept instead.
            if (previewConfig == null || (previewConfig.width >= 3840 && previewConfig.height >= 2160)) {
                targetCaptureConfig = CaptureUtils.defaultRequest
            }
            runtime.setCaptureConfig(targetCaptureConfig)
        }

        val captureRequest = sourceId
        val safeBeforeFourK = runtime.getSafeBeforeFourK()
        // FOUR_K_60 rolls back to the entry store's format when it has one; every other target
        // rolls back to safeBeforeFourK.
        val rollbackRequest =
                if (target == FrameRateMode.FOUR_K_60) runtime.getEntryStore() ?: safeBeforeFourK else safeBeforeFourK
        val clipEnabled = runtime.getCacheStore().enabled.value as Boolean
        // Clip capture is paused on the IO dispatcher before the format changes, and clipEnabled
        // remembers this so finally only resumes what was paused here.
        if (clipEnabled) {
            withContext(Dispatchers.IO) {
                runtime.pauseClipCapture()
            }
        }
        // Rechecked after the IO hop, because the request can become stale while this coroutine is
        // suspended.
        if (!runtime.getLocalStore().isCurrent(request)) return

        runtime.res4kStaging.value =
                FourKCertificationState(
                        targetMode = target,
                        outcome = CertificationOutcome.RUNNING,
                        progress = 0.0f,
                        budgetMs = budgetMs
                )
        runtime.certificationState.value = "probing"

        val samples = ArrayList<FourKCertificationSample>()
        val requestedSize = probe.format
        val width = requestedSize.width
        val height = requestedSize.height
        val startedAt = System.currentTimeMillis()

        try {
            if (!runtime.getLocalStore().isCurrent(request)) return

            // Capture and frame stats are reset so that the samples only reflect the new format;
            // the one-second delay after applyFormat lets the pipeline settle before sampling
            // starts.
            runtime.getAccountStore().resetCapture()
            runtime.getAccountStore().resetFrameStats()
            if (!runtime.getLocalStore().isCurrent(request)) return
            runtime.getAccountStore().applyFormat(width, height, target.fps)
            delay(1_000)

            // Elapsed time is counted from after the settle delay, so startedAt, which goes into
            // the report, is at least one second earlier.
            val samplingStartedAt = System.currentTimeMillis()
            while (scope.isActive) {
                if (!runtime.getLocalStore().isCurrent(request)) {
                    // Throwing here sends control to the CancellationException handler, which
                    // restores the rollback format.
                    throw CancellationException("USB capture gate revoked during 4K certification")
                }
                val elapsedMs = System.currentTimeMillis() - samplingStartedAt
                val actual = runtime.actualVideoSizeFlow.value as Size?
                val frameStats = runtime.getAccountStore().getFrameStats()
                // The sample only counts as coming from the certified source while that source is still the active one.
                val sourceMatches = (runtime.getClipEligible().value as Boolean) &&
                        (runtime.getConnectedSource().value as DeviceProfile?)?.id == sourceId
                val sourceWidth = actual?.width
                val sourceHeight = actual?.height
                val renderFps = (runtime.getZoomState().value as Number).toFloat()
                // Frame age is the gap in nanoseconds since the last frame, divided down to
                // milliseconds before clampMs is applied.
                val frameAgeMs = NumberUtils.clampMs(
                        (System.nanoTime() - runtime.getAccountStore().getLastFrameNanos()) / 1_000_000L
                )
                val pipelineState = runtime.getAccountStore().describeState()
                val modeSwitchInFlight = runtime.hostState.getModeSwitchInFlight().value as Boolean
                val certSample = FourKCertificationSample(
                        elapsedMs,
                        sourceMatches,
                        sourceWidth,
                        sourceHeight,
                        renderFps,
                        frameAgeMs,
                        pipelineState,
                        frameStats.frameCount,
                        frameStats.averageIntervalMs,
                        frameStats.maxIntervalMs,
                        modeSwitchInFlight
                )
                samples.add(certSample)

                // For example, a budget of 8000 ms with 2000 ms elapsed gives progress 0.25;
                // overshooting the budget clamps it to 1.0.
                runtime.res4kStaging.value =
                        (runtime.res4kStaging.value as FourKCertificationState).copy(
                                progress = NumberUtils.clamp(elapsedMs.toFloat() / budgetMs, 0.0f, 1.0f)
                        )
                // The sample taken at or past the budget is kept before the loop breaks, so an
                // 8000 ms budget yields roughly 33 samples.
                if (elapsedMs >= budgetMs) break
                delay(250)
            }

            if (!runtime.getLocalStore().isCurrent(request)) {
                throw CancellationException("USB capture gate revoked before 4K result")
            }
            // requestTime is the first sample's elapsed time, or 0 when the scope was already
            // inactive and no sample was taken.
            val aggregateVal = samples.firstOrNull()
            val requestTime = aggregateVal?.elapsedMs ?: 0L
            val result = CaptureUtils.evaluate(target, samples, requestTime, budgetMs)
            // The report is written before the commit check, so a report file can exist for a
            // result that is then abandoned.
            val reportFile: File? = runtime.writeCertificationReport(
                    result,
                    width,
                    height,
                    startedAt,
                    probe.reportLabel(),
                    writer
            )
            if (!runtime.getLocalStore().isCurrent(request)) {
                throw CancellationException("USB capture gate revoked before 4K result commit")
            }
            val outcome = result.outcome

            // The final state replaces the staging state as a whole, carrying the reason, the
            // score and the report path if one was written.
            runtime.res4kStaging.value =
                    FourKCertificationState(
                            targetMode = target,
                            outcome = outcome,
                            progress = 1.0f,
                            budgetMs = budgetMs,
                            reason = result.reason,
                            score = result.score,
                            reportPath = reportFile?.absolutePath
                    )

            when {
                outcome == CertificationOutcome.PASSED -> {
                    if (!runtime.getLocalStore().isCurrent(request)) {
                        throw CancellationException("USB capture gate revoked before 4K commit")
                    }
                    // The committed flag set here is cleared again in finally once invoke leaves.
                    runtime.getAccountStore().setFourKCommitted(true)
                    if (target == FrameRateMode.FOUR_K_30) {
                        // The verified key is stored only for a source with an id;
                        // SharedPreferences apply writes it asynchronously.
                        if (sourceId != null) {
                            runtime.prefs.edit()
                                    .putBoolean(runtime.verifiedKey4k30(sourceId), true)
                                    .apply()
                        }
                        // Only the 30 fps pass sets the session tag, the video spec and pro
                        // status; the 60 fps pass just records its key and state.
                        runtime.setSessionTag(captureRequest)
                        runtime.setVideoSpec(
                                CaptureFormatTarget(
                                        width = width,
                                        height = height,
                                        fps = 30
                                )
                        )
                        runtime.getProStatus().value = true
                        runtime.certificationState.value = "verified_30"
                        runtime.showError(runtime.getString2(2131889352))
                    } else {
                        if (sourceId != null) {
                            runtime.prefs.edit()
                                    .putBoolean(runtime.verifiedKey4k60(sourceId), true)
                                    .apply()
                        }
                        runtime.certificationState.value = "verified_60"
                        runtime.showError(runtime.getString2(2131889353))
                    }
                }
                else -> {
                    // INCONCLUSIVE maps to frames_unverified, and every other outcome that is not
                    // a pass maps to failed.
                    runtime.certificationState.value =
                            if (outcome == CertificationOutcome.INCONCLUSIVE) "frames_unverified"
                            else "failed"
                    runtime.getAccountStore().setFourKCommitted(false)
                    if (!runtime.getLocalStore().isCurrent(request)) {
                        throw CancellationException("USB capture gate revoked before 4K restore")
                    }
                    runtime.getAccountStore().applyFormat(
                            rollbackRequest.width,
                            rollbackRequest.height,
                            rollbackRequest.fps
                    )
                }
            }
        } catch (e: CancellationException) {
            // The first catch sees both the gate throws and coroutine cancellation, since
            // kotlinx's CancellationException is this Java type. NonCancellable lets the restore
            // suspend inside a cancelled coroutine, and rethrowing keeps the cancellation.
            withContext(NonCancellable + Dispatchers.Main.immediate) {
                runtime.restoreCaptureFormat(request, rollbackRequest)
            }
            throw e
        } catch (e: Exception) {
            // The failed state is built without a progress value, so it takes the class default,
            // and a failing rollback is swallowed by runCatching.
            Log.e("CaptureViewModel", "4K certification failed", e)
            runtime.res4kStaging.value =
                    FourKCertificationState(
                            targetMode = target,
                            outcome = CertificationOutcome.FAILED,
                            budgetMs = budgetMs,
                            reason = "runtime_error"
                    )
            runtime.certificationState.value = "failed"
            runtime.getAccountStore().setFourKCommitted(false)
            if (runtime.getLocalStore().isCurrent(request)) {
                runCatching {
                    runtime.getAccountStore().applyFormat(
                            rollbackRequest.width,
                            rollbackRequest.height,
                            rollbackRequest.fps
                    )
                }
            }
            // The exception is recorded only when an app context exists and CrashReportingGate
            // allows it, given the privacy preferences and whether any registered apps exist.
            val context: Context? = AppContextHolder.context
            if (context != null &&
                            CrashReportingGate.isAllowed(
                                    PrivacyPreferences.from(context),
                                    !RegisteredApps.list().isEmpty()
                            )
            ) {
                runCatching {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        } finally {
            // The committed flag is cleared on every exit path, including after a pass. Clip
            // capture resumes only if it was enabled before, is still eligible and the request is
            // still current, and NonCancellable lets this run after cancellation.
            runtime.getAccountStore().setFourKCommitted(false)
            if (clipEnabled &&
                            (runtime.getClipEligible().value as Boolean) &&
                            runtime.getLocalStore().isCurrent(request)
            ) {
                withContext(NonCancellable + Dispatchers.IO) {
                    runtime.resumeClipCapture()
                }
            }
        }
    }
}
