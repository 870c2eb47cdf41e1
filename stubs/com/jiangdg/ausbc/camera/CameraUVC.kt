// Stand-in for AndroidUSBCamera's UVC camera (library not served): a capture card that offers
// 4K, 1440p, 1080p and 720p and generates a moving test pattern, with brightness, contrast and
// saturation applied to it.
package com.jiangdg.ausbc.camera

import android.content.Context
import android.hardware.usb.UsbDevice
import com.jiangdg.ausbc.MultiCameraClient
import com.jiangdg.ausbc.camera.bean.PreviewSize
import com.jiangdg.utils.Size
import com.jiangdg.uvc.UVCCamera

class CameraUVC(context: Context, device: UsbDevice) : MultiCameraClient.ICamera(context, device) {
    // Read by reflection (field name mUvcCamera) for the card's descriptor sizes.
    private val mUvcCamera: UVCCamera = UVCCamera(SIZES.map { Size(it.width, it.height) })
    @Volatile private var brightness = 50
    @Volatile private var contrast = 50
    @Volatile private var saturation = 50

    fun setBrightness(value: Int) { brightness = value.coerceIn(0, 100) }

    fun setContrast(value: Int) { contrast = value.coerceIn(0, 100) }

    fun setSaturation(value: Int) { saturation = value.coerceIn(0, 100) }

    override fun supportedSizes(): List<PreviewSize> = SIZES

    /** Vertical bars of rising luma that move one bar per second. */
    override fun generateFrame(frame: ByteArray, width: Int, height: Int, index: Long) {
        val bars = 8
        val shift = (index / 30).toInt()
        val gain = contrast / 50f
        val offset = (brightness - 50) * 2
        val barWidth = maxOf(1, width / bars)
        for (x in 0 until width) {
            val level = ((x / barWidth + shift) % bars) * 255 / (bars - 1)
            frame[x] = (((level - 128) * gain) + 128 + offset).toInt().coerceIn(0, 255).toByte()
        }
        for (row in 1 until height) System.arraycopy(frame, 0, frame, row * width, width)
        val chroma = (128 + (saturation - 50)).coerceIn(0, 255).toByte()
        frame.fill(chroma, width * height, frame.size)
    }

    companion object {
        private val SIZES = listOf(
            PreviewSize(3840, 2160),
            PreviewSize(2560, 1440),
            PreviewSize(1920, 1080),
            PreviewSize(1280, 720),
        )
    }
}
