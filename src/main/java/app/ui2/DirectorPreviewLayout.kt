/*
 * Lays out one of two preview screens inside a BoxWithConstraints, chosen by kind, which each
 * secondary constructor fixes. Kind 0 sizes a rounded Surface from the available width and height
 * and hosts WorkshopPanelContent in it. Kind 1 sizes a box to the scene's aspect ratio and stacks
 * these in order: the director's AndroidView, frame guides, tappable and draggable layer boxes,
 * center guide lines and a status overlay. Fields are stored untyped and cast back in
 * layoutContent, so what each field holds depends on which constructor built the instance.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.capture2.CaptureViewModel
import components.DirectorStatusOverlay
import components.FrameOverlay
import components.LayerResizeHandle
import components.highlightBorder
import app.director.DirectorController
import app.director.DirectorState
import director.DirectorViewFactory
import director.SceneMode
import icons.cornerHandleIcon
import labels.DescriptionSemantics
import overlay.OverlayOption
import overlay.OverlaySettings

/**
 * The private primary constructor holds the shared slots and is reached only through the two
 * secondary constructors. Because of that, kind is always 0 or 1, and each slot always holds the
 * type that layoutContent casts it to for that kind.
 */
class DirectorPreviewLayout private constructor(
    val kind: Int,
    val data: Any?,
    val onAction: Any?,
    val extra: MutableState<*>,
    val fitWidth: Boolean,
    val expandedState: MutableState<*>,
    val showOverlay: Any?,
) {

    /**
     * Builds the kind-0 panel. The expandedState argument goes into extra, which drives the
     * panel's width, alignment, height fraction and test tag. The state and detailsState arguments
     * are stored as expandedState and showOverlay and are only passed on to WorkshopPanelContent,
     * together with enabled, which lands in fitWidth.
     */
    constructor(
        expandedState: MutableState<Boolean>,
        host: CaptureViewModel,
        showOverlayHost: () -> Unit,
        state: MutableState<*>,
        detailsState: Any,
        enabled: Boolean,
    ) : this(
        kind = 0,
        data = host,
        onAction = showOverlayHost,
        extra = expandedState,
        fitWidth = enabled,
        expandedState = state,
        showOverlay = detailsState,
    )

    /**
     * Builds the kind-1 program preview. The expandedState argument carries the OverlaySettings.
     * The showOverlay argument, stored as expandedState, switches the layer boxes and center lines
     * on. The detailsState argument, stored as showOverlay, holds the two center-line flags. The
     * exportActive argument, stored as fitWidth, decides whether the scene box may grow past the
     * available width.
     */
    constructor(
        data: DirectorState,
        exportActive: Boolean,
        onAction: DirectorController,
        expandedState: MutableState<OverlaySettings>,
        showOverlay: MutableState<Boolean>,
        detailsState: MutableState<Pair<Boolean, Boolean>>,
    ) : this(
        kind = 1,
        data = data,
        onAction = onAction,
        extra = expandedState,
        fitWidth = exportActive,
        expandedState = showOverlay,
        showOverlay = detailsState,
    )

    @Composable
    fun layoutContent(scope: BoxWithConstraintsScope) {
        with(scope) {
            if (kind == 0) {
                // The Dp constraints are truncated to whole dp for the integer width math that
                // follows.
                val overlayWidthRaw = maxWidth.value.toInt()
                val overlayHeightRaw = maxHeight.value.toInt()
                val isWide = isExpanded(extra)
                // Matches the 12dp padding applied on both sides. The coerceAtLeast keeps the
                // width at 1 or more even on a very narrow screen.
                val available = (overlayWidthRaw - 24).coerceAtLeast(1)
                // Short screens (under 480dp tall) get the wider 780 cap, and taller ones get 680.
                // Example: a 1000x700dp area gives available 976, so width is min(976, 680) = 680.
                var width = minOf(available, if (overlayHeightRaw < 480) 780 else 680)
                // When not expanded, the panel narrows. Screens under 480dp wide get up to 320.
                // Wider screens get half the width above, but no more than half the screen, with a
                // floor of 240 (or available, if that is smaller). Example: 1000x700dp gives
                // min(340, 500) = 340, which is above the 240 floor.
                if (!isWide) {
                    if (overlayWidthRaw < 480) {
                        width = minOf(available, 320)
                    } else {
                        width = minOf(width / 2, overlayWidthRaw / 2)
                        val minimum = minOf(available, 240)
                        if (width < minimum) {
                            width = minimum
                        }
                    }
                }
                // isCompact is independent of the width math and is only handed to the panel
                // content.
                val isCompact = maxHeight < 480.dp
                // Alignment, height fraction and test tag read extra.value directly rather than
                // isWide. Expanded centers the panel at 94% height, while the sidebar hugs the end
                // at full height.
                Surface(
                    modifier = Modifier
                        .align(if (extra.value as Boolean) Alignment.Center else Alignment.CenterEnd)
                        .padding(12.dp)
                        .width(width.dp)
                        .fillMaxHeight(if (extra.value as Boolean) 0.94f else 1f)
                        .testTag(if (extra.value as Boolean) "workshop_expanded" else "workshop_sidebar"),
                    shape = RoundedCornerShape(20.dp),
                    tonalElevation = 6.dp,
                    shadowElevation = 10.dp,
                ) {
                    WorkshopPanelContent(
                        isCompact,
                        data as CaptureViewModel,
                        extra,
                        onAction as () -> Unit,
                        expandedState,
                        showOverlay,
                        fitWidth
                    ).Content()
                }
            } else {
                val state = data as DirectorState
                val scene = state.scene
                // Width of the scene when fitted to the available height, bounded by the available width
                val aspect = if (fitWidth) {
                    // Example for a 1920x1080 scene in a 600x300dp area: the height-fitted width
                    // is 1920/1080*300 ≈ 533dp. With fitWidth false the box is min(600, 533) =
                    // 533dp; with fitWidth true it is max(600, 533) = 600dp.
                    maxWidth.coerceAtLeast((scene.width.toFloat() / scene.height * maxHeight.value).dp)
                } else {
                    maxWidth.coerceAtMost((scene.width.toFloat() / scene.height * maxHeight.value).dp)
                }
                // iconSize holds the box height: the chosen width scaled by the scene's
                // height/width ratio, so the box keeps the scene's aspect. Continuing the example,
                // 533dp gives 300dp, while 600dp gives 337.5dp, which is taller than maxHeight.
                val iconSize = (scene.height.toFloat() / scene.width * aspect.value).dp
                val controller = onAction as DirectorController
                Box(
                    modifier = Modifier
                        .size(aspect, iconSize)
                        .align(Alignment.Center)
                        .testTag("director_program")
                ) {
                    // remember(controller) keeps the same factory object while the controller is
                    // unchanged, instead of building a new one on each recomposition.
                    AndroidView(
                        factory = remember(controller) { DirectorViewFactory(controller, 4) },
                        modifier = Modifier.fillMaxSize()
                    )
                    // Composition guides show only when the OverlaySettings option is enabled and
                    // the director state also has guides visible.
                    FrameOverlay(
                        scene.width,
                        scene.height,
                        false,
                        (extra.value as OverlaySettings).isEnabled(OverlayOption.COMPOSITION_GUIDES) && state.guidesVisible
                    )
                    // guideState holds a Pair of flags: first for the vertical center line and
                    // second for the horizontal one. The same state object is handed to each
                    // LayerDragHandler.
                    val guideState = showOverlay as MutableState<*>
                    // Layer boxes, selection labels and resize handles exist only while this flag
                    // is true.
                    if (expandedState.value as Boolean) {
                        val programScene = state.programScene
                        // Hidden layers are skipped, and so is a base layer that spans the full width
                        val visibleLayers = programScene.layers.filter {
                            !it.hidden && (it.index > 0 || it.frame.width < 1f)
                        }
                        for (layer in visibleLayers) {
                            val frame = layer.frame
                            val offset = remember(frame, aspect, iconSize) { LayerOffset(frame, aspect, iconSize, 0) }
                            // Frame values are multiplied by the box width and height, so they are
                            // fractions of the scene. A frame width of 0.25 in a 533dp box is
                            // about 133dp.
                            val layerModifier = Modifier
                                .offset(offset)
                                .width((frame.width * aspect.value).dp)
                                .height((frame.height * iconSize.value).dp)
                            // Selection is matched by layer index, so exactly the layer whose
                            // index equals selectedLayer gets the border, label and handles.
                            val selected = state.selectedLayer == layer.index
                            val border = if (selected) {
                                Modifier.highlightBorder(2.dp, MaterialTheme.colorScheme.tertiary, RoundedCornerShape(4.dp))
                            } else {
                                Modifier
                            }
                            // A tap on the layer runs a DirectorLayerAction built for this
                            // controller and layer, and it is rebuilt only when either of them
                            // changes.
                            val onClick = remember(controller, layer) { DirectorLayerAction(10, controller, layer) }
                            // Rebuilt whenever the layer, state, controller or box size changes,
                            // so dragging works against the current geometry.
                            val dragHandler = remember(layer, state, controller, aspect, iconSize) {
                                LayerDragHandler(layer, state, controller, guideState, aspect, iconSize)
                            }
                            // pointerInput restarts its gesture handling when any key changes, so
                            // locking the layer, changing its index, switching scene mode or
                            // resizing the box takes effect for the next gesture.
                            Box(
                                modifier = layerModifier
                                    .then(border)
                                    .clickable(onClick = onClick)
                                    .pointerInput(
                                        controller,
                                        layer.index,
                                        layer.locked,
                                        programScene.mode,
                                        aspect,
                                        iconSize,
                                        block = dragHandler
                                    )
                            ) {
                                // Only the selected layer shows the label. The label passes the
                                // 1-based layer number to the string, so index 0 appears as 1.
                                if (selected) {
                                    Text(
                                        stringResource(2131886940, layer.index + 1),
                                        modifier = Modifier
                                            .align(Alignment.TopStart)
                                            .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(4.dp))
                                            .padding(6.dp),
                                        color = Color.White,
                                        style = MaterialTheme.typography.labelSmall
                                    )
                                    // Resize controls appear only on an unlocked layer in PIP mode
                                    // whose frame is narrower than the full scene.
                                    if (!layer.locked) {
                                        if (programScene.mode == SceneMode.PIP && layer.frame.width < 1f) {
                                            val description = stringResource(2131886944)
                                            val iconBackground = Modifier
                                                .align(Alignment.BottomEnd)
                                                .size(44.dp)
                                                .background(
                                                    MaterialTheme.colorScheme.primary.copy(alpha = 0.85f),
                                                    RoundedCornerShape(8.dp)
                                                )
                                            // The corner handle carries its own description
                                            // through DescriptionSemantics, without merging its
                                            // descendants.
                                            val semanticsBlock = remember(description) { DescriptionSemantics(description, 4) }
                                            val resizeHandler = remember(controller, layer, aspect, iconSize) {
                                                LayerResizeHandler(controller, layer, aspect, iconSize)
                                            }
                                            // Padding is applied after pointerInput, so the whole
                                            // 44dp square takes drag touches while the glyph sits
                                            // 10dp inside it.
                                            Icon(
                                                cornerHandleIcon(),
                                                description,
                                                iconBackground
                                                    .semantics(mergeDescendants = false, properties = semanticsBlock)
                                                    .pointerInput(controller, layer.index, aspect, iconSize, block = resizeHandler)
                                                    .padding(10.dp),
                                                Color.White
                                            )
                                            // Two edge handles follow, differing only in the
                                            // boolean and the alignment: true with the right edge,
                                            // false with the bottom edge.
                                            LayerResizeHandle(
                                                controller,
                                                layer.index,
                                                aspect,
                                                iconSize,
                                                true,
                                                Modifier.align(Alignment.CenterEnd)
                                            )
                                            LayerResizeHandle(
                                                controller,
                                                layer.index,
                                                aspect,
                                                iconSize,
                                                false,
                                                Modifier.align(Alignment.BottomCenter)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Vertical center line, shown while editing is on and the first guide flag is
                    // set. It is declared after the layers, so it draws above them.
                    if (expandedState.value as Boolean && (guideState.value as Pair<*, *>).first as Boolean) {
                        Box(
                            Modifier
                                .align(Alignment.Center)
                                .fillMaxHeight(1f)
                                .width(1.dp)
                                .background(MaterialTheme.colorScheme.tertiary.copy(alpha = 0.9f), RectangleShape)
                        )
                    }
                    // Horizontal center line, driven by the second guide flag in the same way.
                    if (expandedState.value as Boolean && (guideState.value as Pair<*, *>).second as Boolean) {
                        Box(
                            Modifier
                                .align(Alignment.Center)
                                .fillMaxWidth(1f)
                                .height(1.dp)
                                .background(MaterialTheme.colorScheme.tertiary.copy(alpha = 0.9f), RectangleShape)
                        )
                    }
                    // Declared last, so the status sits above the video, guides and layers.
                    DirectorStatusOverlay(state, Modifier.align(Alignment.TopStart).padding(10.dp))
                }
            }
        }
    }
}
