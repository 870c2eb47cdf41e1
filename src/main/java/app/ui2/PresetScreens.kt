/*
 * Builds the Compose settings screen for color grading, backed by ProColorStore. SettingsScreen
 * loads the store once per context, collects its settings and preset flows, and renders a
 * PresetPicker plus seven collapsible sections, one per part of ProColorGrading. Every edit goes
 * through applySettings, which reads the store's current value, transforms it and saves it. The
 * store's flows then emit and recompose the screen. SliderSetting, DistributionChart and
 * SelectableRow are reusable input widgets, and two parallel eight-entry lists hold colors and
 * string resource ids.
 */
@file:JvmName("PresetScreens")

package app.ui2

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.lut.ProColorGrading
import app.lut.ProColorStore
import app.android.CurveLutBuilder

/**
 * Frames one collapsible settings section in a rounded, faintly tinted and outlined surface. The
 * header, the toggle and reset actions and the body are all handled by SettingsRowContent; this
 * function only supplies the frame.
 */
@Composable
fun SettingsItem(
    title: String,
    expanded: Boolean,
    onExpandToggle: () -> Unit,
    enabled: Boolean,
    onEnabledToggle: () -> Unit,
    onReset: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Arguments go to SettingsRowContent positionally, in an order that differs from this
    // function's own parameter list, so any change to that callee's parameter order must be
    // mirrored here.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.22f),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.2f)),
        content = {
            SettingsRowContent(expanded, enabled, title, onExpandToggle, onEnabledToggle, onReset, content)
        },
    )
}

/**
 * Labeled slider bound to a Double. The value label is recomputed from the value passed in, not
 * from the slider's internal state, so the caller must feed the new value back for the label and
 * thumb to move. With the default formatter, 12.6 is shown as "13".
 */
@Composable
fun SliderSetting(
    labelResId: Int,
    value: Double,
    valueRange: ClosedFloatingPointRange<Double> = -100.0..100.0,
    valueLabel: (Double) -> String = { "%.0f".format(it) },
    onValueChange: (Double) -> Unit,
) {
    // The Double range is narrowed to Float below, because Material3 Slider works only in Float;
    // the default −100..100 becomes −100f..100f.
    val range = valueRange
    Column {
        // The label takes weight 1f, which pushes the value text to the row's trailing edge.
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(labelResId),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodySmall,
            )
            Text(
                text = valueLabel(value),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        // Each drag emits continuously through onValueChange, so callers receive many updates per
        // gesture.
        Slider(
            value = value.toFloat(),
            onValueChange = { newValue ->
                onValueChange(newValue.toDouble())
            },
            valueRange = range.start.toFloat()..range.endInclusive.toFloat(),
        )
    }
}

/**
 * Square curve editor. Control points are kept normalized to 0..1 with y pointing up, and the
 * curve is drawn from a lookup table that CurveLutBuilder derives from those points. A tap appends
 * a point and a drag moves the nearest one; both report a whole new list rather than mutating the
 * old one.
 */
@Composable
fun DistributionChart(
    points: List<Offset>,
    curveColor: Color,
    onPointsChange: (List<Offset>) -> Unit,
) {
    // The pointerInput blocks are keyed on Unit, so their gesture coroutines are never restarted.
    // Reading the points and the callback through rememberUpdatedState lets those long-lived
    // lambdas see the latest list instead of the one captured on first composition.
    val currentPoints by rememberUpdatedState(points)
    val currentOnPointsChange by rememberUpdatedState(onPointsChange)
    val colors = MaterialTheme.colorScheme
    val gridColor = colors.outline.copy(alpha = 0.25f)
    // The table is rebuilt only when the points list changes; recompositions caused by color or
    // theme reuse the cached result.
    val lut = remember(points) { CurveLutBuilder.buildCurveLut(points) }
    Box(
        modifier = Modifier.fillMaxWidth().widthIn(max = 320.dp).aspectRatio(1f).padding(4.dp),
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(colors.surfaceVariant.copy(alpha = 0.3f), RoundedCornerShape(8.dp))
                .pointerInput(Unit) {
                    // A tap adds a control point at the tapped position (normalized, y pointing up)
                    detectTapGestures { position ->
                        val point = Offset(
                            (position.x / size.width).coerceIn(0f, 1f),
                            (1f - position.y / size.height).coerceIn(0f, 1f),
                        )
                        // The point is appended to the end of the list. Tapping at (150, 75) on a
                        // 300×300 canvas adds (0.5, 0.75).
                        currentOnPointsChange(currentPoints + point)
                    }
                }
                .pointerInput(Unit) {
                    // Dragging moves the control point closest to the pointer
                    detectDragGestures { change, _ ->
                        val point = Offset(
                            (change.position.x / size.width).coerceIn(0f, 1f),
                            (1f - change.position.y / size.height).coerceIn(0f, 1f),
                        )
                        // Nearest is measured by Euclidean distance in normalized space. With an
                        // empty list, minByOrNull returns null and the drag does nothing.
                        val nearest = currentPoints.indices.minByOrNull { (currentPoints[it] - point).getDistance() }
                        if (nearest != null) {
                            // A copy is edited so that the list held by the caller is never
                            // modified in place.
                            currentOnPointsChange(currentPoints.toMutableList().also { it[nearest] = point })
                        }
                    }
                },
        ) {
            // Draws three vertical and three horizontal grid lines at 1/4, 2/4 and 3/4 of the
            // size, splitting the canvas into a 4×4 grid.
            for (step in 1..3) {
                val x = size.width * step / 4f
                val y = size.height * step / 4f
                drawLine(gridColor, Offset(x, 0f), Offset(x, size.height))
                drawLine(gridColor, Offset(0f, y), Offset(size.width, y))
            }
            // At least two entries are needed to form a line segment. Smaller tables draw no
            // curve, but the control points are still drawn.
            if (lut.size > 1) {
                val path = Path()
                // Entries are spread evenly across the width: with 256 entries, index 255 maps to
                // x = width and index 0 to x = 0.
                lut.forEachIndexed { index, level ->
                    val x = size.width * index / (lut.size - 1)
                    // The level is flipped so that 1 lands at the top edge and 0 at the bottom,
                    // matching the normalized y used by the gestures.
                    val y = size.height * (1f - level)
                    // The first entry starts the path and every later entry extends it with a
                    // straight segment.
                    if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
                }
                // The stroke width is converted from dp to pixels so the curve looks the same on
                // any screen density.
                drawPath(path, curveColor, style = Stroke(width = 2.dp.toPx()))
            }
            // Each control point is drawn by inverting the gesture normalization, so the dot
            // appears where the user tapped.
            points.forEach { point ->
                drawCircle(
                    curveColor,
                    radius = 4.dp.toPx(),
                    center = Offset(point.x * size.width, (1f - point.y) * size.height),
                )
            }
        }
    }
}

/**
 * Single-choice chip row. Each chip takes an equal share of the width, and selection is by list
 * position; a selectedIndex outside the list, such as −1, leaves every chip unselected.
 */
@Composable
fun SelectableRow(labels: List<Int>, selectedIndex: Int, onSelect: (Int) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The index is passed back to onSelect rather than the resource id, so callers map it to
        // their own options.
        labels.forEachIndexed { idx, labelResId ->
            val isSelected = selectedIndex == idx
            FilterChip(
                selected = isSelected,
                onClick = {
                    onSelect(idx)
                },
                label = { Text(stringResource(labelResId)) },
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * Shows saved presets and an add flow inside a surface, and opens a dialog for deleting presets.
 * The presets list is ordered name/grading pairs, and selection and deletion identify a preset by
 * its name.
 */
@Composable
fun PresetPicker(
    presets: List<Pair<String, ProColorGrading>>,
    onSelect: (String) -> Unit,
    onAdd: (String, ProColorGrading) -> Unit,
    onDelete: (String) -> Unit,
) {
    // Uses rememberSaveable, so the editing flag survives configuration changes.
    val editing = rememberSaveable { mutableStateOf(false) }
    // Uses plain remember, so the dialog closes again if the activity is recreated. The
    // MutableState is handed to PresetPickerContent as manageMode, which lets that callee open the
    // dialog.
    val showManageDialog = remember { mutableStateOf(false) }
    // The suggested name follows the list size, so two existing presets give "Preset 3".
    val placeholder = "Preset ${presets.size + 1}"

    Surface(
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.25f),
    ) {
        PresetPickerContent(
            onSelect = onSelect,
            presets = presets,
            customEditing = editing,
            onAddPreset = onAdd,
            draftName = placeholder,
            manageMode = showManageDialog,
        )
    }

    // Dismissing the dialog and pressing OK both just close it; any deletions have already gone
    // straight to onDelete.
    if (showManageDialog.value) {
        AlertDialog(
            onDismissRequest = { showManageDialog.value = false },
            confirmButton = {
                TextButton(onClick = { showManageDialog.value = false }) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            title = { Text("Presets") },
            text = {
                ManagePresetsList(
                    presets = presets,
                    onDeletePreset = onDelete,
                )
            },
        )
    }
}

/**
 * Top-level color grading screen. All state lives in ProColorStore; this function keeps only the
 * UI expansion flags.
 */
@Composable
fun SettingsScreen(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Keyed on the context, so the store is loaded once and reloaded only if a different context
    // appears.
    LaunchedEffect(context) {
        ProColorStore.load(context)
    }
    // Collecting both flows as state makes every save in ProColorStore recompose this screen with
    // the new values.
    val settings by ProColorStore.settings.collectAsState()
    val presetList by ProColorStore.presets.collectAsState()
    // Each of the seven sections has its own saveable expansion flag, so open sections stay open
    // across rotation.
    val toneExpanded = rememberSaveable { mutableStateOf(false) }
    val whiteBalanceExpanded = rememberSaveable { mutableStateOf(false) }
    val curvesExpanded = rememberSaveable { mutableStateOf(false) }
    val colorMixerExpanded = rememberSaveable { mutableStateOf(false) }
    val colorGradingExpanded = rememberSaveable { mutableStateOf(false) }
    val vignetteExpanded = rememberSaveable { mutableStateOf(false) }
    val grainExpanded = rememberSaveable { mutableStateOf(false) }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(
            text = stringResource(2131889235),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleSmall,
        )
        Text(
            text = stringResource(2131886316),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )

        // Selecting a preset looks it up by name and takes the first match; an unknown name does
        // nothing. The transform ignores the current value, so applying a preset replaces every
        // section at once.
        PresetPicker(
            presets = presetList.map { preset -> Pair(preset.name, preset.settings) },
            onSelect = { name ->
                presetList.firstOrNull { it.name == name }?.let { preset ->
                    applySettings(context) { preset.settings }
                }
            },
            onAdd = { name, grading -> ProColorStore.addPreset(context, name, grading) },
            onDelete = { name -> ProColorStore.deletePreset(context, name) },
        )

        // Each section follows the same pattern. Toggling flips the enabled flag of the section
        // read at this composition, and reset copies only that section from a default
        // ProColorGrading(), leaving the other sections as they are.
        val tone = settings.tone
        // Section titles and the two header texts above come from compiled string resource ids.
        SettingsItem(
            title = stringResource(2131889232),
            expanded = toneExpanded.value,
            onExpandToggle = {
                toneExpanded.value = !toneExpanded.value
            },
            enabled = tone.enabled,
            onEnabledToggle = {
                applySettings(context) { it.copy(tone = tone.copy(enabled = !tone.enabled)) }
            },
            onReset = {
                applySettings(context) { it.copy(tone = ProColorGrading().tone) }
            },
            content = {
                ToneEditor(tone, context)
            },
        )

        val whiteBalance = settings.whiteBalance
        SettingsItem(
            title = stringResource(2131889228),
            expanded = whiteBalanceExpanded.value,
            onExpandToggle = {
                whiteBalanceExpanded.value = !whiteBalanceExpanded.value
            },
            enabled = whiteBalance.enabled,
            onEnabledToggle = {
                applySettings(context) { it.copy(whiteBalance = whiteBalance.copy(enabled = !whiteBalance.enabled)) }
            },
            onReset = {
                applySettings(context) { it.copy(whiteBalance = ProColorGrading().whiteBalance) }
            },
            content = {
                WhiteBalanceEditor(whiteBalance, context)
            },
        )

        val curves = settings.curves
        SettingsItem(
            title = stringResource(2131889229),
            expanded = curvesExpanded.value,
            onExpandToggle = {
                curvesExpanded.value = !curvesExpanded.value
            },
            enabled = curves.enabled,
            onEnabledToggle = {
                applySettings(context) { it.copy(curves = curves.copy(enabled = !curves.enabled)) }
            },
            onReset = {
                applySettings(context) { it.copy(curves = ProColorGrading().curves) }
            },
            content = {
                CurvesEditor(curves, context)
            },
        )

        val colorMixer = settings.colorMixer
        SettingsItem(
            title = stringResource(2131889234),
            expanded = colorMixerExpanded.value,
            onExpandToggle = {
                colorMixerExpanded.value = !colorMixerExpanded.value
            },
            enabled = colorMixer.enabled,
            onEnabledToggle = {
                applySettings(context) { it.copy(colorMixer = colorMixer.copy(enabled = !colorMixer.enabled)) }
            },
            onReset = {
                applySettings(context) { it.copy(colorMixer = ProColorGrading().colorMixer) }
            },
            content = {
                ColorMixerEditor(colorMixer, context)
            },
        )

        val colorGrading = settings.colorGrading
        SettingsItem(
            title = stringResource(2131889231),
            expanded = colorGradingExpanded.value,
            onExpandToggle = {
                colorGradingExpanded.value = !colorGradingExpanded.value
            },
            enabled = colorGrading.enabled,
            onEnabledToggle = {
                applySettings(context) { it.copy(colorGrading = colorGrading.copy(enabled = !colorGrading.enabled)) }
            },
            onReset = {
                applySettings(context) { it.copy(colorGrading = ProColorGrading().colorGrading) }
            },
            content = {
                ColorGradingEditor(colorGrading, context)
            },
        )

        val vignette = settings.vignette
        SettingsItem(
            title = stringResource(2131889227),
            expanded = vignetteExpanded.value,
            onExpandToggle = {
                vignetteExpanded.value = !vignetteExpanded.value
            },
            enabled = vignette.enabled,
            onEnabledToggle = {
                applySettings(context) { it.copy(vignette = vignette.copy(enabled = !vignette.enabled)) }
            },
            onReset = {
                applySettings(context) { it.copy(vignette = ProColorGrading().vignette) }
            },
            content = {
                VignetteEditor(vignette, context)
            },
        )

        val grain = settings.grain
        SettingsItem(
            title = stringResource(2131889230),
            expanded = grainExpanded.value,
            onExpandToggle = {
                grainExpanded.value = !grainExpanded.value
            },
            enabled = grain.enabled,
            onEnabledToggle = {
                applySettings(context) { it.copy(grain = grain.copy(enabled = !grain.enabled)) }
            },
            onReset = {
                applySettings(context) { it.copy(grain = ProColorGrading().grain) }
            },
            content = {
                GrainEditor(grain, context)
            },
        )
    }
}

/**
 * Read-modify-write on the store. The transform receives the value held in settingsState at call
 * time, not the value captured at the last composition, and its result is persisted through save.
 */
fun applySettings(context: Context, transform: (ProColorGrading) -> ProColorGrading) {
    ProColorStore.save(context, transform(ProColorStore.settingsState.value))
}

/**
 * Eight colors, listed in the same order as presetLabelIds, so the same index pairs a color with
 * its label.
 */
val presetColors = listOf(
    Color(4293212469L),
    Color(4294675456L),
    Color(4294826037L),
    Color(4282622023L),
    Color(4278234305L),
    Color(4280191205L),
    Color(4287505578L),
    Color(4292352864L),
)

/**
 * Eight string resource ids that pair by index with presetColors; both lists must keep the same
 * length and order.
 */
val presetLabelIds = listOf(
    2131889174,
    2131889172,
    2131889175,
    2131889170,
    2131889168,
    2131889169,
    2131889173,
    2131889171,
)
