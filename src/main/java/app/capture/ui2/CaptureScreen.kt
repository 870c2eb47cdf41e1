/*
 * Draws the capture HUD in Jetpack Compose. It has a compact status panel, a fullscreen overlay
 * with status and controls, one press-animated action button that the overlay reuses, and two text
 * formatters. Both panels read CaptureViewModel flows through collectAsState, so each new emission
 * recomposes them. Each panel turns those values into label strings and colors by fixed precedence
 * rules. Taps go straight back to view-model methods or to the callbacks the caller passes in. The
 * overlay builds each of its buttons with drawHudAction and formats its recording line with
 * formatDuration and formatBytes.
 */
package app.capture.ui2

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.capture.CaptureFormatEvidence
import app.capture.QualityLevel
import app.capture2.CaptureViewModel
import app.capture2.RecordingMode
import app.theme.HudDimens
import app.theme.StatusBarColor
import com.brariria.capturestudio.R
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Compact status panel showing the capture format, clock and session time, resource stats, and
 * mode and clip state. A tap anywhere on the panel calls toggleHudExpanded. All the collectAsState
 * calls at the top run before the attachment check, so their subscriptions stay in the composition
 * even while nothing is drawn.
 */
@Composable
fun drawRecordingPanel(
    viewModel: CaptureViewModel,
    onCaptureReadiness: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val providerAttaching = viewModel.providerAttached.collectAsState()
    val captureSize = viewModel.captureSize.collectAsState()
    val outputSize = viewModel.outputSize.collectAsState()
    val frameRate = viewModel.frameRate.collectAsState()
    val cpuUsage = viewModel.cpuUsage.collectAsState()
    val memoryUsage = viewModel.memoryUsage.collectAsState()
    val thermalStatus = viewModel.thermalStatus.collectAsState()
    viewModel.audioLevel.collectAsState()
    val isMuted = viewModel.isMuted.collectAsState()
    val qualityLevel = viewModel.qualityLevel.collectAsState()
    val isRecording = viewModel.isRecording.collectAsState()
    val replayBufferActive = viewModel.replayBufferActive.collectAsState()
    val clipMarkingEnabled = viewModel.clipMarkingEnabled.collectAsState()
    val clipCount = viewModel.clipCount.collectAsState()
    val recordingModeUi = viewModel.recordingMode.collectAsState()
    val sessionSeconds = viewModel.sessionSeconds.collectAsState()
    val isFullRecording = recordingModeUi.value == RecordingMode.FULL_RECORDING
    // Nothing is drawn until a capture provider is attached
    if (!providerAttaching.value) return
    // Two monospace sizes are used: 10 sp for the format line and the clock, and 9 sp for the
    // stat, mode and clip lines.
    val valueStyle = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp, fontFamily = FontFamily.Monospace)
    val statStyle = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp, fontFamily = FontFamily.Monospace)
    MaterialTheme.typography.labelSmall.copy(fontSize = 13.sp, fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Monospace)
    val textColor = Color.White
    textColor.copy(alpha = 0.5f)
    // Built from the capture width and height, the output width and height, and the frame rate. A
    // size flow that holds null passes null through for both of its dimensions. The object is
    // rebuilt on every recomposition from the current values.
    val evidence = CaptureFormatEvidence(
        captureSize.value?.width,
        captureSize.value?.height,
        outputSize.value?.width,
        outputSize.value?.height,
        frameRate.value,
    )
    // This state and the effect below sit after the early return, so they exist only while a
    // provider is attached. A detach drops them, and a reattach starts the clock again from empty
    // text.
    val clockText = remember { mutableStateOf("") }
    // Keyed on Unit, the loop starts once when this point is first composed and is cancelled when
    // it leaves the composition. Each pass writes the current local time and then waits 1000 ms,
    // so the text is empty until the first pass and then updates about once a second.
    LaunchedEffect(Unit) {
        // The formatter is created inside the coroutine with the default locale, so each running
        // loop owns its own instance.
        val clockFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        while (true) {
            clockText.value = clockFormat.format(Date())
            delay(1000)
        }
    }
    // Exhaustive over the four quality levels. The same mapping is repeated in
    // drawFullscreenOverlay, so a new level needs a branch in both places.
    val qualityColorCode = when (qualityLevel.value) {
        QualityLevel.LOW -> StatusBarColor.Success
        QualityLevel.MEDIUM -> Color(0xFF007AFF)
        QualityLevel.HIGH -> StatusBarColor.Warning
        QualityLevel.ULTRA -> StatusBarColor.Recording
    }
    // Precedence runs: full mode while recording, then full mode idle, then an active replay
    // buffer, then standard. Full mode therefore hides the replay-buffer state even when that flag
    // is true.
    val modeText = stringResource(
        if (isFullRecording && isRecording.value) R.string.hud_mode_full_recording_active
        else if (isFullRecording) R.string.hud_mode_full_recording
        else if (replayBufferActive.value) R.string.hud_mode_replay_buffer else R.string.hud_mode_standard,
    )
    // Uses the same branch order as modeText, so the text and its color always come from the same
    // case.
    val modeColor = if (isFullRecording && isRecording.value) StatusBarColor.Recording
    else if (isFullRecording) StatusBarColor.Warning.copy(alpha = 0.6f)
    else if (replayBufferActive.value) StatusBarColor.Highlight.copy(alpha = 0.7f) else textColor.copy(alpha = 0.4f)
    val clipCooldown = viewModel.clipCooldown.collectAsState()
    // Cases are checked in order: marking off, cooldown running, neither recording nor buffering,
    // clips counted, waiting. Example: marking on, cooldown 0, recording and clipCount 3 gives
    // hud_clip_count formatted with 3. With cooldown 4 the same state shows the cooldown text with
    // "4s" instead, whatever the count.
    val clipText = if (!clipMarkingEnabled.value) {
        stringResource(R.string.hud_clip_marking_off)
    } else if (clipCooldown.value > 0) {
        "\u23f3 ${clipCooldown.value}s"
    } else if (!isRecording.value && !replayBufferActive.value) {
        stringResource(if (isFullRecording) R.string.hud_clip_idle_full else R.string.hud_clip_idle)
    } else if (clipCount.value > 0) {
        stringResource(R.string.hud_clip_count, clipCount.value)
    } else {
        stringResource(R.string.hud_clip_waiting)
    }
    // Follows the clipText order, except that the counted and waiting cases share one color.
    val clipColor = if (!clipMarkingEnabled.value) textColor.copy(alpha = 0.2f)
    else if (clipCooldown.value > 0) StatusBarColor.Warning
    else if (!isRecording.value && !replayBufferActive.value) StatusBarColor.Accent.copy(alpha = 0.35f)
    else StatusBarColor.Accent.copy(alpha = 0.7f)
    // Background and border use the same rounded shape, so the outline follows the tinted area.
    // The clickable comes before padding, so the padded edge also toggles the HUD.
    Column(
        modifier = modifier
            .background(StatusBarColor.PanelBackground.copy(alpha = 0.62f), RoundedCornerShape(HudDimens.PanelCorner))
            .border(1.dp, StatusBarColor.PanelBorder, RoundedCornerShape(HudDimens.PanelCorner))
            .clickable { viewModel.toggleHudExpanded() }
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.End,
    ) {
        // A tap on this line runs onCaptureReadiness. The inner clickable consumes the tap, so it
        // does not also toggle the HUD. The line is drawn in the success color when the evidence
        // reports itself consistent, and in dimmed white otherwise.
        Text(
            evidence.describe(),
            modifier = Modifier.clickable(onClick = onCaptureReadiness),
            color = if (evidence.isConsistent()) StatusBarColor.Success else textColor.copy(alpha = 0.58f),
            maxLines = 1,
            style = valueStyle.copy(fontWeight = FontWeight.Medium),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(clockText.value, color = textColor.copy(alpha = 0.35f), style = valueStyle)
            // The elapsed-time group is added only once sessionSeconds is positive, so a zero or
            // negative count shows the clock alone.
            if (sessionSeconds.value > 0L) {
                // Splits the seconds by integer division. Example: 3725 s gives 1 h, 2 min and 5
                // s, shown as "01:02:05". 125 s gives 0 h and "02:05", because the hour field
                // appears only when it is nonzero.
                val hours = (sessionSeconds.value / 3600).toInt()
                val minutes = (sessionSeconds.value % 3600 / 60).toInt()
                val seconds = (sessionSeconds.value % 60).toInt()
                val elapsedText = if (hours > 0) {
                    String.format("%02d:%02d:%02d", hours, minutes, seconds)
                } else {
                    String.format("%02d:%02d", minutes, seconds)
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        ElapsedIcon,
                        contentDescription = null,
                        modifier = Modifier.size(10.dp),
                        tint = StatusBarColor.Highlight.copy(alpha = 0.4f),
                    )
                    Text(elapsedText, color = StatusBarColor.Highlight.copy(alpha = 0.4f), style = valueStyle)
                }
            }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The mute icon and the recording dot appear only in their states, so the rest of the
            // row shifts sideways when either one toggles.
            if (isMuted.value) {
                Icon(MutedIcon, contentDescription = null, modifier = Modifier.size(10.dp), tint = StatusBarColor.Recording)
            }
            if (isRecording.value) {
                Box(Modifier.size(6.dp).clip(CircleShape).background(StatusBarColor.Recording))
            }
            // toInt truncates the shown number while the threshold compares the float. So 80.5
            // reads "CPU 80%" but already takes the warning color.
            Text(
                "CPU ${cpuUsage.value.toInt()}%",
                color = if (cpuUsage.value > 80f) StatusBarColor.Warning else textColor.copy(alpha = 0.3f),
                style = statStyle,
            )
            // Memory warns above 85 percent here, while the overlay warns above 80.
            Text(
                "MEM ${memoryUsage.value.toInt()}%",
                color = if (memoryUsage.value > 85f) StatusBarColor.Warning else textColor.copy(alpha = 0.3f),
                style = statStyle,
            )
            // Colors follow the status's ordinal position: 0 dim, 1 accent, 2 warning, 3 the
            // recording color. Any ordinal above 3 throws NoWhenBranchMatchedException, so the
            // first four entries of the status type and their order decide these colors.
            val thermalColor = when (thermalStatus.value.ordinal) {
                0 -> textColor.copy(alpha = 0.3f)
                1 -> StatusBarColor.Accent.copy(alpha = 0.6f)
                2 -> StatusBarColor.Warning
                3 -> StatusBarColor.Recording
                else -> throw NoWhenBranchMatchedException()
            }
            // The text comes from the status's own labelRes, while the color comes only from its
            // ordinal.
            Text(stringResource(thermalStatus.value.labelRes), color = thermalColor, style = statStyle)
            Text(
                stringResource(qualityLevel.value.labelRes),
                color = qualityColorCode,
                style = statStyle.copy(fontWeight = FontWeight.SemiBold),
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(modeText, color = modeColor, style = statStyle.copy(fontWeight = FontWeight.SemiBold))
            Text(clipText, color = clipColor, style = statStyle.copy(fontWeight = FontWeight.SemiBold))
        }
    }
}

/**
 * Reusable HUD button that stacks an icon above a one-line label. It shrinks slightly while
 * pressed and is dimmed when disabled. The caller supplies the modifier, which the overlay uses to
 * give each button an equal weight in its row.
 */
@Composable
fun drawHudAction(
    icon: ImageVector,
    label: String,
    accent: Color,
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean = true,
) {
    // This factor scales both the icon and the label alpha. A disabled icon ends at 0.85 × 0.35 ≈
    // 0.30 and its label at 0.6 × 0.35 = 0.21.
    val contentAlpha = if (enabled) 1f else 0.35f
    // The same source is handed to clickable below, so pressed reflects presses on this button.
    // Remembering it keeps one source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // Animates toward 0.97 while an enabled button is held, and back to 1 on release, over 120 ms.
    val scale by animateFloatAsState(
        targetValue = if (enabled && pressed) 0.97f else 1f,
        animationSpec = tween(durationMillis = 120, easing = FastOutSlowInEasing),
        label = "hudActionPress",
    )
    Column(
        modifier = modifier
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .clip(RoundedCornerShape(HudDimens.ActionCorner))
            .background(if (pressed) Color.White.copy(alpha = 0.1f) else Color.Transparent)
            .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                enabled = enabled,
                onClick = onClick,
            )
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The label doubles as the content description, so accessibility services announce the
        // button with its visible text.
        Icon(
            icon,
            contentDescription = label,
            modifier = Modifier.size(15.dp),
            tint = accent.copy(alpha = 0.85f * contentAlpha),
        )
        // A label wider than the button's share of the row is cut to one line with an ellipsis.
        Text(
            label,
            color = Color.White.copy(alpha = 0.6f * contentAlpha),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp),
        )
    }
}

/**
 * Fullscreen overlay: a 210 dp wide panel with a header row for device and link state. Below the
 * header come capture details, stats and recording progress, then a grid of actions. The header is
 * always drawn. The details and all action rows appear only while providerAttached is true.
 */
@Composable
fun drawFullscreenOverlay(
    viewModel: CaptureViewModel,
    onExitFullscreen: () -> Unit,
    onCaptureReadiness: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val providerAttached = viewModel.providerAttached.collectAsState()
    val isRecording by viewModel.isRecording.collectAsState()
    val isRecordingPaused = viewModel.isRecordingPaused.collectAsState()
    val captureSize = viewModel.captureSize.collectAsState()
    val outputSize = viewModel.outputSize.collectAsState()
    viewModel.previewInfo.collectAsState()
    viewModel.encoderInfo.collectAsState()
    val frameRate by viewModel.frameRate.collectAsState()
    val captureDevices = viewModel.captureDevices.collectAsState()
    val recordingDurationMs by viewModel.recordingDurationMs.collectAsState()
    val recordingBytes by viewModel.recordingBytes.collectAsState()
    val audioLevel by viewModel.audioLevel.collectAsState()
    val clipCount = viewModel.clipCount.collectAsState()
    val replayBufferActive = viewModel.replayBufferActive.collectAsState()
    val clipMarkingEnabled = viewModel.clipMarkingEnabled.collectAsState()
    val qualityLevel = viewModel.qualityLevel.collectAsState()
    viewModel.availableQualities.collectAsState()
    val recordingMode by viewModel.recordingMode.collectAsState()
    val isMuted = viewModel.isMuted.collectAsState()
    val cpuUsage = viewModel.cpuUsage.collectAsState()
    val memoryUsage = viewModel.memoryUsage.collectAsState()
    val thermalStatus = viewModel.thermalStatus.collectAsState()
    val linkState = viewModel.linkState.collectAsState()
    val overlayEnabled = viewModel.overlayEnabled.collectAsState()
    val fitMode = viewModel.fitMode.collectAsState()
    val isFullRecording = recordingMode == RecordingMode.FULL_RECORDING
    val context = LocalContext.current
    // The panel's opacity is chosen from a remembered int state: 0 gives 0.65, 1 gives 0.5, and
    // any other value gives 0.35.
    val panelDensity by remember { mutableIntStateOf(0) }
    val panelAlpha = if (panelDensity == 0) 0.65f else if (panelDensity == 1) 0.5f else 0.35f
    MaterialTheme.typography.labelSmall.copy(fontSize = 11.sp, fontFamily = FontFamily.Monospace)
    // Monospace sizes step down: 10 sp for the recording line, 9 sp for format and quality, and 8
    // sp for the CPU, memory and thermal stats.
    val labelStyle = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp, fontFamily = FontFamily.Monospace)
    val valueStyle = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp, fontFamily = FontFamily.Monospace)
    val statStyle = MaterialTheme.typography.labelSmall.copy(fontSize = 8.sp, fontFamily = FontFamily.Monospace)
    val titleStyle = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp)
    val captionStyle = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp)
    val dimWhite = Color.White.copy(alpha = 0.35f)
    val qualityColorCode = when (qualityLevel.value) {
        QualityLevel.LOW -> StatusBarColor.Success
        QualityLevel.MEDIUM -> Color(0xFF007AFF)
        QualityLevel.HIGH -> StatusBarColor.Warning
        QualityLevel.ULTRA -> StatusBarColor.Recording
    }
    // linkState is an Int code: 0 idle, 1 connecting, 2 syncing, 3 ready. Any other value gives an
    // empty label.
    val linkText = when (linkState.value) {
        0 -> stringResource(R.string.hud_link_idle)
        1 -> stringResource(R.string.hud_link_connecting)
        2 -> stringResource(R.string.hud_link_syncing)
        3 -> stringResource(R.string.hud_link_ready)
        else -> ""
    }
    // Any code above 0 takes the success color. That includes connecting and syncing, and also
    // out-of-range codes whose label is empty.
    val linkColor = if (linkState.value > 0) StatusBarColor.Success else Color.White.copy(alpha = 0.5f)
    val panelShape = RoundedCornerShape(HudDimens.PanelCorner)
    val modeText: String
    val modeColor: Color
    // Uses the same precedence as the compact panel's mode text. Each branch sets the text and its
    // color together, so the two cannot drift apart.
    if (isFullRecording) {
        if (isRecording) {
            modeText = stringResource(R.string.hud_mode_full_recording_active)
            modeColor = StatusBarColor.Recording
        } else {
            modeText = stringResource(R.string.hud_mode_full_recording)
            modeColor = StatusBarColor.Warning.copy(alpha = 0.6f)
        }
    } else {
        if (replayBufferActive.value) {
            modeText = stringResource(R.string.hud_mode_replay_buffer)
            modeColor = StatusBarColor.Highlight.copy(alpha = 0.7f)
        } else {
            modeText = stringResource(R.string.hud_mode_standard)
            modeColor = Color.White.copy(alpha = 0.4f)
        }
    }
    // Collected here because both the clip text and the replay-save button below read it.
    val clipCooldown by viewModel.clipCooldown.collectAsState()
    val clipColor: Color
    val clipText: String
    // Follows the same case order as the compact panel. The counted case differs: it formats
    // hud_clip_count_of_limit with clipLimit and clipCount as its arguments.
    if (!clipMarkingEnabled.value) {
        clipText = stringResource(R.string.hud_clip_marking_off)
        clipColor = Color.White.copy(alpha = 0.2f)
    } else if (clipCooldown > 0) {
        clipText = "\u23f3 ${clipCooldown}s"
        clipColor = StatusBarColor.Warning
    } else if (!isRecording && !replayBufferActive.value) {
        clipText = stringResource(if (isFullRecording) R.string.hud_clip_idle_full else R.string.hud_clip_idle)
        clipColor = StatusBarColor.Accent.copy(alpha = 0.35f)
    } else {
        // This collector is composed only in this branch. clipLimit is therefore collected only
        // while marking is on, no cooldown runs, and recording or buffering is active.
        val clipLimit by viewModel.clipLimit.collectAsState()
        clipText = if (clipCount.value > 0) {
            stringResource(R.string.hud_clip_count_of_limit, clipLimit, clipCount.value)
        } else {
            stringResource(R.string.hud_clip_waiting)
        }
        clipColor = StatusBarColor.Accent.copy(alpha = 0.7f)
    }
    // The shadow uses clip = false, so it draws around the shape without clipping the content. The
    // background alpha is capped by coerceAtMost at the theme panel color's own alpha. If that
    // alpha were 0.5, a panelAlpha of 0.65 would be drawn at 0.5, while 0.35 would pass unchanged.
    Column(
        modifier = modifier
            .width(210.dp)
            .shadow(
                12.dp,
                panelShape,
                clip = false,
                ambientColor = Color.Black.copy(alpha = 0.28f),
                spotColor = Color.Black.copy(alpha = 0.36f),
            )
            .background(
                StatusBarColor.PanelBackground.copy(
                    alpha = panelAlpha.coerceAtMost(StatusBarColor.PanelBackground.alpha),
                ),
                panelShape,
            )
            .border(1.dp, StatusBarColor.PanelBorder, panelShape),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The status dot is green while a provider is attached and uses the inactive color
                // otherwise.
                Box(
                    Modifier
                        .size(7.dp)
                        .clip(CircleShape)
                        .background(if (providerAttached.value) StatusBarColor.Success else StatusBarColor.Inactive),
                )
                Spacer(Modifier.width(6.dp))
                // Only the first listed device is named, and only while attached. An empty device
                // list or a missing provider leaves the name blank, though the weighted slot still
                // takes its space.
                val deviceName = if (providerAttached.value && captureDevices.value.isNotEmpty()) {
                    captureDevices.value.first().name
                } else {
                    ""
                }
                Text(
                    deviceName,
                    modifier = Modifier
                        .weight(1f)
                        .pointerInput(Unit) {
                            // pointerInput is keyed on Unit, so this tap detector is set up once.
                            // It keeps the viewModel and context captured at first composition,
                            // and a tap opens device details through them.
                            detectTapGestures { viewModel.showDeviceDetails(context) }
                        },
                    color = Color.White.copy(alpha = 0.7f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = titleStyle.copy(fontWeight = FontWeight.SemiBold),
                )
                // The link chip doubles as a reconnect button. Its 48 × 32 dp minimum keeps a
                // touch target even when the label is empty.
                Box(
                    modifier = Modifier
                        .defaultMinSize(48.dp, 32.dp)
                        .background(Color.White.copy(alpha = 0.15f), RoundedCornerShape(12.dp))
                        .clickable { viewModel.reconnect() }
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(3.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Connecting and syncing share the active icon, and unknown codes fall
                        // back to the idle icon.
                        val linkIcon = when (linkState.value) {
                            0 -> IdleStateIcon
                            1 -> ActiveStateIcon
                            2 -> ActiveStateIcon
                            3 -> ReadyStateIcon
                            else -> IdleStateIcon
                        }
                        Icon(linkIcon, contentDescription = null, modifier = Modifier.size(12.dp), tint = linkColor)
                        Text(
                            linkText,
                            color = linkColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = titleStyle.copy(fontWeight = FontWeight.Bold),
                        )
                    }
                }
            }
            if (providerAttached.value) {
                // Built the same way as in the compact panel. frameRate here is already unwrapped
                // by its delegate.
                val evidence = CaptureFormatEvidence(
                    captureSize.value?.width,
                    captureSize.value?.height,
                    outputSize.value?.width,
                    outputSize.value?.height,
                    frameRate,
                )
                Text(
                    evidence.describe(),
                    modifier = Modifier.clickable(onClick = onCaptureReadiness),
                    color = if (evidence.isConsistent()) StatusBarColor.Success else Color.White.copy(alpha = 0.55f),
                    maxLines = 1,
                    style = valueStyle.copy(fontWeight = FontWeight.Medium),
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The microphone icon and level meter show while unmuted. A mute icon replaces
                    // them both when muted.
                    if (!isMuted.value) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(2.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                MicIcon,
                                contentDescription = null,
                                modifier = Modifier.size(10.dp),
                                tint = Color.White.copy(alpha = 0.45f),
                            )
                            // The level is clamped to 0..1 before it reaches the meter. For
                            // example, 1.3 is drawn as 1.0 and -0.2 as 0.
                            AudioLevelMeter(audioLevel.coerceIn(0f, 1f))
                        }
                    } else {
                        Icon(
                            MutedIcon,
                            contentDescription = null,
                            modifier = Modifier.size(11.dp),
                            tint = StatusBarColor.Recording.copy(alpha = 0.8f),
                        )
                    }
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(modeText, color = modeColor, style = captionStyle.copy(fontWeight = FontWeight.SemiBold))
                    Text("\u00b7", color = Color.White.copy(alpha = 0.15f))
                    // The clip text opens the clip list only when marking is on and at least one
                    // clip is counted. Because clipText checks the cooldown first, the cooldown
                    // text also takes the tap in that state.
                    if (clipMarkingEnabled.value && clipCount.value > 0) {
                        Text(
                            clipText,
                            modifier = Modifier.clickable { viewModel.openClipList() },
                            color = clipColor,
                            style = captionStyle.copy(fontWeight = FontWeight.SemiBold),
                        )
                    } else {
                        Text(clipText, color = clipColor, style = captionStyle.copy(fontWeight = FontWeight.SemiBold))
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(
                        stringResource(qualityLevel.value.labelRes),
                        color = qualityColorCode,
                        style = valueStyle.copy(fontWeight = FontWeight.SemiBold),
                    )
                    // The overlay's thresholds are lower than the compact panel's: CPU warns above
                    // 70 and memory above 80.
                    Text(
                        "CPU ${cpuUsage.value.toInt()}%",
                        color = if (cpuUsage.value > 70f) StatusBarColor.Warning else dimWhite,
                        style = statStyle,
                    )
                    Text(
                        "MEM ${memoryUsage.value.toInt()}%",
                        color = if (memoryUsage.value > 80f) StatusBarColor.Warning else dimWhite,
                        style = statStyle,
                    )
                    // Same ordinal-to-color mapping as the compact panel, with dimWhite for
                    // ordinal 0. Ordinals above 3 throw here too.
                    val thermalColor = when (thermalStatus.value.ordinal) {
                        0 -> dimWhite
                        1 -> StatusBarColor.Accent.copy(alpha = 0.6f)
                        2 -> StatusBarColor.Warning
                        3 -> StatusBarColor.Recording
                        else -> throw NoWhenBranchMatchedException()
                    }
                    Text(stringResource(thermalStatus.value.labelRes), color = thermalColor, style = statStyle)
                }
                // Example: a duration of 3725000 ms and 1536 bytes show "1:02:05 | 1.5KB".
                if (isRecording) {
                    Text(
                        formatDuration(recordingDurationMs) + " | " + formatBytes(recordingBytes),
                        color = StatusBarColor.Recording,
                        style = labelStyle.copy(fontWeight = FontWeight.Bold),
                    )
                }
                // Shown only while buffering without recording, so it never sits alongside the
                // recording line. The value 15 is passed as the format argument of
                // hud_replay_window.
                if (replayBufferActive.value && !isRecording) {
                    Text(
                        stringResource(R.string.hud_replay_window, 15),
                        color = StatusBarColor.Highlight,
                        style = labelStyle,
                    )
                }
            }
        }
        if (providerAttached.value) {
            HorizontalDivider(thickness = 0.5.dp, color = Color.White.copy(alpha = 0.15f))
            Column(modifier = Modifier.padding(horizontal = 6.dp, vertical = 4.dp)) {
                Row(modifier = Modifier.fillMaxWidth()) {
                    drawHudAction(
                        SnapshotIcon,
                        stringResource(R.string.hud_action_snapshot),
                        StatusBarColor.Warning,
                        { viewModel.takeSnapshot() },
                        Modifier.weight(1f),
                    )
                    // This slot swaps between stop and record on isRecording, so it always holds
                    // the control that changes the current state.
                    if (isRecording) {
                        drawHudAction(
                            StopIcon,
                            stringResource(R.string.hud_action_stop),
                            StatusBarColor.Recording,
                            { viewModel.stopRecording() },
                            Modifier.weight(1f),
                        )
                    } else {
                        drawHudAction(
                            RecordIcon,
                            stringResource(R.string.hud_action_record),
                            StatusBarColor.Recording.copy(alpha = 0.8f),
                            { viewModel.startRecording() },
                            Modifier.weight(1f),
                        )
                    }
                }
                Row(modifier = Modifier.fillMaxWidth()) {
                    // The icon, label and accent all follow isMuted, while the click toggles mute
                    // in either state.
                    drawHudAction(
                        if (isMuted.value) MutedIcon else MicIcon,
                        stringResource(if (isMuted.value) R.string.hud_action_unmute else R.string.hud_action_mute),
                        if (isMuted.value) StatusBarColor.Recording else Color.White,
                        { viewModel.toggleMute() },
                        Modifier.weight(1f),
                    )
                    // The accent strength steps up in three levels: half white when marking is
                    // off, half accent when it is on but idle, and full accent while recording or
                    // buffering.
                    val clipToggleColor = if (!clipMarkingEnabled.value) Color.White.copy(alpha = 0.5f)
                    else if (!isRecording && !replayBufferActive.value) StatusBarColor.Accent.copy(alpha = 0.5f)
                    else StatusBarColor.Accent
                    // The label appends " ON" or " OFF" to the localized string.
                    drawHudAction(
                        MarkerIcon,
                        stringResource(R.string.hud_action_clip_marking) + if (clipMarkingEnabled.value) " ON" else " OFF",
                        clipToggleColor,
                        { viewModel.toggleClipMarking() },
                        Modifier.weight(1f),
                    )
                }
                // The first slot of this row picks one action. In standard mode with a live
                // buffer, it saves the replay. In full mode while recording with marking on, it
                // marks a clip. In every other case it toggles the replay buffer, which includes
                // full mode while not recording.
                Row(modifier = Modifier.fillMaxWidth()) {
                    val showReplaySave = !isFullRecording && replayBufferActive.value
                    val showMarkClip = isRecording && clipMarkingEnabled.value && isFullRecording
                    if (showReplaySave) {
                        // While the cooldown is above zero, the label shows the remaining seconds
                        // instead of the save text.
                        val saveLabel = if (clipCooldown > 0) {
                            "\u23f3 ${clipCooldown}s"
                        } else {
                            stringResource(R.string.hud_action_save_replay)
                        }
                        // Saving is blocked while the cooldown is running
                        drawHudAction(
                            ReplayIcon,
                            saveLabel,
                            if (clipCooldown > 0) StatusBarColor.Warning else StatusBarColor.Highlight,
                            { viewModel.saveReplay() },
                            Modifier.weight(1f),
                            enabled = clipCooldown <= 0,
                        )
                    } else if (showMarkClip) {
                        drawHudAction(
                            MarkerIcon,
                            stringResource(R.string.hud_action_mark_clip),
                            StatusBarColor.Accent,
                            { viewModel.markClip() },
                            Modifier.weight(1f),
                        )
                    } else {
                        drawHudAction(
                            BufferIcon,
                            stringResource(R.string.hud_action_replay_buffer),
                            Color.White.copy(alpha = 0.5f),
                            { viewModel.toggleReplayBuffer() },
                            Modifier.weight(1f),
                        )
                    }
                    // The icon and label name the mode the tap switches to. The click passes the
                    // negation of the mode read at this composition.
                    drawHudAction(
                        if (isFullRecording) ReplayIcon else RecordIcon,
                        stringResource(
                            if (isFullRecording) R.string.hud_action_standard_mode else R.string.hud_action_full_mode,
                        ),
                        Color.White.copy(alpha = 0.5f),
                        { viewModel.setFullRecording(!isFullRecording) },
                        Modifier.weight(1f),
                    )
                }
            }
            HorizontalDivider(thickness = 0.5.dp, color = Color.White.copy(alpha = 0.15f))
            Row(modifier = Modifier.fillMaxWidth()) {
                // These two labels are literal strings chosen by fitMode, not string resources.
                drawHudAction(
                    if (fitMode.value) FitIcon else FillIcon,
                    if (fitMode.value) "\u9002\u914d" else "\u586b\u5145",
                    if (fitMode.value) Color(0xFFFF6B00) else Color.White.copy(alpha = 0.5f),
                    { viewModel.toggleFitMode() },
                    Modifier.weight(1f),
                )
                drawHudAction(
                    if (overlayEnabled.value) OverlayOnIcon else OverlayOffIcon,
                    stringResource(if (overlayEnabled.value) R.string.hud_action_overlay_on else R.string.hud_action_overlay_off),
                    if (overlayEnabled.value) StatusBarColor.Success else Color.White.copy(alpha = 0.5f),
                    { viewModel.toggleOverlay() },
                    Modifier.weight(1f),
                )
                drawHudAction(
                    HudToolIcon,
                    stringResource(R.string.hud_action_tools),
                    Color.White.copy(alpha = 0.5f),
                    { viewModel.openTools() },
                    Modifier.weight(1f),
                )
                drawHudAction(
                    HudInfoIcon,
                    stringResource(R.string.hud_action_info),
                    Color.White.copy(alpha = 0.5f),
                    { viewModel.openInfo() },
                    Modifier.weight(1f),
                )
                // Exiting uses the caller's onExitFullscreen rather than a view-model method.
                drawHudAction(
                    ExitFullscreenIcon,
                    stringResource(R.string.hud_action_exit_fullscreen),
                    Color.White.copy(alpha = 0.5f),
                    onExitFullscreen,
                    Modifier.weight(1f),
                )
            }
            // The pause bar is drawn only while recording. Its icon and label follow
            // isRecordingPaused, and a tap anywhere on the full-width bar calls togglePause.
            if (isRecording) {
                HorizontalDivider(thickness = 0.5.dp, color = Color.White.copy(alpha = 0.1f))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { viewModel.togglePause() }
                        .padding(vertical = 6.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            if (isRecordingPaused.value) ResumeIcon else PauseIcon,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = StatusBarColor.Warning,
                        )
                        Text(
                            stringResource(if (isRecordingPaused.value) R.string.hud_resume else R.string.hud_pause),
                            color = StatusBarColor.Warning,
                            style = titleStyle.copy(fontWeight = FontWeight.SemiBold),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Whole seconds come from integer division, so sub-second remainders drop: 59999 ms gives "00:59",
 * and -500 ms truncates to 0 and gives "00:00". Hours appear only when nonzero and are not
 * zero-padded, so 3725000 ms gives "1:02:05", while the compact panel pads the same time to
 * "01:02:05".
 */
fun formatDuration(durationMs: Long): String {
    val totalSeconds = durationMs / 1000
    val hours = totalSeconds / 3600
    val minutes = totalSeconds % 3600 / 60
    val seconds = totalSeconds % 60
    return if (hours > 0L) {
        // The %d hour field grows as needed, so 360000000 ms gives "100:00:00".
        String.format("%d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format("%02d:%02d", minutes, seconds)
    }
}

/**
 * Uses binary steps of 1024, 1024² and 1024³. Examples: 1023 gives "1023B", 1536 gives "1.5KB",
 * 1048576 gives "1.0MB", and gigabytes show two decimals. String.format without a locale uses the
 * default locale, so the decimal separator can be a comma. Negative counts fall into the first
 * branch.
 */
fun formatBytes(bytes: Long): String = when {
    bytes < 1024L -> "${bytes}B"
    bytes < 1048576L -> String.format("%.1fKB", bytes / 1024.0)
    bytes < 1073741824L -> String.format("%.1fMB", bytes / 1048576.0)
    else -> String.format("%.2fGB", bytes / 1073741824.0)
}
