/*
 * Renders one of many small Compose blocks: a two-pane layout, localized titles, capture and timer
 * labels, a library row, photo-adjustment slider panels and an enhancement status notice. A single
 * instance holds an integer selector plus two untyped values, and invoke casts those values to
 * whatever that branch expects before drawing. Adjustment panels read their current numbers from a
 * section object in payload and wire each slider to a remembered callback object built from the
 * Context in context and an integer tag. Selections such as the mixer color, curve channel and
 * grading wheel are kept in rememberSaveable integer state, so they survive recreation and drive
 * which values are shown.
 */
package app.ui2

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.callbacks.BoundCallback
import app.capture3.CaptureReadiness
import app.enhance.CoordinatorDiagnostics
import app.enhance.EnhanceMode
import app.enhance.EnhanceState
import app.library.LibraryItem
import app.lut.CurveChannel
import app.lut.CurveKind
import app.lut.OnlineLutAsset
import app.lut.ProCalibrationSection
import app.lut.ProColorSection
import app.lut.ProEffectsSection
import app.lut.ProLightSection
import app.lut.ProMixerSection
import app.lut.ProToneCurveSection
import app.lut.ProWheelSection
import app.theme.ProfileAccent
import highlight.RankedResult
import kotlin.math.roundToInt

/** Composable content blocks, selected by [kind], for the given [payload] and [context]. */
class ResultSectionsContent(
    val kind: Int,
    val payload: Any?,
    val context: Any?,
) {

    /**
     * Picks the block by kind and casts payload and context to that branch's types, so a
     * mismatched pairing fails with ClassCastException at composition time. Only kinds 0 and 7
     * read scope; kinds 16 and above, and negative kinds, fall to the enhancement status block at
     * the end.
     */
    @Composable
    operator fun invoke(scope: Any?) {
        // Slider callbacks below are wrapped in remember keyed on the Context (and selection state
        // where relevant), so the same callback instance is reused across recompositions until a
        // key object changes.
        when (kind) {
            0 -> {
                // Both panes are composable lambdas, and each is invoked exactly once in either
                // layout.
                val primaryPane = payload as @Composable () -> Unit
                val secondaryPane = context as @Composable () -> Unit
                // Wide layouts show both panes side by side; narrow ones stack the secondary pane first.
                if ((scope as BoxWithConstraintsScope).maxWidth >= 420.dp) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Box(Modifier.weight(1f)) { primaryPane() }
                        Box(Modifier.weight(1f)) { secondaryPane() }
                    }
                } else {
                    Column(Modifier.fillMaxWidth()) {
                        secondaryPane()
                        primaryPane()
                    }
                }
            }
            1 -> {
                // The title lookup uses only the language code of the first configured locale,
                // ignoring region. For example, a German device with titles for "en" and "fr"
                // shows the "en" entry; getValue throws NoSuchElementException when neither the
                // language nor "en" is present.
                val language = (payload as Context).resources.configuration.locales[0].language
                val titles = (context as OnlineLutAsset).titles
                Text(titles[language] ?: titles.getValue("en"), maxLines = 2)
            }
            2 -> {
                // A null size selects the second string, which takes no argument; a non-null size
                // is passed as the first string's format argument.
                val size = payload as String?
                Text(
                    text = if (size != null)
                        stringResource(2131886454, size)
                    else
                        stringResource(2131886455),
                    color = if ((context as CaptureReadiness).hasAdvertisedFourK) ProfileAccent else Color.White.copy(alpha = 0.62f),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            3 -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The icon has no content description, so the text under it is the only readable
                // label.
                Icon(payload as ImageVector, contentDescription = null)
                Spacer(Modifier.height(4.dp))
                Text(context as String, fontSize = 11.sp, maxLines = 1)
            }
            4 -> {
                // While the boolean state is true, the label appends the float state in seconds to
                // one decimal, for example 3.0 becomes "(3.0s)". String.format uses the default
                // locale, so some locales print a comma instead of a point.
                val label = if ((payload as MutableState<Boolean>).value) {
                    stringResource(2131887577) + " (" + String.format("%.1f", (context as FloatState).floatValue) + "s)"
                } else {
                    stringResource(2131887576)
                }
                Text(label, style = MaterialTheme.typography.labelSmall.copy(fontSize = 11.sp))
            }
            5 -> {
                // The count shown is the size of the result's more list, converted to a string for
                // the format argument.
                val text = stringResource(2131887755, (payload as RankedResult).more.size.toString())
                val expanded = context as MutableState<Boolean>
                // The toggle action holds the expanded state object itself and is recreated only
                // when that object changes.
                ToggleRow(text, expanded.value, remember(expanded) { StateAction(20, expanded) })
            }
            6 -> {
                val request = payload as (Int) -> Unit
                val menuOpen = context as MutableState<Boolean>
                // Both items share the same request callback and menu-open state; the first
                // integer argument, 0 or 1, is what distinguishes the two choices.
                DropdownMenuItem(
                    text = MenuItemLabels.firstLabel,
                    onClick = remember(request) { MenuChoice(0, request, menuOpen) },
                )
                DropdownMenuItem(
                    text = MenuItemLabels.secondLabel,
                    onClick = remember(request) { MenuChoice(1, request, menuOpen) },
                )
            }
            7 -> {
                val item = payload as LibraryItem
                // The scope must be a RowScope so the text column can take all width left over
                // beside the category label.
                with(scope as RowScope) {
                    Column(Modifier.weight(1f)) {
                        Text(item.title, overflow = TextOverflow.Ellipsis, maxLines = 1)
                        Text(
                            context as String,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
                // Each of the six category ordinals maps to its own label; an ordinal outside 0 to
                // 5 throws.
                val categoryLabel = when (item.category.ordinal) {
                    0 -> 2131887963
                    1 -> 2131887965
                    2 -> 2131887966
                    3 -> 2131887968
                    4 -> 2131887964
                    5 -> 2131887967
                    else -> throw NoWhenBranchMatchedException()
                }
                Text(stringResource(categoryLabel))
            }
            8 -> {
                val section = payload as ProColorSection
                val appContext = context as Context
                // Four sliders show the section's temperature, tint, vibrance and saturation, each
                // paired with a different integer tag, 2 through 5, on its change callback.
                ProSlider(2131889183, section.temperature, onValueChange = remember(appContext) { ProSliderChange(appContext, 2) })
                ProSlider(2131889185, section.tint, onValueChange = remember(appContext) { ProSliderChange(appContext, 3) })
                ProSlider(2131889186, section.vibrance, onValueChange = remember(appContext) { ProSliderChange(appContext, 4) })
                ProSlider(2131889182, section.saturation, onValueChange = remember(appContext) { ProSliderChange(appContext, 5) })
                Text(
                    stringResource(2131889184),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            9 -> ToneCurveSection()
            10 -> {
                // The saved index starts from the factory and indexes mixerColors, mixerColorNames
                // and the section's bands, so those three must have matching order and length.
                val selected = rememberSaveable(init = SavedIndexFactory(16)) as MutableIntState
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    mixerColors.forEachIndexed { index, swatch ->
                        Box(
                            Modifier
                                .size(26.dp)
                                .clip(CircleShape)
                                .background(swatch)
                                .border(
                                    2.dp,
                                    if (selected.intValue == index) MaterialTheme.colorScheme.primary else Color.Transparent,
                                    CircleShape,
                                )
                                .clickable(onClick = remember(selected, index) { IndexPick(index, selected, 4) }),
                        )
                    }
                }
                Text(stringResource(mixerColorNames[selected.intValue]), style = MaterialTheme.typography.labelMedium)
                val band = (payload as ProMixerSection).bands[selected.intValue]
                val appContext = context as Context
                // These callbacks receive the selected-index state object rather than its current
                // value, and they stay keyed on that object, so changing the selection does not
                // recreate them.
                ProSlider(2131889206, band.hue, onValueChange = remember(appContext, selected) { IndexedSliderChange(selected, appContext, 0) })
                ProSlider(2131889208, band.saturation, onValueChange = remember(appContext, selected) { IndexedSliderChange(selected, appContext, 1) })
                ProSlider(2131889207, band.luminance, onValueChange = remember(appContext, selected) { IndexedSliderChange(selected, appContext, 2) })
            }
            11 -> ColorGradingSection()
            12 -> CalibrationSection()
            13 -> {
                val section = payload as ProEffectsSection
                val appContext = context as Context
                ProSlider(2131889199, section.amount, onValueChange = remember(appContext) { ProSliderChange(appContext, 18) })
            }
            14 -> LightSection()
            15 -> SelectionToggleLabel()
            else -> {
                // Two strings are joined with a full-width colon into one label.
                Text(
                    stringResource(2131887078) + "\uff1a" + stringResource(2131887077),
                    style = MaterialTheme.typography.labelMedium,
                )
                // While enhancement mode is anything but OFF, only the enhancement notice is shown
                // and diagnostics are not read.
                if ((context as MutableState<EnhanceState>).value.mode != EnhanceMode.OFF) {
                    Text(
                        stringResource(2131886990),
                        color = MaterialTheme.colorScheme.tertiary,
                        style = MaterialTheme.typography.bodySmall,
                    )
                } else {
                    val diagnostics = payload as CoordinatorDiagnostics?
                    if (diagnostics != null) {
                        val temperature = diagnostics.temperature
                        // The heat warning appears only at 45.0 or above, with the temperature
                        // rounded to a whole number. For example, 46.6 shows 47 and 44.9 shows
                        // nothing; a null diagnostics value also shows nothing.
                        if (temperature >= 45.0) {
                            Text(
                                stringResource(2131886991, temperature.roundToInt().toString()),
                                color = MaterialTheme.colorScheme.tertiary,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a selector between point and parametric curves, with POINT as option 0 and any other
     * kind as option 1. Point mode adds a channel selector, a curve editor for that channel's
     * points and a reset button. Parametric mode instead shows four sliders for highlights,
     * lights, darks and shadows, with tags 7 through 10.
     */
    @Composable
    private fun ToneCurveSection() {
        val settings = payload as ProToneCurveSection
        val curveKind = settings.kind
        val appContext = context as Context
        OptionSelector(
            listOf(2131889197, 2131889196),
            if (curveKind == CurveKind.POINT) 0 else 1,
            remember(appContext) { ProSliderChange(appContext, 6) },
        )
        if (curveKind == CurveKind.POINT) {
            val channelIndex = rememberSaveable(init = SavedIndexFactory(15)) as MutableIntState
            // The saved index is used directly as a CurveChannel entry index, so it must stay
            // within the four channels that the selector offers.
            val channel = CurveChannel.entries[channelIndex.intValue]
            OptionSelector(
                listOf(2131889190, 2131889189, 2131889188, 2131889187),
                channelIndex.intValue,
                remember(channelIndex) { IndexSelection(channelIndex, 2) },
            )
            // Channel ordinals 0 to 3 choose the RGB, red, green or blue point list, and the
            // matching curve color in the next step; any other ordinal throws.
            val points = when (channel.ordinal) {
                0 -> settings.rgbPoints
                1 -> settings.redPoints
                2 -> settings.greenPoints
                3 -> settings.bluePoints
                else -> throw NoWhenBranchMatchedException()
            }
            val curveColor = when (channel.ordinal) {
                0 -> Color.White
                1 -> Color(0xFFFF5252)
                2 -> Color(0xFF69F0AE)
                3 -> Color(0xFF448AFF)
                else -> throw NoWhenBranchMatchedException()
            }
            // The editor callback is keyed on the channel as well as the Context, so switching
            // channels builds a new callback bound to the new channel.
            CurveEditor(points, curveColor, remember(appContext, channel) { BoundCallback(29, channel, appContext) })
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(2131886315),
                    Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
                // The reset action is bound to the currently shown channel, so it applies only to
                // the curve that is on screen.
                TextButton(
                    onClick = remember(appContext, channel) { BoundAction(14, channel, appContext) },
                    content = CurveResetLabel.content,
                )
            }
        } else {
            ProSlider(2131889193, settings.highlights, onValueChange = remember(appContext) { ProSliderChange(appContext, 7) })
            ProSlider(2131889194, settings.lights, onValueChange = remember(appContext) { ProSliderChange(appContext, 8) })
            ProSlider(2131889192, settings.darks, onValueChange = remember(appContext) { ProSliderChange(appContext, 9) })
            ProSlider(2131889195, settings.shadows, onValueChange = remember(appContext) { ProSliderChange(appContext, 10) })
        }
    }

    /**
     * A three-option selector chooses which grading wheel the hue, saturation and luminance
     * sliders edit. Index 0 is shadows, 1 is midtones, and any other value is highlights. Hue runs
     * over 0 to 360 and saturation over 0 to 100, each with its own label format, while luminance
     * uses the slider's default range. The blending slider is shared by all wheels and is tied
     * only to the Context, with tag 11.
     */
    @Composable
    private fun ColorGradingSection() {
        val wheelIndex = rememberSaveable(init = SavedIndexFactory(17)) as MutableIntState
        OptionSelector(
            listOf(2131889205, 2131889204, 2131889203),
            wheelIndex.intValue,
            remember(wheelIndex) { IndexSelection(wheelIndex, 3) },
        )
        val settings = payload as ProWheelSection
        val wheel = when (wheelIndex.intValue) {
            0 -> settings.shadows
            1 -> settings.midtones
            else -> settings.highlights
        }
        val appContext = context as Context
        ProSlider(
            2131889206,
            wheel.hue,
            0.0..360.0,
            remember { SliderLabelFormat(1) },
            remember(appContext, wheelIndex) { IndexedSliderChange(wheelIndex, appContext, 4) },
        )
        ProSlider(
            2131889208,
            wheel.saturation,
            0.0..100.0,
            remember { SliderLabelFormat(2) },
            remember(appContext, wheelIndex) { IndexedSliderChange(wheelIndex, appContext, 5) },
        )
        ProSlider(2131889207, wheel.luminance, onValueChange = remember(appContext, wheelIndex) { IndexedSliderChange(wheelIndex, appContext, 3) })
        ProSlider(2131889202, settings.blending, onValueChange = remember(appContext) { ProSliderChange(appContext, 11) })
    }

    /**
     * Six sliders show hue and saturation calibration for the red, green and blue primaries, each
     * tied to its own tag from 12 to 17.
     */
    @Composable
    private fun CalibrationSection() {
        val section = payload as ProCalibrationSection
        val appContext = context as Context
        ProSlider(2131889180, section.redHue, onValueChange = remember(appContext) { ProSliderChange(appContext, 12) })
        ProSlider(2131889181, section.redSaturation, onValueChange = remember(appContext) { ProSliderChange(appContext, 13) })
        ProSlider(2131889178, section.greenHue, onValueChange = remember(appContext) { ProSliderChange(appContext, 14) })
        ProSlider(2131889179, section.greenSaturation, onValueChange = remember(appContext) { ProSliderChange(appContext, 15) })
        ProSlider(2131889176, section.blueHue, onValueChange = remember(appContext) { ProSliderChange(appContext, 16) })
        ProSlider(2131889177, section.blueSaturation, onValueChange = remember(appContext) { ProSliderChange(appContext, 17) })
    }

    /**
     * Exposure uses a range of -2 to 2 with its own label format; contrast, highlights, shadows,
     * whites and blacks use the slider's default range, with tags 20 to 24.
     */
    @Composable
    private fun LightSection() {
        val section = payload as ProLightSection
        val appContext = context as Context
        ProSlider(
            2131889211,
            section.exposure,
            -2.0..2.0,
            remember { SliderLabelFormat(3) },
            remember(appContext) { ProSliderChange(appContext, 19) },
        )
        ProSlider(2131889210, section.contrast, onValueChange = remember(appContext) { ProSliderChange(appContext, 20) })
        ProSlider(2131889212, section.highlights, onValueChange = remember(appContext) { ProSliderChange(appContext, 21) })
        ProSlider(2131889213, section.shadows, onValueChange = remember(appContext) { ProSliderChange(appContext, 22) })
        ProSlider(2131889214, section.whites, onValueChange = remember(appContext) { ProSliderChange(appContext, 23) })
        ProSlider(2131889209, section.blacks, onValueChange = remember(appContext) { ProSliderChange(appContext, 24) })
    }

    /**
     * Only list sizes are compared, not contents, so an empty selection over an empty list also
     * shows the first label.
     */
    @Composable
    private fun SelectionToggleLabel() {
        // The label flips once every item is selected.
        val label = if ((payload as SnapshotStateList<*>).size == (context as List<*>).size) {
            stringResource(2131889660)
        } else {
            stringResource(2131889674)
        }
        Text(label, color = Color.White, style = MaterialTheme.typography.labelSmall)
    }
}
