/*
 * Defines fixed capture presets, each pairing string resource IDs for its label and description
 * with a width, height and frame rate, gathered in ALL.
 */
package com.brariria.capturestudio.capture

import com.brariria.capturestudio.R

/**
 * Built-in capture presets for common console resolutions.
 */
data class ConsolePreset(
    val name: String,
    val nameResId: Int,
    val descResId: Int,
    val width: Int,
    val height: Int,
    val fps: Int,
) {
    companion object {
        /**
         * STANDARD and VIVID share 1920x1080 at 60 fps and differ only in name and string
         * resources.
         */
        val STANDARD = ConsolePreset(
            name = "standard",
            nameResId = R.string.preset_standard_name,
            descResId = R.string.preset_standard_desc,
            width = 1920,
            height = 1080,
            fps = 60,
        )

        val VIVID = ConsolePreset(
            name = "vivid",
            nameResId = R.string.preset_vivid_name,
            descResId = R.string.preset_vivid_desc,
            width = 1920,
            height = 1080,
            fps = 60,
        )

        /**
         * HANDHELD is the only preset here below 1080p.
         */
        val HANDHELD = ConsolePreset(
            name = "handheld",
            nameResId = R.string.preset_handheld_name,
            descResId = R.string.preset_handheld_desc,
            width = 1280,
            height = 720,
            fps = 60,
        )

        /**
         * ALL fixes the listing order, and a new preset is left out of it unless added here.
         */
        val ALL = listOf(STANDARD, VIVID, HANDHELD)
    }
}
