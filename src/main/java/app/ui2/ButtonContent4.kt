/*
 * Renders the content for one of fifteen composable slots, chosen by the constructor's kind. Each
 * slot reads the one shared MutableState and casts its value to the type that branch expects:
 * Boolean, Number, UpscalerProfile or CaptureMarker. Every invoke call casts its untyped scope,
 * Composer and Int flags, then either emits text, icons and rows or calls skipToGroupEnd when the
 * flags and the composer allow skipping. Most branches swap a string resource or icon based on the
 * state value. Kinds 9 and 10 build picker rows whose change callbacks are remembered in the
 * composer's slots.
 */
package app.ui2

import android.support.v4.media.session.a_2
import androidx.compose.foundation.layout.d_2
import app.android.ActionIcon
import app.android.Dimens
import app.capture3.BuiltIn
import app.capture3.CaptureMarker
import app.capture3.PanelState
import app.enhance.OutputTarget
import app.enhance.OverlayPosition
import app.enhance.PassStrategy
import app.enhance.UpscalerProfile
import app.preset.ClosePath
import app.preset.HashUtils
import app.preset.LineTo
import app.preset.MoveTo
import app.preset.PathNode
import app.preset.RelativeLineTo
import app.preset.VectorBuilder
import app.preset.VectorDefaults
import app.result.Pair2
import app.result.Tuples
import app.ui.ActiveStateIcon
import app.ui.ExpandLessIcon
import app.ui.ExpandMoreIcon
import app.ui.IconCacheB
import app.ui.IconCacheC
import app.ui.IdleStateIcon
import app.ui.SourceIcon
import app.ui.SpacerComposable
import app.ui.StringResources
import app.ui3.SelectableChipRow
import app.ui3.SelectableEnumRow
import app.ui3.ToggleRow
import collections.ListFactory
import functions.BoxWithConstraintsContent
import functions.Consumer2
import graphics.BrushDefaults
import graphics.SolidFill
import layout.ButtonScope
import layout.ColumnScope
import material.ColorScheme2
import material.IconHelper
import material.LocalColorScheme
import material.LocalThemeColors
import material.MaterialText
import material.ThemeColors
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlin.NoWhenBranchMatchedException

/**
 * kind selects the branch on every invoke: values 0 to 13 each have their own branch, and any
 * other value, including negatives, falls to the capture-source branch. state is read on each
 * call, and its value must have the type the chosen branch casts to, or the cast throws
 * ClassCastException.
 */
class ButtonContent4(val kind: Int, val state: MutableState<Any?>) : BoxWithConstraintsContent {
  /**
   * scopeArg, composerArg and flagsArg arrive untyped and are cast inside each branch; flagsArg
   * must be a Number whose Int value carries the bits the skip tests read.
   */
  override fun invoke(scopeArg: Any?, composerArg: Any?, flagsArg: Any?): Any? {
    // Composer.Companion.Empty is what rememberedValue returns for a slot that has never been
    // written, and kinds 9 and 10 compare against it by identity.
    val empty = Composer.Companion.Empty
    // Shared by kinds 11, 12 and 13 as the label prefix when the state is false.
    val collapsedArrow = "▸ "
    val modifier = Modifier.Companion
    when (kind) {
      0 -> {
        val scope = scopeArg as ButtonScope
        val composer = composerArg as Composer
        val i = (flagsArg as Number).toInt()
        // Skips only when the masked flags equal 16 and the composer reports skipping; for example
        // flags 16 can skip, while flags 17 give 17 after masking and so always re-emit.
        if ((i and 17) != 16 || !composer.isSkipping()) {
          // The icon follows the Boolean state, and the same state picks the text below, so icon
          // and label change together.
          IconHelper.Icon(if ((state.value as Boolean)) ActiveStateIcon.icon else IdleStateIcon.icon, null, d_2.m(modifier, 18), 0L, composer, 432, 8)
          SpacerComposable.render(composer, (d_2.p(modifier, 6)))
          MaterialText.Text(StringResources.get(if ((state.value as Boolean)) 2131889316 else 2131889317, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      1 -> {
        val scope = scopeArg as ButtonScope
        val composer = composerArg as Composer
        val i = (flagsArg as Number).toInt()
        if ((i and 17) != 16 || !composer.isSkipping()) {
          // The last styled argument is buttonText from the ThemeColors provided through
          // LocalThemeColors.
          MaterialText.Text(StringResources.get(if ((state.value as Boolean)) 2131886227 else 2131886231, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (composer.consume(LocalThemeColors.local) as ThemeColors).buttonText, composer, 0, 0, 65534)
        } else {
          composer.skipToGroupEnd()
        }
      }
      2 -> {
        val scope = scopeArg as ButtonScope
        val composer = composerArg as Composer
        val i = (flagsArg as Number).toInt()
        if ((i and 17) != 16 || !composer.isSkipping()) {
          val label: String
          // Here the state holds a count: values above zero pick the formatted string with the
          // count as its only argument, so 3 is passed as arrayOf(3), while zero and negatives
          // fall to the fixed label.
          if ((state.value as Number).toInt() > 0) {
            // The formatted path runs inside its own replace group, and the other path passes a
            // different key into HashUtils.localized, so the two label paths never share a group.
            composer.startReplaceGroup(1558810088)
            label = StringResources.format(2131886189, (arrayOf(((state.value as Number).toInt()))), composer)
            composer.endReplaceGroup(false)
          } else label = HashUtils.localized(composer, 1558812185, 2131886188, composer, false)
          MaterialText.Text(label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
      3 -> {
        val scope = scopeArg as ButtonScope
        val composer = composerArg as Composer
        val i = (flagsArg as Number).toInt()
        if ((i and 17) != 16 || !composer.isSkipping()) {
          // The label is drawn with the overlay brush at 0.72 alpha, whichever Boolean value picks
          // the text.
          MaterialText.Text(StringResources.get(if ((state.value as Boolean)) 2131886415 else 2131886442, composer), null, BrushDefaults.withAlpha(0.72f, BrushDefaults.overlay), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 131066)
        } else {
          composer.skipToGroupEnd()
        }
      }
      4 -> {
        val scope = scopeArg as ButtonScope
        val composer = composerArg as Composer
        val i = (flagsArg as Number).toInt()
        if ((i and 17) != 16 || !composer.isSkipping()) {
          // Each Boolean value carries its own group key along with its resource id into
          // HashUtils.localized.
          val groupKey: Int
          val labelId: Int
          if ((state.value as Boolean)) {
            groupKey = -1296515309
            labelId = 2131887572
          } else {
            groupKey = -1296513871
            labelId = 2131887561
          }
          // The text size comes from Dimens.textSize(12).
          MaterialText.Text(HashUtils.localized(composer, groupKey, labelId, composer, false), null, 0L, (Dimens.textSize(12)), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131062)
        } else {
          composer.skipToGroupEnd()
        }
      }
      5 -> {
        val scope = scopeArg as ButtonScope
        val composer = composerArg as Composer
        // When both bits of mask 6 are clear, the flags gain 4 if composer.changed reports a new
        // scope and 2 otherwise; for example, incoming 16 with an unchanged scope becomes 18.
        val i = ((flagsArg as Number).toInt()).let { if ((it and 6) == 0) (it or (if (composer.changed(scope)) 4 else 2)) else it }
        // With the scope bits merged, the test uses mask 19: 18 with a skipping composer skips,
        // while 20 (scope changed) masks to 16 and re-emits.
        if ((i and 19) != 18 || !composer.isSkipping()) {
          // The label takes scope.enabledModifier(true), which is why this branch tracks whether
          // the scope changed.
          MaterialText.Text(StringResources.get(2131889561, composer), scope.enabledModifier(true), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131068)
          // A true state shows the expand-less icon, a false state shows expand-more.
          IconHelper.Icon(if ((state.value as Boolean)) ExpandLessIcon.expandLess else ExpandMoreIcon.expandMore, null, null, 0L, composer, 48, 12)
        } else {
          composer.skipToGroupEnd()
        }
      }
      6 -> {
        val scope = scopeArg as ButtonScope
        val composer = composerArg as Composer
        // Uses the same scope-change merge and skip test as kind 5.
        val i = ((flagsArg as Number).toInt()).let { if ((it and 6) == 0) (it or (if (composer.changed(scope)) 4 else 2)) else it }
        if ((i and 19) != 18 || !composer.isSkipping()) {
          // The label is coloured with secondaryContent from LocalColorScheme.
          MaterialText.Text(StringResources.get(2131889117, composer), scope.enabledModifier(true), (composer.consume(LocalColorScheme.local) as ColorScheme2).secondaryContent, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (composer.consume(LocalThemeColors.local) as ThemeColors).buttonText, composer, 0, 0, 65528)
          // Arrow icons are built once and cached
          var arrowIcon: PathNode?
          if ((state.value as Boolean)) {
            // The up arrow is read from IconCacheC; a null value means it has not been built yet.
            arrowIcon = (IconCacheC.iconCache)
            if (arrowIcon == null) {
              // Builds a 24 by 24 vector named Filled.KeyboardArrowUp.
              val builder = VectorBuilder("Filled.KeyboardArrowUp", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96)
              val fillType = VectorDefaults.fillType
              val fill = SolidFill(BrushDefaults.fill)
              val nodes = ArrayList<Any>(32)
              // Path trace: start at 7.41,15.41, line to 12,10.83, relative 4.59,4.58 reaches
              // 16.59,15.41, line to 18,14, relative -6,-6 reaches 12,8, relative -6,6 reaches
              // 6,14, then ClosePath.
              nodes.add(MoveTo(7.41F, 15.41F))
              nodes.add(LineTo(12.0F, 10.83F))
              nodes.add(RelativeLineTo(4.59F, 4.58F))
              nodes.add(LineTo(18.0F, 14.0F))
              nodes.add(RelativeLineTo(-6.0F, -6.0F))
              nodes.add(RelativeLineTo(-6.0F, 6.0F))
              nodes.add(ClosePath.instance)
              // All nodes are added as a single path painted with the solid fill.
              VectorBuilder.addPath(builder, nodes, 0, fill, null, 1.0F, 0, 2, 1.0F)
              arrowIcon = builder.build()
              // Storing the built vector lets later calls with a true state reuse it instead of
              // rebuilding.
              IconCacheC.iconCache = arrowIcon
            }
          } else {
            // The down arrow uses the same lazy build-and-store scheme with IconCacheB.
            arrowIcon = (IconCacheB.iconCache)
            if (arrowIcon == null) {
              val builder = VectorBuilder("Filled.KeyboardArrowDown", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96)
              val fillType = VectorDefaults.fillType
              val fill = SolidFill(BrushDefaults.fill)
              val nodes = ArrayList<Any>(32)
              // Path trace: 7.41,8.59, then 12,13.17, then 16.59,8.59, then 18,10, then 12,16,
              // then 6,10, and a relative 1.41,-1.41 returns to 7.41,8.59 before ClosePath.
              nodes.add(MoveTo(7.41F, 8.59F))
              nodes.add(LineTo(12.0F, 13.17F))
              nodes.add(RelativeLineTo(4.59F, -4.58F))
              nodes.add(LineTo(18.0F, 10.0F))
              nodes.add(RelativeLineTo(-6.0F, 6.0F))
              nodes.add(RelativeLineTo(-6.0F, -6.0F))
              nodes.add(RelativeLineTo(1.41F, -1.41F))
              nodes.add(ClosePath.instance)
              VectorBuilder.addPath(builder, nodes, 0, fill, null, 1.0F, 0, 2, 1.0F)
              arrowIcon = builder.build()
              IconCacheB.iconCache = arrowIcon
            }
          }
          // The arrow is tinted with the same secondaryContent colour as the label beside it.
          IconHelper.Icon(arrowIcon, null, null, (composer.consume(LocalColorScheme.local) as ColorScheme2).secondaryContent, composer, 48, 4)
        } else {
          composer.skipToGroupEnd()
        }
      }
      7 -> {
        val scope = scopeArg as ButtonScope
        val composer = composerArg as Composer
        val i = ((flagsArg as Number).toInt()).let { if ((it and 6) == 0) (it or (if (composer.changed(scope)) 4 else 2)) else it }
        if ((i and 19) != 18 || !composer.isSkipping()) {
          // A fixed action icon and a spacer come before the label, and only the label text
          // depends on the Boolean state.
          IconHelper.Icon(ActionIcon.icon, null, d_2.m(modifier, 16), 0L, composer, 432, 8)
          SpacerComposable.render(composer, (d_2.p(modifier, 6)))
          // The label takes scope.enabledModifier(true), matching the scope-change tracking above.
          MaterialText.Text(StringResources.get(if ((state.value as Boolean)) 2131890543 else 2131890544, composer), scope.enabledModifier(true), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 0, 3072, 122876)
        } else {
          composer.skipToGroupEnd()
        }
      }
      8 -> {
        val scope = scopeArg as ButtonScope
        val composer = composerArg as Composer
        val i = (flagsArg as Number).toInt()
        if ((i and 17) != 16 || !composer.isSkipping()) {
          val groupKey: Int
          val labelId: Int
          if ((state.value as Boolean)) {
            groupKey = 191296082
            labelId = 2131886989
          } else {
            groupKey = 191297943
            labelId = 2131886985
          }
          MaterialText.Text(HashUtils.localized(composer, groupKey, labelId, composer, false), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 0, 3072, 122878)
        } else {
          composer.skipToGroupEnd()
        }
      }
      9 -> {
        val scope = scopeArg as ColumnScope
        val composer = composerArg as Composer
        val i = (flagsArg as Number).toInt()
        if ((i and 17) != 16 || !composer.isSkipping()) {
          // Each option pairs an OutputTarget with its localized label; the array order
          // (AUTO_VIEWPORT, TARGET_1440P, UPSCALE_2X, TARGET_4K) becomes the list order given to
          // the row.
          val targetOptions = arrayOfNulls<Pair2<*, *>>(4)
          targetOptions[0] = Pair2(OutputTarget.AUTO_VIEWPORT, StringResources.get(2131890655, composer))
          targetOptions[1] = Pair2(OutputTarget.TARGET_1440P, StringResources.get(2131890653, composer))
          targetOptions[2] = Pair2(OutputTarget.UPSCALE_2X, StringResources.get(2131887058, composer))
          targetOptions[3] = Pair2(OutputTarget.TARGET_4K, StringResources.get(2131890654, composer))
          val targetList = ListFactory.create(*targetOptions)
          val targetTitle = StringResources.get(2131890652, composer)
          // The current selection comes from resolutionMode of the UpscalerProfile held in the
          // shared state.
          val resolutionMode = ((state.value as UpscalerProfile)).resolutionMode
          // Within this replace group, rememberedValue returns Empty only until a value is stored,
          // so PickerCallbackLambda(16) is created once and the same instance is reused while the
          // group stays in the composition.
          composer.startReplaceGroup(1303673336)
          var rememberedTarget = composer.rememberedValue()
          if (rememberedTarget === empty) {
            rememberedTarget = PickerCallbackLambda(16)
            composer.updateRememberedValue(rememberedTarget)
          }
          val onTargetChange = rememberedTarget as Consumer2
          composer.endReplaceGroup(false)
          SelectableEnumRow(targetTitle, targetList, resolutionMode, onTargetChange, composer, 3072)
          // Pass strategies are listed in the order SINGLE_PASS, AUTO_CASCADE, FORCE_DUAL_PASS.
          val passOptions = arrayOfNulls<Pair2<*, *>>(3)
          passOptions[0] = Pair2(PassStrategy.SINGLE_PASS, StringResources.get(2131890584, composer))
          passOptions[1] = Pair2(PassStrategy.AUTO_CASCADE, StringResources.get(2131890583, composer))
          passOptions[2] = Pair2(PassStrategy.FORCE_DUAL_PASS, StringResources.get(2131887060, composer))
          val passList = ListFactory.create(*passOptions)
          val passTitle = StringResources.get(2131890582, composer)
          val dualPassMode = ((state.value as UpscalerProfile)).dualPassMode
          // Uses the same remember pattern under its own group key, holding
          // PickerCallbackLambda(17) apart from the target callback.
          composer.startReplaceGroup(1303697622)
          var rememberedPass = composer.rememberedValue()
          if (rememberedPass === empty) {
            rememberedPass = PickerCallbackLambda(17)
            composer.updateRememberedValue(rememberedPass)
          }
          val onPassChange = rememberedPass as Consumer2
          composer.endReplaceGroup(false)
          SelectableEnumRow(passTitle, passList, dualPassMode, onPassChange, composer, 3072)
          // A caption follows both rows, using secondaryContent and captionText.
          MaterialText.Text(StringResources.get(2131887059, composer), null, (composer.consume(LocalColorScheme.local) as ColorScheme2).secondaryContent, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (composer.consume(LocalThemeColors.local) as ThemeColors).captionText, composer, 0, 0, 65530)
        } else {
          composer.skipToGroupEnd()
        }
      }
      10 -> {
        val scope = scopeArg as ColumnScope
        val composer = composerArg as Composer
        val i = (flagsArg as Number).toInt()
        if ((i and 17) != 16 || !composer.isSkipping()) {
          // Unlike kind 9, the second element of each pair is the raw resource id rather than a
          // looked-up string, so SelectableChipRow receives Ints.
          val positionOptions = arrayOfNulls<Pair2<*, *>>(4)
          positionOptions[0] = Pair2(OverlayPosition.TOP_LEFT_MINIMAP, 2131890592)
          positionOptions[1] = Pair2(OverlayPosition.TOP_RIGHT_MINIMAP, 2131890593)
          positionOptions[2] = Pair2(OverlayPosition.BOTTOM_LEFT_MINIMAP, 2131890587)
          positionOptions[3] = Pair2(OverlayPosition.BOTTOM_SUBTITLE_BAR, 2131890588)
          val positionList = ListFactory.create(*positionOptions)
          val positionTitle = StringResources.get(2131890589, composer)
          // The selected chip comes from exclusionZone in the shared UpscalerProfile.
          val exclusionZone = ((state.value as UpscalerProfile)).exclusionZone
          // ValueChangeHandler(15) is remembered once in this group and reused on later
          // recompositions.
          composer.startReplaceGroup(192547254)
          var rememberedPosition = composer.rememberedValue()
          if (rememberedPosition === empty) {
            rememberedPosition = ValueChangeHandler(15)
            composer.updateRememberedValue(rememberedPosition)
          }
          val onPositionChange = rememberedPosition as Consumer2
          composer.endReplaceGroup(false)
          SelectableChipRow(positionTitle, positionList, exclusionZone, onPositionChange, composer, 3072)
          val outlineTitle = StringResources.get(2131890591, composer)
          // showExclusionOutline drives the toggle, and its ValueChangeHandler(16) is remembered
          // in a separate group, so the two handlers never share a slot.
          val showOutline = ((state.value as UpscalerProfile)).showExclusionOutline
          composer.startReplaceGroup(192557853)
          var rememberedOutline = composer.rememberedValue()
          if (rememberedOutline === empty) {
            rememberedOutline = ValueChangeHandler(16)
            composer.updateRememberedValue(rememberedOutline)
          }
          val onOutlineChange = rememberedOutline as Consumer2
          composer.endReplaceGroup(false)
          ToggleRow(outlineTitle, showOutline, false, onOutlineChange, composer, 3072, 4)
          MaterialText.Text(StringResources.get(2131887074, composer), null, (composer.consume(LocalColorScheme.local) as ColorScheme2).secondaryContent, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (composer.consume(LocalThemeColors.local) as ThemeColors).captionText, composer, 0, 0, 65530)
        } else {
          composer.skipToGroupEnd()
        }
      }
      11 -> {
        val scope = scopeArg as ButtonScope
        val composer = composerArg as Composer
        val i = (flagsArg as Number).toInt()
        if ((i and 17) != 16 || !composer.isSkipping()) {
          // The prefix is "▾ " when the state is true and collapsedArrow otherwise; it is passed
          // with the label to a_2.D, and d_2.e(modifier, 1.0f) supplies the modifier.
          MaterialText.Text(a_2.D(if ((state.value as Boolean)) "▾ " else collapsedArrow, StringResources.get(2131886472, composer)), d_2.e(modifier, 1.0f), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 48, 0, 131068)
        } else {
          composer.skipToGroupEnd()
        }
      }
      12 -> {
        val scope = scopeArg as ButtonScope
        val composer = composerArg as Composer
        val i = (flagsArg as Number).toInt()
        if ((i and 17) != 16 || !composer.isSkipping()) {
          // Uses the same prefix scheme as kind 11, with a different label resource.
          MaterialText.Text(a_2.D(if ((state.value as Boolean)) "▾ " else collapsedArrow, StringResources.get(2131890682, composer)), d_2.e(modifier, 1.0f), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 48, 0, 131068)
        } else {
          composer.skipToGroupEnd()
        }
      }
      13 -> {
        val scope = scopeArg as ButtonScope
        val composer = composerArg as Composer
        val i = (flagsArg as Number).toInt()
        if ((i and 17) != 16 || !composer.isSkipping()) {
          // Uses the same prefix scheme again; only the label and the trailing integer arguments
          // differ.
          MaterialText.Text(a_2.D(if ((state.value as Boolean)) "▾ " else collapsedArrow, StringResources.get(2131886984, composer)), d_2.e(modifier, 1.0f), 0L, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null, null, composer, 48, 3120, 120828)
        } else {
          composer.skipToGroupEnd()
        }
      }
      else -> {
        val scope = scopeArg as ButtonScope
        val composer = composerArg as Composer
        val i = (flagsArg as Number).toInt()
        if ((i and 17) != 16 || !composer.isSkipping()) {
          // The source icon and an 8-unit spacer come before the combined label.
          IconHelper.Icon(SourceIcon.icon, null, null, 0L, composer, 48, 12)
          SpacerComposable.render(composer, (d_2.p(modifier, 8)))
          val sourceLabel = StringResources.get(2131889883, composer)
          // The state must hold a CaptureMarker: PanelState.instance picks one detail, a BuiltIn
          // picks between two by camera.active, and any other marker throws
          // NoWhenBranchMatchedException, so each new marker type needs a case here.
          val source = (state.value as CaptureMarker)
          val detailId: Int
          if (source == PanelState.instance) detailId = 2131889876 else if (source is BuiltIn) {
            val currentSource = (state.value as CaptureMarker)
            detailId = if ((currentSource as BuiltIn).camera.active) 2131889878 else 2131889871
          } else {
            throw NoWhenBranchMatchedException()
          }
          val detail = StringResources.get(detailId, composer)
          // The source label, the " · " separator and the detail are passed to a_2.E.
          MaterialText.Text(a_2.E(sourceLabel, " · ", detail), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
        } else {
          composer.skipToGroupEnd()
        }
      }
    }
    // Every branch that does not throw ends here with Tuples.Unit.
    return Tuples.Unit
  }
}
