/*
 * Copies each camera-manager state into the camera UI state, then hands the state to
 * focusCallback. Missing exposure values become 0. Burst and motion-photo availability are derived
 * from the lens label, not from separate flags.
 */
package app.capture


import app.capture2.CaptureViewModel
internal suspend fun CaptureViewModel.runStateCollectJob() {
    cameraManager.flow.collect { state ->
        updateCameraState {
            // lensId is filled from zoomLevel. A null exposureRange zeroes both bounds, so a state
            // without exposure data shows a range of 0..0 and a step of 0.0.
            copy(
                facingBack = state.facingBack,
                availableLenses = state.availableLenses,
                lensId = state.zoomLevel,
                lensLabel = state.lensLabel,
                exposureBias = state.exposureIndex ?: 0,
                exposureRangeLower = state.exposureRange?.lower ?: 0,
                exposureRangeUpper = state.exposureRange?.upper ?: 0,
                exposureStepIndex = state.exposureStep ?: 0.0,
                processingLabel = state.processingLabel,
                isInitializing = state.isInitializing,
                monoAvailable = state.monoAvailable,
                monoActive = state.isMonoCaptureActive,
                hdrInProgress = state.isHdrCaptureInProgress,
                burstInProgress = state.isBurstCaptureInProgress,
                burstAvailable = state.lensLabel == "burst",
                motionPhotoAvailable = state.lensLabel == "motionPhoto",
                videoRecordingAvailable = state.isVideoRecordingSupported,
                isVideoRecording = state.isVideoRecording,
                isProcessing = state.isProcessing,
                zoomRange = state.zoomRatioRange
            )
        }
        // Runs after updateCameraState has applied the copy for this state.
        focusCallback.invoke(state)
    }
}
