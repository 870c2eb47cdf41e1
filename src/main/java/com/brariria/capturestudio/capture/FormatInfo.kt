/*
 * Describes a capture size and frame rate range, with derived label and resolution checks.
 */
package com.brariria.capturestudio.capture

data class FormatInfo(
    val width: Int,
    val height: Int,
    val maxFps: Int,
    val minFps: Int = 1,
) {
    val label: String get() = "${width}x$height"
    /**
     * 3840x2160 passes both this check and is4K.
     */
    val isFullHd: Boolean get() = width >= 1920 && height >= 1080
    val is4K: Boolean get() = width >= 3840 && height >= 2160
}
