/*
 * Routes one untyped argument to one of 28 fixed actions. These show a toast, remove presets by
 * id, change a single grading value, apply camera settings, look up string resources, or open an
 * FAQ web page. Every grading case follows the same path: it reads the current
 * ProColorStore.gradingState value, copies only the nested group it changes, and passes the
 * rebuilt whole state to ProColorStore.save with the context. Each case casts p1 to its own
 * expected type. The invoke result is whatever the chosen branch yields.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.capture.FileLogger
import app.lut.ProColorPreset
import app.lut.ProColorStore
import app.android.HelpLinks
import b7.h_2
import highlight.ConfigFunction

// Shared handler for several UI callbacks; actionKind selects which one
class SupportActionHandler(private val context: Context, private val actionKind: Int) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        val ctx = context
        // The when is an expression whose branch value becomes the result; any actionKind other
        // than 0 through 26, negative ones included, falls to the FAQ branch.
        return when (actionKind) {
            0 -> {
                // p1 must be a String; a null or any other type throws at this cast before any
                // toast appears.
                val message = p1 as String
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show()
            }
            1 -> {
                val id = p1 as String
                val presets = ProColorStore.presetsState.value
                // Builds a new list holding every preset whose id differs, in the original order,
                // so every preset sharing the id is dropped and an unknown id saves an unchanged
                // copy.
                val nextState = ArrayList<ProColorPreset>()
                for (preset in presets) {
                    if (preset.id != id) {
                        nextState.add(preset)
                    }
                }
                // The filtered list is handed to savePresets whole; the value read from
                // presetsState is never modified in place.
                ProColorStore.savePresets(ctx, nextState)
            }
            2 -> {
                // Grading cases cast p1 with "as Double", so a boxed Int or Float throws
                // ClassCastException rather than being converted.
                val temp = p1 as Double
                // The state is read at call time, and copy keeps every other field; with
                // temperature 0.0 and tint 0.2, passing 0.5 saves temperature 0.5 and tint 0.2.
                val state = ProColorStore.gradingState.value
                val colorState = state.color
                ProColorStore.save(
                    ctx,
                    state.copy(
                        color = colorState.copy(
                            temperature = temp
                        )
                    )
                )
            }
            // Cases 2 to 5 each change one field of the color group and leave the other three
            // fields of that group as they were.
            3 -> {
                val tint = p1 as Double
                val state = ProColorStore.gradingState.value
                val colorState = state.color
                ProColorStore.save(
                    ctx,
                    state.copy(
                        color = colorState.copy(
                            tint = tint
                        )
                    )
                )
            }
            4 -> {
                val vibrance = p1 as Double
                val state = ProColorStore.gradingState.value
                val colorState = state.color
                ProColorStore.save(
                    ctx,
                    state.copy(
                        color = colorState.copy(
                            vibrance = vibrance
                        )
                    )
                )
            }
            5 -> {
                val saturation = p1 as Double
                val state = ProColorStore.gradingState.value
                val colorState = state.color
                ProColorStore.save(
                    ctx,
                    state.copy(
                        color = colorState.copy(
                            saturation = saturation
                        )
                    )
                )
            }
            6 -> {
                // p1 must be an Int; it is wrapped together with a fixed second argument and
                // passed to PresetScreens.applySettings with the context, without touching
                // gradingState.
                val cameraIndex = p1 as Int
                PresetScreens.applySettings(ctx, ConfigFunction(cameraIndex, 5))
            }
            7 -> {
                // Cases 7 to 10 write the curves parameters. Case 7 sets curves.paramHighlights,
                // which is a different field from light.highlights set by case 21; case 10 and
                // case 22 differ the same way for shadows.
                val highlights = p1 as Double
                val state = ProColorStore.gradingState.value
                val curves = state.curves
                ProColorStore.save(
                    ctx,
                    state.copy(
                        curves = curves.copy(
                            paramHighlights = highlights
                        )
                    )
                )
            }
            8 -> {
                val lights = p1 as Double
                val state = ProColorStore.gradingState.value
                val curves = state.curves
                ProColorStore.save(
                    ctx,
                    state.copy(
                        curves = curves.copy(
                            paramLights = lights
                        )
                    )
                )
            }
            9 -> {
                val darks = p1 as Double
                val state = ProColorStore.gradingState.value
                val curves = state.curves
                ProColorStore.save(
                    ctx,
                    state.copy(
                        curves = curves.copy(
                            paramDarks = darks
                        )
                    )
                )
            }
            10 -> {
                val shadows = p1 as Double
                val state = ProColorStore.gradingState.value
                val curves = state.curves
                ProColorStore.save(
                    ctx,
                    state.copy(
                        curves = curves.copy(
                            paramShadows = shadows
                        )
                    )
                )
            }
            11 -> {
                // Only balance changes inside colorGrading; all other colorGrading fields and all
                // other groups are copied unchanged.
                val balance = p1 as Double
                val state = ProColorStore.gradingState.value
                val grading = state.colorGrading
                ProColorStore.save(
                    ctx,
                    state.copy(
                        colorGrading = grading.copy(
                            balance = balance
                        )
                    )
                )
            }
            12 -> {
                // Cases 12 to 17 set the calibration values in hue and saturation pairs for red,
                // green and blue, one field per case.
                val redHue = p1 as Double
                val state = ProColorStore.gradingState.value
                val calibration = state.calibration
                ProColorStore.save(
                    ctx,
                    state.copy(
                        calibration = calibration.copy(
                            redHue = redHue
                        )
                    )
                )
            }
            13 -> {
                val redSat = p1 as Double
                val state = ProColorStore.gradingState.value
                val calibration = state.calibration
                ProColorStore.save(
                    ctx,
                    state.copy(
                        calibration = calibration.copy(
                            redSaturation = redSat
                        )
                    )
                )
            }
            14 -> {
                val greenHue = p1 as Double
                val state = ProColorStore.gradingState.value
                val calibration = state.calibration
                ProColorStore.save(
                    ctx,
                    state.copy(
                        calibration = calibration.copy(
                            greenHue = greenHue
                        )
                    )
                )
            }
            15 -> {
                val greenSat = p1 as Double
                val state = ProColorStore.gradingState.value
                val calibration = state.calibration
                ProColorStore.save(
                    ctx,
                    state.copy(
                        calibration = calibration.copy(
                            greenSaturation = greenSat
                        )
                    )
                )
            }
            16 -> {
                val blueHue = p1 as Double
                val state = ProColorStore.gradingState.value
                val calibration = state.calibration
                ProColorStore.save(
                    ctx,
                    state.copy(
                        calibration = calibration.copy(
                            blueHue = blueHue
                        )
                    )
                )
            }
            17 -> {
                val blueSat = p1 as Double
                val state = ProColorStore.gradingState.value
                val calibration = state.calibration
                ProColorStore.save(
                    ctx,
                    state.copy(
                        calibration = calibration.copy(
                            blueSaturation = blueSat
                        )
                    )
                )
            }
            18 -> {
                // Dehaze is the only effects field this handler writes.
                val dehaze = p1 as Double
                val state = ProColorStore.gradingState.value
                val effects = state.effects
                ProColorStore.save(
                    ctx,
                    state.copy(
                        effects = effects.copy(
                            dehaze = dehaze
                        )
                    )
                )
            }
            19 -> {
                // Cases 19 to 24 each set one field of the light group: exposure, contrast,
                // highlights, shadows, whites and blacks.
                val ev = p1 as Double
                val state = ProColorStore.gradingState.value
                val light = state.light
                ProColorStore.save(
                    ctx,
                    state.copy(
                        light = light.copy(
                            exposure = ev
                        )
                    )
                )
            }
            20 -> {
                val contrast = p1 as Double
                val state = ProColorStore.gradingState.value
                val light = state.light
                ProColorStore.save(
                    ctx,
                    state.copy(
                        light = light.copy(
                            contrast = contrast
                        )
                    )
                )
            }
            21 -> {
                val highlightsVal = p1 as Double
                val state = ProColorStore.gradingState.value
                val light = state.light
                ProColorStore.save(
                    ctx,
                    state.copy(
                        light = light.copy(
                            highlights = highlightsVal
                        )
                    )
                )
            }
            22 -> {
                val shadowsVal = p1 as Double
                val state = ProColorStore.gradingState.value
                val light = state.light
                ProColorStore.save(
                    ctx,
                    state.copy(
                        light = light.copy(
                            shadows = shadowsVal
                        )
                    )
                )
            }
            23 -> {
                val whitesVal = p1 as Double
                val state = ProColorStore.gradingState.value
                val light = state.light
                ProColorStore.save(
                    ctx,
                    state.copy(
                        light = light.copy(
                            whites = whitesVal
                        )
                    )
                )
            }
            24 -> {
                val blacksVal = p1 as Double
                val state = ProColorStore.gradingState.value
                val light = state.light
                ProColorStore.save(
                    ctx,
                    state.copy(
                        light = light.copy(
                            blacks = blacksVal
                        )
                    )
                )
            }
            25 -> {
                val reason = p1 as String
                // The reason is passed as a format argument to a fixed resource string, and the
                // formatted text is returned as the result without being shown.
                ctx.getString(2131886970, reason)
            }
            26 -> {
                // p1 must be an Int resource id; an id with no matching resource makes getString
                // throw Resources.NotFoundException.
                ctx.getString(p1 as Int)
            }
            else -> {
                // The topic is appended as is to the base the helper returns, so the opened
                // address is that base followed directly by the topic text.
                val topic = p1 as String
                // The log line is written before the attempt, so it appears even when opening the
                // page fails.
                FileLogger.info("Support", "Troubleshooting FAQ -> website " + topic)
                // runCatching absorbs any failure to open the page, such as no installed app able
                // to handle the VIEW intent, and the Result is discarded.
                runCatching {
                    val faqBase = h_2.G(HelpLinks.faqUrl(context), "/faq")
                    ctx.startActivity(Intent("android.intent.action.VIEW", Uri.parse(faqBase + topic)))
                }
                // The FAQ branch always yields Unit, whether or not the activity started.
                Unit
            }
        }
    }
}
