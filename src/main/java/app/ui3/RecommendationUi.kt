/*
 * Draws the performance advice overlay, a one-line status pill and the reminder settings, all
 * driven by `PerfAdviceController` state flows. `renderStatus` starts the calibration loop once,
 * then reads `profileState`. A banner view goes to `renderAdvice` with a prepared resolution
 * label. Other views become a pill built from the view kind, or from a pending notice, and the
 * pill may call `restore` when clicked. `renderReminderSettings` loads the controller once and
 * binds its chips to `remindState`. The format helpers at the end turn heights and fractions into
 * the labels that all three use.
 */
package app.ui3

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.enhance.Calibrated
import app.enhance.EnhancementController
import app.enhance.LoadState
import app.enhance.PerfAdviceController
import app.enhance.PerfAdviceView
import app.enhance.RecordingDrop
import app.enhance.ScalingMode
import app.enhance.UiState
import app.ui2.PerfCalibrationLoop
import java.util.Locale
import kotlin.math.roundToInt

@Composable
fun renderAdvice(view: PerfAdviceView, resolutionText: String) {
    // Drop rate when it is high or no GPU timing is known, GPU frame times otherwise
    val detail = if (view.dropPercent >= 5.0 || view.gpuP95Ms <= 0.0) {
        // `dropPercent` is a percentage, but `formatPercent` expects a fraction. For example, 7.5
        // becomes 0.075, which is shown as "7.5%".
        stringResource(2131889042, resolutionText, formatPercent(view.dropPercent / 100.0))
    } else {
        stringResource(
            2131889043,
            resolutionText,
            String.format(Locale.US, "%.1f", view.gpuP95Ms),
            String.format(Locale.US, "%.1f", view.gpuLineMs / 0.85)
        )
    }
    Column(
        modifier = Modifier
            .widthIn(max = 560.dp)
            .background(Color.Black.copy(alpha = 0.72f), RoundedCornerShape(12.dp))
            .padding(14.dp, 10.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        // The headline resource is chosen only by whether the verdict is `CANNOT_KEEP_UP`.
        val kept = view.verdict == LoadState.CANNOT_KEEP_UP
        val headline = stringResource(if (kept) 2131889038 else 2131889054)
        Text(
            headline,
            color = Color.White,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleSmall
        )
        Text(
            detail,
            color = Color.White.copy(alpha = 0.85f),
            style = MaterialTheme.typography.bodySmall
        )
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // The accept button appears only when there is a height to suggest or frame generation
            // should go off. When both hold, its label shows the height.
            if (view.recommendedHeight >= 0 || view.recommendFrameGenOff) {
                // What accepting, keeping and never reminding do is left to the controller. These
                // buttons only forward the click.
                Button(onClick = PerfAdviceController::acceptRecommendation) {
                    Text(
                        if (view.recommendedHeight >= 0) formatResolution(view.recommendedHeight)
                        else "Turn off frame generation"
                    )
                }
            }
            Button(onClick = PerfAdviceController::keepForThisRun) {
                Text("Keep for this run")
            }
            Button(onClick = PerfAdviceController::keepAndNeverRemind) {
                Text("Keep, never remind")
            }
        }
    }
}

@Composable
fun renderStatus(sourceFps: () -> Int, enabled: Boolean, modifier: Modifier = Modifier) {
    // Both checks return before `LaunchedEffect`, so on these devices the calibration loop is
    // never started and nothing is drawn.
    if (Build.VERSION.SDK_INT < 33) return
    if (!EnhancementController.isEnabledBySystem()) return
    val context = LocalContext.current
    // `rememberUpdatedState` lets the long-running loop read the newest flag and frame-rate source
    // without being restarted on each recomposition.
    val currentEnabled by rememberUpdatedState(enabled)
    val currentSourceFps by rememberUpdatedState(sourceFps)

    // The `Unit` key starts the loop once when this composable enters composition, and it is
    // cancelled when the composable leaves.
    LaunchedEffect(Unit) {
        PerfCalibrationLoop.run(context, { currentSourceFps() }, { currentEnabled })
    }

    val state by PerfAdviceController.profileState.collectAsState()
    val view = state.view
    Box(
        modifier = modifier.fillMaxSize().padding(start = 12.dp, top = 10.dp, end = 12.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        if (view.kind == UiState.BANNER) {
            val appliedHeight = state.settingHeight
            // With no applied height the label is empty. Without upscaling it is the plain
            // resolution. With upscaling it is wrapped in the same resource as `formatFps`, so
            // 1440 gives that text around "1440p".
            val resolutionLabel = if (appliedHeight <= 0 || !state.upscaling) {
                if (appliedHeight > 0) formatResolution(appliedHeight) else ""
            } else {
                stringResource(2131889057, formatResolution(appliedHeight))
            }
            renderAdvice(view, resolutionLabel)
        } else {
            val current = state
            val shown = current.view
            val inset = " · " + stringResource(2131889036)
            // The branch uses the enum ordinal, so reordering `UiState` changes which text
            // appears. The pair holds the text and an optional click action, and a null pair draws
            // nothing.
            val label: Pair<String, (() -> Unit)?>? = when (shown.kind.ordinal) {
                2 -> {
                    val value = stringResource(2131889041)
                    Pair(value, { })
                }
                3, 4 -> {
                    // `recoverReady` takes precedence over `autoPaused`, which takes precedence
                    // over the lowered-resolution message.
                    val base = if (shown.recoverReady) {
                        stringResource(2131889046) + inset
                    } else if (shown.autoPaused) {
                        stringResource(2131889040) + inset
                    } else {
                        // A concrete resolution is named only when upscaling and a lowered height
                        // is known. Otherwise a generic resource text is used.
                        val resolution = if (current.upscaling && current.autoLoweredHeight > 0) {
                            formatResolution(current.autoLoweredHeight)
                        } else {
                            stringResource(2131889056)
                        }
                        stringResource(2131889039, resolution) + inset
                    }
                    Pair(base, PerfAdviceController::restore)
                }
                5 -> {
                    // A frame-generation restore takes precedence over a height. A height of zero
                    // or less falls back to `formatFps`'s generic text.
                    val restoreValue = if (shown.restoreFrameGen) {
                        stringResource(2131889055)
                    } else {
                        formatFps(shown.restoreHeight)
                    }
                    val value = stringResource(2131889047, restoreValue) + inset
                    Pair(value, PerfAdviceController::restore)
                }
                6 -> {
                    val value = stringResource(2131889044) + inset
                    Pair(value, PerfAdviceController::restore)
                }
                else -> when (val notice = current.notice) {
                    is RecordingDrop -> {
                        // Kinds not matched above fall back to the current notice. `RecordingDrop`
                        // carries a fraction, which is passed to `formatPercent` unchanged.
                        val value = stringResource(2131889045, formatPercent(notice.fraction))
                        Pair(value, null)
                    }
                    is Calibrated -> {
                        val value = stringResource(2131889037, formatFps(notice.height))
                        Pair(value, null)
                    }
                    // With neither a matching kind nor a notice, the label is null and no pill is
                    // drawn.
                    null -> null
                }
            }

            if (label != null) {
                val (text, secondary) = label
                val style = MaterialTheme.typography.labelMedium
                val background = Modifier.background(Color.Black.copy(alpha = 0.62f), RoundedCornerShape(12.dp))
                // The click handler sits between the background and the padding, so the whole
                // padded pill is the touch target. Long text is cut to one line with an ellipsis.
                Text(
                    text,
                    modifier = (if (secondary != null) background.clickable(onClick = secondary) else background)
                        .padding(10.dp, 5.dp),
                    color = Color.White,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = style
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun renderReminderSettings(modifier: Modifier) {
    val context = LocalContext.current

    // Stored settings are loaded once on entry, and the chips below reflect them only after the
    // flows emit.
    LaunchedEffect(Unit) {
        PerfAdviceController.load(context)
    }

    val remind by PerfAdviceController.remindState.collectAsState()
    val hasNever by PerfAdviceController.hasNeverState.collectAsState()

    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(stringResource(2131889053), style = MaterialTheme.typography.labelLarge)

        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            val choices = listOf(
                Pair(ScalingMode.REMIND, 2131889051),
                Pair(ScalingMode.AUTO_LOWER, 2131889048),
                Pair(ScalingMode.IGNORE, 2131889050)
            )
            // Selection follows `remindState`. Clicking goes through
            // `EnhancementController.setSwitch`, so a chip turns selected only when that flow
            // later emits the new mode.
            choices.forEach { (choice, resourceId) ->
                FilterChip(
                    selected = remind == choice,
                    onClick = { EnhancementController.setSwitch(choice) },
                    label = { Text(stringResource(resourceId)) }
                )
            }
        }

        Text(
            stringResource(2131889049),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )

        // The button is enabled only while `hasNeverState` reports that some reminder was marked
        // never.
        Button(onClick = PerfAdviceController::resetNeverReminders, enabled = hasNever) {
            Text("Reset")
        }
    }
}

fun formatResolution(height: Int): String {
    // Heights of 2160 and above become "4K", and any other height gets a "p" suffix, so 1080 gives
    // "1080p" and 2400 gives "4K".
    return if (height >= 2160) "4K" else (height.toString() + "p")
}

fun formatPercent(percent: Double): String {
    val value = percent * 100.0
    // The threshold is tested on the fraction. Below 0.1 one decimal is kept, so 0.034 gives
    // "3.4%". From 0.1 up the value is rounded, so 0.126 gives "13%".
    return if (percent < 0.1) {
        String.format(Locale.US, "%.1f%%", value)
    } else {
        value.roundToInt().toString() + "%"
    }
}

@Composable
fun formatFps(height: Int): String {
    // Heights of zero or less map to a generic resource text. Any other height is wrapped in the
    // same resource that `renderStatus` uses for upscaled resolutions.
    return if (height <= 0) {
        stringResource(2131889056)
    } else {
        stringResource(2131889057, formatResolution(height))
    }
}
