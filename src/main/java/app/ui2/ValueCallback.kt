/*
 * Packs many small UI callbacks into one function type, chosen by the integer n. Each branch casts
 * its argument to the type it expects, so a wrong argument type throws ClassCastException.
 * Formatting branches return a string or a copied value; the rest apply a setting through
 * selectPreset, resetSettings, setCompareMode or PreviewController and return Unit.
 */
package app.ui2

import android.net.Uri
import androidx.compose.runtime.MutableState
import app.diagnose.ThreadMessage
import app.enhance.OutputTarget
import app.enhance.PassStrategy
import app.enhance.SharpenStage
import app.enhance.UpscalerProfile
import app.lut.PreviewController
import app.lut.ProCalibrationSection
import app.lut.ProColorGrading
import app.ui3.resetSettings
import app.ui3.selectPreset
import app.ui3.setCompareMode
import kotlin.math.roundToInt

private class ValueCallback(private val n: Int) : (Any?) -> Any? {

        // the state is not read; this form always takes the compare-mode branch
        constructor(state: MutableState<*>) : this(7)

        /**
         * Only 0 through 28 have their own branch; every other n, negative ones included, sets
         * gammaG and expects a Float.
         */
        override fun invoke(p1: Any?) = when(n) {
            // Keeps the grading but replaces its calibration section with a fresh default.
            0 -> (p1 as ProColorGrading).copy(calibration = ProCalibrationSection())
            // Rounds to the nearest whole number: 44.6 gives "45°".
            1 -> ("${(p1 as Double).roundToInt()}°")
            2 -> ((p1 as Double).roundToInt()).toString()
            // Signed with two decimals in the default locale: 0.5 gives "+0.50 EV", -1.234 gives
            // "-1.23 EV".
            3 -> ("%+.2f EV").format(p1 as Double)
            4 -> {

                val scope = p1 as m0.F_2
                scope.l(scope.c() * 5)
                scope.m(-(scope.c() * 3))

                Unit
            }
            5 -> (p1 as ThreadMessage).id
            6 -> (p1 as Uri).toString()
            7 -> {

                val profile = p1 as UpscalerProfile
                // Passes the profile's compare mode and split position on unchanged.
                setCompareMode(profile.compareMode, profile.splitPosition)

                Unit
            }
            8 -> {

                val value = p1 as Boolean
                // Branches 8 to 14 each pass the flag to selectPreset under a fixed preset name.
                selectPreset("superResolution", value)

                Unit
            }
            9 -> {

                val value = p1 as Boolean
                selectPreset("frameGen", value)

                Unit
            }
            10 -> {

                val value = p1 as Boolean
                selectPreset("clean", value)

                Unit
            }
            11 -> {

                val value = p1 as Boolean
                selectPreset("detail", value)

                Unit
            }
            12 -> {

                val value = p1 as Boolean
                selectPreset("picture", value)

                Unit
            }
            13 -> {

                val value = p1 as Boolean
                selectPreset("exclusion", value)

                Unit
            }
            14 -> {

                val value = p1 as Boolean
                selectPreset("hdr", value)

                Unit
            }
            15 -> {

                val value = p1 as Float
                // Each resetSettings branch passes a lambda that copies the settings it receives
                // with one field replaced.
                resetSettings { it.copy(alpha = value) }

                Unit
            }
            16 -> {

                val value = p1 as OutputTarget
                resetSettings {
                    var settings = it
                    settings = settings.copy(outputTarget = value)
                    settings

                }

                Unit
            }
            17 -> {

                val value = p1 as PassStrategy
                resetSettings { s -> s.copy(passStrategy = value) }

                Unit
            }
            18 -> {

                val value = p1 as Float
                // Intensity goes straight to PreviewController instead of into the settings.
                PreviewController.setIntensity(value)

                Unit
            }
            19 -> {

                // Smoothing and sharpening are clamped to 0..1 first: 1.4 is stored as 1.0, -0.2
                // as 0.
                val value = (p1 as Float).coerceIn(0f, 1f)
                resetSettings { it.copy(edgeSmoothing = value) }

                Unit
            }
            20 -> {

                val value = (p1 as Float).coerceIn(0f, 1f)
                resetSettings { it.copy(sharpening = value) }

                Unit
            }
            21 -> {

                val value = p1 as Boolean
                resetSettings {

                    // Each render-mode toggle picks between two modes: here true gives PIP and
                    // false full screen.
                    it.copy(renderMode = (if (value) VideoButtonSpecFunction.RENDER_MODE_PIP else VideoButtonSpecFunction.RENDER_MODE_FULL_SCREEN))

                }

                Unit
            }
            22 -> {

                val value = p1 as Float
                // Denoising, gamma, tearing threshold and decontour values are stored without
                // clamping.
                resetSettings { it.copy(denoising = value) }

                Unit
            }
            23 -> {

                val value = p1 as Boolean
                resetSettings {

                    // Here false goes back to PIP rather than to full screen.
                    it.copy(renderMode = (if (value) VideoButtonSpecFunction.RENDER_MODE_PROBE else VideoButtonSpecFunction.RENDER_MODE_PIP))

                }

                Unit
            }
            24 -> {

                val value = p1 as SharpenStage
                resetSettings { s -> s.copy(sharpenMode = value) }

                Unit
            }
            25 -> {

                val value = p1 as Float
                resetSettings { it.copy(gammaR = value) }

                Unit
            }
            26 -> {

                val value = p1 as Float
                resetSettings { it.copy(tearingThreshold = value) }

                Unit
            }
            27 -> {

                val value = p1 as Boolean
                resetSettings {

                    // True gives mirrored full screen, false plain full screen.
                    it.copy(renderMode = (if (value) VideoButtonSpecFunction.RENDER_MODE_FULL_SCREEN_MIRROR else VideoButtonSpecFunction.RENDER_MODE_FULL_SCREEN))

                }

                Unit
            }
            28 -> {

                val value = p1 as Float
                resetSettings { it.copy(decontour = value) }

                Unit
            }
            else -> {

                val value = p1 as Float
                resetSettings { it.copy(gammaG = value) }

                Unit
            }
        }
}
