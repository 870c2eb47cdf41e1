/*
 * Builds a new recording file whose name includes the resolution and codec labels that
 * CaptureVerifier derives from the current state.
 */
package app.capture2

import app.capture.CaptureVerifier
import java.io.File

/**
 * 创建普通录制文件
 */
private fun createRecordingFile(): File {
    val resName = CaptureVerifier.getResolutionName(getApplication(), _state.value.resolution)
    val codecName = CaptureVerifier.getCodecDisplayName(getApplication(), _state.value.videoCodec)
    return FileGenerator.createRecordingFile(getApplication(), resName, codecName)
}
