// Stand-in for AndroidUSBCamera's camera open request (library not served).
package com.jiangdg.ausbc.camera.bean

import com.jiangdg.ausbc.render.env.RotateType

class CameraRequest private constructor(
    val previewWidth: Int,
    val previewHeight: Int,
    val isRawPreviewData: Boolean,
    val renderMode: RenderMode,
    val defaultRotateType: RotateType,
    val audioSource: AudioSource,
) {
    enum class RenderMode { NORMAL, OPENGL }

    enum class AudioSource { NONE, SOURCE_SYS_MIC, SOURCE_DEV_MIC }

    class Builder {
        private var previewWidth = 640
        private var previewHeight = 480
        private var rawPreviewData = false
        private var renderMode = RenderMode.OPENGL
        private var rotateType = RotateType.ANGLE_0
        private var audioSource = AudioSource.NONE

        fun setPreviewWidth(width: Int) = apply { previewWidth = width }
        fun setPreviewHeight(height: Int) = apply { previewHeight = height }
        fun setRawPreviewData(raw: Boolean) = apply { rawPreviewData = raw }
        fun setRenderMode(mode: RenderMode) = apply { renderMode = mode }
        fun setDefaultRotateType(type: RotateType) = apply { rotateType = type }
        fun setAudioSource(source: AudioSource) = apply { audioSource = source }
        fun create() = CameraRequest(previewWidth, previewHeight, rawPreviewData, renderMode, rotateType, audioSource)
    }
}
