/*
 * Renders one of two Compose layouts, chosen by the variant that the secondary constructor picks.
 * The int-state-and-lambda constructor sets variant 0, which shows a gesture pager; the
 * boolean-and-LutUiState constructor sets variant 1, which shows a card with effect chips, a
 * strength slider and a status line. Both states and contents are stored as Any and cast back in
 * each branch. So invoke must get an AnimatedVisibilityScope for variant 0 and a ColumnScope for
 * variant 1, or the cast throws.
 */
package app.ui2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.R
import app.controls.SliderRow
import app.controls.gesturePagerTablet
import app.controls.gesturePhonePage
import app.lut.EffectState
import app.lut.LutUiState
import app.ui.StringResources
import kotlin.math.abs

class ExpandableContent private constructor(
    private val variant: Int,
    private val fraction: Float,
    private val state: Any,
    private val visible: Boolean,
    private val content: Any,
) {
    /**
     * Builds variant 1. The boolean state enables the chips and slider, and the LutUiState state
     * supplies the portrait adjustments that decide which chip shows as selected.
     */
    constructor(fraction: Float, state: MutableState<Boolean>, content: MutableState<LutUiState>, visible: Boolean) :
        this(1, fraction, state, visible, content)

    /**
     * Builds variant 0. In this variant visible chooses between the phone page and the tablet
     * pager.
     */
    constructor(visible: Boolean, state: MutableIntState, content: () -> Unit, fraction: Float) :
        this(0, fraction, state, visible, content)

    @Composable
    operator fun invoke(scope: Any?) {
        // Any variant other than 0 is handled as the module card.
        when (variant) {
            0 -> AnimatedContent(scope as AnimatedVisibilityScope)
            else -> ModuleCard(scope as ColumnScope)
        }
    }

    @Composable
    private fun AnimatedContent(scope: AnimatedVisibilityScope) {
        val s = state as MutableIntState
        @Suppress("UNCHECKED_CAST")
        val c = content as () -> Unit
        // Each setter is remembered against the state object, so it is only recreated when a
        // different MutableIntState is passed. The two layouts get setters built with different
        // second arguments.
        if (visible) gesturePhonePage(s.intValue, remember(s) { IntStateSetter(s, 0) }, c, fraction)
        else gesturePagerTablet(s.intValue, remember(s) { IntStateSetter(s, 1) }, c)
    }

    @OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
    @Composable
    private fun ModuleCard(scope: ColumnScope) {
        @Suppress("UNCHECKED_CAST")
        val show = state as MutableState<Boolean>
        @Suppress("UNCHECKED_CAST")
        val lut = content as MutableState<LutUiState>
        Text(
            StringResources.resolve(2131886974),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        // Each entry pairs an effect preset with the string resource id of its chip label.
        val choices = listOf(
            EffectState.NATURAL to 2131886343,
            EffectState.SOFT to 2131886351,
            EffectState.CLEAR to 2131886339,
            EffectState.WARM to 2131886355,
            EffectState.ROSY to 2131886350,
        )
        FlowRow(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            choices.forEach { (effect, labelRes) ->
                val isSelected = abs(effect.strength - fraction) < 0.01f && effect.adjustments == lut.value.portraitAdjustments
                // While the boolean state is false, every chip stays visible but disabled.
                val enabled = show.value
                FilterChip(
                    selected = isSelected,
                    onClick = remember(effect, show) { ClickHandlers(25, effect, show) },
                    label = { Text(StringResources.resolve(labelRes)) },
                    enabled = enabled,
                )
            }
        }
        SliderRow(
            StringResources.resolve(2131886353),
            fraction.coerceIn(0f, 1f),
            0f..1f,
            true,
            0f,
            remember(show) { ValueHandlers(4, show) },
        )
        // A false state replaces the reset button with a hint in the tertiary colour. The button
        // appears only when the state is true and visible is set.
        if (!show.value) {
            Text(
                StringResources.resolve(2131886347),
                color = MaterialTheme.colorScheme.tertiary,
                style = MaterialTheme.typography.bodySmall,
            )
        } else if (visible) {
            TextButton(onClick = remember { NoArgActions(6) }) {
                Text(StringResources.resolve(R.string.original_style))
            }
        }
    }
}
