/*
 * Passes NV21 preview frames from one UVC camera to the owning engine's raw-data listener, only
 * while that camera is still the engine's current one and its preview is marked ready.
 */
package app.capture3

import com.jiangdg.ausbc.callback.IPreviewDataCallBack
import com.jiangdg.ausbc.camera.CameraUVC

/**
 * 把当前 UVC 相机的 NV21 预览帧转交给 [UvcEngine.rawDataListener]。
 */
class PreviewFrameForwarder(
    private val owner: UvcEngine,
    private val camera: CameraUVC,
) : IPreviewDataCallBack {
    override fun onPreviewData(
        data: ByteArray?,
        width: Int,
        height: Int,
        format: IPreviewDataCallBack.DataFormat,
    ) {
        // The identity check drops late frames from a camera the engine has already replaced.
        if (owner.uvcCamera !== camera || !owner.previewReadyFlow.value || data == null) return
        if (format != IPreviewDataCallBack.DataFormat.NV21) return
        // The listener's callback records when the frame was consumed.
        owner.rawDataListener?.onFrame(data, width, height) {
            owner.rawFrameTimeNanos = System.nanoTime()
        }
    }
}
