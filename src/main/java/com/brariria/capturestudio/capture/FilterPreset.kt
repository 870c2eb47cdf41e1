/*
 * Defines named image adjustment presets, each a brightness, contrast and saturation triple with a
 * string resource for its label, gathered in ALL.
 */
package com.brariria.capturestudio.capture

import com.brariria.capturestudio.R

data class FilterPreset(
    val name: String,
    val nameResId: Int,
    val brightness: Float,
    val contrast: Float,
    val saturation: Float,
) {
    companion object {
        @JvmField
        val STANDARD = FilterPreset(
            name = "standard",
            nameResId = R.string.filter_standard,
            brightness = 0f,
            contrast = 1f,
            saturation = 1f,
        )
        /**
         * Compared with STANDARD's 0 brightness and 1 contrast and saturation, VIVID raises all
         * three slightly.
         */
        @JvmField
        val VIVID = FilterPreset(
            name = "vivid",
            nameResId = R.string.filter_vivid,
            brightness = 0.03f,
            contrast = 1.1f,
            saturation = 1.2f,
        )
        @JvmField
        val SHARP = FilterPreset(
            name = "sharp",
            nameResId = R.string.filter_sharp,
            brightness = 0.02f,
            contrast = 1.15f,
            saturation = 1.05f,
        )
        /**
         * EYE_CARE is the only preset that sets all three values below STANDARD's.
         */
        @JvmField
        val EYE_CARE = FilterPreset(
            name = "eye_care",
            nameResId = R.string.filter_eye_care,
            brightness = -0.05f,
            contrast = 0.95f,
            saturation = 0.8f,
        )
        @JvmField
        val HIGH_CONTRAST = FilterPreset(
            name = "high_contrast",
            nameResId = R.string.filter_high_contrast,
            brightness = 0f,
            contrast = 1.4f,
            saturation = 1.1f,
        )
        /**
         * The stored name is color_blind, which differs from the field name.
         */
        @JvmField
        val COLOR_BLIND_ASSIST = FilterPreset(
            name = "color_blind",
            nameResId = R.string.filter_colorblind,
            brightness = 0f,
            contrast = 1.1f,
            saturation = 1.5f,
        )
        /**
         * ALL holds all six presets in declaration order.
         */
        @JvmField
        val ALL = listOf(STANDARD, VIVID, SHARP, EYE_CARE, HIGH_CONTRAST, COLOR_BLIND_ASSIST)
    }
}
