/*
 * Turns a downscaled ARGB preview thumbnail into monitoring data in two passes: a luma array
 * first, then one pass per pixel that fills the histogram, waveform, RGB parade and vectorscope
 * counts and writes zebra and peaking colours into one overlay mask. Luma has to be complete
 * before the second pass because peaking reads the right and lower neighbours.
 */
package app.ui2

/**
 * 相机监视分析引擎。
 *
 * 输入预览帧缩略图（ARGB），纯 JVM 同步计算：亮度直方图 / 波形 / RGB 分量波形 / 矢量示波器，以及斑马纹和峰值标记。
 */
internal object FrameAnalyzer {

    /**
     * 对帧缩略图生成视频监视分析结果。
     * @param pixels ARGB IntArray（预览帧 downsample 后）
     * @param width  缩略图宽度（1..256）
     * @param height 缩略图高度（1..144）
     * @param zebraThreshold 斑马纹亮度阈值（0..255）
     * @return MonitorAnalysis 或 null（参数无效时）
     */
    @JvmStatic
    fun analyze(
        pixels: IntArray,
        width: Int,
        height: Int,
        zebraEnabled: Boolean,
        zebraThreshold: Int,
        peakingEnabled: Boolean,
    ): MonitorAnalysis? {
        // Any invalid input gives null rather than an exception, including a pixel array whose
        // size is not width times height.
        if (width !in 1..256 || height !in 1..144 || pixels.size != width * height) return null
        if (zebraThreshold !in 0..255) return null

        val histogram = IntArray(64)
        val waveform = IntArray(64 * 64) // 64 列 × 64 行
        val parade = IntArray(64 * 64 * 3) // RGB 三通道 Waveform，64 宽 × 64 高 × 3 通道
        val vectorscope = IntArray(64 * 64) // Cb × Cr 色度平面
        val zebraMask = IntArray(width * height)

        // 准备亮度数组
        val lumArray = IntArray(width * height)
        for (i in 0 until width * height) {
            val pixel = pixels[i]
            // Rec.709 luma weights scaled by 10000, with 5000 added so the division rounds; pure
            // white gives (255 × 10000 + 5000) / 10000 = 255.
            lumArray[i] = ((pixel shr 16 and 0xFF) * 2126 +
                (pixel shr 8 and 0xFF) * 7152 +
                (pixel and 0xFF) * 722 + 5000) / 10000
        }

        for (y in 0 until height) {
            for (x in 0 until width) {
                val idx = y * width + x
                val pixel = pixels[idx]
                val l = lumArray[idx]
                // 解析 RGB
                val rgb = IntArray(3)
                rgb[0] = pixel shr 16 and 0xFF; rgb[1] = pixel shr 8 and 0xFF; rgb[2] = pixel and 0xFF
                // Dividing by 4 maps luma 0..255 onto 64 bins; luma 200 lands in bin 50 and, after
                // flipping, in waveform row 13, so bright values sit near the top.
                val bin = l / 4
                histogram[bin]++

                val col = x * 64 / width
                val flippedY = 63 - bin
                waveform[flippedY * 64 + col]++

                // RGB Parade
                for (c in 0..2) {
                    val ch = rgb[c]
                    val chFlippedBin = 63 - ch / 4
                    // Each channel fills its own 4096-entry block of 64 flipped rows × 64 columns,
                    // and c × 4096 selects the red, green or blue block.
                    parade[chFlippedBin * 64 + c * 4096 + col]++
                }

                // Vectorscope: compute Cr and Cb from luma.
                val cb = kotlin.math.min(kotlin.math.max(128 + (rgb[2] - l) * 10000 / 18556, 0), 255)
                // Chroma differences are scaled by the Rec.709 divisors 1.8556 and 1.5748, offset
                // by 128 and clamped to 0..255.
                val cr = kotlin.math.min(kotlin.math.max(128 + (rgb[0] - l) * 10000 / 15748, 0), 255)
                val vx = cb / 4  // Cb to [0..63]
                val vy = (63 - cr / 4)  // Cr to [0..63], flipped
                vectorscope[vy * 64 + vx]++

                // Zebra stripes.
                if (zebraEnabled && l >= zebraThreshold) {
                    // (x + y) mod 12 below 6 marks alternating 6-pixel diagonal bands.
                    val stripePhase = (x + y) % 12
                    if (stripePhase < 6) {
                        zebraMask[idx] = 0xB4FFD600.toInt()
                    }
                }
                // Simple peaking marker from local luminance gradient.
                if (peakingEnabled && x > 0 && x < width - 1 && y > 0 && y < height - 1) {
                    val left = lumArray[idx - 1]
                    val right = lumArray[idx + 1]
                    val up = lumArray[idx - width]
                    val down = lumArray[idx + width]
                    // The larger of the horizontal and vertical neighbour differences is the
                    // gradient; border pixels are skipped. Because this check runs after the zebra
                    // check, a peaking hit overwrites a zebra colour at the same index.
                    val gradient = maxOf(kotlin.math.abs(right - left), kotlin.math.abs(down - up))
                    if (gradient >= 40) {
                        zebraMask[idx] = 0xD0FF3040.toInt()
                    }
                }
            }
        }

        return MonitorAnalysis(
            width = width,
            height = height,
            histogram = histogram,
            waveform = waveform,
            parade = parade,
            vectorscope = vectorscope,
            mask = zebraMask,
        )
    }
}
