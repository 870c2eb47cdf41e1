/*
 * Draws the director panel in Jetpack Compose: a header with the session status and window count,
 * undo/redo and quick-preset chips, a tab row, a scrolling middle area whose content depends on
 * the selected tab, and a footer with the start/stop button. Nearly every visible choice is read
 * from sceneState, and layoutMode picks which of the four tab bodies is drawn. User actions go to
 * editor (a DirectorController) or to director (a CaptureViewModel), or they write into the shared
 * MutableState fields passed to the constructor. The text fields for the preset name, server URL
 * and stream key keep their text in those caller-owned states. The start button reads the same
 * states back when it builds its destination.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.capture2.CaptureViewModel
import app.director.ColorAdjust
import app.director.DirectorAspect
import app.director.DirectorController
import app.director.DirectorFrameRate
import app.director.DirectorLayout
import app.director.DirectorQuality
import app.director.DirectorResolution
import app.director.DirectorScene
import app.director.DirectorState
import app.director.DirectorWindow
import app.director.FrameStyle
import app.director.OutputFormat
import app.director.SessionState
import app.director.SessionStatus
import app.director.SourceType
import app.director.TextOverlayStyle
import app.ui3.DirectorAlert
import app.ui3.OutputModeSection
import app.ui3.TextOverlayEditor
import app.ui3.buildRtmpUrl
import app.ui3.horizontalScrollable
import app.ui3.windowLabel
import kotlin.math.roundToInt

/**
 * Holds everything the panel needs as constructor properties, so the caller owns all state and
 * Content only reads and writes it. The MutableState fields are shared with the caller.
 * sceneSettings and sceneNameState are written together by the add-window and edit-window buttons.
 * cutState holds the preset-name text, and previewState switches the output tab to a custom
 * destination. outputState and errorState feed buildRtmpUrl, and warningState is cleared on each
 * start. colors, a SoftwareKeyboardController, and modifier, a FocusManager, are used to dismiss
 * input.
 */
class DirectorContent(
    val compact: Boolean,
    val readOnly: Boolean,
    val primaryMissing: Boolean,
    val selectedId: MutableState<Boolean>,
    val director: CaptureViewModel,
    val onClose: () -> Unit,
    val sceneTitle: String,
    val sceneState: MutableState<SessionState>,
    val editor: DirectorController,
    val layoutMode: MutableIntState,
    val hideLabels: Boolean,
    val uiState: DirectorScene,
    val alertState: DirectorState?,
    val currentScene: DirectorWindow,
    val sceneSettings: MutableState<DirectorWindow?>,
    val sceneNameState: MutableState<Boolean>,
    val isDirty: Boolean,
    val colors: SoftwareKeyboardController?,
    val cutState: MutableState<String>,
    val showRecord: Boolean,
    val modifier: FocusManager,
    val previewState: MutableState<Boolean>,
    val outputState: MutableState<String>,
    val errorState: MutableState<String>,
    val warningState: MutableState<String?>,
) {
    /**
     * Content reads many MutableState values during composition, so any change to sceneState,
     * layoutMode or the text states redraws the panel. It takes no parameters and emits a single
     * Column whose middle part scrolls while the header and footer stay in place.
     */
    @Composable
    fun Content() {
        // Compact mode trims the outer padding from 16dp to 12dp. Spacing between the header,
        // tabs, body and footer stays 8dp either way.
        Column(
            modifier = Modifier.padding(if (compact) 12.dp else 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(directorIcon, contentDescription = null, modifier = Modifier.size(22.dp))
                Spacer(Modifier.width(8.dp))
                // weight(1f) lets the title and status column take the width left over after the
                // icon and the two trailing icon buttons, which keeps those buttons at the right
                // edge.
                Column(Modifier.weight(1f)) {
                    Text(stringResource(2131886922), style = MaterialTheme.typography.titleMedium)
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The checks run in order and the first match wins, so readiness beats
                        // everything. For example, a ready session that is LIVE but has no primary
                        // still shows the live text, because the LIVE check comes before the
                        // hasPrimary check. Only a ready, non-recording, non-live session that has
                        // a primary reaches the else branch.
                        val statusRes = when {
                            !sceneState.value.isReady -> 2131886898
                            sceneState.value.status == SessionStatus.RECORDING -> 2131886900
                            sceneState.value.status == SessionStatus.LIVE -> 2131886850
                            !sceneState.value.hasPrimary -> 2131886901
                            else -> 2131886899
                        }
                        // maxLines = 1 with ellipsis keeps a long status string from pushing the
                        // window counter to a new line in the narrow header.
                        Text(
                            stringResource(statusRes),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.labelMedium,
                        )
                        // Shows the count as windowCount over maxWindows, for example "2/4".
                        // Screen readers get sceneTitle instead of the raw fraction through the
                        // semantics contentDescription.
                        Text(
                            "${sceneState.value.windowCount}/${sceneState.value.maxWindows}",
                            modifier = Modifier.semantics { contentDescription = sceneTitle },
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                }
                // Flips the shared selectedId flag on each tap, so the caller sees the toggled
                // value. The button stays disabled until the session is both ready and has a
                // primary.
                IconButton(
                    onClick = { selectedId.value = !selectedId.value },
                    modifier = Modifier.testTag("director_edit_canvas"),
                    enabled = sceneState.value.isReady && sceneState.value.hasPrimary,
                ) {
                    Icon(Icons.Default.Edit, contentDescription = null)
                }
                // onClose is passed straight through, so closing is handled by the caller with no
                // state change here.
                IconButton(onClick = onClose, content = DirectorSlots.closeIcon)
            }

            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Method references bind to this editor instance. Enabling follows canUndo and
                // canRedo from the session state, so the buttons grey out when there is nothing to
                // step through.
                IconButton(
                    onClick = editor::undo,
                    modifier = Modifier.size(40.dp).testTag("director_undo"),
                    enabled = sceneState.value.canUndo,
                    content = DirectorSlots.undoIcon,
                )
                IconButton(
                    onClick = editor::redo,
                    modifier = Modifier.size(40.dp).testTag("director_redo"),
                    enabled = sceneState.value.canRedo,
                    content = DirectorSlots.redoIcon,
                )
                // The divider and the preset strip appear only when at least one preset exists.
                // With an empty list the row holds just the undo and redo buttons.
                if (sceneState.value.presets.isNotEmpty()) {
                    VerticalDivider(Modifier.height(24.dp).padding(horizontal = 6.dp))
                    val presetsDescription = stringResource(2131886879)
                    // weight(1f) together with horizontalScrollable lets many presets scroll
                    // sideways inside the space left after the undo and redo buttons, instead of
                    // widening the row.
                    Row(
                        modifier = Modifier.weight(1f).horizontalScrollable()
                            .semantics { contentDescription = presetsDescription },
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        for (preset in sceneState.value.presets) {
                            // A chip is selected when its id equals activePresetId. With a null or
                            // unknown active id, no chip is selected. Every chip shares the same
                            // test tag.
                            FilterChip(
                                selected = sceneState.value.activePresetId == preset.id,
                                onClick = { editor.applyPreset(preset) },
                                label = { Text(preset.name) },
                                modifier = Modifier.testTag("director_quick_scene"),
                            )
                        }
                    }
                }
            }

            // Banner for pending changes while a session is running.
            if (sceneState.value.isActive) {
                val session = sceneState.value
                // Compares the applied and draft configs with !=, which calls equals. The banner
                // appears only while a session is active and the two differ. The layout tab
                // repeats the same comparison for its own apply and discard buttons.
                if (session.appliedConfig != session.draftConfig) {
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = MaterialTheme.colorScheme.secondaryContainer,
                    ) {
                        PendingChangesBanner(editor)
                    }
                }
            }

            // selectedTabIndex is taken straight from layoutMode, and DirectorTabs receives the
            // same state, so picking a tab and choosing the body below stay in step.
            TabRow(selectedTabIndex = layoutMode.intValue) {
                DirectorTabs(layoutMode)
            }

            // weight(1f) gives the scroll area all height left between the fixed header and
            // footer. Without it, verticalScroll inside the outer Column would have no bounded
            // height.
            Column(
                modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The status notices below are not exclusive. A ready session without a primary
                // can show the primary hint together with the restricted warning and a message.
                if (!sceneState.value.isReady) {
                    Text(
                        stringResource(2131886896),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // When primaryMissing is true, the hint text is skipped but the choose-primary
                // button still shows. The button's enabled state comes from canChoosePrimary.
                if (sceneState.value.isReady && !sceneState.value.hasPrimary) {
                    if (!primaryMissing) {
                        Text(
                            stringResource(2131886929),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    OutlinedButton(
                        onClick = director::choosePrimary,
                        modifier = Modifier.fillMaxWidth().testTag("director_choose_primary"),
                        enabled = sceneState.value.canChoosePrimary,
                        content = DirectorSlots.choosePrimaryLabel,
                    )
                }
                if (sceneState.value.isRestricted) {
                    Text(
                        stringResource(2131886921),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // messageRes is copied to a local val so the null check smart-casts it for
                // stringResource.
                val messageRes = sceneState.value.messageRes
                if (messageRes != null) {
                    Text(
                        stringResource(messageRes),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }

                // Tab 0 lists windows, 1 edits layout and the selected window, and 2 manages
                // presets. Any other value, including 3, shows the output settings.
                when (layoutMode.intValue) {
                    0 -> {
                        if (!hideLabels) {
                            Text(
                                stringResource(2131886895),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        // The primary is placed ahead of the overlays, so it is always the first
                        // entry. The highlighted entry is the one whose index equals
                        // currentScene.index, not one matched by object equality.
                        for (window in listOf(uiState.primary) + uiState.overlays) {
                            val label = windowLabel(window, sceneState.value)
                            Surface(
                                onClick = { editor.selectWindow(window) },
                                shape = RoundedCornerShape(12.dp),
                                color = if (currentScene.index == window.index) {
                                    MaterialTheme.colorScheme.primaryContainer
                                } else {
                                    MaterialTheme.colorScheme.surfaceVariant
                                },
                            ) {
                                Text(label, modifier = Modifier.padding(12.dp))
                            }
                        }
                        if (!hideLabels) {
                            Text(
                                stringResource(2131886943),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        // The alert needs two things: the window count has reached or passed
                        // maxWindows, and the caller supplied a non-null alertState. For example,
                        // 4 of 4 with alertState null shows nothing.
                        if (sceneState.value.windowCount >= sceneState.value.maxWindows && alertState != null) {
                            DirectorAlert(alertState)
                        }
                    }

                    1 -> {
                        if (!hideLabels) {
                            Text(
                                stringResource(2131886811),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth().horizontalScrollable(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // One chip per DirectorLayout entry, so a new enum value gets a chip
                            // with no change here. Selection compares against uiState.layout.
                            for (layout in DirectorLayout.entries) {
                                FilterChip(
                                    selected = uiState.layout == layout,
                                    onClick = { editor.setLayout(uiState, layout) },
                                    label = { Text(stringResource(layout.labelRes)) },
                                )
                            }
                        }
                        // The swap chips are disabled while a session is active. The
                        // clear-overlays button ignores the session state and only needs at least
                        // one overlay.
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            FilterChip(
                                selected = !uiState.swapped,
                                onClick = { editor.setSwapped(uiState, false) },
                                label = DirectorSlots.singleViewLabel,
                                enabled = !sceneState.value.isActive,
                            )
                            FilterChip(
                                selected = uiState.swapped,
                                onClick = { editor.setSwapped(uiState, true) },
                                label = DirectorSlots.swappedViewLabel,
                                enabled = !sceneState.value.isActive,
                            )
                            TextButton(
                                onClick = { editor.clearOverlays(uiState) },
                                enabled = uiState.overlays.isNotEmpty(),
                                content = DirectorSlots.clearOverlaysLabel,
                            )
                        }
                        Text(stringResource(2131886773), style = MaterialTheme.typography.labelLarge)
                        Row(
                            modifier = Modifier.fillMaxWidth().horizontalScrollable(),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            for (aspect in DirectorAspect.entries) {
                                FilterChip(
                                    selected = uiState.aspect == aspect,
                                    onClick = { editor.setAspect(uiState, aspect) },
                                    label = { Text(stringResource(aspect.labelRes)) },
                                    leadingIcon = { Icon(aspect.icon, contentDescription = null) },
                                )
                            }
                        }
                        HorizontalDivider()
                        // The heading numbers windows from 1 by adding 1 to the index. Index 0
                        // shows as window 1 and matches the chip labels further down.
                        Text(
                            stringResource(
                                2131886945,
                                currentScene.index + 1,
                                windowLabel(currentScene, sceneState.value),
                            ),
                            style = MaterialTheme.typography.titleSmall,
                        )
                        // Only text sources get the overlay editor. A missing textStyle falls back
                        // to a default TextOverlayStyle. Editing is allowed only when the window
                        // is not locked.
                        if (currentScene.sourceType == SourceType.TEXT) {
                            TextOverlayEditor(
                                currentScene.textStyle ?: TextOverlayStyle(),
                                !currentScene.locked,
                            ) { editor.setTextStyle(currentScene, it) }
                        }
                        // Windows with index 0 get no edit or move buttons. Any higher index gets
                        // both rows.
                        if (currentScene.index > 0) {
                            // Stores the current window and raises the shared flag. Add-window in
                            // the footer raises the same flag with sceneSettings set to null, so
                            // the two actions differ only by that value. The button follows
                            // isDirty.
                            OutlinedButton(
                                onClick = {
                                    sceneSettings.value = currentScene
                                    sceneNameState.value = true
                                },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = isDirty,
                                content = DirectorSlots.editWindowLabel,
                            )
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                OutlinedButton(
                                    onClick = { editor.moveWindowUp(currentScene) },
                                    modifier = Modifier.weight(1f),
                                    content = DirectorSlots.moveUpLabel,
                                )
                                OutlinedButton(
                                    onClick = { editor.moveWindowDown(currentScene) },
                                    modifier = Modifier.weight(1f),
                                    content = DirectorSlots.moveDownLabel,
                                )
                            }
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth().horizontalScrollable(),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            // Numbered chips select a window by index, in the same primary-first
                            // order as the window list on tab 0.
                            for (window in listOf(uiState.primary) + uiState.overlays) {
                                FilterChip(
                                    selected = currentScene.index == window.index,
                                    onClick = { editor.selectWindow(window) },
                                    label = { Text("${window.index + 1}") },
                                )
                            }
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth().horizontalScrollable(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Each toggle passes the negation of the current value, so a tap flips
                            // it. Unlike the sliders, these chips are not disabled by locked, so
                            // locked itself can be turned back off here.
                            FilterChip(
                                selected = currentScene.locked,
                                onClick = { editor.setLocked(currentScene, !currentScene.locked) },
                                label = DirectorSlots.lockLabel,
                            )
                            FilterChip(
                                selected = currentScene.mirrored,
                                onClick = { editor.setMirrored(currentScene, !currentScene.mirrored) },
                                label = DirectorSlots.mirrorLabel,
                            )
                            FilterChip(
                                selected = currentScene.flipped,
                                onClick = { editor.setFlipped(currentScene, !currentScene.flipped) },
                                label = DirectorSlots.flipLabel,
                            )
                            FilterChip(
                                selected = currentScene.hidden,
                                onClick = { editor.setHidden(currentScene, !currentScene.hidden) },
                                label = DirectorSlots.hideLabel,
                            )
                        }
                        // Opacity is shown as a whole percentage. 0.754 becomes 75.4 and rounds to
                        // 75.
                        Text(
                            stringResource(2131886941, (currentScene.opacity * 100).roundToInt()),
                            style = MaterialTheme.typography.labelLarge,
                        )
                        // The slider uses the default 0 to 1 range. onValueChange pushes each drag
                        // step through setOpacity, and commitEdit runs once when the drag ends.
                        // The same pair of calls is used by every slider below.
                        Slider(
                            value = currentScene.opacity,
                            onValueChange = { editor.setOpacity(currentScene, it) },
                            onValueChangeFinished = { editor.commitEdit() },
                        )
                        // The size, position and corner controls exist only in the PIP layout.
                        if (uiState.layout == DirectorLayout.PIP) {
                            // Width is looked up in uiState.windows by matching index rather than
                            // read from currentScene.rect. It is null when no window has that
                            // index, and the controls still show in that case.
                            val pipWidth = uiState.windows.firstOrNull { it.index == currentScene.index }?.rect?.width
                            // The controls are hidden only when the matched width is exactly 1f. A
                            // width of 0.99 or no match keeps them visible.
                            if (pipWidth == null || pipWidth != 1f) {
                                Text(stringResource(2131886948), style = MaterialTheme.typography.labelLarge)
                                // Width and height are both limited to 0.12 to 0.8 of the frame.
                                // They are disabled for locked windows.
                                Slider(
                                    value = currentScene.rect.width,
                                    onValueChange = { editor.setWindowWidth(currentScene, it) },
                                    enabled = !currentScene.locked,
                                    valueRange = 0.12f..0.8f,
                                    onValueChangeFinished = { editor.commitEdit() },
                                )
                                Text(stringResource(2131886935), style = MaterialTheme.typography.labelLarge)
                                Slider(
                                    value = currentScene.rect.height,
                                    onValueChange = { editor.setWindowHeight(currentScene, it) },
                                    enabled = !currentScene.locked,
                                    valueRange = 0.12f..0.8f,
                                    onValueChangeFinished = { editor.commitEdit() },
                                )
                                Text(stringResource(2131886883), style = MaterialTheme.typography.bodySmall)
                                Text(stringResource(2131886937), style = MaterialTheme.typography.labelLarge)
                                // The upper bound of 1 minus the width keeps the window's right
                                // edge inside the frame. For a width of 0.3, x can go from 0 to
                                // 0.7. The bound shrinks as the width grows: at the 0.8 width
                                // maximum it is 0.2.
                                Slider(
                                    value = currentScene.rect.x,
                                    onValueChange = { editor.setWindowX(currentScene, it) },
                                    enabled = !currentScene.locked,
                                    valueRange = 0f..(1f - currentScene.rect.width),
                                    onValueChangeFinished = { editor.commitEdit() },
                                )
                                Text(stringResource(2131886947), style = MaterialTheme.typography.labelLarge)
                                // Works like x, but against the height. A height of 0.5 allows y
                                // from 0 to 0.5.
                                Slider(
                                    value = currentScene.rect.y,
                                    onValueChange = { editor.setWindowY(currentScene, it) },
                                    enabled = !currentScene.locked,
                                    valueRange = 0f..(1f - currentScene.rect.height),
                                    onValueChangeFinished = { editor.commitEdit() },
                                )
                                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                    // Each corner is an x, y pair in frame fractions, paired by
                                    // list position with the glyph shown on its button. The order
                                    // is top-left, top-right, bottom-left, bottom-right, and the
                                    // pair is handed unchanged to snapToCorner.
                                    listOf(0f to 0f, 1f to 0f, 0f to 1f, 1f to 1f).forEachIndexed { index, corner ->
                                        val arrow = listOf("\u2196", "\u2197", "\u2199", "\u2198")[index]
                                        OutlinedButton(
                                            onClick = { editor.snapToCorner(currentScene, corner) },
                                            modifier = Modifier.weight(1f),
                                            enabled = !currentScene.locked,
                                            contentPadding = PaddingValues(4.dp),
                                        ) {
                                            Text(arrow)
                                        }
                                    }
                                }
                            }
                        }
                        HorizontalDivider()
                        Text(stringResource(2131886911), style = MaterialTheme.typography.titleSmall)
                        // frame is captured once per composition. The percentage, the size slider,
                        // the chip selection and the softness check all read the same snapshot.
                        val frame = currentScene.frame
                        // Frame size is shown as a percentage of its 0 to 1 slider value. 0.25
                        // shows as 25.
                        Text(
                            stringResource(2131886799, (frame.size * 100).roundToInt()),
                            style = MaterialTheme.typography.labelLarge,
                        )
                        Slider(
                            value = frame.size,
                            onValueChange = { editor.setFrameSize(currentScene, it) },
                            enabled = !currentScene.locked,
                            onValueChangeFinished = { editor.commitEdit() },
                        )
                        Text(stringResource(2131886777), style = MaterialTheme.typography.labelLarge)
                        Row(
                            modifier = Modifier.fillMaxWidth().horizontalScrollable(),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            for (style in FrameStyle.entries) {
                                FilterChip(
                                    selected = frame.style == style,
                                    onClick = { editor.setFrameStyle(currentScene, style) },
                                    label = { Text(stringResource(style.labelRes)) },
                                    enabled = !currentScene.locked,
                                    leadingIcon = { Icon(style.icon, contentDescription = null) },
                                )
                            }
                        }
                        // Softness is offered only when a frame style other than NONE is chosen.
                        // Switching to NONE hides the slider without changing the stored softness.
                        if (frame.style != FrameStyle.NONE) {
                            Text(stringResource(2131886778), style = MaterialTheme.typography.labelLarge)
                            Slider(
                                value = frame.softness,
                                onValueChange = { editor.setFrameSoftness(currentScene, it) },
                                enabled = !currentScene.locked,
                                onValueChangeFinished = { editor.commitEdit() },
                            )
                        }
                        // Color adjustment applies only to non-text sources. Text windows skip the
                        // whole section, divider included.
                        if (currentScene.sourceType != SourceType.TEXT) {
                            HorizontalDivider()
                            Text(stringResource(2131886800), style = MaterialTheme.typography.titleSmall)
                            Text(stringResource(2131886802), style = MaterialTheme.typography.bodySmall)
                            val adjust = currentScene.colorAdjust
                            // List position becomes the index passed to setColorAdjust, so
                            // brightness is 0, contrast 1, saturation 2 and exposure 3. Reordering
                            // this list changes which field each slider edits.
                            listOf(
                                2131886803 to adjust.brightness,
                                2131886805 to adjust.contrast,
                                2131886806 to adjust.saturation,
                                2131886801 to adjust.exposure,
                            ).forEachIndexed { index, (labelRes, value) ->
                                Text(
                                    stringResource(labelRes) + " \u00b7 " + (value * 100).roundToInt() + "%",
                                    style = MaterialTheme.typography.labelLarge,
                                )
                                // Values run from 0 to 0.45, so the label tops out at 45%. A value
                                // of 0.3 reads 30%.
                                Slider(
                                    value = value,
                                    onValueChange = { editor.setColorAdjust(currentScene, index, it) },
                                    enabled = !currentScene.locked,
                                    valueRange = 0f..0.45f,
                                    onValueChangeFinished = { editor.commitEdit() },
                                )
                            }
                            // Reset is enabled only for an unlocked window whose adjustment
                            // differs from a default ColorAdjust, compared with equals.
                            OutlinedButton(
                                onClick = { editor.resetColorAdjust(currentScene) },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !currentScene.locked && adjust != ColorAdjust(),
                                content = DirectorSlots.resetAdjustLabel,
                            )
                        }
                        // Unlike the top banner, the apply and discard controls here do not depend
                        // on isActive. Any difference between the applied and draft configs shows
                        // them.
                        val session = sceneState.value
                        if (session.appliedConfig != session.draftConfig) {
                            Text(stringResource(2131886808), style = MaterialTheme.typography.bodySmall)
                            Button(
                                onClick = editor::applyChanges,
                                modifier = Modifier.fillMaxWidth(),
                                content = DirectorSlots.applyChangesLabel,
                            )
                            TextButton(
                                onClick = editor::discardChanges,
                                content = DirectorSlots.discardChangesLabel,
                            )
                        }
                    }

                    2 -> {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The preset name lives in cutState, so typed text survives tab
                            // switches for as long as the caller keeps that state.
                            OutlinedTextField(
                                value = cutState.value,
                                onValueChange = { cutState.value = it },
                                modifier = Modifier.weight(1f),
                                label = DirectorSlots.presetNameLabel,
                                singleLine = true,
                            )
                            val addLabel = stringResource(2131886887)
                            // Adding needs a name that is not blank and room for one more preset.
                            // With maxPresets 5 and 5 saved presets, adding is disabled and the
                            // limit notice below appears.
                            val canAdd = !cutState.value.isBlank() &&
                                sceneState.value.presets.size < sceneState.value.maxPresets
                            // The order matters: the preset is saved with the current text before
                            // cutState is cleared, otherwise an empty name would be saved. The
                            // keyboard is then hidden, if a controller exists, and focus is
                            // cleared.
                            val savePreset = {
                                editor.savePreset(cutState.value)
                                cutState.value = ""
                                colors?.hide()
                                modifier.clearFocus()
                            }
                            // showRecord only chooses between a 48dp icon button and a text
                            // button. Both run savePreset and share canAdd.
                            if (showRecord) {
                                FilledTonalIconButton(
                                    onClick = savePreset,
                                    modifier = Modifier.size(48.dp),
                                    enabled = canAdd,
                                ) {
                                    Icon(Icons.Default.Add, contentDescription = addLabel)
                                }
                            } else {
                                Button(onClick = savePreset, enabled = canAdd) {
                                    Text(addLabel)
                                }
                            }
                        }
                        // Uses the same size-against-maxPresets check as canAdd, so the notice
                        // appears exactly when adding is blocked by the limit. It shows the
                        // current count and the maximum.
                        if (sceneState.value.presets.size >= sceneState.value.maxPresets) {
                            Text(
                                stringResource(
                                    2131886890,
                                    sceneState.value.presets.size,
                                    sceneState.value.maxPresets,
                                ),
                                modifier = Modifier.testTag("director_scene_limit"),
                                color = MaterialTheme.colorScheme.error,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        if (!hideLabels) {
                            Text(stringResource(2131886894), style = MaterialTheme.typography.bodySmall)
                        }
                        // Each row applies its preset on tap or deletes it with the trailing
                        // button. The rows are listed in the order of sceneState.value.presets.
                        for (preset in sceneState.value.presets) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                TextButton(
                                    onClick = { editor.applyPreset(preset) },
                                    modifier = Modifier.weight(1f),
                                ) {
                                    Text(preset.name)
                                }
                                IconButton(
                                    onClick = { editor.deletePreset(preset) },
                                    content = DirectorSlots.deletePresetIcon,
                                )
                            }
                        }
                    }

                    else -> {
                        OutputModeSection(editor, hideLabels)
                        Text(stringResource(2131886876), style = MaterialTheme.typography.titleSmall)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Resolutions are locked while a session is active. In a restricted
                            // session only HD stays enabled, so a restricted, idle session leaves
                            // one chip usable.
                            for (resolution in DirectorResolution.entries) {
                                FilterChip(
                                    selected = uiState.resolution == resolution,
                                    onClick = { editor.setResolution(uiState, resolution) },
                                    label = { Text(stringResource(resolution.labelRes)) },
                                    modifier = Modifier.weight(1f),
                                    enabled = !sceneState.value.isActive &&
                                        (!sceneState.value.isRestricted || resolution == DirectorResolution.HD),
                                )
                            }
                        }
                        if (!hideLabels) {
                            Text(
                                stringResource(2131886877),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        Text(stringResource(2131886830), style = MaterialTheme.typography.titleSmall)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            for (frameRate in DirectorFrameRate.entries) {
                                // Same rule as resolution, with FPS_30 as the only rate allowed
                                // when restricted. The test tag carries the fps number, for
                                // example director_fps_30.
                                FilterChip(
                                    selected = uiState.frameRate == frameRate,
                                    onClick = { editor.setFrameRate(uiState, frameRate) },
                                    label = { Text("${frameRate.fps}") },
                                    modifier = Modifier.weight(1f).testTag("director_fps_" + frameRate.fps),
                                    enabled = !sceneState.value.isActive &&
                                        (!sceneState.value.isRestricted || frameRate == DirectorFrameRate.FPS_30),
                                )
                            }
                        }
                        if (!hideLabels) {
                            Text(
                                stringResource(2131886831),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        Text(stringResource(2131886774), style = MaterialTheme.typography.titleSmall)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            for (quality in DirectorQuality.entries) {
                                FilterChip(
                                    selected = uiState.quality == quality,
                                    onClick = { editor.setQuality(uiState, quality) },
                                    label = { Text(stringResource(quality.labelRes)) },
                                    modifier = Modifier.weight(1f),
                                    enabled = !sceneState.value.isActive,
                                )
                            }
                        }
                        Text(stringResource(2131886892), style = MaterialTheme.typography.titleSmall)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            for (format in OutputFormat.entries) {
                                // Output format chips are not gated by isActive or by
                                // restrictions. Selection comes from sceneState rather than
                                // uiState.
                                FilterChip(
                                    selected = sceneState.value.outputFormat == format,
                                    onClick = { editor.setOutputFormat(format) },
                                    label = { Text(stringResource(format.labelRes)) },
                                    modifier = Modifier.weight(1f),
                                )
                            }
                        }
                        if (!hideLabels) {
                            Text(
                                stringResource(2131886926),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        // The microphone line calls director.isMicrophoneEnabled() during
                        // composition. It updates only when something else triggers a
                        // recomposition.
                        Text(
                            stringResource(if (director.isMicrophoneEnabled()) 2131886840 else 2131886767),
                            style = MaterialTheme.typography.bodySmall,
                        )
                        if (!hideLabels) {
                            Text(
                                stringResource(2131886768),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        HorizontalDivider()
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // previewState false means the default destination and true means the
                            // custom one. Both chips are locked while a session runs, so the
                            // destination cannot change mid-session.
                            FilterChip(
                                selected = !previewState.value,
                                onClick = { previewState.value = false },
                                label = DirectorSlots.defaultDestinationLabel,
                                modifier = Modifier.weight(1f),
                                enabled = !sceneState.value.isActive,
                            )
                            FilterChip(
                                selected = previewState.value,
                                onClick = { previewState.value = true },
                                label = DirectorSlots.customDestinationLabel,
                                modifier = Modifier.weight(1f),
                                enabled = !sceneState.value.isActive,
                            )
                        }
                        // The URL and key fields appear only for the custom destination. Their
                        // values are combined by buildRtmpUrl when the start button is evaluated
                        // and when it is clicked.
                        if (previewState.value) {
                            Text(stringResource(2131886909), style = MaterialTheme.typography.bodySmall)
                            OutlinedTextField(
                                value = outputState.value,
                                onValueChange = { outputState.value = it },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !sceneState.value.isActive,
                                label = DirectorSlots.serverUrlLabel,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                                singleLine = true,
                            )
                            // The key is masked on screen. Done on the keyboard only hides the
                            // keyboard and does not start the session.
                            OutlinedTextField(
                                value = errorState.value,
                                onValueChange = { errorState.value = it },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !sceneState.value.isActive,
                                label = DirectorSlots.streamKeyLabel,
                                visualTransformation = PasswordVisualTransformation(),
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Password,
                                    imeAction = ImeAction.Done,
                                ),
                                keyboardActions = KeyboardActions(onDone = { colors?.hide() }),
                                singleLine = true,
                            )
                        }
                    }
                }
            }

            // The footer shows when the panel is editable or a session is running, and also when a
            // primary exists, the tab is 0 or 3, or a session is running. For example, readOnly
            // with an idle session hides it. A missing primary on tab 1 with an idle session hides
            // it too.
            if ((!readOnly || sceneState.value.isActive) &&
                (
                    !primaryMissing || layoutMode.intValue == 0 || layoutMode.intValue == 3 ||
                        sceneState.value.isActive
                    )
            ) {
                HorizontalDivider()
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Adding windows is offered only on tab 0 and only while no session runs. Both
                    // button styles share the addWindow lambda and the isDirty gate.
                    if (layoutMode.intValue == 0 && !sceneState.value.isActive) {
                        val addWindowLabel = stringResource(2131886766)
                        // Setting sceneSettings to null before raising the flag separates adding a
                        // new window from editing one, which passes the window instead.
                        val addWindow = {
                            sceneSettings.value = null
                            sceneNameState.value = true
                        }
                        if (showRecord) {
                            FilledTonalIconButton(
                                onClick = addWindow,
                                modifier = Modifier.size(48.dp).testTag("director_add_window"),
                                enabled = isDirty,
                            ) {
                                Icon(Icons.Default.Add, contentDescription = addWindowLabel)
                            }
                        } else {
                            OutlinedButton(
                                onClick = addWindow,
                                modifier = Modifier.weight(1f).heightIn(min = 48.dp).testTag("director_add_window"),
                                enabled = isDirty,
                            ) {
                                Text(addWindowLabel)
                            }
                        }
                    }
                    val session = sceneState.value
                    // Custom destination counts only on tab 3 with the custom chip chosen. A stale
                    // previewState of true on other tabs is ignored.
                    val customDestination = previewState.value && layoutMode.intValue == 3
                    // A running session can be stopped unless it is already stopping; a new one needs a
                    // ready primary source, no blockers and, for a custom destination, a valid URL.
                    val canStart = if (session.isActive) {
                        // While active, the button acts as stop and is enabled in every status
                        // except STOPPING.
                        session.status != SessionStatus.STOPPING
                    } else {
                        // Feature flags are fetched only for a custom destination. For the default
                        // destination, flags stays null and the full readiness check below
                        // applies.
                        val flags = if (customDestination) director.featureFlags() else null
                        if (flags != null && !flags.isEnabled("studio.rtmps_single_destination")) {
                            true
                        } else {
                            // For example, a ready session with a primary, no blockers and not
                            // busy, but with a custom destination whose URL build returns null,
                            // stays disabled.
                            session.isReady && session.hasPrimary && !session.isBusy && session.blockers.isEmpty() &&
                                !(customDestination && buildRtmpUrl(outputState.value, errorState.value) == null)
                        }
                    }
                    Button(
                        onClick = {
                            if (sceneState.value.isActive) {
                                editor.stop()
                            } else {
                                // The URL is rebuilt from the current field values when clicked.
                                // The default destination passes null to start.
                                val customUrl = if (previewState.value && layoutMode.intValue == 3) {
                                    buildRtmpUrl(outputState.value, errorState.value)
                                } else {
                                    null
                                }
                                // Any earlier warning is cleared before start is called, so a
                                // warning shown afterwards comes from this attempt.
                                warningState.value = null
                                editor.start(director, customUrl)
                            }
                        },
                        modifier = Modifier.weight(1f).heightIn(min = 48.dp),
                        enabled = canStart,
                    ) {
                        // The label receives the same session, destination and tab states as the
                        // button, so its text can follow the start or stop choice.
                        SessionActionLabel(director, sceneState, previewState, layoutMode)
                    }
                }
            }
        }
    }
}
