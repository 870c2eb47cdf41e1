/*
 * Builds a floating capture HUD in Compose. buildState reads the view model's flows, the clock and
 * density settings, and an optional source override, and combines them into one StatusHudState on
 * each composition, with a clock that ticks every second. CaptureScreen passes that state to the
 * compact RecordingPanel. CaptureScreenWithControls pairs it with an ActionCallbacks set that
 * calls view model methods and hands both to HudLayout, which stacks a header, status sections and
 * button groups. HudButtonRow turns each HudButtonSpec into an icon, label, tone and click action,
 * and HudButton draws it; hudPlacement positions and drags the panel.
 */
package app.ui3

import android.content.res.Configuration
import android.content.res.Resources
import android.text.format.DateFormat
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BookmarkAdd
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.CropFree
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.lightstudio.LightStudio
import app.settings.ClockFormatKey
import app.settings.ClockFormatterCache
import app.settings.resolveClockFormat
import app.settings.resolveHudLayout
import app.capture2.CaptureViewModel
import app.firstrun.LayoutAction
import app.enhance.EnhancementController
import app.ui.icons.accountIcon
import app.ui.icons.adjustIcon
import app.ui.icons.doneEditingIcon
import app.ui.icons.exitIcon
import app.ui.icons.hiddenIcon
import app.ui.icons.highlightActiveIcon
import app.ui.icons.highlightOffIcon
import app.ui.icons.highlightScanIcon
import app.ui.icons.lightStudioIcon
import app.ui.icons.lockIcon
import app.ui.icons.modeSwitchIcon
import app.ui.icons.mutedIcon
import app.ui.icons.pauseIcon
import app.ui.icons.pinOutlineIcon
import app.ui.icons.recordIcon
import app.ui.icons.resumeIcon
import app.ui.icons.settingsIcon
import app.ui.icons.stopRecordingIcon
import app.ui.icons.unmutedIcon
import app.ui.icons.videoSourceIcon
import app.ui.overlay.HudMoreMenu
import app.ui.overlay.HudMoreMenuItems
import app.ui.overlay.LocalReduceMotion
import app.theme.StatusBarColor
import app.ui2.HudButtonGroupSpec
import app.ui2.HudButtonSpec
import app.ui2.ActionCallbacks
import app.ui2.CaptureMode
import app.ui2.ControlButton
import app.ui2.HudCell
import app.ui2.HudText
import app.ui2.IconVariant
import app.ui2.RecordingMode
import app.ui2.ReplayAction
import app.ui2.ScanState
import app.ui2.StatusHudSourceOverride
import app.ui2.StatusHudState
import app.ui2.ThemeTokens
import app.ui2.directorIcon
import app.ui2.linkIcon
import app.ui2.tourAnchor
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/**
 * Compact entry point. It builds the state with no close action and a fixed panel alpha of 0.62.
 * It supplies only two callbacks: a tap on the resolution text runs the source action, and a tap
 * anywhere else on the panel toggles the mute guard.
 */
@Composable
fun CaptureScreen(
    viewModel: CaptureViewModel,
    onCaptureReadiness: () -> Unit,
    overrides: StatusHudSourceOverride?,
    modifier: Modifier = Modifier,
) {
    // A null onClose makes pictureInPictureAvailable false in the built state, and 0.62 becomes
    // its backgroundAlpha.
    val state = buildState(viewModel, overrides, null, 0.62f)
    // The override's onOpenSource is used when an override exists and has one; otherwise
    // onCaptureReadiness is used.
    val actions = overrides?.onOpenSource ?: onCaptureReadiness

    RecordingPanel(
        state = state,
        callbacks = ActionCallbacks(
            onPlaceholder = actions,
            onCompactTap = viewModel::toggleMuteGuard,
        ),
        modifier = modifier,
    )
}

/**
 * Draws a right-aligned panel of two rows. The first row holds the resolution, the recording or
 * replay badge and the mute icon. The second holds the clock, session time, signal, and CPU,
 * memory and thermal readings, which appear only past their thresholds. The whole panel is one
 * click target routed to onCompactTap, and the resolution text has its own click on top of it.
 */
@Composable
fun RecordingPanel(
    state: StatusHudState,
    callbacks: ActionCallbacks,
    modifier: Modifier = Modifier,
) {
    // While disconnected nothing is composed, so the panel's tap target disappears as well.
    if (!state.connected) return

    // Compact density shrinks padding and spacing through scaledDp. For example, 12 becomes 7.8dp
    // and 8 becomes 5.2dp.
    val compact = state.densityCompact
    val panelShape = RoundedCornerShape(ThemeTokens.panelCorner)

    // The background alpha comes from the state, so each entry point can choose how see-through
    // the panel is.
    Column(
        modifier = modifier
            .background(StatusBarColor.PanelBackground.copy(alpha = state.backgroundAlpha), panelShape)
            .hudBorder(1.dp, StatusBarColor.PanelBorder, panelShape)
            .clickable(onClick = callbacks.onCompactTap)
            .padding(horizontal = scaledDp(12f, compact), vertical = scaledDp(8f, compact)),
        verticalArrangement = Arrangement.spacedBy(scaledDp(4f, compact)),
        horizontalAlignment = Alignment.End,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // buildState always produces a string here (a size, a size with an ellipsis, or a
            // dash), so this text shows whenever the state came from buildState.
            val resolution = state.formatLabel
            if (resolution != null) {
                // The click is enabled only when onPlaceholder is non-null, and the text turns
                // positive-coloured only for a verified 4K output size.
                Text(
                    text = resolution,
                    modifier = Modifier.clickable(enabled = callbacks.onPlaceholder != null) { callbacks.onPlaceholder?.invoke() },
                    color = if (state.formatVerifiedFourK) ThemeTokens.positive else ThemeTokens.textPrimary,
                    maxLines = 1,
                    style = ThemeTokens.withTabularNumbers(ThemeTokens.labelStyle, true),
                )
            }

            // Recording takes precedence over replay, so a replay buffer running during a
            // recording still shows the REC badge.
            val mode = if (state.recording) {
                RecordingMode.REC
            } else if (state.replayActive) {
                RecordingMode.REPLAY
            } else {
                RecordingMode.NONE
            }
            when (mode) {
                RecordingMode.NONE -> {}
                RecordingMode.REC -> {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            Modifier
                                .size(6.dp)
                                .clip(CircleShape)
                                .background(ThemeTokens.recording)
                        )
                        // The duration is formatted by formatDuration. For example, 3,725,000 ms
                        // reads as 1:02:05 and 125,000 ms as 02:05.
                        Text(
                            text = "${stringResource(2131887869)} ${formatDuration(state.recordingDurationMs)}",
                            color = ThemeTokens.recording,
                            maxLines = 1,
                            style = ThemeTokens.withTabularNumbers(ThemeTokens.labelStyle, true),
                        )
                    }
                }
                RecordingMode.REPLAY -> {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            Modifier
                                .size(6.dp)
                                .clip(CircleShape)
                                .background(ThemeTokens.replay)
                        )
                        // Once the buffer has filled the replay window, the window length is
                        // shown; before that, the seconds buffered so far. For example, with a 30
                        // s window and 12 s buffered, 12 is passed to the format string.
                        Text(
                            text = stringResource(
                                2131887871,
                                if (state.replayReady) state.replayWindowSeconds else state.replayBufferedSeconds,
                            ),
                            color = ThemeTokens.textPrimary,
                            maxLines = 1,
                            style = ThemeTokens.captionStyle,
                        )
                    }
                }
            }

            // The mute icon appears only while muted; this row has no unmuted indicator.
            if (state.muted) {
                Icon(
                    imageVector = mutedIcon,
                    contentDescription = stringResource(2131890163),
                    modifier = Modifier.size(12.dp),
                    tint = ThemeTokens.recording,
                )
            }
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Shares the clock and session-time display with the full layout's StatusLines.
            ElapsedTimeDisplay(state)

            // The signal label and colour both come from the health value, through its label
            // resource and ThemeTokens.signalColor.
            val signal = state.health
            Text(
                text = stringResource(signal.labelRes),
                color = ThemeTokens.signalColor(signal),
                maxLines = 1,
                style = ThemeTokens.withTabularNumbers(ThemeTokens.labelStyle, true),
            )

            val cpu = state.cpu
            // CPU is listed only above 80 percent. toInt truncates, so 83.9 shows as 83%.
            if (cpu > 80f) {
                Text(
                    text = stringResource(2131887876) + " " + cpu.toInt() + "%",
                    color = if (cpu > 80f) ThemeTokens.warning else ThemeTokens.textSecondary,
                    maxLines = 1,
                    style = ThemeTokens.captionStyle,
                )
            }

            val memory = state.memory
            // Memory is listed only above 85 percent, again truncated to a whole number.
            if (memory > 85f) {
                Text(
                    text = stringResource(2131887877) + " " + memory.toInt() + "%",
                    color = if (memory > 85f) ThemeTokens.warning else ThemeTokens.textSecondary,
                    maxLines = 1,
                    style = ThemeTokens.captionStyle,
                )
            }

            // Only elevated thermal levels are shown in the compact panel.
            val thermal = state.thermal
            // This compares enum ordinals, so the threshold depends on the declaration order of
            // the thermal type's constants.
            if (thermal.ordinal >= 2) {
                Text(
                    text = stringResource(thermal.labelRes),
                    color = if (thermal.ordinal >= 2) ThemeTokens.warning else ThemeTokens.textSecondary,
                    maxLines = 1,
                    style = ThemeTokens.captionStyle,
                )
            }

            // The highlight-scan indicator appears only when the scan mode is not OFF. Its icon
            // comes from modeIcon and its text from the state's status description.
            if (state.resolveMode() != ScanState.OFF) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = modeIcon(state.resolveMode()),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = ThemeTokens.highlight,
                    )
                    Text(
                        text = resolveLabel(state.describeStatus()),
                        color = ThemeTokens.textPrimary,
                        maxLines = 1,
                        style = ThemeTokens.captionStyle,
                    )
                }
            }
        }
    }
}

/**
 * Works in two steps. First it maps the button's action to a HudCell (icon, label and tone) from
 * the current state. Then it either builds the MORE dropdown or picks the matching callback, and
 * draws both through HudButton.
 */
@Composable
fun HudButtonRow(
    spec: HudButtonSpec,
    state: StatusHudState,
    callbacks: ActionCallbacks,
    modifier: Modifier = Modifier,
) {
    // In full recording mode the SAVE_CLIP slot marks a highlight instead of saving the replay
    // buffer. The same choice drives the label below and the click action further down, and
    // HudLayout repeats it for the enabled flag.
    val replayAction = if (state.fullRecordingMode) ReplayAction.MARK_HIGHLIGHT else ReplayAction.SAVE_REPLAY
    // Both this when and the onClick when list every ControlButton. A new constant needs a branch
    // in each, or the code stops compiling.
    val cell = when (spec.action) {
        ControlButton.RECORD ->
            if (spec.active) {
                HudCell(stopRecordingIcon, stringResource(2131890160), ThemeTokens.recording)
            } else {
                HudCell(recordIcon, stringResource(2131890148), ThemeTokens.recording)
            }
        ControlButton.PAUSE ->
            if (state.paused) {
                HudCell(resumeIcon, stringResource(2131887872), ThemeTokens.accent)
            } else {
                HudCell(pauseIcon, stringResource(2131887864), ThemeTokens.accent)
            }
        ControlButton.SCREENSHOT ->
            HudCell(Icons.Filled.CameraAlt, stringResource(2131887874), ThemeTokens.accent)
        ControlButton.MUTE ->
            if (state.muted) {
                HudCell(mutedIcon, stringResource(2131890163), ThemeTokens.recording)
            } else {
                HudCell(unmutedIcon, stringResource(2131890143), ThemeTokens.accent)
            }
        ControlButton.HIGHLIGHT -> {
            // The label is chosen by ordinal. Ordinals 0 and 1 each have their own string, and
            // every later mode shares a third, so reordering ScanState changes the labels.
            val labelRes = when (state.resolveMode().ordinal) {
                0 -> 2131887764
                1 -> 2131887799
                else -> 2131887765
            }
            HudCell(modeIcon(state.resolveMode()), stringResource(labelRes), ThemeTokens.highlight)
        }
        ControlButton.SAVE_CLIP ->
            when (replayAction) {
                ReplayAction.SAVE_REPLAY -> {
                    // While a highlight extension is pending, its remaining seconds are shown. For
                    // example, 8 formats the countdown string with 8. Otherwise the label carries
                    // the replay window length.
                    val pending = state.highlightExtendSeconds
                    val label = if (pending > 0) {
                        stringResource(2131887861, pending)
                    } else {
                        stringResource(2131887873, state.replayWindowSeconds)
                    }
                    HudCell(Icons.Filled.Replay, label, ThemeTokens.replay)
                }
                ReplayAction.MARK_HIGHLIGHT ->
                    HudCell(Icons.Filled.BookmarkAdd, stringResource(2131890140), ThemeTokens.highlight)
            }
        ControlButton.MODE_SWITCH ->
            HudCell(
                modeSwitchIcon,
                stringResource(if (state.fullRecordingMode) 2131890162 else 2131890161),
                ThemeTokens.accent,
            )
        ControlButton.ADJUST ->
            HudCell(adjustIcon, stringResource(2131890701), ThemeTokens.accent)
        ControlButton.LIGHT_STUDIO ->
            HudCell(lightStudioIcon, state.lightStudioTitle ?: stringResource(2131888209), ThemeTokens.accent)
        ControlButton.GUIDES ->
            HudCell(Icons.Filled.CropFree, stringResource(2131887631), ThemeTokens.accent)
        ControlButton.BEAUTY ->
            HudCell(Icons.Filled.Face, stringResource(2131886354), ThemeTokens.accent)
        ControlButton.DIRECTOR_DESK ->
            HudCell(directorIcon, stringResource(2131886922), ThemeTokens.accent)
        ControlButton.DIRECTOR_EDIT -> {
            val director = state.director
            // The done-editing icon needs both a director and its editing flag. A missing director
            // falls through to the plain edit icon.
            if (director != null && director.editing) {
                HudCell(doneEditingIcon, stringResource(2131886829), ThemeTokens.accent)
            } else {
                HudCell(Icons.Filled.Edit, stringResource(2131886810), ThemeTokens.accent)
            }
        }
        ControlButton.SOURCE ->
            HudCell(videoSourceIcon, stringResource(2131890715), ThemeTokens.accent)
        ControlButton.LINK ->
            HudCell(linkIcon, stringResource(2131889448), ThemeTokens.accent)
        ControlButton.ACCOUNT ->
            HudCell(accountIcon, stringResource(2131886277), ThemeTokens.accent)
        ControlButton.SETTINGS ->
            HudCell(settingsIcon, stringResource(2131890157), ThemeTokens.accent)
        ControlButton.MORE ->
            HudCell(Icons.Filled.MoreHoriz, stringResource(2131886589), ThemeTokens.accent)
        ControlButton.EXIT ->
            HudCell(exitIcon, stringResource(2131890128), ThemeTokens.accent)
    }

    // MORE does not call a callback directly. It opens a dropdown whose open state is remembered
    // per button position. Each menu item receives onDismiss so it can close the menu after
    // acting.
    if (spec.action == ControlButton.MORE) {
        var menuOpen by remember { mutableStateOf(false) }
        Box(modifier) {
            // The weight and tour-anchor modifier go on the surrounding Box, so the button itself
            // only fills that box's width.
            HudButton(cell, spec, { menuOpen = true }, Modifier.fillMaxWidth())
            HudMoreMenu(
                expanded = menuOpen,
                onDismiss = { menuOpen = false },
            ) {
                HudMoreMenuItems(state = state, callbacks = callbacks, onDismiss = { menuOpen = false })
            }
        }
    } else {
        // The callback is chosen on every composition, so it always matches the label picked above
        // for the same state.
        val onClick: () -> Unit = when (spec.action) {
            ControlButton.RECORD -> callbacks.onRecord
            ControlButton.PAUSE -> callbacks.onPause
            ControlButton.SCREENSHOT -> callbacks.onScreenshot
            ControlButton.MUTE -> callbacks.onToggleMute
            ControlButton.HIGHLIGHT -> callbacks.onToggleHighlight
            ControlButton.SAVE_CLIP ->
                if (replayAction == ReplayAction.SAVE_REPLAY) callbacks.onSaveReplay else callbacks.onMarkHighlight
            ControlButton.MODE_SWITCH -> callbacks.onSwitchMode
            ControlButton.ADJUST -> callbacks.onAdjust
            ControlButton.LIGHT_STUDIO -> callbacks.onLightStudio
            ControlButton.GUIDES -> callbacks.onGuides
            ControlButton.BEAUTY -> callbacks.onBeauty
            ControlButton.DIRECTOR_DESK -> callbacks.onDirectorDesk
            ControlButton.DIRECTOR_EDIT -> callbacks.onDirectorEdit
            ControlButton.SOURCE -> callbacks.onSource
            ControlButton.LINK -> callbacks.onLink
            ControlButton.ACCOUNT -> callbacks.onAccount
            ControlButton.SETTINGS -> callbacks.onSettings
            // This branch is never reached because MORE is handled above, but the when must still
            // list every action.
            ControlButton.MORE -> { {} }
            ControlButton.EXIT -> callbacks.onExitFullscreen
        }
        HudButton(cell, spec, onClick, modifier)
    }
}

/**
 * Shows the resolution text and, when the source has audio, a mute icon. While unmuted, the icon
 * sits next to a level meter. Muted shows only the red icon with a description, and unmuted shows
 * a secondary-tinted icon without one.
 */
@Composable
fun CaptureInfoLabel(
    state: StatusHudState,
    callbacks: ActionCallbacks,
) {
    val resolution = state.formatLabel
    if (resolution != null) {
        Text(
            text = resolution,
            modifier = Modifier.clickable(enabled = callbacks.onPlaceholder != null) { callbacks.onPlaceholder?.invoke() },
            color = if (state.formatVerifiedFourK) ThemeTokens.positive else ThemeTokens.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ThemeTokens.withTabularNumbers(ThemeTokens.labelStyle, true),
        )
    }
    if (state.audioAvailable) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (state.muted) {
                Icon(
                    imageVector = mutedIcon,
                    contentDescription = stringResource(2131890163),
                    modifier = Modifier.size(12.dp),
                    tint = ThemeTokens.recording,
                )
            } else {
                Icon(
                    imageVector = unmutedIcon,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = ThemeTokens.textSecondary,
                )
                // The level is clamped into the meter's range. For example, 1.3 becomes 1 and -0.2
                // becomes 0.
                AudioLevelMeter(state.audioLevel.coerceIn(0f, 1f))
            }
        }
    }
}

/**
 * Shows the formatted wall clock and, when positive, the session time beside a game controller
 * icon.
 */
@Composable
fun ElapsedTimeDisplay(state: StatusHudState) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val clock = state.clock
        // An empty clock string hides the text. buildState always formats the current time, so it
        // shows whenever the state came from there.
        if (clock.isNotEmpty()) {
            Text(
                text = clock,
                color = ThemeTokens.textSecondary,
                maxLines = 1,
                style = ThemeTokens.captionStyle,
            )
        }

        val elapsed = state.sessionSeconds
        // Zero hides the session timer. buildState forces zero in preview, so preview never shows
        // it.
        if (elapsed > 0L) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Filled.SportsEsports,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = ThemeTokens.textSecondary,
                )
                // Splits whole seconds. For example, 3725 gives 1 h, 2 min and 5 s, shown as
                // 01:02:05, while 125 gives 02:05. Unlike formatDuration, the hours here are
                // padded to two digits.
                val hours = elapsed / 3600
                val minutes = elapsed % 3600 / 60
                val seconds = elapsed % 60
                val text = if (hours > 0L) {
                    String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds)
                } else {
                    String.format(Locale.ROOT, "%02d:%02d", minutes, seconds)
                }
                Text(
                    text = text,
                    color = ThemeTokens.textSecondary,
                    maxLines = 1,
                    style = ThemeTokens.captionStyle,
                )
            }
        }
    }
}

/**
 * A 48×96dp touch area around a thin 4×56dp handle that calls onWake, with a content description
 * for accessibility.
 */
@Composable
fun WakeButton(
    onWake: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val description = stringResource(2131887875)
    Box(
        modifier = modifier
            .size(48.dp, 96.dp)
            .semantics { contentDescription = description }
            .pointerInput(onWake) { detectTapGestures(onPress = { onWake() }) }
            .clickable(onClick = onWake),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            Modifier
                .padding(end = 3.dp)
                .size(4.dp, 56.dp)
                .background(ThemeTokens.textSecondary, RoundedCornerShape(2.dp))
        )
    }
}

/**
 * Draws one HUD control as an icon over a one-line label. Disabled buttons fade to 40 percent and
 * ignore clicks. Active buttons get an 18 percent wash of their tone, a pressed button gets a
 * light white wash, and presses shrink the button slightly unless reduce motion is on.
 */
@Composable
fun HudButton(
    cell: HudCell,
    spec: HudButtonSpec,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val contentAlpha = if (spec.enabled) 1f else 0.4f
    val interactionSource = remember { MutableInteractionSource() }
    // The same interaction source is passed to clickable below, so its press events drive both the
    // scale animation and the pressed background.
    val pressed by interactionSource.collectIsPressedAsState()
    val reduceMotion = LocalReduceMotion.current
    // The target scale is 0.97 only while enabled, pressed and motion is allowed. Reduce motion
    // also switches the animation to an instant snap, so no 120 ms tween plays.
    val pressScale by animateFloatAsState(
        targetValue = if (spec.enabled && pressed && !reduceMotion) 0.97f else 1f,
        animationSpec = if (reduceMotion) snap() else tween(durationMillis = 120, easing = FastOutSlowInEasing),
        label = "hudActionPress",
    )
    val shape = RoundedCornerShape(ThemeTokens.buttonCorner)
    val tint = cell.tone
    // The record button always uses its tone for the icon, even when idle. Other buttons use their
    // tone only while active and otherwise use the primary text colour.
    val iconTint = if (spec.active || spec.action == ControlButton.RECORD) tint else ThemeTokens.textPrimary
    val background = if (spec.active) {
        tint.copy(alpha = 0.18f)
    } else if (pressed) {
        Color.White.copy(alpha = 0.1f)
    } else {
        Color.Transparent
    }

    // graphicsLayer comes first, so alpha and press scale apply to the whole button, including the
    // background and ripple. The 1dp padding before clip leaves a small gap between neighbouring
    // buttons, and the minimum height counts the inner padding.
    Column(
        modifier = modifier
            .graphicsLayer {
                alpha = contentAlpha
                scaleX = pressScale
                scaleY = pressScale
            }
            .padding(1.dp)
            .clip(shape)
            .background(background)
            .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                enabled = spec.enabled,
                onClick = onClick,
            )
            .heightIn(min = ThemeTokens.buttonMinHeight)
            .padding(horizontal = 4.dp, vertical = 5.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box {
            Icon(
                imageVector = cell.icon,
                contentDescription = cell.label,
                modifier = Modifier.size(ThemeTokens.buttonIconSize),
                tint = iconTint,
            )
            // A lock badge takes priority over the new-item dot. Both sit at the icon's top-end
            // corner, and the lock is nudged 4dp outward through translation, which does not
            // change layout.
            if (spec.locked) {
                Icon(
                    imageVector = lockIcon,
                    contentDescription = null,
                    modifier = Modifier
                        .size(ThemeTokens.badgeSize)
                        .align(Alignment.TopEnd)
                        .graphicsLayer {
                            translationX = 4.dp.toPx()
                            translationY = -4.dp.toPx()
                        },
                    tint = ThemeTokens.accent,
                )
            } else if (spec.newBadge) {
                Box(
                    Modifier
                        .size(ThemeTokens.dotSize)
                        .align(Alignment.TopEnd)
                        .background(ThemeTokens.recording, CircleShape)
                )
            }
        }
        Text(
            text = cell.label,
            color = ThemeTokens.textPrimary,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ThemeTokens.captionStyle,
        )
    }
}

/**
 * Stacks a section's content with spacing that shrinks under compact density.
 */
@Composable
fun HudSection(
    compact: Boolean,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(scaledDp(4f, compact))) {
        content()
    }
}

/**
 * Picks the pin-state icon. PIN_SLASH and PIN_OUTLINE share the outline vector, and the slash
 * variant adds a drawn diagonal stroke in the same tint.
 */
@Composable
fun PinIcon(
    variant: IconVariant,
    tint: Color,
    size: Dp,
) {
    val slashed = variant == IconVariant.PIN_SLASH
    val icon = when (variant) {
        IconVariant.PIN_SLASH -> pinOutlineIcon
        IconVariant.PIN_OUTLINE -> pinOutlineIcon
        IconVariant.PIN_FILLED -> Icons.Filled.PushPin
        IconVariant.EYE_SLASH -> hiddenIcon
    }
    var slashModifier: Modifier = Modifier
    if (slashed) {
        // Strikes a diagonal line through the pin.
        slashModifier = Modifier.drawWithContent {
            // The icon is drawn first so the stroke lands on top. The line runs from bottom-left
            // to top-right and is 1.5dp wide.
            drawContent()
            drawLine(
                color = tint,
                start = Offset(0f, this.size.height),
                end = Offset(this.size.width, 0f),
                strokeWidth = 1.5.dp.toPx(),
            )
        }
    }
    Icon(
        imageVector = icon,
        contentDescription = null,
        modifier = Modifier.size(size).then(slashModifier),
        tint = tint,
    )
}

/**
 * A chip that shows the HUD pin mode and cycles it on click, inside a 48dp minimum touch area. Any
 * mode above zero uses the accent tint. Modes 0, 1 and 2 have their own icon and label, and any
 * other value uses the eye-slash icon and a fourth label. For example, 3 is accent-tinted with the
 * eye slash, and -1 is secondary-tinted with the eye slash.
 */
@Composable
fun PinStateButton(
    pinMode: Int,
    onClick: () -> Unit,
) {
    val pinned = pinMode > 0
    val tint = if (pinned) ThemeTokens.accent else ThemeTokens.textSecondary
    Box(
        modifier = Modifier
            .defaultMinSize(48.dp, 48.dp)
            .clip(RoundedCornerShape(ThemeTokens.buttonCorner))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        val chipColor = if (pinned) ThemeTokens.accent.copy(alpha = 0.18f) else Color.White.copy(alpha = 0.1f)
        Row(
            modifier = Modifier
                .background(chipColor, CircleShape)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PinIcon(
                variant = when (pinMode) {
                    0 -> IconVariant.PIN_SLASH
                    1 -> IconVariant.PIN_OUTLINE
                    2 -> IconVariant.PIN_FILLED
                    else -> IconVariant.EYE_SLASH
                },
                tint = tint,
                size = 12.dp,
            )
            Text(
                text = stringResource(
                    when (pinMode) {
                        0 -> 2131887865
                        1 -> 2131887868
                        2 -> 2131887866
                        else -> 2131887867
                    }
                ),
                color = tint,
                maxLines = 1,
                style = ThemeTokens.withTabularNumbers(ThemeTokens.labelStyle, true),
            )
        }
    }
}

/**
 * The full layout's recording block. It shows a REC badge with duration and file size, or a replay
 * badge, then a source and mode line, then a highlight-scan row that opens the highlight log, then
 * an enhancement chip.
 */
@Composable
fun RecordingStatus(
    state: StatusHudState,
    callbacks: ActionCallbacks,
) {
    val replayBuffering = state.replayActive
    val recording = state.recording
    // As in RecordingPanel, recording takes precedence over a running replay buffer.
    val mode = if (recording) {
        RecordingMode.REC
    } else if (replayBuffering) {
        RecordingMode.REPLAY
    } else {
        RecordingMode.NONE
    }
    when (mode) {
        RecordingMode.NONE -> {}
        RecordingMode.REC -> {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    Modifier
                        .size(7.dp)
                        .clip(CircleShape)
                        .background(ThemeTokens.recording)
                )
                Text(
                    text = "${stringResource(2131887869)} ${formatDuration(state.recordingDurationMs)}",
                    color = ThemeTokens.recording,
                    maxLines = 1,
                    style = ThemeTokens.withTabularNumbers(ThemeTokens.titleStyle, true),
                )
                // The file size uses binary steps. For example, 900 shows as 900B, 1536 as 1.5KB,
                // 5,242,880 as 5.0MB and 3,221,225,472 as 3.00GB. A size of zero or less hides the
                // text.
                val fileSize = state.recordingFileSizeBytes
                if (fileSize > 0L) {
                    val sizeText = if (fileSize < 1024L) {
                        "${fileSize}B"
                    } else if (fileSize < 1048576L) {
                        String.format(Locale.ROOT, "%.1fKB", fileSize / 1024.0)
                    } else if (fileSize < 1073741824L) {
                        String.format(Locale.ROOT, "%.1fMB", fileSize / 1048576.0)
                    } else {
                        String.format(Locale.ROOT, "%.2fGB", fileSize / 1073741824.0)
                    }
                    Text(
                        text = sizeText,
                        color = ThemeTokens.textSecondary,
                        maxLines = 1,
                        style = ThemeTokens.captionStyle,
                    )
                }
            }
        }
        RecordingMode.REPLAY -> {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    Modifier
                        .size(7.dp)
                        .clip(CircleShape)
                        .background(ThemeTokens.replay)
                )
                Text(
                    text = stringResource(
                        2131887871,
                        if (state.replayReady) state.replayWindowSeconds else state.replayBufferedSeconds,
                    ),
                    color = ThemeTokens.textPrimary,
                    maxLines = 1,
                    style = ThemeTokens.withTabularNumbers(ThemeTokens.labelStyle, true),
                )
            }
        }
    }

    val director = state.director
    // A link source (the preview case) comes first, then a director, then full recording (running
    // or idle), and finally replay (buffering or idle).
    val parts = if (state.linkSource) {
        listOf(HudText(2131888126))
    } else if (director != null) {
        listOf(HudText(2131886922), HudText(director.outputLabelRes))
    } else if (state.fullRecordingMode) {
        listOf(HudText(if (recording) 2131889911 else 2131889912))
    } else {
        listOf(HudText(if (replayBuffering) 2131889945 else 2131889948))
    }
    // Labels are resolved to strings before the window count is appended. The count only appears
    // with a director, as the director's window count out of its limit. The parts are joined with
    // a middle dot and may wrap to two lines.
    val lines = parts.map { resolveLabel(it) }.toMutableList()
    if (director != null) {
        lines.add(stringResource(2131886931, director.windowCount, director.windowLimit))
    }
    Text(
        text = lines.joinToString(" \u00b7 "),
        color = ThemeTokens.textSecondary,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = ThemeTokens.captionStyle,
    )

    val scan = state.resolveMode()
    // The row opens the highlight log only when scanning is on and at least one highlight exists.
    // Otherwise it is plain, non-clickable content.
    val scanRowModifier = if (scan != ScanState.OFF && state.highlightCount > 0) {
        Modifier.clickable(onClick = callbacks.onOpenHighlightLog)
    } else {
        Modifier
    }
    Row(
        modifier = scanRowModifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When the scan is OFF the icon and text use secondary colours; otherwise the icon is
        // highlight-coloured.
        Icon(
            imageVector = modeIcon(scan),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = if (scan == ScanState.OFF) ThemeTokens.textSecondary else ThemeTokens.highlight,
        )
        Text(
            text = resolveLabel(state.describeStatus()),
            color = if (scan == ScanState.OFF) ThemeTokens.textSecondary else ThemeTokens.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ThemeTokens.captionStyle,
        )
    }

    val enhancementOn = state.enhancementOn
    // The enhancement chip appears only while the enhancement profile is enabled.
    if (enhancementOn) {
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            if (enhancementOn) {
                TextPanel(stringResource(2131887855), ThemeTokens.accent)
            }
        }
    }
}

/**
 * The full layout's status lines. Unlike RecordingPanel, CPU, memory and thermal are always
 * listed. They switch to the warning colour above 80 percent, above 85 percent, and from thermal
 * ordinal 2 upward.
 */
@Composable
fun StatusLines(state: StatusHudState) {
    ElapsedTimeDisplay(state)
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        val signal = state.health
        Text(
            text = stringResource(signal.labelRes),
            color = ThemeTokens.signalColor(signal),
            maxLines = 1,
            style = ThemeTokens.withTabularNumbers(ThemeTokens.labelStyle, true),
        )
        val cpu = state.cpu
        Text(
            text = stringResource(2131887876) + " " + cpu.toInt() + "%",
            color = if (cpu > 80f) ThemeTokens.warning else ThemeTokens.textSecondary,
            maxLines = 1,
            style = ThemeTokens.captionStyle,
        )
        val memory = state.memory
        Text(
            text = stringResource(2131887877) + " " + memory.toInt() + "%",
            color = if (memory > 85f) ThemeTokens.warning else ThemeTokens.textSecondary,
            maxLines = 1,
            style = ThemeTokens.captionStyle,
        )
        val thermal = state.thermal
        Text(
            text = stringResource(thermal.labelRes),
            color = if (thermal.ordinal >= 2) ThemeTokens.warning else ThemeTokens.textSecondary,
            maxLines = 1,
            style = ThemeTokens.captionStyle,
        )
    }
}

/**
 * The header shows a connection dot, the device name and the pin chip. A long press on the name
 * resets the HUD position, and the chip cycles the pin mode.
 */
@Composable
fun HudHeader(
    state: StatusHudState,
    callbacks: ActionCallbacks,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The dot is positive-coloured while connected and uses the inactive colour otherwise.
        // This header still renders when disconnected, while the sections below do not.
        Box(
            Modifier
                .size(7.dp)
                .clip(CircleShape)
                .background(if (state.connected) ThemeTokens.positive else StatusBarColor.Inactive)
        )
        Spacer(Modifier.width(6.dp))
        // The name takes all leftover width through weight(1f), so the pin chip stays at the right
        // edge and long names are cut off with an ellipsis.
        Text(
            text = state.deviceName,
            modifier = Modifier
                .weight(1f)
                .pointerInput(Unit) {
                    detectTapGestures(onLongPress = { callbacks.onResetPosition() })
                },
            color = ThemeTokens.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ThemeTokens.withTabularNumbers(ThemeTokens.labelStyle, true),
        )
        PinStateButton(state.pinMode, callbacks.onCyclePin)
    }
}

/**
 * The full HUD entry point. It builds the state with a close action, which enables
 * picture-in-picture in the state, and wires every ActionCallbacks slot to a view model method, a
 * panel toggle or a caller lambda before handing both to HudLayout.
 */
@Composable
fun CaptureScreenWithControls(
    viewModel: CaptureViewModel,
    onExitFullscreen: () -> Unit,
    onCaptureReadiness: () -> Unit,
    onOpenLink: () -> Unit,
    onOpenAccount: () -> Unit,
    onClose: () -> Unit,
    overrides: StatusHudSourceOverride?,
    modifier: Modifier = Modifier,
) {
    // The panel density level starts at 0 and maps to background alpha: 0 gives 0.65, 1 gives 0.5,
    // and any other value gives 0.35.
    val panelDensity = remember { mutableIntStateOf(0) }
    val state = buildState(
        viewModel,
        overrides,
        onClose,
        when (panelDensity.intValue) {
            0 -> 0.65f
            1 -> 0.5f
            else -> 0.35f
        },
    )
    // A new callbacks object is built on every composition. Lambdas such as onSwitchMode and
    // onDirectorEdit read the state from the same pass, so they act on the values the buttons
    // currently show.
    val callbacks = ActionCallbacks(
        onCyclePin = viewModel::cycleHudMode,
        onResetPosition = viewModel::resetHudState,
        onPlaceholder = overrides?.onOpenSource ?: onCaptureReadiness,
        onOpenHighlightLog = { viewModel.toggleHudPanel("highlight_log") },
        onRecord = { viewModel.toggleRecording() },
        onPause = viewModel::toggleRecordingPause,
        onScreenshot = viewModel::captureScreenshot,
        onToggleMute = overrides?.onToggleMute ?: viewModel::toggleMute,
        onToggleHighlight = viewModel::toggleHighlight,
        onSaveReplay = viewModel::handleManualReplay,
        onMarkHighlight = viewModel::manualHighlightSave,
        onSwitchMode = { viewModel.switchCaptureMode(!state.fullRecordingMode) },
        onAdjust = { viewModel.toggleHudPanel("adjust") },
        onLightStudio = { viewModel.toggleHudPanel("light_studio") },
        onGuides = { viewModel.toggleHudPanel("guides") },
        onBeauty = { viewModel.toggleHudPanel("beauty") },
        onDirectorDesk = { viewModel.toggleHudPanel("director") },
        onDirectorEdit = {
            if (state.director?.editing == true) viewModel.finishDirectorEdit() else viewModel.startDirectorEdit()
        },
        onSource = overrides?.onOpenSource ?: { viewModel.toggleHudPanel("sources") },
        onLink = onOpenLink,
        onAccount = onOpenAccount,
        onSettings = { viewModel.toggleHudPanel("settings") },
        onExitFullscreen = onExitFullscreen,
        onToggleFillMode = viewModel::togglePreviewFillMode,
        onShare = { viewModel.toggleHudPanel("share") },
        onToggleBatterySave = viewModel::toggleBatteryMode,
        onExtra = onClose,
    )
    // HudLayout receives the modifier unchanged, so any placement from hudPlacement is applied by
    // the caller.
    HudLayout(state, callbacks, modifier)
}

/**
 * Where the root places the HUD (with controls or compact): top-end, moved by the drag offset the
 * view model keeps (hudOffsetX/Y, px, in prefs). A drag moves it by the drag amount, as
 * app/firstrun/OffsetUpdateLambda does; its end clamps and snaps it to the window's edges from the
 * HUD's measured size (app.firstrun.LayoutAction). The header's long press puts it back
 * (resetHudState).
 */
@Composable
fun hudPlacement(viewModel: CaptureViewModel): Modifier {
    // The offsets are collected as State, and are read inside the offset lambda below rather than
    // during composition.
    val offsetX by viewModel.hudOffsetXState.collectAsState()
    val offsetY by viewModel.hudOffsetYState.collectAsState()
    // Width in the upper 32 bits and height in the lower, as LayoutAction reads it.
    val size = remember { mutableStateOf(0L) }
    // The view and density are passed to LayoutAction when a drag ends, and also key the drag
    // detector so it restarts if either changes.
    val view = LocalView.current
    val density = LocalDensity.current.density
    // The panel is aligned top-end and inset by 16dp and 12dp before the offset applies, so a zero
    // offset puts it at that inset corner. Because the offset is read inside the lambda, drags
    // update placement without recomposing this function.
    return Modifier.wrapContentSize(Alignment.TopEnd)
        .padding(top = 16.dp, end = 12.dp)
        .offset { IntOffset(offsetX.roundToInt(), offsetY.roundToInt()) }
        .onSizeChanged { size.value = (it.width.toLong() shl 32) or it.height.toLong() }
        .pointerInput(view, density) {
            // When a drag ends, LayoutAction gets new state holders seeded from the view model's
            // current offsets, plus the packed size holder, so the final clamp and snap work from
            // the position the drag left.
            detectDragGestures(onDragEnd = {
                LayoutAction(view, 0f, density, density, viewModel, size,
                    mutableStateOf(viewModel.hudOffsetXState.value), mutableStateOf(viewModel.hudOffsetYState.value)).invoke()
            }) { change, amount ->
                change.consume()
                // Each drag step adds its movement to the view model's current offset, not the
                // composed value, so fast moves build up even before recomposition. change.consume
                // stops parent handlers from also acting on the drag.
                viewModel.setHudOffset(viewModel.hudOffsetXState.value + amount.x, viewModel.hudOffsetYState.value + amount.y)
            }
        }
}

/**
 * The full HUD: a fixed-width panel capped to the screen height and scrollable inside. The header
 * always shows. Only while connected does it add the recording, audio and status sections, a
 * divider, and button groups whose enabled, active and lock flags come from the state.
 */
@Composable
fun HudLayout(
    state: StatusHudState,
    callbacks: ActionCallbacks,
    modifier: Modifier = Modifier,
) {
    val panelShape = RoundedCornerShape(ThemeTokens.panelCorner)
    val configuration = LocalConfiguration.current
    // 56dp is subtracted from the screen height and the result is floored at 180. For example, 800
    // gives 744, and 200 gives 144, which is raised to 180.
    val availableHeight = configuration.screenHeightDp - 56
    val baseAlpha = StatusBarColor.PanelBackground.alpha
    // The panel alpha is capped at PanelBackground's own alpha, so a requested value can make the
    // panel more see-through but never more opaque.
    val panelAlpha = state.backgroundAlpha

    // Shadow, background and border come after verticalScroll, so they are applied to the scrolled
    // content: they cover its full height and move with it.
    Column(
        modifier = modifier
            .width(ThemeTokens.panelWidth)
            .heightIn(max = (if (availableHeight < 180) 180 else availableHeight).dp)
            .verticalScroll(rememberScrollState())
            .shadow(
                elevation = 12.dp,
                shape = panelShape,
                ambientColor = Color.Black.copy(alpha = 0.28f),
                spotColor = Color.Black.copy(alpha = 0.36f),
            )
            .background(
                StatusBarColor.PanelBackground.copy(alpha = if (panelAlpha > baseAlpha) baseAlpha else panelAlpha),
                panelShape,
            )
            .hudBorder(1.dp, StatusBarColor.PanelBorder, panelShape),
    ) {
        val compact = state.densityCompact
        val connected = state.connected
        Column(
            modifier = Modifier.padding(horizontal = scaledDp(12f, compact), vertical = scaledDp(8f, compact)),
            verticalArrangement = Arrangement.spacedBy(scaledDp(8f, compact)),
        ) {
            HudHeader(state, callbacks)
            // While disconnected only the header shows, and the divider and all buttons below are
            // skipped as well.
            if (connected) {
                HudSection(compact) { RecordingStatus(state, callbacks) }
                HudSection(compact) { CaptureInfoLabel(state, callbacks) }
                HudSection(compact) { StatusLines(state) }
            }
        }

        if (connected) {
            HorizontalDivider(thickness = 0.5.dp, color = ThemeTokens.divider)
            Column(
                modifier = Modifier.padding(horizontal = 6.dp, vertical = scaledDp(6f, compact)),
                verticalArrangement = Arrangement.spacedBy(scaledDp(6f, compact)),
            ) {
                val director = state.director
                val noDirector = director == null
                val recording = state.recording
                // Record counts as active while recording or while a director is busy, which gives
                // it the stop icon and the active tint.
                val recordActive = recording || (director != null && director.busy)
                val controlsEnabled = state.captureOutputSupported
                // Every capture control needs captureOutputSupported, which is false with a source
                // override. An active record button is enabled unless the director is stopping. An
                // idle one is enabled only if the director allows a start; without a director,
                // that check passes.
                val recordEnabled = if (recordActive) {
                    controlsEnabled && (director == null || !director.stopping)
                } else {
                    controlsEnabled && (director == null || director.canStart)
                }
                val fullRecording = state.fullRecordingMode
                val replayAction = if (fullRecording) ReplayAction.MARK_HIGHLIGHT else ReplayAction.SAVE_REPLAY
                val replayLocked = state.replayLocked
                // With a director the save slot is always disabled. Saving a replay needs a
                // running buffer or a locked replay, and no pending extension; a locked replay
                // still enables the button, and HudButton then shows the lock badge. Marking a
                // highlight needs an active recording with highlights enabled.
                val saveEnabled = if (noDirector) {
                    when (replayAction) {
                        ReplayAction.SAVE_REPLAY ->
                            controlsEnabled && (state.replayActive || replayLocked) && state.highlightExtendSeconds <= 0
                        ReplayAction.MARK_HIGHLIGHT -> recording && state.highlightEnabled
                    }
                } else {
                    false
                }

                // Each group lists its buttons and a column count, and the buttons are chunked
                // into rows of that many. For example, four capture buttons in two columns make
                // two rows.
                val captureGroup = HudButtonGroupSpec(
                    CaptureMode.CAPTURE,
                    2,
                    listOf(
                        HudButtonSpec(ControlButton.RECORD, enabled = recordEnabled, active = recordActive),
                        HudButtonSpec(ControlButton.PAUSE, enabled = noDirector && recording, active = state.paused),
                        HudButtonSpec(ControlButton.SCREENSHOT, enabled = controlsEnabled),
                        HudButtonSpec(ControlButton.MUTE, enabled = state.audioAvailable, active = state.muted),
                    ),
                )
                // Highlight counts as active while detecting or extending, but the save slot is
                // active only while extending.
                val scanActive = state.resolveMode() == ScanState.DETECTING || state.resolveMode() == ScanState.EXTENDING
                val replayGroup = HudButtonGroupSpec(
                    CaptureMode.REPLAY,
                    2,
                    listOf(
                        HudButtonSpec(
                            ControlButton.HIGHLIGHT,
                            enabled = controlsEnabled && noDirector,
                            active = scanActive,
                        ),
                        HudButtonSpec(
                            ControlButton.SAVE_CLIP,
                            enabled = saveEnabled,
                            active = state.resolveMode() == ScanState.EXTENDING,
                            locked = replayAction == ReplayAction.SAVE_REPLAY && replayLocked,
                        ),
                        HudButtonSpec(
                            ControlButton.MODE_SWITCH,
                            enabled = controlsEnabled && noDirector,
                            locked = fullRecording && state.silentReplayLocked,
                        ),
                    ),
                )
                val pictureGroup = HudButtonGroupSpec(
                    CaptureMode.PICTURE,
                    2,
                    listOf(
                        HudButtonSpec(ControlButton.ADJUST),
                        HudButtonSpec(ControlButton.LIGHT_STUDIO, newBadge = state.lightStudioNew),
                        HudButtonSpec(ControlButton.GUIDES),
                        HudButtonSpec(ControlButton.BEAUTY),
                    ),
                )
                val groups = arrayListOf(captureGroup, replayGroup, pictureGroup)
                // The director group appears only with director info, which buildState never
                // supplies in preview. The desk button is always active, and it is enabled only
                // when the source is not a link.
                if (director != null) {
                    groups.add(
                        HudButtonGroupSpec(
                            CaptureMode.DIRECTOR,
                            2,
                            listOf(
                                HudButtonSpec(ControlButton.DIRECTOR_DESK, enabled = !state.linkSource, active = true),
                                HudButtonSpec(
                                    ControlButton.DIRECTOR_EDIT,
                                    enabled = director.ready || director.editing,
                                    active = director.editing,
                                ),
                            ),
                        )
                    )
                }
                // The window group places six buttons in three columns, giving two rows of three.
                groups.add(
                    HudButtonGroupSpec(
                        CaptureMode.WINDOW,
                        3,
                        listOf(
                            HudButtonSpec(ControlButton.SOURCE),
                            HudButtonSpec(ControlButton.LINK),
                            HudButtonSpec(ControlButton.ACCOUNT),
                            HudButtonSpec(ControlButton.SETTINGS),
                            HudButtonSpec(ControlButton.MORE),
                            HudButtonSpec(ControlButton.EXIT),
                        ),
                    )
                )

                // Groups are drawn in list order: capture, replay, picture, the optional director
                // group, then window. A short last row, such as the replay group's third button,
                // stretches its single button to the full width.
                for (group in groups) {
                    Column {
                        for (row in group.buttons.chunked(group.columns)) {
                            Row(Modifier.fillMaxWidth()) {
                                for (spec in row) {
                                    // Each button in a row takes an equal share of the width; the
                                    // first-run tour points at its stops ("source", "record", "link", "more").
                                    HudButtonRow(spec as HudButtonSpec, state, callbacks, Modifier.weight(1f).tourAnchor(spec.action.name.lowercase()))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Maps scan modes by ordinal. Ordinal 0 gets the off icon, 1 the scan icon, and 2 and 3 share the
 * active icon. Any later ordinal throws, so new ScanState constants need a branch here.
 */
fun modeIcon(scan: ScanState): ImageVector =
    when (scan.ordinal) {
        0 -> highlightOffIcon
        1 -> highlightScanIcon
        2, 3 -> highlightActiveIcon
        else -> throw NoWhenBranchMatchedException()
    }

/**
 * Truncates to whole seconds. Hours appear only when non-zero and are not padded. For example,
 * 3,725,000 ms gives 1:02:05, and 59,999 ms gives 00:59.
 */
fun formatDuration(durationMs: Long): String {
    val hours = durationMs / 3_600_000
    val minutes = (durationMs % 3_600_000) / 60_000
    val seconds = (durationMs % 60_000) / 1_000
    return if (hours > 0) {
        String.format(java.util.Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format(java.util.Locale.ROOT, "%02d:%02d", minutes, seconds)
    }
}

fun scaledDp(value: Float, dense: Boolean): Dp {
    // Compact spacing is 65 percent of the value with a 2dp floor. For example, 12 gives 7.8dp and
    // 3 gives 2dp instead of 1.95dp. Non-compact spacing is unchanged.
    val scale = if (dense) maxOf(2f, value * 0.65f) else value
    return scale.dp
}

/**
 * Collects every input the HUD shows into one immutable StatusHudState. It subscribes to the view
 * model flows, Light Studio and the enhancement profile, formats a clock that updates every
 * second, and lets a source override replace the device's connection, size, audio, health and
 * name. In preview it forces capture-only fields to neutral values.
 */
@Composable
fun buildState(
    viewModel: CaptureViewModel,
    overrides: StatusHudSourceOverride?,
    onClose: (() -> Unit)?,
    panelAlpha: Float,
): StatusHudState {
    val hudDensity by viewModel.hudDensityPrefState.collectAsState()
    // Density is compact only when the resolved layout setting equals "compact"; any other result
    // uses normal spacing.
    val compact = resolveHudLayout(hudDensity) == "compact"

    val clockFormat by viewModel.timeFormatPrefState.collectAsState()
    val context = LocalContext.current
    // A var, because the explicit 12h and 24h modes replace it with the root locale below.
    var locale = LocalConfiguration.current.locales.get(0)
    // The tick loop is keyed on Unit, so it runs for as long as this composition stays active.
    // Each write to now recomposes the caller once a second, even when nothing else changed.
    var now by remember { mutableStateOf(Instant.now()) }
    val formatterCache = remember { ClockFormatterCache() }
    LaunchedEffect(Unit) {
        while (true) {
            now = Instant.now()
            delay(1_000)
        }
    }
    // The 12/24-hour preference follows the device locale, not the app locale.
    val systemLocales = Resources.getSystem().configuration.locales
    val applicationContext = context.applicationContext
    // Creating a configuration context is expensive, so it is remembered and rebuilt only when the
    // application context or the system locales change.
    val systemContext = remember(applicationContext, systemLocales) {
        val configuration = Configuration()
        configuration.setLocales(systemLocales)
        context.applicationContext.createConfigurationContext(configuration)
    }
    // Read on every composition, so a change to the device's 24-hour setting takes effect on the
    // next tick.
    val is24Hour = DateFormat.is24HourFormat(systemContext)
    val systemPattern = remember(locale, is24Hour) {
        // The best-pattern lookup orders the month, day, hour and minute fields for the locale,
        // and uses the 24-hour or 12-hour hour field to match the device.
        DateFormat.getBestDateTimePattern(locale, if (is24Hour) "MMddHm" else "MMddhm")
    }
    var clockMode: String? = resolveClockFormat(clockFormat)
    val zone = TimeZone.getDefault().toZoneId()
    // A missing or unrecognised setting becomes null, and the line after that treats null as
    // "system".
    if (clockMode !in setOf("12h", "24h", "system")) {
        clockMode = null
    }
    val mode = clockMode ?: "system"
    // The explicit modes use fixed patterns with the root locale, so they render the same way
    // whatever the device language.
    if (mode != "system") {
        locale = Locale.ROOT
    }
    // In the explicit modes the key leaves out the system pattern, so changing the device's
    // 24-hour setting does not rebuild the formatter.
    val key = ClockFormatKey(mode, locale, zone, if (mode == "system") systemPattern else "")
    // The formatter is rebuilt only when the mode, locale, zone or system pattern changes.
    // Ordinary ticks reuse the cached one.
    if (key != formatterCache.key) {
        var pattern = systemPattern
        if (mode == "12h") {
            pattern = "MM/dd hh:mm a"
        } else if (mode == "24h") {
            pattern = "MM/dd HH:mm"
        }
        formatterCache.formatter = DateTimeFormatter.ofPattern(pattern, locale).withZone(zone)
        formatterCache.key = key
    }
    // The !! relies on the first pass finding the key different from the cache's starting key, so
    // that the branch above has set a formatter.
    val clockText = formatterCache.formatter!!.format(now)

    // Each flow below is collected as State, so any emission recomposes the caller and builds a
    // fresh StatusHudState.
    val captureConnected by viewModel.isCameraConnected.collectAsState()
    val directorInfo by viewModel.hudDirectorInfo.collectAsState()
    val lightStudio by LightStudio.state.collectAsState()
    val recordingNow by viewModel.isRecording.collectAsState()
    val pausedNow by viewModel.isRecordingPaused.collectAsState()
    val requestedSize by viewModel.requestedResolution.collectAsState()
    val outputSize by viewModel.actualResolution.collectAsState()
    // Kept as a State object rather than a delegate, so it can be read only when there is no
    // override.
    val frameRate = viewModel.frameRate.collectAsState()
    val captureDevices by viewModel.usbDevices.collectAsState()
    val recordingDuration by viewModel.recordingDurationMs.collectAsState()
    val recordingFileSize by viewModel.recordingFileSize.collectAsState()
    val audioLevel by viewModel.audioLevel.collectAsState()
    val highlightCount by viewModel.highlightCountState.collectAsState()
    val replayBuffering by viewModel.replayActive.collectAsState()
    val canMarkHighlight by viewModel.highlightEnabled.collectAsState()
    val pendingSaves by viewModel.replayCountdown.collectAsState()
    val replayBuffered by viewModel.replayBufferedSeconds.collectAsState()
    val replaySeconds by viewModel.replaySeconds.collectAsState()
    val signal by viewModel.signalQuality.collectAsState()
    val strategy by viewModel.recordingMode.collectAsState()
    val muted by viewModel.isMuted.collectAsState()
    val cpu by viewModel.cpuUsage.collectAsState()
    val memory by viewModel.memoryUsage.collectAsState()
    val thermal by viewModel.thermalState.collectAsState()
    val pinMode by viewModel.hudModeState.collectAsState()
    val batterySave by viewModel.batteryMode.collectAsState()
    val fillMode by viewModel.previewFillMode.collectAsState()
    val lightStudioNew by viewModel.lightStudioNew.collectAsState()
    val sessionSeconds by viewModel.sessionPlayTimeState.collectAsState()
    val access by viewModel.canUsePremium.collectAsState()
    val enhancementOn = EnhancementController.profileState.collectAsState().value.enabled

    // Preview here means a source override is present. In that case recording, replay, highlights,
    // audio level, session time and director info are all forced off or to zero in the returned
    // state.
    val isPreview = overrides != null
    val connected = if (overrides != null) overrides.connected else captureConnected
    // With an override, both the requested and output sizes come from the override's width and
    // height, and values of zero or less become null. For example, a 0×0 override gives the dash
    // label.
    val requestedWidth: Int? = if (overrides != null) {
        overrides.width.takeIf { it > 0 }
    } else {
        requestedSize?.width
    }
    val requestedHeight: Int? = if (overrides != null) {
        overrides.height.takeIf { it > 0 }
    } else {
        requestedSize?.height
    }
    val outputWidth: Int? = if (overrides != null) {
        overrides.width.takeIf { it > 0 }
    } else {
        outputSize?.width
    }
    val outputHeight: Int? = if (overrides != null) {
        overrides.height.takeIf { it > 0 }
    } else {
        outputSize?.height
    }
    if (overrides == null) {
        // Read so that frame rate changes are observed.
        frameRate.value
    }

    // Director info is never built in preview, even when the director is enabled. The view model
    // holds it as hudDirectorInfo (CaptureHudDirector.kt) while a director runs.
    val director = if (!isPreview) directorInfo else null

    // The override's name wins. Otherwise the first connected USB device name is used, and failing
    // that a fallback string. Connection is judged from the override when there is one.
    var sourceName = overrides?.deviceName
    if (sourceName == null) {
        sourceName = if (connected && captureDevices.isNotEmpty()) {
            captureDevices.first().name
        } else {
            stringResource(2131890710)
        }
    }

    // For example, a 1920×1080 output reads 1920×1080. With only a requested size, an ellipsis is
    // added after it, and with neither, a dash is shown.
    val resolutionLabel = if (outputWidth != null && outputHeight != null) {
        "$outputWidth\u00d7$outputHeight"
    } else if (requestedWidth != null && requestedHeight != null) {
        "$requestedWidth\u00d7$requestedHeight \u2026"
    } else {
        "\u2014"
    }
    // Both dimensions must reach 4K. For example, 3840×2160 and 4096×2160 qualify, but 3840×1600
    // does not.
    val is4k = outputWidth != null && outputHeight != null && outputWidth >= 3840 && outputHeight >= 2160
    val presetName = lightStudio.presetName

    // Pause counts only during a recording. replayReady needs a positive window that the buffer
    // has filled; for example, 30 of 30 seconds is ready but 29 of 30 is not. Both lock flags come
    // from lacking premium access, and capture output is supported only without an override.
    return StatusHudState(
        pinMode = pinMode,
        connected = connected,
        deviceName = sourceName,
        linkSource = isPreview,
        linkConnected = overrides != null && overrides.connected,
        formatLabel = resolutionLabel,
        formatVerifiedFourK = is4k,
        captureOutputSupported = overrides == null,
        audioAvailable = if (overrides != null) overrides.audioAvailable else true,
        muted = if (overrides != null) overrides.muted else muted,
        audioLevel = if (isPreview) 0f else audioLevel,
        fullRecordingMode = strategy == app.capture2.RecordingMode.FULL_RECORDING,
        recording = !isPreview && recordingNow,
        paused = !isPreview && recordingNow && pausedNow,
        recordingDurationMs = recordingDuration,
        recordingFileSizeBytes = recordingFileSize,
        replayActive = !isPreview && replayBuffering,
        replayReady = replaySeconds > 0 && replayBuffered >= replaySeconds,
        replayBufferedSeconds = replayBuffered,
        replayWindowSeconds = replaySeconds,
        highlightEnabled = !isPreview && canMarkHighlight,
        highlightCount = highlightCount,
        highlightExtendSeconds = if (isPreview) 0 else pendingSaves,
        enhancementOn = enhancementOn,
        clock = clockText,
        sessionSeconds = if (isPreview) 0L else sessionSeconds,
        health = if (overrides != null) overrides.healthLevel else signal,
        cpu = cpu,
        memory = memory,
        thermal = thermal,
        director = director,
        replayLocked = !access,
        silentReplayLocked = !access,
        lightStudioTitle = if (lightStudio.isEnabled && !presetName.isBlank()) presetName else null,
        lightStudioNew = lightStudioNew,
        fillMode = fillMode,
        batterySaveMode = batterySave,
        pictureInPictureAvailable = onClose != null,
        densityCompact = compact,
        backgroundAlpha = panelAlpha,
    )
}

/**
 * Resources without arguments use the plain lookup. Otherwise the argument list is spread as the
 * format arguments.
 */
@Composable
fun resolveLabel(text: HudText): String {
    return if (text.args.isEmpty()) {
        stringResource(text.res)
    } else {
        stringResource(text.res, *text.args.toTypedArray())
    }
}
