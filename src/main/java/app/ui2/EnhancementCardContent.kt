/*
 * Draws one of two enhancement settings cards into a column: a cleanup card with denoise, deband,
 * layer and anti-aliasing controls, or a picture card with tone, color and stability adjustments.
 * Each invocation reads the current UpscalerProfile from settingsState once, so every row in one
 * pass sees the same snapshot. The separate settings profile only supplies the values passed to
 * the sliders as defaultValue. Edits leave through onClean and onPicture, each given a number and
 * a function that builds a modified copy of the profile, and through onReset, which gets only a
 * number.
 */
package app.ui2

import com.brariria.capturestudio.R
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.enhance.SharpenStage
import app.enhance.UpscalerProfile
import app.ui.StringResources
import app.ui3.EnhancementScreens

/**
 * Because it is a function type with a ColumnScope receiver, an instance can be passed wherever
 * column content is expected; kind is fixed for the life of the instance, so one instance always
 * draws the same card.
 */
class EnhancementCardContent(
  val settings: UpscalerProfile,
  val settingsState: MutableState<UpscalerProfile>,
  val kind: Int
) : @Composable ColumnScope.() -> Unit {
  @Composable override fun invoke(columnScope: ColumnScope) {
    // kind 0 renders the cleanup card, any other value the picture control card
    when (kind) {
      0 -> run {
        // Reading the state's value during composition subscribes this content, so it recomposes
        // whenever settingsState is given a new profile.
        val settingsValue = settingsState.value
        // The callback is remembered without keys, so the same lambda instance is kept across
        // recompositions; it maps the value it receives to a copy of the profile with only denoise
        // replaced.
        EnhancementScreens.SliderRow(
          title = StringResources.getString(R.string.ppt_clean_denoise),
          value = settingsValue.denoise,
          range = 0f..1f,
          percent = true,
          defaultValue = settings.denoise,
          onDefault = remember { { v -> onClean(19) { it.copy(denoise = v) } } }
        )

        EnhancementScreens.SliderRow(
          title = StringResources.getString(R.string.ppt_clean_deband),
          value = settingsValue.deband,
          range = 0f..1f,
          percent = true,
          defaultValue = settings.deband,
          onDefault = remember { { v -> onClean(20) { it.copy(deband = v) } } }
        )

        // The checked state comes from the layer count, not from a flag: two or more layers shows
        // the toggle on, one layer shows it off. Toggling sends layerSetEnabled instead, so the
        // row changes only once a later profile has the matching number of layers.
        val dualSr = settingsValue.layers.size >= 2
        EnhancementScreens.ToggleRow(
          title = StringResources.getString(R.string.ppt_clean_dual_layer),
          checked = dualSr,
          onToggle = remember { { v -> onClean(21) { it.copy(layerSetEnabled = v) } } }
        )

        // This guard keeps layers[1] in range; with a single layer the secondary weight row is
        // left out entirely.
        if (dualSr) {
          val secondary = settingsValue.layers[1]
          // Unlike the other sliders, the default here is a fixed 0.6 instead of a value from
          // settings. The update changes only the layer at index 1, through copyLayer.
          EnhancementScreens.SliderRow(
            title = StringResources.getString(R.string.ppt_clean_secondary_weight),
            value = secondary.weight,
            range = 0f..1f,
            percent = true,
            defaultValue = 0.6f,
            onDefault = remember { { v -> onClean(22) { current -> current.copyLayer(index = 1) { it.copy(weight = v) } } } }
          )
        }

        // Both anti-aliasing controls go through withAa, this one passing only enabled and the
        // selector below passing only placement.
        EnhancementScreens.ToggleRow(
          title = StringResources.getString(R.string.ppt_clean_aa),
          checked = settingsValue.aaEnabled,
          onToggle = remember { { v -> onClean(23) { it.withAa(enabled = v) } } }
        )

        // Pairs each of the four SharpenStage values with the string resource used as its label.
        EnhancementScreens.SelectableEnumRow(
          title = StringResources.getString(R.string.ppt_clean_aa_mode),
          items = listOf(
            SharpenStage.OFF to R.string.ppt_clean_aa_mode_off,
            SharpenStage.PRE_SR to R.string.ppt_clean_aa_mode_pre,
            SharpenStage.POST_SR to R.string.ppt_clean_aa_mode_post,
            SharpenStage.BOTH to R.string.ppt_clean_aa_mode_both
          ),
          selected = settingsValue.aaPlacement,
          onSelected = remember { { v -> onClean(24) { it.withAa(placement = v) } } }
        )

        Text(
          text = StringResources.getString(R.string.ppt_clean_hint),
          style = MaterialTheme.typography.l_2,
          color = MaterialTheme.colorScheme.s
        )
      }

      else -> run {
        val settingsValue = settingsState.value
        EnhancementScreens.ToggleRow(
          title = StringResources.getString(R.string.ppt_picture_enabled),
          checked = settingsValue.picture.enabled,
          onToggle = remember { { v -> onPicture(2) { it.copy(enabled = v) } } }
        )

        // When picture processing is enabled, only the automatic amount slider and the reset
        // button are shown. The manual tone, color and stability sliders and the hint sit in the
        // else branch, so they appear only while it is disabled.
        if (settingsValue.picture.enabled) {
          EnhancementScreens.SliderRow(
            title = StringResources.getString(R.string.ppt_picture_auto_amount),
            value = settingsValue.picture.autoAmount,
            range = 0f..1f,
            percent = true,
            defaultValue = settings.picture.autoAmount,
            onDefault = remember { { v -> onPicture(10) { it.copy(autoAmount = v) } } }
          )

          // The reset click is remembered once, and it calls onReset with a number and no update
          // function.
          Button(onClick = remember { { onReset(7) } }) {
            Text(StringResources.getString(R.string.ppt_picture_reset))
          }
        } else {
          // Section headings in typography.m split the manual sliders into tone, color and
          // stability groups.
          Text(text = StringResources.getString(R.string.ppt_picture_section_tone), style = MaterialTheme.typography.m)

          // Signed adjustments use a range centred on zero, from -0.5 to 0.5, with percent set to
          // false. Unsigned ones use 0 to 1 with percent set to true.
          EnhancementScreens.SliderRow(
            title = StringResources.getString(R.string.ppt_picture_strength),
            value = settingsValue.picture.strengthMix,
            range = -0.5f..0.5f,
            percent = false,
            defaultValue = settings.picture.strengthMix,
            onDefault = remember { { v -> onPicture(11) { it.copy(strengthMix = v) } } }
          )

          EnhancementScreens.SliderRow(
            title = StringResources.getString(R.string.ppt_picture_shadow_lift),
            value = settingsValue.picture.shadowLift,
            range = 0f..1f,
            percent = true,
            defaultValue = settings.picture.shadowLift,
            onDefault = remember { { v -> onPicture(12) { it.copy(shadowLift = v) } } }
          )

          EnhancementScreens.SliderRow(
            title = StringResources.getString(R.string.ppt_picture_highlight_protect),
            value = settingsValue.picture.highlightProtect,
            range = -0.5f..0.5f,
            percent = false,
            defaultValue = settings.picture.highlightProtect,
            onDefault = remember { { v -> onPicture(13) { it.copy(highlightProtect = v) } } }
          )

          EnhancementScreens.SliderRow(
            title = StringResources.getString(R.string.ppt_picture_luma_keep),
            value = settingsValue.picture.lumaKeep,
            range = 0f..1f,
            percent = true,
            defaultValue = settings.picture.lumaKeep,
            onDefault = remember { { v -> onPicture(14) { it.copy(lumaKeep = v) } } }
          )

          EnhancementScreens.SliderRow(
            title = StringResources.getString(R.string.ppt_picture_clarity),
            value = settingsValue.picture.clarity,
            range = 0f..1f,
            percent = true,
            defaultValue = settings.picture.clarity,
            onDefault = remember { { v -> onPicture(3) { it.copy(clarity = v) } } }
          )

          Text(text = StringResources.getString(R.string.ppt_picture_section_color), style = MaterialTheme.typography.m)

          EnhancementScreens.SliderRow(
            title = StringResources.getString(R.string.ppt_picture_vibrance),
            value = settingsValue.picture.vibrance,
            range = -0.5f..0.5f,
            percent = false,
            defaultValue = settings.picture.vibrance,
            onDefault = remember { { v -> onPicture(4) { it.copy(vibrance = v) } } }
          )

          EnhancementScreens.SliderRow(
            title = StringResources.getString(R.string.ppt_picture_chroma_keep),
            value = settingsValue.picture.chromaKeep,
            range = 0f..1f,
            percent = true,
            defaultValue = settings.picture.chromaKeep,
            onDefault = remember { { v -> onPicture(5) { it.copy(chromaKeep = v) } } }
          )

          // Hue shift has the narrowest range, -0.25 to 0.25, a total span of 0.5 against 1.0 for
          // the other signed sliders.
          EnhancementScreens.SliderRow(
            title = StringResources.getString(R.string.ppt_picture_hue_shift),
            value = settingsValue.picture.hueShift,
            range = -0.25f..0.25f,
            percent = false,
            defaultValue = settings.picture.hueShift,
            onDefault = remember { { v -> onPicture(7) { it.copy(hueShift = v) } } }
          )

          EnhancementScreens.SliderRow(
            title = StringResources.getString(R.string.ppt_picture_neutral_balance),
            value = settingsValue.picture.neutralBalance,
            range = 0f..1f,
            percent = true,
            defaultValue = settings.picture.neutralBalance,
            onDefault = remember { { v -> onPicture(8) { it.copy(neutralBalance = v) } } }
          )

          Text(text = StringResources.getString(R.string.ppt_picture_section_stability), style = MaterialTheme.typography.m)

          // Temporal stability is the only slider under the stability heading and is handled the
          // same way as the other unsigned sliders.
          EnhancementScreens.SliderRow(
            title = StringResources.getString(R.string.ppt_picture_temporal_stability),
            value = settingsValue.picture.temporalStability,
            range = 0f..1f,
            percent = true,
            defaultValue = settings.picture.temporalStability,
            onDefault = remember { { v -> onPicture(9) { it.copy(temporalStability = v) } } }
          )

          Text(
            text = StringResources.getString(R.string.ppt_picture_hint),
            style = MaterialTheme.typography.l_2,
            color = MaterialTheme.colorScheme.s
          )
        }
      }
    }
  }
}
