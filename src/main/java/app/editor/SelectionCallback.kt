/*
 * Handles two editor events in one callable, picked by the kind its constructor sets. Kind 0 takes
 * new layout coordinates, updates the toolbar, magnifier and handle flags, refreshes the
 * selection, and pushes the layout to the current input session's cursor anchor controller. Any
 * other kind takes a tap offset, then dismisses or asks for the keyboard, and finally either
 * deselects or moves the cursor to the tapped character. Both paths read and write the same
 * TextFieldState.
 */
package app.editor

import app.capture.ui2.isHandleInVisibleBounds
import app.capture.ui2.textRangeOf
import app.capture.ui2.visibleBounds
import app.common.CapturedLambda
import app.dispatch.InputOwner
import app.dispatch.PlatformInput
import app.editing.EditorLayout
import app.editing.KeyboardAction
import app.editing.TextFieldValue
import app.focus.DismissAction
import app.geometry.Offset
import app.layout.LayoutCoordinates
import app.selection.ParamsHolder

/**
 * The primary constructor is private, so kind is only ever 0 or 1, and payload matches it: a
 * TextFieldValue for 0, a DismissAction for 1.
 */
class SelectionCallback private constructor(
    val kind: Int,
    val state: TextFieldState,
    val enabled: Boolean,
    val controller: ParamsHolder,
    val layout: EditorLayout,
    val payload: Any,
) : (Any?) -> Unit {

    constructor(
        state: TextFieldState,
        payload: DismissAction,
        enabled: Boolean,
        controller: ParamsHolder,
        layout: EditorLayout,
    ) : this(1, state, enabled, controller, layout, payload)

    /**
     * The InputOwner argument is accepted but not stored.
     */
    constructor(
        state: TextFieldState,
        enabled: Boolean,
        unused: InputOwner,
        controller: ParamsHolder,
        payload: TextFieldValue,
        layout: EditorLayout,
    ) : this(0, state, enabled, controller, layout, payload)

    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                // Coordinates are recorded on the state and on the selection controller before any
                // later step reads them.
                val coords = input as LayoutCoordinates
                state.coordinates = coords
                state.selectionController?.let { adjuster ->
                    adjuster.sourceCoordinates = coords
                }
                if (enabled) {
                    when (state.handleMode) {
                        // In selection mode the toolbar follows showHandles, the two handle
                        // visibility checks feed showMagnifier and isDragging, and
                        // hasPendingLayout follows whether the selection is collapsed.
                        EditMode.Selection -> {
                            if (state.showHandles.value) controller.showSelectionToolbar() else controller.hideSelectionToolbar()
                            state.showMagnifier.value = controller.isHandleInVisibleBounds(true)
                            state.isDragging.value = controller.isHandleInVisibleBounds(false)
                            state.hasPendingLayout.value = (payload as TextFieldValue).selection.collapsed
                        }
                        EditMode.Cursor -> {
                            state.hasPendingLayout.value = controller.isHandleInVisibleBounds(true)
                        }
                        else -> {}
                    }
                    // The refresh runs for every enabled layout change, whatever the handle mode.
                    SelectionUpdater.refresh(
                        state = state,
                        textFieldValue = payload as TextFieldValue,
                        layout = layout,
                    )
                    // Hand the new layout and bounds to the active input session's cursor anchor controller.
                    val adjuster = state.selectionController
                    if (adjuster != null) {
                        val value = payload as TextFieldValue
                        val session = state.inputSession
                        // Anchor data is pushed only while the field is focused, with a session,
                        // an attached inner node and known decoration coordinates.
                        if (session != null && state.isFocusedState) {
                            val inner = adjuster.sourceCoordinates
                            if (inner != null && inner.isAttached) {
                                val decoration = adjuster.decorationCoordinates
                                if (decoration != null) {
                                    val textLayout = adjuster.layoutResult
                                    val toScreen = CapturedLambda(inner, 18)
                                    val innerBounds = inner.visibleBounds()
                                    val decorationBounds = inner.boundingBoxOf(decoration, false)
                                    // A session that is no longer the service's current one is
                                    // skipped, so its controller receives nothing.
                                    if (session.service.currentSession.get() == session) {
                                        val anchorController = session.platformInput.cursorAnchorController
                                        // All the fields are set under the controller's lock, so a
                                        // reader holding that lock sees them together.
                                        synchronized(anchorController.lock) {
                                            anchorController.textFieldValue = value
                                            anchorController.offsetMapping = layout
                                            anchorController.textLayoutResult = textLayout
                                            anchorController.toScreen = toScreen
                                            anchorController.innerBounds = innerBounds
                                            anchorController.decorationBounds = decorationBounds
                                            // The update runs only when monitoring is on or an
                                            // immediate update was requested; otherwise the new
                                            // values are only stored.
                                            if (anchorController.monitorEnabled || anchorController.immediateRequested) {
                                                anchorController.update()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                val offset = input as Offset
                val packed = offset.packedValue
                // An unfocused field runs the dismiss action; a focused but disabled one asks for
                // the keyboard if a session is current.
                if (!state.isFocusedState) {
                    (payload as DismissAction).perform()
                } else if (!enabled) {
                    val platformContext = state.platformContext
                    if (platformContext != null) {
                        val service = (platformContext as PlatformInput).inputService
                        if (service.currentSession.get() != null) {
                            service.platformService.sendCommand(KeyboardAction.ShowKeyboard)
                        }
                    }
                }
                // Focus is read again here instead of reusing the earlier check.
                if (state.isFocusedState) {
                    when (state.handleMode) {
                        EditMode.Selection -> {
                            // In selection mode the tap offset is passed to deselect.
                            val tapOffset = Offset(packed)
                            controller.deselect(tapOffset)
                        }
                        else -> {
                            val adjuster = state.selectionController
                            if (adjuster != null) {
                                // Otherwise the tap becomes a character index, is mapped back to
                                // the original text, and becomes a collapsed selection: a tap at
                                // index 5 that maps to 7 gives the range 7..7.
                                val offsetIndex = adjuster.getOffsetForPosition(packed, true)
                                val originalOffset = layout.toOriginalOffset(offsetIndex)
                                val copied = (state.textInputSession.currentValue as TextFieldValue)
                                    .copy(selection = textRangeOf(originalOffset, originalOffset))
                                state.cursorHandler(copied)
                                // Cursor mode is entered only when the text is not empty.
                                if (state.sessionState.content.text.length > 0)
                                    state.handleState.value = EditMode.Cursor
                            }
                        }
                    }
                }
            }
        }
    }
}
