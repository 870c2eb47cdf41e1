/*
 * Builds composable lambdas for studio panels: a per-tier comparison column, a collapsible
 * upscaler strength section, a clickable card wrapper, and a host that caps font scaling. Each
 * function takes plain values or MutableState holders and returns a @Composable () -> Unit, so
 * nothing is composed until the caller invokes the lambda inside a composition. Tier-specific text
 * is chosen by tier ordinal 0 to 2. Projection data supplies the quota rows and the feature chips.
 * The only shared state is the MutableState pair passed to upscalerBody.
 */
package app.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.enhance.UpscalerProfile
import app.entitlement2.Projection
import app.entitlement2.Tier
import app.ui2.FilterPresetCell
import app.appearance.DefaultColors
import app.appearance.LocalPalette
import kotlin.NoWhenBranchMatchedException
import kotlin.math.min
import kotlin.math.roundToInt

object StudioPanelContent {

    /**
     * Lays out one tier card: a header with the name and an optional badge, then a title, a
     * description, quota rows, a section heading and the feature checklist; isCurrent only adds
     * the badge.
     */
    fun tierColumn(tier: Tier, projection: Projection, isCurrent: Boolean): @Composable () -> Unit {
        return {
            Column(
                modifier = Modifier.padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Only Tier.FREE takes the theme's onSurface color; every other tier uses the
                    // fixed DefaultColors.onSurface.
                    Text(
                        tier.name,
                        color = if (tier == Tier.FREE) MaterialTheme.colorScheme.onSurface else DefaultColors.onSurface,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                    if (isCurrent) {
                        Text(
                            stringResource(2131888631),
                            color = DefaultColors.onSurface,
                            fontSize = 11.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
                // The title, description and heading strings are each picked by tier ordinal. All
                // three when blocks need a branch for any ordinal above 2, or composing that tier
                // throws NoWhenBranchMatchedException.
                Text(
                    stringResource(when (tier.ordinal) {
                        0 -> 2131888551
                        1 -> 2131888558
                        2 -> 2131888571
                        else -> throw NoWhenBranchMatchedException()
                    }),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    stringResource(when (tier.ordinal) {
                        0 -> 2131888549
                        1 -> 2131888556
                        2 -> 2131888569
                        else -> throw NoWhenBranchMatchedException()
                    }),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
                // The divider depends on the raw quota list, so a list holding only unrecognised
                // ids still draws a divider with no rows below it.
                if (projection.quotas.isNotEmpty()) {
                    HorizontalDivider()
                }
                // Quota values are indexed by tier ordinal, so ordinal 1 shows quota.values[1]
                // converted with toInt(). Every values list needs an entry for each tier, or the
                // lookup throws an index-out-of-bounds exception.
                projection.quotas.forEach { quota ->
                    val stringId = when (quota.id) {
                        "scenes" -> 2131888565
                        "active_workstations" -> 2131888559
                        "builtin_luts" -> 2131888560
                        "studio_inputs" -> 2131888566
                        "link_receivers" -> 2131888564
                        else -> null
                    }
                    // Ids missing from the table above map to null and produce no row.
                    stringId?.let {
                        FilterPresetCell.showLabel(
                            stringResource(it),
                            quota.values[tier.ordinal].toInt()
                        )
                    }
                }
                HorizontalDivider()
                Text(
                    stringResource(when (tier.ordinal) {
                        0 -> 2131888550
                        1 -> 2131888557
                        2 -> 2131888570
                        else -> throw NoWhenBranchMatchedException()
                    }),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium
                )
                // Chips come from this tier's map entry, and an absent entry counts as empty.
                // mapNotNull keeps the chip order and drops any chip name without a label.
                val enabledFeatureLabels = (projection.chips[tier] ?: emptyList()).mapNotNull { chip ->
                    when (chip) {
                        "enhance" -> 2131888539
                        "adjust" -> 2131888534
                        "hdCast" -> 2131888541
                        "consolePresets" -> 2131888537
                        "record" -> 2131888544
                        "replay" -> 2131888545
                        "tracks" -> 2131888546
                        "filters" -> 2131888540
                        "virtualCamera" -> 2131888547
                        "live" -> 2131888542
                        "clean" -> 2131888536
                        "phoneControl" -> 2131888543
                        "androidControl" -> 2131888535
                        "customLut" -> 2131888538
                        else -> null
                    }
                }
                // The fallback line shows whenever no chip survived the mapping, including a tier
                // whose chips are all unrecognised.
                if (enabledFeatureLabels.isEmpty()) {
                    Text(
                        stringResource(2131888548),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp
                    )
                }
                enabledFeatureLabels.forEach { labelId ->
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text("✓", color = DefaultColors.onSurface, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        Text(stringResource(labelId), fontSize = 12.sp)
                    }
                }
            }
        }
    }

    /**
     * The header shows the section label and, when purchased, the strength as a percent. Expanding
     * reveals either the slider and a hint, or a locked message. Reading expanded.value and
     * upscalerSettingState.value inside the lambda recomposes the section when either holder
     * changes.
     */
    fun upscalerBody(
        isPurchased: Boolean,
        upscalerSettingState: MutableState<UpscalerProfile>,
        expanded: MutableState<Boolean>
    ): @Composable () -> Unit {
        return {
            Column(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Clicking anywhere on the header flips expanded, and the leading glyph follows
                // its value.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { expanded.value = !expanded.value },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        if (expanded.value) "▾ " else "▸ ",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium
                    )
                    Text(
                        stringResource(2131890673),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.labelMedium
                    )
                    Text(
                        if (isPurchased) {
                            // This uses the unclamped strength: 0.754 becomes 75%, and 2.5 would
                            // read 250% while the slider below sits at its 2.0 end.
                            val strength = upscalerSettingState.value.upscaler.strength
                            "${(strength * 100.0f).roundToInt()}%"
                        } else {
                            stringResource(2131887068)
                        },
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall.copy(fontFamily = FontFamily.Monospace)
                    )
                }
                if (expanded.value) {
                    if (isPurchased) {
                        // Clamped to the slider's 0..2 range so the value passed to Slider stays
                        // within valueRange.
                        val strength = upscalerSettingState.value.upscaler.strength.coerceIn(0.0f, 2.0f)
                        Slider(
                            value = strength,
                            onValueChange = remember { { _: Float -> } },
                            valueRange = 0.0f..2.0f
                        )
                        Text(
                            stringResource(2131887069),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )
                    } else {
                        Text(
                            stringResource(2131887067),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }
    }

    /**
     * Wraps content in a full-size box aligned BottomCenter when alignBottom is true and CenterEnd
     * otherwise. The click layer ignores that alignment because matchParentSize always fills the
     * box.
     */
    fun lockedUpgradeCard(
        alignBottom: Boolean,
        onClick: () -> Unit,
        content: @Composable () -> Unit
    ): @Composable () -> Unit {
        return {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = if (alignBottom) Alignment.BottomCenter else Alignment.CenterEnd
            ) {
                // Click target covering the whole card, drawn beneath the content.
                Box(Modifier.matchParentSize().clickable(onClick = onClick))
                // Composed after the click layer, so it is drawn on top of it.
                content()
            }
        }
    }

    /**
     * Provides the scheme's onSurface as the content color, one of two DefaultColors palettes, and
     * a density with capped font scale, then composes content under all three.
     */
    fun pagerHost(
        colors: ColorScheme,
        useAlternatePalette: Boolean,
        content: @Composable () -> Unit
    ): @Composable () -> Unit {
        return {
            // Screen density is kept and only fontScale is limited: 1.3 becomes 1.15 while 0.9
            // stays 0.9, so text in content grows at most 1.15x.
            val density = LocalDensity.current
            // Caps font scaling at 1.15x for this subtree.
            val cappedDensity = Density(density.density, min(density.fontScale, 1.15f))
            CompositionLocalProvider(
                LocalContentColor provides colors.onSurface,
                LocalPalette provides if (useAlternatePalette) DefaultColors.alternatePalette else DefaultColors.defaultPalette,
                LocalDensity provides cappedDensity
            ) {
                content()
            }
        }
    }
}
