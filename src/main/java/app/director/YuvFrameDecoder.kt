/*
 * Downscales a YUV buffer of width*height*3/2 bytes into a DirectorFrame sized for the scene's
 * current quality. invoke reads the quality from the controller state and asks FrameSizes for a
 * target size. It then rejects odd dimensions or a wrong buffer length, samples luma by nearest
 * neighbour and leaves both chroma planes to ImageConverter.extractChroma.
 */
package app.director

import app.android.ImageConverter
import app.ui3.FrameSizes

class YuvFrameDecoder(
    private val data: ByteArray,
    private val width: Int,
    private val height: Int,
    private val owner: DirectorController
) : Function0<DirectorFrame?> {
    override fun invoke(): DirectorFrame? {
        // This time, taken before any work starts, becomes the frame's ptsNs.
        val timestampNs = System.nanoTime()
        val qualityLevel = owner.state.value.scene.quality.px

        val dims = data.let { y ->
            val w = width
            val h = height
            // A null size from FrameSizes returns null before the buffer is checked.
            val (tw, th) = FrameSizes.find(w, h, qualityLevel) ?: return null
            // The length is computed in Long so that w*h cannot overflow Int. For example,
            // 1920x1080 needs exactly 3,110,400 bytes.
            if (w % 2 != 0 || h % 2 != 0 || y.size.toLong() != w.toLong() * h * 3 / 2) return null
            val outputSize = tw * th
            val scaledY = ByteArray(outputSize) { i ->
                val srcW = w
                val srcH = h
                // Integer scaling maps each output pixel to a source pixel. For example, from
                // 1920x1080 to 640x360, output index 641 is row 1, column 1, and reads source row
                // 3, column 3.
                val srcRow = (i / tw) * srcH / th
                val srcCol = (i % tw) * srcW / tw
                y[srcRow * srcW + srcCol]
            }
            // Rotation, mirroring, bt709 and fullRange are always fixed to zero or false here.
            DirectorFrame(
                width = tw,
                height = th,
                yPlane = scaledY,
                uPlane = ImageConverter.extractChroma(
                    tw,
                    th,
                    width,
                    height,
                    1,
                    data
                ),
                vPlane = ImageConverter.extractChroma(
                    tw,
                    th,
                    width,
                    height,
                    0,
                    data
                ),
                ptsNs = timestampNs,
                rotation = 0,
                mirrored = false,
                bt709 = false,
                fullRange = false
            )
        }
        return dims
    }
}
