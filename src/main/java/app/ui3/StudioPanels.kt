/*
 * Builds the studio's recording control bar and its overflow menu with Jetpack Compose.
 * RecordingContent collects many StateFlows from StudioViewModel, the recorder and AtelierMonitor.
 * From those values it derives each ControlBarButton's icon, tint, label and enabled flag, then
 * adds status text on the right. Every click goes straight back to a view model method, and the
 * object keeps no state of its own. MoreMenuContent offers some of the same actions as dropdown
 * entries through MenuItem, which dismisses the menu before running the action. formatDuration and
 * formatFileSize turn raw milliseconds and byte counts into display strings for the status area.
 */
package app.ui3

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import atelier.AtelierMonitor
import audio.AudioInputAvailable
import audio.AudioInputState
import billing.Feature
import components.MuteOverride
import components.atelierIcon
import app.ui2.tourAnchor
import recorder.RecorderPhase
import recorder.RecorderState
import settings.LocalReduceMotion
import theme.StudioColors
import theme.controlBarSurface
import app.ui.C6_2
import app.ui.G7
import app.ui.N6_2
import app.ui.O6_2
import app.ui.Q6_2
import app.ui.S6_2
import app.ui.V4
import app.ui.X5_2
import app.ui.Z5_2
import app.ui.e5_2
import app.ui.e7_2
import app.ui.f6_2
import app.ui.h6
import app.ui.i7_2
import app.ui.j7
import app.ui.q6_2
import app.ui.z6_2
import viewmodel.RecordingMode
import viewmodel.StudioViewModel
import app.android.K0_2

/**
 * A stateless holder for composables and formatting helpers, so every value shown comes from the
 * view model passed in on each call.
 */
object StudioPanels {

    /**
     * Renders the full control bar. A non-null volumeState means an external MuteOverride owns
     * muting. In that case noOverride is false, so capture, replay, go-live, highlights and mode
     * switching are disabled or hidden. compact halves the padding and hides button labels unless
     * a caption is supplied.
     */
    @Composable
    fun RecordingContent(
        viewModel: StudioViewModel,
        modifier: Modifier = Modifier,
        compact: Boolean,
        volumeState: MuteOverride?,
        onClose: (() -> Unit)? = null
    ) {
        val isSimpleMode by viewModel.isSimpleMode.collectAsState()
        val isReady by viewModel.isReady.collectAsState()
        // True only when the current audio input state equals AudioInputAvailable. It gates the
        // mute button when no override is present.
        val audioReady = readTagFilter(viewModel.audioInputState.collectAsState()) == AudioInputAvailable
        val noOverride = volumeState == null
        // Kept as a State object instead of a delegated value, so it is read through readIsLive.
        // Reading .value during composition still subscribes this composable to changes, and
        // inside click lambdas it yields the value at click time.
        val isLive = viewModel.isLive.collectAsState()
        val isPaused = viewModel.isPaused.collectAsState()
        val isMuted by viewModel.isMuted.collectAsState()
        val isBufferEnabled = viewModel.isBufferEnabled.collectAsState()
        val highlightsEnabled = viewModel.highlightsEnabled.collectAsState()
        val highlightCount by viewModel.highlightCount.collectAsState()
        val recordingMode by viewModel.recordingMode.collectAsState()
        val liveDurationMs by viewModel.liveDurationMs.collectAsState()
        val recordedBytes by viewModel.recordedBytes.collectAsState()
        val isBatterySaver by viewModel.isBatterySaver.collectAsState()
        val haptic = LocalHapticFeedback.current
        val entitlements by viewModel.entitlements.collectAsState()
        val isAtelierOpen by viewModel.isAtelierOpen.collectAsState()
        val atelierState by AtelierMonitor.state.collectAsState()
        val recorderState = viewModel.recorder.state.collectAsState()
        // Derived from the current recorder state on every recomposition. It is shown as mm:ss
        // only while the recorder reports it is recording.
        val elapsedSeconds = rememberElapsedSeconds(readUploadState(recorderState))
        // Any mode other than FULL_RECORDING hides the live start, pause and stop buttons and
        // changes the mode button's label.
        val isFullRecording = recordingMode == RecordingMode.FULL_RECORDING
        val bufferSeconds = viewModel.bufferSeconds.collectAsState()
        // Resolved here because stringResource is composable and cannot be called inside the
        // createGif click lambda.
        val gifLabel = stringResource(2131890037)

        // The outer row splits into a scrollable button group that takes the leftover width and
        // fixed status text on the right. Because of this split, the timers never get pushed off
        // screen by buttons.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .composed { controlBarSurface(true) }
                .padding(
                    horizontal = if (compact) 4.dp else 8.dp,
                    vertical = if (compact) 4.dp else 8.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each ControlBarButton is a fixed 80 dp wide, so eight buttons need 640 dp. The
            // weight plus horizontal scroll lets the group overflow and scroll rather than squeeze
            // the status text.
            Row(
                modifier = Modifier.weight(1f).horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(if (compact) 2.dp else 0.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Capture is enabled only when the view model is ready and no external volume
                // override is present. A long-press haptic fires before the capture call.
                ControlBarButton(
                    icon = G7.a(),
                    label = stringResource(2131890154),
                    tint = Color.White,
                    enabled = isReady && noOverride,
                    compact = compact,
                    onClick = {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        viewModel.onCaptureClick()
                    }
                )

                // The replay button appears only while the buffer is enabled and no override is
                // present.
                if (noOverride && readIsEnabled(isBufferEnabled)) {
                    val countdown = viewModel.countdown.collectAsState()
                    // A positive countdown turns the label into the remaining seconds, so 3 gives
                    // "3s", and it also disables the button. At zero or below, the label comes
                    // from a resource formatted with the configured buffer length.
                    val countdownLabel = if (readDuration(countdown) > 0) {
                        "${readDuration(countdown)}s"
                    } else {
                        stringResource(2131890151, readCount(bufferSeconds))
                    }
                    // In compact mode labels are hidden, so the caption keeps the countdown
                    // visible only while it runs. Otherwise caption is null and only the icon
                    // shows.
                    ControlBarButton(
                        icon = O6_2.a(),
                        label = countdownLabel,
                        tint = if (readDuration(countdown) > 0) StudioColors.active else StudioColors.neutral,
                        enabled = readDuration(countdown) <= 0,
                        compact = compact,
                        caption = if (compact && readDuration(countdown) > 0) "${readDuration(countdown)}s" else null,
                        onClick = { viewModel.onReplayClick() }
                    )
                }

                // Groups whichever record-related buttons apply under the "record" anchor key.
                // Three cases are chosen in order: an active recorder gets a single start/stop
                // toggle, otherwise full recording mode gets live controls, otherwise nothing is
                // shown.
                Row(modifier = Modifier.tourAnchor("record")) {
                    if (readUploadState(recorderState).isActive()) {
                        // Enabled unless the recorder is STOPPING. While recording, stopping is
                        // always allowed. When not recording, starting needs canStart, not busy,
                        // and an empty pendingItems list. The click passes the recorder state read
                        // at click time, not the value from composition.
                        ControlBarButton(
                            icon = if (readUploadState(recorderState).isRecording()) S6_2.a() else f6_2.a(),
                            label = stringResource(
                                if (!readUploadState(recorderState).isRecording()) 2131890148 else 2131890160
                            ),
                            tint = StudioColors.record,
                            enabled = readUploadState(recorderState).phase != RecorderPhase.STOPPING &&
                                (readUploadState(recorderState).isRecording() ||
                                    readUploadState(recorderState).canStart() &&
                                    !readUploadState(recorderState).isBusy &&
                                    readUploadState(recorderState).pendingItems.isEmpty()),
                            compact = compact,
                            onClick = { viewModel.toggleRecording(readUploadState(recorderState)) }
                        )
                    } else if (isFullRecording) {
                        // While live, the bar shows a pause or resume button followed by a stop
                        // button. Before going live it shows a single start button.
                        if (readIsLive(isLive)) {
                            // The paused flag only swaps pause for resume. Neither button has an
                            // enabled condition, so both stay clickable while live.
                            if (readIsPaused(isPaused)) {
                                ControlBarButton(
                                    icon = C6_2.a(),
                                    label = stringResource(2131890153),
                                    tint = StudioColors.active,
                                    compact = compact,
                                    onClick = { viewModel.resumeLive() }
                                )
                            } else {
                                ControlBarButton(
                                    icon = z6_2.a(),
                                    label = stringResource(2131890145),
                                    tint = StudioColors.active,
                                    compact = compact,
                                    onClick = { viewModel.pauseLive() }
                                )
                            }
                            // Stopping live output is never disabled and gives a long-press haptic
                            // before calling stopLive.
                            ControlBarButton(
                                icon = S6_2.a(),
                                label = stringResource(2131890160),
                                tint = StudioColors.record,
                                compact = compact,
                                onClick = {
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                    viewModel.stopLive()
                                }
                            )
                        } else {
                            // The start-live button is drawn at 80% alpha of the record colour. It
                            // is enabled under the same ready-and-no-override rule as capture.
                            ControlBarButton(
                                icon = f6_2.a(),
                                label = stringResource(2131890133),
                                tint = StudioColors.record.copy(alpha = 0.8f),
                                enabled = isReady && noOverride,
                                compact = compact,
                                onClick = {
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                    viewModel.startLive()
                                }
                            )
                        }
                    }
                }

                // Mute is shown in the full layout, and in simple mode only when an override
                // supplies its own mute state.
                if (!isSimpleMode || volumeState != null) {
                    // An external override decides the mute state when present.
                    val muted = if (volumeState != null) volumeState.isMuted else isMuted
                    // With an override, both the toggle action and the enabled check belong to the
                    // override. Without one, muting needs the view model to be ready and audio
                    // input to be available.
                    ControlBarButton(
                        icon = if (muted) i7_2.a() else j7.a(),
                        label = if (muted) stringResource(2131890163) else stringResource(2131890143),
                        tint = if (muted) StudioColors.record else Color.White,
                        enabled = if (volumeState != null) volumeState.canToggle() else isReady && audioReady,
                        compact = compact,
                        onClick = {
                            if (volumeState != null) volumeState.toggle() else viewModel.toggleMute()
                        }
                    )
                }

                // Simple mode shows highlights, the mode toggle and the atelier button. The other
                // branch shows those plus GIF, share and battery saver, in a different order.
                if (isSimpleMode) {
                    // Locked only when the feature is not entitled and highlights are not already
                    // on. Highlights that are already enabled therefore stay usable even without
                    // access.
                    val locked = !entitlements.hasAccess(Feature.HIGHLIGHTS) && !readHasSelection(highlightsEnabled)
                    // Idle means highlights are on but there is nothing to mark: not live and no
                    // replay buffer running.
                    val idle = readHasSelection(highlightsEnabled) && !readIsLive(isLive) &&
                        !readIsEnabled(isBufferEnabled)
                    // Icon and tint follow one precedence: locked, then off, then idle, then
                    // active. For example, no access with highlights off gives the locked icon at
                    // 30% white. Highlights on while live gives the full highlight colour. The
                    // badge shows the required tier's name, and a null tier shows no badge.
                    ControlBarButton(
                        icon = if (locked) q6_2.a()
                        else if (!readHasSelection(highlightsEnabled)) K0_2.a()
                        else if (idle) V4.a()
                        else Q6_2.a(),
                        label = if (!locked && readHasSelection(highlightsEnabled)) {
                            if (idle) stringResource(2131887799) else stringResource(2131887765)
                        } else {
                            stringResource(2131887764)
                        },
                        tint = if (locked) Color.White.copy(alpha = 0.3f)
                        else if (!readHasSelection(highlightsEnabled)) Color.White.copy(alpha = 0.4f)
                        else if (idle) StudioColors.highlight.copy(alpha = 0.5f)
                        else StudioColors.highlight,
                        enabled = !readUploadState(recorderState).isActive() && noOverride,
                        compact = compact,
                        badge = entitlements.requiredTier(Feature.HIGHLIGHTS)?.name,
                        onClick = { viewModel.onHighlightsClick() }
                    )
                    // Disabled while the recorder is active or an override is present. The current
                    // mode is passed in so the view model can switch away from it.
                    ControlBarButton(
                        icon = O6_2.a(),
                        label = stringResource(if (isFullRecording) 2131890162 else 2131890161),
                        tint = Color.White,
                        enabled = !readUploadState(recorderState).isActive() && noOverride,
                        compact = compact,
                        onClick = { viewModel.toggleRecordingMode(isFullRecording) }
                    )
                    // The tint turns to the active colour when AtelierMonitor reports updates.
                    // isSelected adds a small dot under the button while the atelier is open.
                    Box(modifier = Modifier.tourAnchor("atelier")) {
                        ControlBarButton(
                            icon = atelierIcon,
                            label = stringResource(2131889098),
                            tint = if (atelierState.hasUpdates()) StudioColors.active else Color.White,
                            isSelected = isAtelierOpen,
                            compact = compact,
                            onClick = { viewModel.toggleAtelier() }
                        )
                    }
                } else {
                    // Same locked and idle rules as the simple-mode branch, computed in the
                    // opposite order with identical results.
                    val idle = readHasSelection(highlightsEnabled) && !readIsLive(isLive) &&
                        !readIsEnabled(isBufferEnabled)
                    val locked = !entitlements.hasAccess(Feature.HIGHLIGHTS) && !readHasSelection(highlightsEnabled)
                    // The label has a separate locked case, but locked and off both resolve to the
                    // same string. Only highlights that are on and unlocked get the idle or active
                    // wording.
                    ControlBarButton(
                        icon = if (locked) q6_2.a()
                        else if (!readHasSelection(highlightsEnabled)) K0_2.a()
                        else if (idle) V4.a()
                        else Q6_2.a(),
                        label = if (locked) {
                            stringResource(2131887764)
                        } else if (readHasSelection(highlightsEnabled)) {
                            if (idle) stringResource(2131887799) else stringResource(2131887765)
                        } else {
                            stringResource(2131887764)
                        },
                        tint = if (locked) Color.White.copy(alpha = 0.3f)
                        else if (!readHasSelection(highlightsEnabled)) Color.White.copy(alpha = 0.4f)
                        else if (idle) StudioColors.highlight.copy(alpha = 0.5f)
                        else StudioColors.highlight,
                        enabled = !readUploadState(recorderState).isActive() && noOverride,
                        compact = compact,
                        badge = entitlements.requiredTier(Feature.HIGHLIGHTS)?.name,
                        onClick = { viewModel.onHighlightsClick() }
                    )
                    Box(modifier = Modifier.tourAnchor("atelier")) {
                        ControlBarButton(
                            icon = atelierIcon,
                            label = stringResource(2131889098),
                            tint = if (atelierState.hasUpdates()) StudioColors.active else Color.White,
                            isSelected = isAtelierOpen,
                            compact = compact,
                            onClick = { viewModel.toggleAtelier() }
                        )
                    }
                    // Passes the pre-resolved GIF label and whether output is live at the moment
                    // of the click.
                    ControlBarButton(
                        icon = h6.a(),
                        label = stringResource(2131890137),
                        tint = Color.White,
                        compact = compact,
                        onClick = { viewModel.createGif(gifLabel, readIsLive(isLive)) }
                    )
                    ControlBarButton(
                        icon = O6_2.a(),
                        label = stringResource(if (isFullRecording) 2131890162 else 2131890161),
                        tint = Color.White,
                        enabled = !readUploadState(recorderState).isActive() && noOverride,
                        compact = compact,
                        onClick = { viewModel.toggleRecordingMode(isFullRecording) }
                    )
                    ControlBarButton(
                        icon = N6_2.a(),
                        label = stringResource(2131890158),
                        tint = Color.White,
                        compact = compact,
                        onClick = { viewModel.share() }
                    )
                    // Battery saver on gives a green tint and alternative icon and label. The
                    // button is never disabled.
                    ControlBarButton(
                        icon = if (isBatterySaver) Z5_2.a() else X5_2.a(),
                        label = stringResource(if (isBatterySaver) 2131886599 else 2131886561),
                        tint = if (isBatterySaver) Color(0xFF34C759) else Color.White,
                        compact = compact,
                        onClick = { viewModel.toggleBatterySaver() }
                    )
                }
            }

            // Font family applied to every numeric status text below.
            val monoFamily = O0.i_2.s
            // The timer shows whole minutes and seconds. For example, 125 s gives "02:05". Minutes
            // are not wrapped into hours, so 3600 s shows "60:00".
            if (readUploadState(recorderState).isRecording()) {
                Text(
                    text = String.format("%02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60),
                    modifier = Modifier.padding(horizontal = 8.dp),
                    color = Color.White,
                    style = MaterialTheme.typography.g().copy(fontFamily = monoFamily)
                )
            }

            // Compact live status is a 6 dp record dot, the live duration, and optionally a
            // highlight count.
            if (compact && readIsLive(isLive)) {
                Row(
                    modifier = Modifier.padding(horizontal = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier.size(6.dp).clip(CircleShape).background(StudioColors.record)
                    )
                    Text(
                        text = formatDuration(liveDurationMs),
                        color = Color.White,
                        maxLines = 1,
                        style = MaterialTheme.typography.g().copy(fontSize = 11.sp, fontFamily = monoFamily)
                    )
                    // The count shows only when highlights are on and at least one exists, for
                    // example "3★".
                    if (readHasSelection(highlightsEnabled) && highlightCount > 0) {
                        Text(
                            text = "$highlightCount\u2605",
                            color = StudioColors.highlight.copy(alpha = 0.8f),
                            maxLines = 1,
                            style = MaterialTheme.typography.g().copy(fontSize = 11.sp)
                        )
                    }
                }
            }

            // The wide layout shows either live status or buffer status, never both, followed by
            // an optional highlight hint.
            if (!compact) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (readIsLive(isLive)) {
                        Box(
                            modifier = Modifier.size(8.dp).clip(CircleShape).background(StudioColors.record)
                        )
                        Text(
                            text = stringResource(2131889940, formatDuration(liveDurationMs)),
                            color = Color.White,
                            style = MaterialTheme.typography.g().copy(
                                fontSize = 11.sp,
                                fontWeight = e5_2.a(),
                                fontFamily = monoFamily
                            )
                        )
                        // Recorded size is hidden until at least one byte has been written.
                        if (recordedBytes > 0L) {
                            Text(
                                text = formatFileSize(recordedBytes),
                                color = Color.White.copy(alpha = 0.5f),
                                style = MaterialTheme.typography.g().copy(fontSize = 10.sp, fontFamily = monoFamily)
                            )
                        }
                    } else if (readIsEnabled(isBufferEnabled)) {
                        // Progress is a fraction and the target is in seconds. Both are delegated
                        // here, so changes to either recompose this text.
                        val bufferProgress by viewModel.bufferProgress.collectAsState()
                        val bufferTarget by viewModel.bufferSeconds.collectAsState()
                        // Truncates toward zero. For example, 0.45 × 30 = 13.5 gives 13 buffered
                        // seconds.
                        val bufferedSeconds = (bufferProgress * bufferTarget).toInt()
                        // Any progress at or above 1.0 counts as full, which switches the dot to
                        // the success colour and the text to the target length.
                        val bufferFull = bufferProgress >= 1.0f
                        Box(
                            modifier = Modifier
                                .size(6.dp)
                                .clip(CircleShape)
                                .background(if (bufferFull) StudioColors.success else StudioColors.neutral)
                        )
                        val bufferText = if (bufferFull) {
                            stringResource(2131889949, bufferTarget)
                        } else {
                            stringResource(2131889947, bufferedSeconds)
                        }
                        Text(
                            text = bufferText,
                            color = StudioColors.neutral.copy(alpha = 0.6f),
                            style = MaterialTheme.typography.g().copy(fontSize = 10.sp, fontFamily = monoFamily)
                        )
                    }

                    if (readHasSelection(highlightsEnabled)) {
                        val countdown by viewModel.countdown.collectAsState()
                        // The hint follows a precedence: a running countdown first, then the idle
                        // wording (which depends on recording mode), then the highlight count, or
                        // a no-highlights message when the count is zero.
                        val hint = if (countdown > 0) {
                            stringResource(2131889918, countdown)
                        } else if (!readIsLive(isLive) && !readIsEnabled(isBufferEnabled)) {
                            if (isFullRecording) stringResource(2131887804) else stringResource(2131887805)
                        } else {
                            if (highlightCount > 0) {
                                stringResource(2131887801, highlightCount)
                            } else {
                                stringResource(2131887802)
                            }
                        }
                        // Colour follows the same precedence as the text: active for a countdown,
                        // 35% highlight when idle, 70% otherwise.
                        val hintColor = if (countdown > 0) StudioColors.active
                        else if (!readIsLive(isLive) && !readIsEnabled(isBufferEnabled)) StudioColors.highlight.copy(alpha = 0.35f)
                        else StudioColors.highlight.copy(alpha = 0.7f)
                        // Tapping the hint text opens highlights, even though it carries no button
                        // role.
                        Text(
                            text = hint,
                            modifier = Modifier.clickable(onClick = { viewModel.openHighlights() }),
                            color = hintColor,
                            style = MaterialTheme.typography.g().copy(fontSize = 9.sp, fontWeight = e5_2.b())
                        )
                    }
                }
            }
        }
    }


    /**
     * Each read helper returns the State's current value. Called during composition, it subscribes
     * the caller to changes. Called inside a click lambda, it reads the value at click time.
     */
    fun readUploadState(state: State<RecorderState>): RecorderState {
        return state.value
    }

    fun readCount(state: State<Int>): Int {
        return state.value
    }

    /**
     * The returned value is compared against AudioInputAvailable to decide whether audio can be
     * toggled.
     */
    fun readTagFilter(state: State<AudioInputState>): AudioInputState {
        return state.value
    }

    fun readIsLive(state: State<Boolean>): Boolean {
        return state.value
    }

    fun readIsPaused(state: State<Boolean>): Boolean {
        return state.value
    }

    fun readIsEnabled(state: State<Boolean>): Boolean {
        return state.value
    }

    /**
     * Returns the countdown. A positive value means a countdown is running.
     */
    fun readDuration(state: State<Int>): Int {
        return state.value
    }

    fun readHasSelection(state: State<Boolean>): Boolean {
        return state.value
    }

    /**
     * Overflow menu entries for mute, GIF, share and battery saver, plus plans when isExpanded is
     * true. Mute here reads isAudioMuted and canToggleAudio, not the bar's isMuted and readiness,
     * and it does not consult a MuteOverride.
     */
    @Composable
    fun MoreMenuContent(
        viewModel: StudioViewModel,
        isExpanded: Boolean,
        close: () -> Unit
    ) {
        val isLive = viewModel.isLive.collectAsState()
        val isBatterySaver by viewModel.isBatterySaver.collectAsState()
        val isAudioMuted by viewModel.isAudioMuted.collectAsState()
        val canToggleAudio by viewModel.canToggleAudio.collectAsState()
        val audioInputState by viewModel.audioInputState.collectAsState()
        val gifLabel = stringResource(2131890037)

        // Enabled only when the view model allows toggling and audio input is available.
        MenuItem(
            close = close,
            icon = if (isAudioMuted) i7_2.a() else j7.a(),
            label = stringResource(if (isAudioMuted) 2131890163 else 2131890143),
            enabled = canToggleAudio && audioInputState == AudioInputAvailable,
            testTag = "simple_more_mute",
            onClick = { viewModel.toggleMute() }
        )
        // The GIF label is resolved during composition because the click lambda cannot call
        // stringResource.
        MenuItem(
            close = close,
            icon = h6.a(),
            label = stringResource(2131890137),
            testTag = "simple_more_gif",
            onClick = { viewModel.createGif(gifLabel, readIsLive(isLive)) }
        )
        MenuItem(
            close = close,
            icon = N6_2.a(),
            label = stringResource(2131890158),
            testTag = "simple_more_share",
            onClick = { viewModel.share() }
        )
        MenuItem(
            close = close,
            icon = if (isBatterySaver) Z5_2.a() else X5_2.a(),
            label = stringResource(if (isBatterySaver) 2131886599 else 2131886561),
            testTag = "simple_more_battery",
            onClick = { viewModel.toggleBatterySaver() }
        )
        // The plans entry is added only in the expanded variant of the menu.
        if (isExpanded) {
            MenuItem(
                close = close,
                icon = e7_2.a(),
                label = stringResource(2131888608),
                testTag = "simple_more_plans",
                onClick = { viewModel.openPlans() }
            )
        }
    }

    /**
     * Wraps DropdownMenuItem with a test tag. The icon has no content description because the
     * adjacent text already names the action.
     */
    @Composable
    fun MenuItem(
        close: () -> Unit,
        icon: ImageVector,
        label: String,
        enabled: Boolean = true,
        testTag: String,
        onClick: () -> Unit
    ) {
        // close runs before onClick, so the menu is dismissed before the chosen action starts.
        DropdownMenuItem(
            text = { Text(label) },
            onClick = {
                close()
                onClick()
            },
            modifier = Modifier.testTag(testTag),
            leadingIcon = { Icon(imageVector = icon, contentDescription = null) },
            enabled = enabled
        )
    }

    /**
     * Fixed 80 by 56 dp cell. In compact mode the text label is hidden unless a caption is given,
     * but label stays the icon's content description so it is still announced.
     */
    @Composable
    fun ControlBarButton(
        icon: ImageVector,
        label: String,
        tint: Color,
        enabled: Boolean = true,
        iconSize: Int = 20,
        isSelected: Boolean = false,
        compact: Boolean,
        caption: String? = null,
        badge: String? = null,
        onClick: () -> Unit
    ) {
        // A caption replaces the label in the visible text only. The icon's content description
        // always uses label.
        val displayLabel = caption ?: label
        // One interaction source feeds both the clickable and the pressed-state collector, so the
        // scale reacts to exactly the presses the ripple shows.
        val interactionSource = remember { MutableInteractionSource() }
        val isPressed by interactionSource.collectIsPressedAsState()
        val reduceMotion = LocalReduceMotion.current
        // Pressing shrinks the button slightly; with reduced motion the scale stays at rest.
        val pressScale = animateFloatAsState(
            targetValue = if (enabled && isPressed && !reduceMotion) 0.98f else 1.0f,
            animationSpec = if (reduceMotion) snap() else tween(durationMillis = 120),
            label = "controlBarPressScale"
        )
        // A fixed 80 by 56 dp cell with content centred. The scale is applied in graphicsLayer, so
        // shrinking does not change layout and neighbouring buttons never shift.
        Box(
            modifier = Modifier
                .width(80.dp)
                .height(56.dp)
                .graphicsLayer {
                    // Both axes use the same animated value, from 1.0 at rest down to 0.98 while
                    // pressed.
                    scaleX = pressScale.value
                    scaleY = pressScale.value
                }
                .clickable(
                    interactionSource = interactionSource,
                    indication = rememberRipple(bounded = false, radius = 36.dp),
                    enabled = enabled,
                    role = Role.Button,
                    onClick = onClick
                )
                .testTag("studio.tool." + icon.name)
                .semantics { },
            contentAlignment = Alignment.Center
        ) {
            // Disabled buttons draw at 30% of their tint. Through LocalContentColor this dims both
            // the icon and any text.
            CompositionLocalProvider(
                LocalContentColor provides (if (enabled) tint else tint.copy(alpha = 0.3f))
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(imageVector = icon, contentDescription = label)
                    // Text appears in the wide layout, or in compact mode only when a caption is
                    // given.
                    if (!compact || caption != null) {
                        Text(text = displayLabel, maxLines = 1, style = MaterialTheme.typography.g())
                    }
                    // The badge renders beneath the label at 9 sp whenever a non-null string is
                    // passed.
                    if (badge != null) {
                        Text(text = badge, maxLines = 1, style = MaterialTheme.typography.g().copy(fontSize = 9.sp))
                    }
                    // The selection dot uses the full tint, even when the button is disabled.
                    if (isSelected) {
                        Box(modifier = Modifier.size(4.dp).clip(CircleShape).background(tint))
                    }
                }
            }
        }
    }

    /**
     * Partial seconds are dropped by integer division, so 999 ms gives "00:00". For example,
     * 3,725,000 ms is 3725 s, which gives "1:02:05". 65,000 ms gives "01:05". Hours appear only
     * from one hour upward and are not zero-padded.
     */
    fun formatDuration(milliseconds: Long): String {
        val seconds = milliseconds / 1000
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val remainingSeconds = seconds % 60
        return if (hours > 0) {
            String.format("%d:%02d:%02d", hours, minutes, remainingSeconds)
        } else {
            String.format("%02d:%02d", minutes, remainingSeconds)
        }
    }

    /**
     * Uses 1024-based thresholds. For example, 1023 gives "1023B", 1536 gives "1.5KB", and
     * 5,242,880 gives "5.0MB". Gigabytes keep two decimals. String.format uses the default locale,
     * so the decimal separator may be a comma.
     */
    fun formatFileSize(bytes: Long): String {
        return when {
            bytes < 1024 -> "${bytes}B"
            bytes < 1024 * 1024 -> "${String.format("%.1f", bytes / 1024.0)}KB"
            bytes < 1024 * 1024 * 1024 -> "${String.format("%.1f", bytes / (1024.0 * 1024))}MB"
            else -> "${String.format("%.2f", bytes / (1024.0 * 1024 * 1024))}GB"
        }
    }
}
