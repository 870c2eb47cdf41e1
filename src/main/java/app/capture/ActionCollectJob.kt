/*
 * Mirrors the recorder's state stream into the capture view model. Each emitted state updates UI
 * fields, may emit results on the motion and trial capture flows, and is then passed to
 * cameraFocusCallback. Recording keeps its start time in recordingStartNanos, while Completed and
 * Error clear it and zero recordingStartTime.
 */
package app.capture


import app.capture2.CaptureViewModel
import java.io.File

internal suspend fun CaptureViewModel.runActionCollectJob() {
    recorder.flow.collect { state ->
        when (state) {
            // Idle and Preparing both reset the pipeline; only Preparing passes isCompletion =
            // true.
            RecorderState.Idle -> ResetPipelineJob(isCompletion = false)
            RecorderState.Preparing -> ResetPipelineJob(isCompletion = true)

            is RecorderState.Recording -> {
                // The start time is stored both here and in recordingStartTime, and Completed and
                // Error reset both to 0L.
                recordingStartNanos = state.startTimeNanos
                updateUiState {
                    copy(
                        isRecording = true,
                        isRecordingPaused = state.isPaused,
                        recordingStartTime = state.startTimeNanos,
                        pausedDuration = state.pausedDurationNanos,
                        lastPausedAt = state.lastPausedAtNanos,
                        recordingError = null
                    )
                }
            }

            is RecorderState.Completed -> {
                updateUiState {
                    copy(isRecording = false, isRecordingPaused = false, recordingStartTime = 0L)
                }
                recordingStartNanos = 0L
                // This is null when the recorder produced no GIF path, and freeGifFileRef below
                // then becomes null too.
                val generatedGif = state.gifPath?.let { File(it) }
                gifMaker.apply { onCompleted(state) }
                _motionCaptureFlow.tryEmit(
                    MotionCaptureState(
                        videoPath = state.videoPath,
                        gifPath = state.gifPath,
                        errorMessage = null
                    )
                )
                _trialCaptureFlow.tryEmit(
                    TrialCaptureState(
                        state.videoPath, state.trimmedStartMs, state.trimmedEndMs
                    )
                )
                // A nonzero camera choice goes straight to contentFlow. Choice 0 instead stores
                // the GIF, video path and trim bounds in the free refs.
                if (currentCamChoice != 0) {
                    contentFlow(evidence = true)
                } else {
                    freeGifFileRef = generatedGif
                    freeGifVideoPathRef = state.videoPath
                    freeTrimmedStartMsRef = state.trimmedStartMs
                    freeTrimmedEndMsRef = state.trimmedEndMs
                }
                // This runs after either branch, once for each Completed state.
                captureVisibilityHelper.onCameraStarted()
            }

            is RecorderState.Error -> {
                updateUiState {
                    copy(
                        isRecording = false, isRecordingPaused = false, recordingStartTime = 0L
                    )
                }
                recordingStartNanos = 0L
                // Clears any trimming flag left over from the failed recording.
                updateVideoRecordingState { copy(isTrimming = false) }
                _motionCaptureFlow.tryEmit(
                    MotionCaptureState(
                        videoPath = null, gifPath = null, errorMessage = state.message
                    )
                )
                // Unlike completion, an error always proceeds to contentFlow(evidence = true),
                // whatever the camera choice.
                contentFlow(evidence = true)
            }

            else -> {
                // Any other recorder state only zeroes recordingStartTime, and leaves isRecording
                // and recordingStartNanos as they were.
                updateUiState { copy(recordingStartTime = 0L) }
            }
        }
        // This is called for every state, after the branch above has made its updates.
        cameraFocusCallback.invoke(state)
    }
}
