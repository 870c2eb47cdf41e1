/*
 * Bundles a named preset of audio and visual sensitivity levels, their enable flags, a minimum
 * random interval and a cooldown in seconds.
 */
package com.brariria.capturestudio.capture

data class SensitivityPreset(
    val name: String,
    val audioSensitivity: Float,
    val visualSensitivity: Float,
    val audioEnabled: Boolean,
    val visualEnabled: Boolean,
    val randomIntervalMin: Int,
    val cooldownSec: Int,
) {
    companion object
}
