/*
 * Provides four composable bodies behind one three-argument function type, selected by kind: a
 * size-capped rounded surface, a text block describing capture capability, the content of a
 * director output button, and a tappable bitmap thumbnail with a caption and an optional close
 * button. Each call receives a layout scope, the Composer and an Int of change flags. It casts the
 * untyped constructor fields to the types its branch expects and returns Unit. The first three
 * branches skip their body when the flags and the composer allow it, while the thumbnail branch
 * emits nothing when no bitmap is held. Constructor fields must match the kind, because a
 * mismatched type fails its cast during composition.
 */
package app.ui2

import android.content.res.Configuration
import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.R
import app.capture2.CaptureViewModel
import app.capture.CaptureModeJob
import app.capture3.HostCapability
import app.capture3.QualityOption
import app.compose.groups.ComposerGroups
import app.compose.lambda.ComposableBlock
import app.compose.lambda.ComposableBlocks
import app.compose.layout.ContentScales
import app.compose.layout.Materializers
import app.compose.node.NodeSetters
import app.compose.node.NodeUpdates
import app.compose.node.UpdaterScope
import app.director.DirectorState
import app.director.OutputMode
import app.entitlement2.AdbControlType
import app.ui3.AccessScreens
import app.ui.StudioStreamState
import app.ui3.TextLabels
import app.ui.align.Alignments
import app.ui.animation.VisibilityScope
import app.ui.common.Spacers
import app.ui.common.StartIcon
import app.ui.common.StopIcon
import app.ui.StringResources
import app.ui.graphics.BrushDefaults
import app.ui.graphics.ColorFactory
import app.ui.graphics.ImageBitmapHolder
import app.ui.image.BitmapImages
import app.ui.layout.Arrangements
import app.ui.layout.ColumnContentScope
import app.ui.layout.ColumnPolicies
import app.ui.layout.RowContentScope
import app.ui.layout.RowPolicies
import app.ui.material.ActionButton
import app.ui.material.IconHelper
import app.ui.material.LocalThemeColors
import app.ui3.RecordingComponents
import app.ui.material.SurfaceBox
import app.ui.material.ThemeColors
import app.ui.shape.CornerShapes
import app.ui.util.ComposeLambdaHelper
import app.ui.util.TextUnits
import kotlin.NoWhenBranchMatchedException

/**
 * Composable content lambdas selected by [kind]:
 * 0 size-limited card surface, 1 capture evidence card text, 2 director output button content,
 * other kinds a clickable thumbnail with an optional close button.
 */
class ComposeContent(
    val input: Any?,
    val state: Any?,
    val slot: Any?,
    val extra: Any?,
    val kind: Int
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Always builds kind 0. Note that extra, the ComposableBlock, comes third here but is still
     * stored in the extra field, and slot comes fourth, so positional callers must keep this
     * order.
     */
    constructor(
        input: Configuration,
        state: Function2<Any?, Any?, Any?>,
        extra: ComposableBlock,
        slot: Function2<Any?, Any?, Any?>
    ) : this(input, state, slot, extra, 0)

    /**
     * p1 is the receiver scope of the hosting layout, p2 the active Composer, and p3 the change
     * bitmask, which arrives boxed and is read through Number.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (kind) {
        0 -> {
            val scope = p1 as BoxWithConstraintsScope
            val composer = p2 as Composer
            var changed = (p3 as Number).toInt()
            // When bits 0 and 6 are both clear, the caller has not said whether the scope changed,
            // so the composer is asked and 4 (changed) or 2 (unchanged) is merged in.
            if ((changed and 6) == 0)
                changed = changed or if (composer.changed(scope)) 4 else 2
            // The body is skipped only when, under mask 0x13, the flags read 18 and the composer
            // is skipping. For example, flags 16 with an unchanged scope become 18 and skip, while
            // flags 0 become 2 and always recompose.
            if ((changed and 0x13) == 18 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val config = input as Configuration
                // Short screens get the wider cap. A 411 dp high landscape phone gets 780 dp, and
                // a 700 dp high screen gets 680 dp.
                val maxCardWidth = if (config.screenHeightDp < 480) 780 else 680
                // Width is first capped at maxCardWidth and then asked to fill 94% of the
                // available width, so the smaller of the two wins.
                val widthLimited = Modifier
                    .widthIn(max = maxCardWidth.dp)
                    .fillMaxWidth(0.94f)
                // Height is capped at the lower of the incoming constraint and 94% of the screen
                // height. For a 411 dp screen that is about 386 dp unless the box allows less.
                val heightLimit = minOf(scope.maxHeight, (config.screenHeightDp * 0.94f).dp)
                val modifier = widthLimited.heightIn(max = heightLimit)
                val shape = CornerShapes.rounded(20)
                val content = extra as ComposableBlock
                val first = state as Function2<Any?, Any?, Any?>
                val second = slot as Function2<Any?, Any?, Any?>
                // The three lambdas are bundled into one remembered composable block, keyed by the
                // fixed group key, which becomes the surface content. The numeric trailing
                // arguments are passed through as given.
                SurfaceBox.surface(
                    modifier, shape, 0L, 0L, 0f, 0f, null,
                    ComposableBlocks.remember(582179166, EntitlementSnapshot(first, content, second), composer),
                    composer, 12582912, 124
                )
            }
            Unit
        }
        1 -> {
            p1 as ColumnContentScope
            val composer = p2 as Composer
            val changed = (p3 as Number).toInt()
            // Under mask 0x11, the flags must read exactly 16 for the branch to skip, and then
            // only while the composer is skipping.
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The heading resource depends only on the job's readiness. In both cases it is
                // formatted with the capability's name, vendor and version.
                val titleId = if ((input as CaptureModeJob).isReady)
                    R.string.capture_ready_subtitle
                else R.string.capture_not_ready_subtitle
                // Both argument arrays are allocated up front, but detailArgs is filled only after
                // the title and note have been emitted.
                val detailArgs = arrayOfNulls<Any>(3)
                val titleArgs = arrayOfNulls<Any>(3)
                val capability = state as MutableState<*>
                titleArgs[0] = (capability.value as HostCapability).name
                titleArgs[1] = (capability.value as HostCapability).vendor
                titleArgs[2] = (capability.value as HostCapability).version
                val title = StringResources.format(titleId, titleArgs, composer)
                val themeLocal = LocalThemeColors
                val titleStyle = (composer.consume(themeLocal) as ThemeColors).titleStyle
                val textColor = BrushDefaults.white
                RecordingComponents.text(
                    title, null, textColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    titleStyle, composer, 384, 0, 65530
                )
                val note = StringResources.get(R.string.avc_avo_note, composer)
                val noteStyle = (composer.consume(themeLocal) as ThemeColors).bodyStyle
                // The secondary lines reuse the white title colour at 66% alpha, so they read as
                // dimmer than the title.
                RecordingComponents.text(
                    note, null, BrushDefaults.withAlpha(0.66f, textColor), 0L, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, noteStyle, composer, 384, 0, 65530
                )
                detailArgs[0] = (capability.value as HostCapability).resolution
                // The slot value is truncated toward zero, so a value of 29.97 is shown as 29.
                detailArgs[1] = ((slot as MutableState<*>).value as Number).toFloat().toInt()
                detailArgs[2] = StringResources.get(
                    ((extra as MutableState<*>).value as QualityOption).labelRes,
                    composer
                )
                val detail = StringResources.format(R.string.capture_resolution_error_used, detailArgs, composer)
                val detailStyle = (composer.consume(themeLocal) as ThemeColors).bodyStyle
                RecordingComponents.text(
                    detail, null, BrushDefaults.withAlpha(0.66f, textColor), 0L, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, detailStyle, composer, 384, 0, 65530
                )
                // The mode setting is reported as manual only when the host has neither format
                // control nor mode control. Either one alone makes it available.
                val modeStatus = if (!(capability.value as HostCapability).hasFormatControl &&
                    !(capability.value as HostCapability).hasModeControl
                ) R.string.capture_setting_manual
                else R.string.capture_setting_available
                val rotState = if (!(capability.value as HostCapability).hasRotation)
                    R.string.capture_setting_manual
                else R.string.capture_setting_available
                // Both status strings are resolved before formatting, so the settings note
                // receives plain text for its two placeholders.
                val settings = StringResources.format(
                    R.string.capture_settings_note_with_rotation,
                    arrayOf<Any?>(
                        StringResources.get(modeStatus, composer),
                        StringResources.get(rotState, composer)
                    ),
                    composer
                )
                val settingsStyle = (composer.consume(themeLocal) as ThemeColors).bodyStyle
                RecordingComponents.text(
                    settings, null, BrushDefaults.withAlpha(0.66f, textColor), 0L, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, settingsStyle, composer, 384, 0, 65530
                )
            }
            Unit
        }
        2 -> {
            p1 as RowContentScope
            val composer = p2 as Composer
            val changed = (p3 as Number).toInt()
            // This branch uses the same 0x11 and 16 skip test as the capture text branch.
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val directorState = state as MutableState<*>
                // The icon and the badge condition below both read the live director state, so a
                // change to that state recomposes this row.
                IconHelper.icon(
                    if ((directorState.value as DirectorState).isOutputActive()) StopIcon.vector() else StartIcon.vector(),
                    null, null, 0L, composer, 48, 12
                )
                Spacers.spacer(composer, Modifier.width(8.dp))
                val ordinal = (directorState.value as DirectorState).output.ordinal
                val selectionState = extra as MutableIntState
                val studioState = slot as MutableState<*>
                // The label is chosen by the ordinal of the output mode. An ordinal above 5 throws
                // NoWhenBranchMatchedException.
                val textId = when (ordinal) {
                    // The ready text is shown only when the studio stream is available and the
                    // selection index is exactly 3. Any other combination shows the offline text.
                    0 -> if (
                        StudioStreamState.isAvailable(studioState) && selectionState.intValue == 3
                    ) R.string.studio_stream_ready else R.string.studio_stream_offline
                    1 -> R.string.rtmp_overlay_streaming
                    2 -> R.string.studio_stream_output
                    3, 4 -> 2131890160
                    // For ordinal 5 the wording depends on whether the output kind is LIVE, which
                    // chooses between a saved live frame and a saved snapshot.
                    5 -> if (
                        (directorState.value as DirectorState).outputKind == OutputMode.LIVE
                    ) R.string.director_live_frame_saved else R.string.director_snapshot_saved
                    else -> throw NoWhenBranchMatchedException()
                }
                TextLabels.label(
                    StringResources.get(textId, composer), null, TextUnits.sp(14), TextUnits.sp(10), 0L, null,
                    (composer.consume(LocalThemeColors) as ThemeColors).labelStyle, composer, 3456, 114
                )
                // The feature badge is shown only while output is inactive, the studio stream is
                // available and the selection is 3. This test is independent of the ordinal chosen
                // above.
                if (!(directorState.value as DirectorState).isOutputActive() &&
                    StudioStreamState.isAvailable(studioState) &&
                    selectionState.intValue == 3
                ) {
                    Spacers.spacer(composer, Modifier.width(6.dp))
                    AccessScreens.featureBadge(
                        input as CaptureViewModel,
                        AdbControlType.STUDIO_STREAMING,
                        composer,
                        48
                    )
                }
            }
            Unit
        }
        else -> {
            p1 as VisibilityScope
            val composer = p2 as Composer
            (p3 as Number).toInt()
            // A null bitmap produces no nodes at all, so the visibility scope animates an empty
            // body.
            val imageBitmap = input as Bitmap?
            if (imageBitmap != null) {
                val horizontalAlignment = Alignments.horizontal
                // The card is clipped to 12 dp corners before the background is drawn, so the 80%
                // black fill follows the rounded outline.
                val cardModifier = ComposeLambdaHelper.clip(Modifier, CornerShapes.rounded(12))
                    .background(BrushDefaults.withAlpha(0.8f, BrushDefaults.black), ColorFactory.rectangle)
                composer.startReplaceGroup(1707458412)
                // The tap callback is wrapped once and kept in the composer's slot. A new wrapper
                // is made only on first composition, when the slot is Empty, or when onTap itself
                // changes. Otherwise the clickable modifier sees the same instance on every
                // recomposition.
                val onTap = state as () -> Unit
                val tapChanged = composer.changed(onTap)
                var tapAction = composer.rememberedValue()
                val empty = Composer.Empty
                if (tapChanged || tapAction === empty) {
                    tapAction = CallbackLambda(onTap, 7)
                    composer.updateRememberedValue(tapAction)
                }
                val onClick = tapAction as () -> Unit
                composer.endReplaceGroup()
                val clickableModifier = cardModifier.clickable(onClick = onClick)
                val spacing = 8f
                val columnModifier = clickableModifier.padding(spacing.dp)

                // Column layout node
                composer.startReplaceableGroup(-483455358)
                val columnPolicy = ColumnPolicies.policy(Arrangements.top, horizontalAlignment, composer)
                composer.startReplaceableGroup(-1323940314)
                val columnKeyHash = composer.compoundKeyHash
                val columnLocals = composer.currentCompositionLocalMap
                val nodeFactory = NodeSetters.factory
                val columnMaterializer = Materializers.of(columnModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = NodeSetters.setMeasurePolicy
                NodeUpdates.set(setMeasurePolicy, composer, columnPolicy)
                val setLocals = NodeSetters.setLocals
                NodeUpdates.set(setLocals, composer, columnLocals)
                val setKeyHash = NodeSetters.setKeyHash
                // The key hash is rewritten only on insertion or when it differs from the
                // remembered value, which avoids redundant node updates on recomposition.
                if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                    ComposerGroups.updateKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                // Running the materializer applies the padded, clickable, clipped modifier chain
                // to the column node.
                columnMaterializer.invoke(UpdaterScope(composer), composer, 0)
                composer.startReplaceableGroup(2058660585)

                val image = ImageBitmapHolder(imageBitmap)
                // spacing serves twice: as the 8 dp corner radius of the thumbnail here, and later
                // as the padding and the spacer width.
                val imageModifier = ComposeLambdaHelper.clip(
                    Modifier.size(160.dp, 100.dp),
                    CornerShapes.rounded(spacing)
                )
                val scale = ContentScales.thumbnail
                // The slot string is both the image's content description and the caption text
                // below it.
                val label = slot as String
                BitmapImages.image(image, label, imageModifier, scale, composer, 24576, 232)

                // Row layout node
                val verticalAlignment = Alignments.vertical
                val rowModifier = Modifier.padding(top = 4.dp)
                // The Row node follows the same create-or-reuse and set-properties sequence as the
                // column, and shares its node factory and setters.
                composer.startReplaceableGroup(693286680)
                val rowPolicy = RowPolicies.policy(Arrangements.start, verticalAlignment, composer)
                composer.startReplaceableGroup(-1323940314)
                val rowKeyHash = composer.compoundKeyHash
                val rowLocals = composer.currentCompositionLocalMap
                val rowMaterializer = Materializers.of(rowModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                NodeUpdates.set(setMeasurePolicy, composer, rowPolicy)
                NodeUpdates.set(setLocals, composer, rowLocals)
                if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                    ComposerGroups.updateKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                ComposerGroups.materialize(0, rowMaterializer, UpdaterScope(composer), composer, 2058660585)
                val captionStyle = (composer.consume(LocalThemeColors) as ThemeColors).captionStyle
                RecordingComponents.text(
                    label, null, BrushDefaults.white, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, captionStyle, composer, 384, 0, 65530
                )
                // The close button sits inside its own replace group, so adding or removing
                // onClose does not shift the slot positions of the surrounding content.
                composer.startReplaceGroup(-1872490257)
                val onClose = extra as (() -> Unit)?
                if (onClose != null) {
                    Spacers.spacer(composer, Modifier.width(spacing.dp))
                    composer.startReplaceGroup(-1872485876)
                    // The close callback is remembered in the same way as the tap callback, using
                    // a separate wrapper kind.
                    val closeChanged = composer.changed(onClose)
                    var closeAction = composer.rememberedValue()
                    if (closeChanged || closeAction === empty) {
                        closeAction = CallbackLambda(onClose, 8)
                        composer.updateRememberedValue(closeAction)
                    }
                    val onCloseClick = closeAction as () -> Unit
                    composer.endReplaceGroup()
                    ActionButton.iconButton(
                        onCloseClick, Modifier.size(22.dp), false, null, null, ComposableHolder.content,
                        composer, 196656, 28
                    )
                }
                // These calls close the groups and nodes opened for the row and the column,
                // innermost first. They must stay balanced with the start calls above, or the
                // composer's slot table falls out of step.
                ComposerGroups.endGroups(composer, false, false, true, false)
                ComposerGroups.endGroups(composer, false, false, true, false)
                composer.endReplaceableGroup()
            }
            Unit
        }
    }
}
