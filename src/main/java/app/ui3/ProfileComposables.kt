/*
 * Builds four Compose panels for the profile screen: hold-to-compare with reset, a live
 * frame-stats monitor, a saved-preset strip with its dialogs, and a display signal panel. Profile
 * changes leave only through the caller's push callback, and each panel keeps its own remembered
 * UI state. PresetSection reads and writes through a PresetStore and reloads its list after each
 * of its own writes. MonitorSection and SignalSection only derive display values (budget, ratio,
 * bar color, refresh rate, HDR support) and pass them to content composables from app.ui2.
 */
package app.ui3

import com.brariria.capturestudio.R
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import app.enhance.CoordinatorDiagnostics
import app.enhance.DiagnosticsSampler
import app.enhance.NamedPreset
import app.enhance.Preset
import app.enhance.PresetStore
import app.enhance.UpscalerProfile
import app.ui2.CameraInfoContent
import app.ui2.StatsPanelContent

/**
 * Hold-to-compare pill + reset affordance. The pill switches to the primary
 * color while held and restores the current profile on release.
 */
@Composable
fun HoldCompareSection(
    profile: UpscalerProfile,
    push: (UpscalerProfile) -> Unit,
    onReset: () -> Unit,
) {
    // The pointerInput(Unit) block below starts once and is never restarted, so reading profile
    // there directly would keep the first value; this state lets a release push the latest
    // profile.
    val currentProfile by rememberUpdatedState(profile)
    // Drives both the pill color and its label, and is written only from the pointer loop.
    var holding by remember { mutableStateOf(false) }

    val pillBg = if (holding) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Hold button fills remaining width; reset size-wraps to the far right.
        Surface(
            modifier = Modifier
                .weight(1f)
                .heightIn(min = 44.dp)
                .testTag("v21_hold_compare")
                .pointerInput(Unit) {
                    // One loop handles the whole gesture stream for the life of the modifier, with
                    // no separate down and up handlers.
                    awaitPointerEventScope {
                        while (true) {
                            // The Initial pass sees events before child content does, and nothing
                            // here consumes them.
                            val down = awaitPointerEvent(PointerEventPass.Initial)
                            // This runs on every event while any pointer is down, moves included,
                            // so DEBUG_BYPASS is pushed again each time, not just once per press.
                            if (down.changes.any { it.pressed }) {
                                holding = true
                                push(UpscalerProfile.DEBUG_BYPASS)
                            }
                            // With several fingers, the current profile is restored only after the
                            // last one lifts. An event with an empty changes list also lands here,
                            // because all() on an empty list is true.
                            if (down.changes.all { !it.pressed }) {
                                holding = false
                                push(currentProfile)
                            }
                        }
                    }
                },
            shape = RoundedCornerShape(20.dp),
            color = pillBg,
        ) {
            Box(contentAlignment = Alignment.Center) {
                Text(
                    if (holding) stringResource(R.string.ui_release_to_compare) else stringResource(R.string.ui_hold_to_compare),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        // Reset only forwards to onReset; this section changes no state of its own for it.
        ActionButton(
            onClick = onReset,
            modifier = Modifier.heightIn(min = 44.dp),
        ) {
            Text(
                stringResource(R.string.ui_reset),
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/** Live frame stats: GPU p95 measured against 85% of the output frame budget. */
@Composable
fun MonitorSection(
    diagnostics: CoordinatorDiagnostics?,
    profile: UpscalerProfile,
) {
    // The sampler is kept across recompositions so it can carry state from one diagnostics update
    // to the next.
    val sampler = remember { DiagnosticsSampler() }
    // The sample is held as an untyped value and passed through to StatsPanelContent without being
    // inspected here.
    var sample by remember { mutableStateOf<Any?>(null) }
    // Keyed on diagnostics, so the sampler runs once each time a new diagnostics value arrives,
    // and the result is stored for the next composition.
    LaunchedEffect(diagnostics) {
        sample = sampler.update(diagnostics)
    }

    val small = MaterialTheme.typography.labelSmall.copy(fontFamily = FontFamily.Monospace)
    // A null diagnostics gives fps 0.0, which the next line replaces with 60.
    val fps = diagnostics?.fps ?: 0.0
    val fpsForBudget = if (fps.isFinite() && fps > 1.0) fps else 60.0
    val gpuP95Ms = diagnostics?.gpuP95Ms
    val outputDiv = if (diagnostics?.halfRes == true) 2 else 1 // halfRes path output fps ≈ fps/2
    // With fps 60 the budget is 1000 / 60 * 0.85 ≈ 14.17 ms. When halfRes is set the output frame
    // interval doubles, so the budget becomes 1000 / 30 * 0.85 ≈ 28.33 ms. A NaN, infinite or ≤ 1 fps falls
    // back to 60.
    val budgetMs = (1000.0 / (fpsForBudget / maxOf(1, outputDiv)) * 0.85).toFloat()

    // Null when p95 is missing, NaN, infinite or negative. For example, a p95 of 10 ms against a
    // 14.17 ms budget gives a ratio of about 0.71.
    val gpuRatio: Float? = gpuP95Ms?.takeUnless { it.isNaN() || it.isInfinite() || it < 0.0 }
        ?.let { p95 -> if (budgetMs > 0f) (p95 / budgetMs).toFloat() else null }

    // Below 0.7 of the budget, below 1.0, and at or above 1.0 each get their own fixed color, and
    // a null ratio uses the theme outline. The 0.71 example falls in the middle band.
    val gpuBarColor = when {
        gpuRatio == null -> MaterialTheme.colorScheme.outline
        gpuRatio < 0.7f -> Color(0xFF34C759)
        gpuRatio < 1.0f -> Color(0xFFFF9F0A)
        else -> Color(0xFFFF453A)
    }

    Surface(
        modifier = Modifier.fillMaxWidth().testTag("v21_monitor"),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55f),
    ) {
        StatsPanelContent(
            accent = MaterialTheme.colorScheme.surfaceVariant,
            gpuBarColor = gpuBarColor,
            gpuRatio = gpuRatio,
            profile = profile,
            diagnostics = diagnostics,
            budgetMs = budgetMs,
            sample = sample,
            small = small,
        )
    }
}

/** Preset list + save action. Tap applies a preset, long-press opens its management dialog. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PresetSection(
    profile: UpscalerProfile,
    push: (UpscalerProfile) -> Unit,
) {
    val context = LocalContext.current
    // Store and list are created once. After that the list is reloaded only after this section's
    // own save, rename or delete.
    val store = remember { PresetStore(context) }
    var presets by remember { mutableStateOf(store.loadPresets()) }
    // Set by a long-press, not by a tap. A non-null value opens the management dialog for that
    // preset.
    var applied by remember { mutableStateOf<NamedPreset?>(null) }
    var showNameDialog by remember { mutableStateOf(false) }
    // A non-null value opens the name dialog in rename mode for this preset.
    var renameFor by remember { mutableStateOf<NamedPreset?>(null) }

    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(stringResource(R.string.ui_presets), style = MaterialTheme.typography.labelMedium)

        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            presets.forEach { np ->
                val saved = np.value
                // A preset matches when it equals the current profile, ignoring the panel-aspect settings.
                val active = saved.copy(
                    preset = Preset.CUSTOM,
                    outputPanelAspect = profile.outputPanelAspect,
                    detectPanelAspectFromFrame = profile.detectPanelAspectFromFrame,
                ) == profile
                Surface(
                    modifier = Modifier
                        .heightIn(min = 32.dp)
                        .testTag("v21_my_preset")
                        .combinedClickable(
                            onLongClick = { applied = np },
                            onClick = {
                                push(
                                    np.value.copy(
                                        outputPanelAspect = profile.outputPanelAspect,
                                        detectPanelAspectFromFrame = profile.detectPanelAspectFromFrame,
                                    )
                                )
                            },
                        ),
                    shape = RoundedCornerShape(8.dp),
                    color = if (active) MaterialTheme.colorScheme.secondaryContainer else Color.Transparent,
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            np.name,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }

            // Saving is allowed only while the profile is enabled and fewer than 8 presets exist.
            SegmentedChoice(
                onClick = { showNameDialog = true },
                label = { Text(stringResource(R.string.ui_preset_save_current)) },
                modifier = Modifier.testTag("v21_save_preset"),
                enabled = profile.enabled && presets.size < 8,
            )
        }

        if (presets.isEmpty()) {
            Text(stringResource(R.string.ui_preset_none),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall)
        }
    }

    // One dialog serves both naming a new preset and renaming an existing one. renameFor decides
    // which store call the confirm button makes.
    if (showNameDialog || renameFor != null) {
        // There is no key on this remember, but the block leaves composition whenever both flags
        // are cleared, so each opening starts fresh. A rename of "Night" starts with "Night" in
        // the field, and a new save starts empty.
        var name by remember { mutableStateOf(renameFor?.name ?: "") }
        // The name is trimmed before the store call. The button's isNotBlank check means the
        // trimmed name is never empty.
        AlertDialog(
            onDismissRequest = { showNameDialog = false; renameFor = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        val target = renameFor
                        if (target != null) store.rename(target, name.trim()) else store.save(name.trim(), profile)
                        presets = store.loadPresets()
                        showNameDialog = false
                        renameFor = null
                    },
                    enabled = name.isNotBlank(),
                ) { Text("Save") }
            },
            dismissButton = { TextButton(onClick = { showNameDialog = false; renameFor = null }) { Text("Cancel") } },
            title = { Text(if (renameFor != null) "Rename Preset" else "Name Preset") },
            text = {
                OutlinedTextField(
                    value = name, onValueChange = { name = it }, singleLine = true,
                    label = { Text("Preset name") },
                )
            },
        )
    }

    // The management dialog for the long-pressed preset. Each button clears applied, which closes
    // this dialog.
    applied?.let { pending ->
        AlertDialog(
            onDismissRequest = { applied = null },
            confirmButton = {
                Row {
                    // Setting renameFor while clearing applied swaps this dialog for the name
                    // dialog in rename mode.
                    TextButton(onClick = { renameFor = pending; applied = null }) { Text(stringResource(R.string.ui_rename)) }
                    // Saves the full current profile, panel-aspect settings included, under the
                    // preset's existing name, then reloads the list.
                    TextButton(onClick = {
                        store.save(pending.name, profile)
                        presets = store.loadPresets()
                        applied = null
                    }) { Text(stringResource(R.string.ui_preset_save_current)) }
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    store.delete(pending)
                    presets = store.loadPresets()
                    applied = null
                }) { Text(stringResource(R.string.ui_delete)) }
            },
            title = { Text(pending.name) },
            text = { Text(stringResource(R.string.ui_preset_applied), style = MaterialTheme.typography.bodySmall) },
        )
    }
}

@Composable
fun SignalSection(diagnostics: CoordinatorDiagnostics?) {
    // The display can be null, for example while the view is not attached. In that case refreshHz
    // is 0.
    val display = LocalView.current.display
    val refreshHz = display?.refreshRate ?: 0f
    // Computed once per display. Any exception from either query counts as no HDR, and support is
    // reported if the display lists any HDR type or reports isHdr.
    val hdrSupported = remember(display) {
        val capsHdr = runCatching {
            display?.hdrCapabilities?.supportedHdrTypes?.isNotEmpty() == true
        }.getOrDefault(false)
        capsHdr || runCatching { display?.isHdr == true }.getOrDefault(false)
    }
    val small = MaterialTheme.typography.labelSmall.copy(fontFamily = FontFamily.Monospace)
    Surface(
        modifier = Modifier.fillMaxWidth().testTag("v21_signal"),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55f),
    ) {
        CameraInfoContent(
            diagnostics = diagnostics,
            refreshHz = refreshHz,
            hdrSupported = hdrSupported,
            small = small,
        )
    }
}
