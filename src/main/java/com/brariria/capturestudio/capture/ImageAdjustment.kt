/*
 * Holds brightness, contrast and saturation values, defaulting to 0, 1 and 1.
 */
package com.brariria.capturestudio.capture

data class ImageAdjustment(
    val brightness: Float = 0f,
    val contrast: Float = 1f,
    val saturation: Float = 1f,
) {
    companion object
}
