/*
 * Supplies composable content for four slots, chosen by kind: a scrollable sheet with a title,
 * four icon-and-text rows and three buttons; a sheet for one SheetItem; a list of dropdown menu
 * items; and a recording panel. The three captured values are untyped and are cast inside each
 * branch, so the caller must pass the types that branch expects or the cast throws. Every branch
 * reads the composer from the second argument. The first three branches test a changed mask from
 * the third argument before emitting anything. The last three keep their click actions in
 * remembered values so the same objects survive recomposition.
 */
package app.capture.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.capture2.CaptureViewModel
import app.capture.model.SheetItem
import app.theme.AppColors
import app.capture.ui2.AccessTimeIcon
import app.capture.ui2.BluePointIcon
import app.capture.ui2.CancelIcon
import app.capture.ui2.ComposableLambdas
import app.capture.ui2.FeedbackScreens
import app.capture.ui2.GreenPointIcon
import app.capture.ui2.HeaderIcon
import app.capture.ui2.ItemSheet
import app.capture.ui2.PathBuilders
import app.capture.ui2.RecordingPanel
import app.capture.ui2.RowWeights
import app.capture.ui2.ScrollSupport
import app.capture.ui2.Spacers
import app.capture.ui2.StringResources
import com.google.android.gms.internal.mlkit_vision_text_common.a_2

/**
 * Holds three untyped captures and a kind selector that never changes, so one instance always
 * renders the same branch.
 */
class ComposeContentLambda(
    private val primary: Any?,
    private val secondary: Any?,
    private val tertiary: Any?,
    private val kind: Int // 0, 1 = bottom sheet content, 2 = dropdown menu items, else = animated panel content
) : (Any?, Any?, Any?) -> Any? {
    /**
     * a0 is not read by any branch. a1 must be the Composer, and in the first three branches a2
     * must be the changed mask as a Number. Unit is returned in every case so the class fits the
     * generic three-argument function type.
     */
    override fun invoke(a0: Any?, a1: Any?, a2: Any?): Any? {
        when (kind) {
            0 -> { // ModalBottomSheet content
                val composer = a1 as Composer
                val changed = (a2 as Number).toInt()
                // When the masked bits show the inputs unchanged and the composer allows skipping,
                // the whole group is skipped and the earlier output is kept. Otherwise all the
                // content below is emitted again.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = Modifier
                    // The column fills the width and has 20 dp padding, then scrolls vertically.
                    // Its scroll state is remembered, so the sheet can scroll when the rows are
                    // taller than the space and keeps its position across recompositions.
                    val columnModifier = ScrollSupport.verticalScroll(
                        modifier.fillMaxWidth(1.0f).padding(20.dp),
                        ScrollSupport.rememberScrollState(composer)
                    )
                    // Puts a 14 dp gap between each pair of children in the column.
                    val spacing = Arrangement.spacedBy(14.dp)
                    composer.startReplaceableGroup(-483455358)
                    // Measure policy for the column: children are stacked with the 14 dp spacing
                    // and aligned to the start edge.
                    val columnPolicy = columnMeasurePolicy(spacing, Alignment.Start, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val columnHash = composer.compositeKeyHash
                    val columnLocals = composer.currentCompositionLocalMap
                    val constructor = ComposeUiNode.Constructor
                    val columnContent = modifierMaterializerOf(columnModifier)
                    composer.startReusableNode()
                    // A new layout node is created only while inserting, on first composition. On
                    // recomposition the node already in this slot is reused, so it keeps its
                    // state.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    // Pushes the measure policy and the current composition locals into the node
                    // that was just started. They must follow the create-or-reuse step because
                    // they act on that current node.
                    Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only for a new node or when it differs from the
                    // remembered one, so a recomposition with no change skips the write.
                    if (composer.inserting || composer.rememberedValue() != columnHash) {
                        a_2.s(columnHash, composer, columnHash, setKeyHash)
                    }
                    a_2.t(0, columnContent, SkippableUpdater<ComposeUiNode>(composer), composer, 2058660585)

                    // Header row: icon and title
                    val centerVertically = Alignment.CenterVertically
                    // Header row nested in the column, built with the same create-or-reuse
                    // sequence. Its children start from the leading edge and are centered
                    // vertically.
                    composer.startReplaceableGroup(693286680)
                    val start = Arrangement.Start
                    val headerPolicy = rowMeasurePolicy(start, centerVertically, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val headerHash = composer.compositeKeyHash
                    val headerLocals = composer.currentCompositionLocalMap
                    val headerContent = modifierMaterializerOf(modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(headerPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(headerLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != headerHash) {
                        a_2.s(headerHash, composer, headerHash, setKeyHash)
                    }
                    // Materializes the row's plain modifier before any of its children are
                    // emitted.
                    headerContent(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    val accent = AppColors.accent
                    // The header icon is tinted with the theme accent. It is followed by a 10 dp
                    // gap and a title in the titleLarge style read from the current typography.
                    Icon(HeaderIcon.get(), null, null, accent, composer, 3120, 4)
                    Spacers.spacer(composer, modifier.width(10.dp))
                    Text(
                        StringResources.get(2131886486, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, composer.consume(LocalTypography).titleLarge, composer, 0, 0, 65534
                    )
                    // Closes the content group, the row node and the two groups opened for the
                    // row, in the reverse of their opening order. The column's node and groups
                    // stay open for the rows that follow, and any edit here must keep every start
                    // paired with its end.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()

                    // Each point row takes an icon, a tint, a title string and a body string. All
                    // four rows have this shape and differ only in those values.
                    FeedbackScreens.PointRow(
                        GreenPointIcon.get(), Color(0xFF2E7D32), StringResources.get(2131886482, composer),
                        StringResources.get(2131886478, composer), composer, 48
                    )

                    // Lazily built and cached "Filled.Cancel" icon
                    var cancelIcon = CancelIcon.cached
                    // The cancel vector is built only when CancelIcon.cached is still null, then
                    // stored there. Later compositions find it set and reuse it instead of
                    // rebuilding the path.
                    if (cancelIcon == null) {
                        val builder = ImageVector.Builder(
                            name = "Filled.Cancel", defaultWidth = 24.dp, defaultHeight = 24.dp,
                            viewportWidth = 24.0f, viewportHeight = 24.0f, autoMirror = false
                        )
                        val fill = SolidColor(Color.Black)
                        val path = PathBuilders.startAt(12.0f, 2.0f)
                        path.curveTo(6.47f, 2.0f, 2.0f, 6.47f, 2.0f, 12.0f)
                        path.reflectiveCurveToRelative(4.47f, 10.0f, 10.0f, 10.0f)
                        path.reflectiveCurveToRelative(10.0f, -4.47f, 10.0f, -10.0f)
                        path.reflectiveCurveTo(17.53f, 2.0f, 12.0f, 2.0f)
                        path.close()
                        path.moveTo(17.0f, 15.59f)
                        path.lineTo(15.59f, 17.0f)
                        path.lineTo(12.0f, 13.41f)
                        path.lineTo(8.41f, 17.0f)
                        path.lineTo(7.0f, 15.59f)
                        path.lineTo(10.59f, 12.0f)
                        path.lineTo(7.0f, 8.41f)
                        path.lineTo(8.41f, 7.0f)
                        path.lineTo(12.0f, 10.59f)
                        path.lineTo(15.59f, 7.0f)
                        path.lineTo(17.0f, 8.41f)
                        path.lineTo(13.41f, 12.0f)
                        path.lineTo(17.0f, 15.59f)
                        path.close()
                        builder.addPath(path.nodes, fill = fill)
                        cancelIcon = builder.build()
                        CancelIcon.cached = cancelIcon
                    }
                    FeedbackScreens.PointRow(
                        cancelIcon, Color(0xFFD32F2F), StringResources.get(2131886483, composer),
                        StringResources.get(2131886479, composer), composer, 48
                    )
                    FeedbackScreens.PointRow(
                        BluePointIcon.get(), Color(0xFF1976D2), StringResources.get(2131886485, composer),
                        StringResources.get(2131886481, composer), composer, 48
                    )

                    // Lazily built and cached "Filled.AccessTime" icon
                    var timeIcon = AccessTimeIcon.cached
                    // Uses the same build-once pattern for the time icon, cached in
                    // AccessTimeIcon.cached.
                    if (timeIcon == null) {
                        val builder = ImageVector.Builder(
                            name = "Filled.AccessTime", defaultWidth = 24.dp, defaultHeight = 24.dp,
                            viewportWidth = 24.0f, viewportHeight = 24.0f, autoMirror = false
                        )
                        val black = Color.Black
                        val outlineFill = SolidColor(black)
                        val path = PathBuilders.startAt(11.99f, 2.0f)
                        path.curveTo(6.47f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                        path.reflectiveCurveToRelative(4.47f, 10.0f, 9.99f, 10.0f)
                        path.curveTo(17.52f, 22.0f, 22.0f, 17.52f, 22.0f, 12.0f)
                        path.reflectiveCurveTo(17.52f, 2.0f, 11.99f, 2.0f)
                        path.close()
                        path.moveTo(12.0f, 20.0f)
                        path.curveToRelative(-4.42f, 0.0f, -8.0f, -3.58f, -8.0f, -8.0f)
                        path.reflectiveCurveToRelative(3.58f, -8.0f, 8.0f, -8.0f)
                        path.reflectiveCurveToRelative(8.0f, 3.58f, 8.0f, 8.0f)
                        path.reflectiveCurveToRelative(-3.58f, 8.0f, -8.0f, 8.0f)
                        path.close()
                        // Two separate paths are added, both filled black: first the outline path,
                        // then the hands path built from a hand-written PathNode list. Because the
                        // hands are added second, they are drawn above the outline.
                        builder.addPath(path.nodes, fill = outlineFill)
                        val handsFill = SolidColor(black)
                        val handsPath = ArrayList<PathNode>(32)
                        handsPath.add(PathNode.MoveTo(12.5f, 7.0f))
                        handsPath.add(PathNode.HorizontalTo(11.0f))
                        handsPath.add(PathNode.RelativeVerticalTo(6.0f))
                        handsPath.add(PathNode.RelativeLineTo(5.25f, 3.15f))
                        handsPath.add(PathNode.RelativeLineTo(0.75f, -1.23f))
                        handsPath.add(PathNode.RelativeLineTo(-4.5f, -2.67f))
                        handsPath.add(PathNode.Close)
                        builder.addPath(handsPath, fill = handsFill)
                        timeIcon = builder.build()
                        AccessTimeIcon.cached = timeIcon
                    }
                    FeedbackScreens.PointRow(
                        timeIcon, Color(0xFFEF6C00), StringResources.get(2131886484, composer),
                        StringResources.get(2131886480, composer), composer, 48
                    )

                    // Button row
                    composer.startReplaceableGroup(693286680)
                    // The button row is built like the header row: a row node is created or
                    // reused, its policy, locals and key hash are pushed, and then the buttons are
                    // emitted.
                    val buttonsPolicy = rowMeasurePolicy(start, centerVertically, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val buttonsHash = composer.compositeKeyHash
                    val buttonsLocals = composer.currentCompositionLocalMap
                    val buttonsContent = modifierMaterializerOf(modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(buttonsPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(buttonsLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != buttonsHash) {
                        a_2.s(buttonsHash, composer, buttonsHash, setKeyHash)
                    }
                    a_2.t(0, buttonsContent, SkippableUpdater<ComposeUiNode>(composer), composer, 2058660585)
                    // The first text button's click is cast to ExternalLinkAction, so primary must
                    // be of that type. Its label comes from SheetButtonContents.
                    TextButton(
                        primary as ExternalLinkAction, null, false, null, null, null, null, null, null,
                        SheetButtonContents.firstTextButton, composer, 805306368, 510
                    )
                    // A weight of 1 gives this spacer all the remaining width. That pushes the
                    // second text button and the filled button to the end of the row.
                    Spacers.spacer(composer, RowWeights.weight(1.0f))
                    TextButton(
                        secondary as () -> Unit, null, false, null, null, null, null, null, null,
                        SheetButtonContents.secondTextButton, composer, 805306368, 510
                    )
                    // The filled button uses the accent as its container color and white for its
                    // content.
                    val buttonColors = ButtonDefaults.buttonColors(accent, Color.White, 0L, 0L, composer, 12)
                    // tertiary is the filled button's click and secondary is the second text
                    // button's click. Both must be functions that take no arguments.
                    Button(
                        tertiary as () -> Unit, null, false, null, buttonColors, null, null, null, null,
                        SheetButtonContents.filledButton, composer, 805306368, 494
                    )
                    a_2.u(composer, false, true, false, false)
                    a_2.u(composer, false, true, false, false)
                }
            }
            1 -> { // ModalBottomSheet content
                val composer = a1 as Composer
                val changed = (a2 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(91196856)
                    // The dismiss action wraps the MutableState passed as tertiary. It is created
                    // only while the slot is still Composer.Empty, which is on first composition.
                    // Later recompositions reuse that first instance without looking at the state
                    // passed in.
                    var onDismiss = composer.rememberedValue()
                    if (onDismiss === Composer.Empty) {
                        onDismiss = SheetStateAction(tertiary as MutableState<*>, 12)
                        composer.updateRememberedValue(onDismiss)
                    }
                    composer.endReplaceGroup()
                    // Renders the item sheet from primary as a SheetItem and secondary as a
                    // String, and hands it the remembered dismiss action.
                    ItemSheet.Content(primary as SheetItem, secondary as String, onDismiss as () -> Unit, composer, 432)
                }
            }
            2 -> { // DropdownMenu items
                val composer = a1 as Composer
                val changed = (a2 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    (primary as List<*>).forEachIndexed { index, item ->
                        val option = item as String
                        // Each option string becomes a remembered label lambda built with
                        // LabelContent.
                        val text = ComposableLambdas.remember(1266057998, LabelContent(option, 1), composer)
                        composer.startReplaceGroup(-47039098)
                        val onSelect = secondary as (Int) -> Unit
                        // The click action is rebuilt when onSelect or the index has changed, or
                        // on first composition; otherwise the stored one is reused. Using or
                        // instead of || makes both changed calls run on every pass, which keeps
                        // the composer's stored comparisons in step. For example, the option at
                        // index 2 gets ItemSelectAction(onSelect, 2, state), and that object stays
                        // the same until its index or callback changes.
                        val invalid = composer.changed(onSelect) or composer.changed(index)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === Composer.Empty) {
                            onClick = ItemSelectAction(onSelect, index, tertiary as MutableState<*>)
                            composer.updateRememberedValue(onClick)
                        }
                        composer.endReplaceGroup()
                        DropdownMenuItem(text, onClick as () -> Unit, null, null, null, false, null, null, null, composer, 6)
                    }
                }
            }
            else -> { // AnimatedVisibility content
                val composer = a1 as Composer
                (a2 as Number).toInt()
                composer.startReplaceGroup(707734017)
                val firstState = secondary as MutableState<*>
                // The first action wraps secondary and is rebuilt whenever that state object
                // changes. Its own replace group keeps its remembered slot apart from the second
                // action's slot.
                val firstChanged = composer.changed(firstState)
                var firstAction = composer.rememberedValue()
                if (firstChanged || firstAction === Composer.Empty) {
                    firstAction = PanelStateAction(firstState, 7)
                    composer.updateRememberedValue(firstAction)
                }
                composer.endReplaceGroup()
                composer.startReplaceGroup(707736168)
                val secondState = tertiary as MutableState<*>
                // Follows the same rule for tertiary, but builds the action with 8 instead of 7.
                val secondChanged = composer.changed(secondState)
                var secondAction = composer.rememberedValue()
                if (secondChanged || secondAction === Composer.Empty) {
                    secondAction = PanelStateAction(secondState, 8)
                    composer.updateRememberedValue(secondAction)
                }
                composer.endReplaceGroup()
                // The recording panel receives the view model from primary and the two remembered
                // actions.
                RecordingPanel.Content(
                    primary as CaptureViewModel, firstAction as () -> Unit, secondAction as () -> Unit,
                    null, composer, 8
                )
            }
        }
        // Every branch ends here and returns Unit, because the content is emitted through the
        // composer rather than returned.
        return kotlin.Unit
    }
}
