/*
 * Renders the stats panel body as a row with two parts: a 68 dp box that stacks a canvas ring
 * under a percentage and a "GPU" label, then a weighted column with a title line and label/value
 * metric rows. Every value string is built during composition from the profile, the optional
 * diagnostics, the budget and the current FPS sample. Each value falls back to the shared dash
 * when its inputs are absent. Because fps.value is read here, these rows recompose when that state
 * changes.
 */
package app.ui2

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.brariria.capturestudio.R
import java.util.Locale
import app.enhance.CoordinatorDiagnostics
import app.enhance.FpsSample
import app.enhance.UpscalerProfile

/**
 * Body of the stats panel. Shows:
 *   - a progress ring with the percentage and a "GPU" label
 *   - a title and the upscaler status
 *   - metric rows from the coordinator diagnostics and the FPS sample
 *
 * Missing values are rendered as `—`.
 */
@Composable
internal fun StatsPanelContent(
    accentStart: Color,
    accentEnd: Color,
    progressFraction: Float?,
    profile: UpscalerProfile,
    diag: CoordinatorDiagnostics?,
    budgetMs: Float,
    fps: MutableState<FpsSample?>,
    valueTextStyle: TextStyle,
) {
    val enabled = profile.enabled
    // The upscaler counts as active only when the profile is enabled and diagnostics exist. This
    // flag picks the status label and gates the three FPS rows, while the GPU, latency and SR rows
    // repeat the same check inline.
    val hasUpscaler = enabled && diag != null
    // fpsText and fpsSizeText hard-code the same dash literal, so a change here must be mirrored
    // there.
    val emptyValue = "—"
    Row(
        modifier = Modifier.padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier.size(68.dp), contentAlignment = Alignment.Center) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                // Draws in the canvas draw scope with both accent colors and the fraction, which
                // may be null.
                RingProgressPainter(accentStart, accentEnd, progressFraction)
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The percentage truncates and is not clamped. 0.456 shows "45%", 1.2 shows
                // "120%", and null shows the dash.
                Text(
                    text = progressFraction?.let { "${(it * 100).toInt()}%" } ?: emptyValue,
                    style = MaterialTheme.typography.titleSmall,
                )
                Text(
                    text = "GPU",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        // Weight 1f gives this column all width left after the 68 dp ring box and the 14 dp gap.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.diag_overlay_title),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.labelMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    text = if (hasUpscaler) stringResource(R.string.diag_state_active) else stringResource(R.string.diag_state_disabled),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                    softWrap = false,
                    maxLines = 1,
                )
            }
            // Key metrics
            val srSummary = if (!enabled || diag == null) {
                emptyValue
            } else {
                // The extent appears only when workingExtent.isValid() is true, and the pass count
                // is added only when it is positive. A 1920 by 1080 extent with two passes gives
                // "1920×1080 · Lanczos2×2", and with zero passes gives "1920×1080".
                buildString {
                    if (diag.workingExtent.isValid()) {
                        append("${diag.workingExtent.width}×${diag.workingExtent.height}")
                        if (diag.srPassCount > 0) append(" · Lanczos2×${diag.srPassCount}")
                    } else {
                        append(emptyValue)
                    }
                }
            }
            val gpuTime = if (enabled && diag != null) {
                val measured = diag.lastMeasuredGpuMs
                when {
                    // An unsupported timer query shows the paused label even when a measurement
                    // exists. Otherwise a missing measurement shows the dash.
                    !diag.timerQuerySupported -> stringResource(R.string.diag_state_paused)
                    // Locale.US keeps the decimal point a dot on any device locale. For example,
                    // 3.456 ms against an 8 ms budget gives "3.46 / 8.0 ms".
                    measured != null -> String.format(Locale.US, "%.2f / %.1f ms", measured.toDouble(), budgetMs)
                    else -> emptyValue
                }
            } else emptyValue
            val latency = if (enabled && diag != null) {
                // With one decimal place, 12.34 gives "12.3 ms".
                diag.lastAppPipelineLatencyMs?.let { String.format(Locale.US, "%.1f ms", it.toDouble()) } ?: emptyValue
            } else emptyValue

            // List order is display order. The color path row is a fixed string that does not
            // depend on the profile or the diagnostics.
            val rows = listOf(
                Pair(stringResource(R.string.diag_row_gpu_time), gpuTime),
                Pair(stringResource(R.string.diag_row_pipeline_latency), latency),
                Pair(stringResource(R.string.diag_row_color_path), stringResource(R.string.diag_color_path_upipe)),
                Pair(stringResource(R.string.live_fps_label), fpsText(hasUpscaler, fps) { it.rendered }),
                Pair(stringResource(R.string.live_capture_fps_label), fpsText(hasUpscaler, fps) { it.capture }),
                Pair(stringResource(R.string.live_frame_size_label), fpsSizeText(hasUpscaler, fps)),
                Pair(stringResource(R.string.diag_row_sr_pipeline), srSummary),
            )
            // The weighted label ellipsizes first, so each value keeps one line at its row's right
            // edge.
            for ((label, value) in rows) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = label,
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                    )
                    Text(
                        text = value,
                        style = valueTextStyle,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/**
 * The pick lambda chooses the sample field, and %.0f rounds to whole numbers, so 59.6 gives "60
 * fps".
 */
private fun fpsText(has: Boolean, fps: MutableState<FpsSample?>, pick: (FpsSample) -> Float): String =
    if (has) fps.value?.let { String.format(Locale.US, "%.0f fps", pick(it)) } ?: "—" else "—"

/**
 * Width and height print as whole numbers, for example "1920 / 1080".
 */
private fun fpsSizeText(has: Boolean, fps: MutableState<FpsSample?>): String =
    if (has) fps.value?.let { String.format(Locale.US, "%.0f / %.0f", it.width, it.height) } ?: "—" else "—"
