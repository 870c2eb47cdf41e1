/*
 * Draws the control bar of a capture screen from the state flows of a CaptureViewModel and sends
 * every tap back to a view model method. CaptureContent collects those flows as Compose state, so
 * any new value recomposes the bar. It builds a horizontally scrollable row of ActionButton items,
 * picking each icon, label, color and enabled flag from that state. On larger screens it adds a
 * status row with elapsed time, recorded size, burst progress and auto-capture status. The view
 * model holds all of this state; the code here only reads it and calls the view model's methods.
 */
package app.capture.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.StarHalf
import androidx.compose.material.icons.filled.Eco
import androidx.compose.material.icons.filled.ElectricBolt
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material.icons.outlined.Cancel
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.capture.R
import app.capture.UpdateAvailable
import app.theme.Accent
import app.theme.Danger
import app.theme.Favorite
import app.theme.Highlight
import app.theme.Idle
import app.theme.Success
import app.theme.Warning
import app.capture2.CaptureViewModel
import app.capture2.RecordingMode

/**
 * On a small screen isSmallScreen tightens the padding, shrinks the buttons, hides most labels and
 * drops the whole status row. The caller's modifier is applied first, so its settings come before
 * this bar's own width, background and padding.
 */
@Composable
fun CaptureContent(
    viewModel: CaptureViewModel,
    modifier: Modifier,
    isSmallScreen: Boolean
) {
    // Each collectAsState subscribes for as long as this composable is in composition. The
    // delegated values are read as snapshots, and a change to any of them recomposes the bar.
    val isRecordingActive by viewModel.isRecordingActive.collectAsState()
    val isRecording by viewModel.isRecording.collectAsState()
    val isPaused by viewModel.isPaused.collectAsState()
    val isMuted by viewModel.isMuted.collectAsState()
    val isBurstActive by viewModel.isBurstActive.collectAsState()
    val isAutoCaptureEnabled by viewModel.isAutoCaptureEnabled.collectAsState()
    val autoCaptureCount by viewModel.autoCaptureCount.collectAsState()
    val recordingMode by viewModel.recordingMode.collectAsState()
    val elapsedMillis by viewModel.elapsedMillis.collectAsState()
    val recordedBytes by viewModel.recordedBytes.collectAsState()
    val isPowerSaving by viewModel.isPowerSaving.collectAsState()
    val haptic = LocalHapticFeedback.current
    val isPremium by viewModel.isPremium.collectAsState()

    // isFullRecording decides whether the pause, resume, stop and record buttons appear at all. It
    // also picks between two labels for the mode toggle and for the idle auto-capture status.
    val isFullRecording = recordingMode == RecordingMode.FULL_RECORDING
    val burstCount by viewModel.burstCount.collectAsState()
    // The message is resolved here because stringResource is composable and cannot be called
    // inside the non-composable onClick lambda given to onPremiumClick.
    val premiumMessage = stringResource(2131887961)

    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xFF0D0D0D), RectangleShape)
            .padding(
                horizontal = if (isSmallScreen) 4.dp else 8.dp,
                vertical = if (isSmallScreen) 4.dp else 8.dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Scrollable strip of action buttons
        Row(
            modifier = Modifier
                .weight(1f)
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(if (isSmallScreen) 2.dp else 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This button is enabled only while isRecordingActive is true, because ActionButton
            // turns selected into the IconButton enabled flag. A tap plays long-press haptics and
            // then calls toggleRecording.
            ActionButton(
                icon = Icons.Outlined.Cancel,
                label = stringResource(R.string.action_cancel),
                color = Color(0xFFFF6B00),
                selected = isRecordingActive,
                isSmallScreen = isSmallScreen,
                onClick = {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    viewModel.toggleRecording()
                }
            )

            // The burst button exists only while a burst is active. Its countdownSeconds
            // subscription is made inside this branch, so it lives only as long as the branch is
            // composed.
            if (isBurstActive) {
                val countdownSeconds by viewModel.countdownSeconds.collectAsState()
                // With countdownSeconds = 3 the label reads "⏳ 3s" in Accent and the button is
                // disabled, since selected is countdownSeconds <= 0. At 0 the label is formatted
                // with burstCount, turns Idle colored and the button becomes enabled.
                val burstLabel = if (countdownSeconds > 0) {
                    "\u23f3 ${countdownSeconds}s"
                } else {
                    stringResource(2131888072, burstCount)
                }
                // On a small screen during a countdown, badgeText makes ActionButton show the
                // compact countdown text even though small screens otherwise hide labels.
                ActionButton(
                    icon = Icons.Filled.Timer,
                    label = burstLabel,
                    color = if (countdownSeconds > 0) Accent else Idle,
                    selected = countdownSeconds <= 0,
                    isSmallScreen = isSmallScreen,
                    badgeText = if (isSmallScreen && countdownSeconds > 0) "\u23f3${countdownSeconds}s" else null,
                    onClick = { viewModel.startBurst() }
                )
            }

            // Auto capture: half star while armed but idle, locked without premium
            val showHalfStar = isAutoCaptureEnabled && !isRecording && !isBurstActive
            // isLocked holds only when the user lacks premium and auto capture is off. A
            // non-premium user who already has auto capture on therefore sees the star states, not
            // the lock.
            val isLocked = !isPremium && !isAutoCaptureEnabled
            // The when branches are tested in order. For example, enabled and idle (not recording,
            // no burst) gives the half star, while enabled and recording gives the filled star.
            val autoCaptureIcon = when {
                isLocked -> Icons.Filled.Lock
                !isAutoCaptureEnabled -> Icons.Outlined.Star
                showHalfStar -> Icons.AutoMirrored.Filled.StarHalf
                else -> Icons.Filled.Star
            }
            // The locked case and the plain disabled case use the same string resource. Only the
            // enabled states have separate idle and active labels.
            val autoCaptureLabel = when {
                isLocked -> stringResource(2131886815)
                isAutoCaptureEnabled -> if (showHalfStar) stringResource(2131886829) else stringResource(2131886816)
                else -> stringResource(2131886815)
            }
            // No selected argument is passed, so this button keeps the default true and stays
            // enabled even when it shows the lock. Its color follows the same order as the icon,
            // from 0.3 alpha white when locked up to full Favorite when active.
            ActionButton(
                icon = autoCaptureIcon,
                label = autoCaptureLabel,
                color = when {
                    isLocked -> Color.White.copy(alpha = 0.3f)
                    !isAutoCaptureEnabled -> Color.White.copy(alpha = 0.4f)
                    showHalfStar -> Favorite.copy(alpha = 0.5f)
                    else -> Favorite
                },
                isSmallScreen = isSmallScreen,
                onClick = { viewModel.toggleAutoCapture() }
            )

            // In full recording mode, an ongoing recording shows pause or resume followed by stop.
            // When no recording is running, a single record button is shown instead.
            if (isFullRecording) {
                if (isRecording) {
                    // isPaused decides whether resume or pause fills this slot. Both call straight
                    // into the view model with no haptics.
                    if (isPaused) {
                        ActionButton(
                            icon = Icons.Filled.PlayArrow,
                            label = stringResource(2131888074),
                            color = Accent,
                            isSmallScreen = isSmallScreen,
                            onClick = { viewModel.resumeRecording() }
                        )
                    } else {
                        ActionButton(
                            icon = Icons.Filled.Pause,
                            label = stringResource(2131888066),
                            color = Accent,
                            isSmallScreen = isSmallScreen,
                            onClick = { viewModel.pauseRecording() }
                        )
                    }
                    // Stop plays the same long-press haptic as the other recording actions before
                    // it calls stopRecording.
                    ActionButton(
                        icon = Icons.Filled.Stop,
                        label = stringResource(2131888081),
                        color = Danger,
                        isSmallScreen = isSmallScreen,
                        onClick = {
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            viewModel.stopRecording()
                        }
                    )
                } else {
                    // The record button is enabled only while isRecordingActive is true, and it
                    // plays long-press haptics before startRecording.
                    ActionButton(
                        icon = Icons.Filled.FiberManualRecord,
                        label = stringResource(2131888054),
                        color = Danger.copy(alpha = 0.8f),
                        selected = isRecordingActive,
                        isSmallScreen = isSmallScreen,
                        onClick = {
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            viewModel.startRecording()
                        }
                    )
                }
            }

            // This button is always enabled and only calls openGallery.
            ActionButton(
                icon = Icons.Filled.PhotoLibrary,
                label = stringResource(2131888045),
                color = Color.White,
                isSmallScreen = isSmallScreen,
                onClick = { viewModel.openGallery() }
            )

            // The current isFullRecording value is passed in, so toggleRecordingMode receives the
            // mode being left. The label also follows the current mode, and the icon is one unit
            // smaller than the default 17.
            ActionButton(
                icon = Icons.Filled.Timer,
                label = if (isFullRecording) stringResource(2131888083) else stringResource(2131888082),
                color = Color.White.copy(alpha = 0.4f),
                iconSize = 16,
                isSmallScreen = isSmallScreen,
                onClick = { viewModel.toggleRecordingMode(isFullRecording) }
            )

            // The mute button is enabled only while isRecordingActive is true. When muted, it
            // switches its icon and label and turns Danger colored.
            ActionButton(
                icon = if (isMuted) Icons.Filled.VolumeOff else Icons.Filled.VolumeUp,
                label = if (isMuted) stringResource(2131888084) else stringResource(2131888064),
                color = if (isMuted) Danger else Color.White,
                selected = isRecordingActive,
                isSmallScreen = isSmallScreen,
                onClick = { viewModel.toggleMute() }
            )

            // Power saving swaps the icon and label, and shows Highlight when on or dim white when
            // off. It is always enabled.
            ActionButton(
                icon = if (isPowerSaving) Icons.Filled.Eco else Icons.Filled.ElectricBolt,
                label = if (isPowerSaving) stringResource(2131886342) else stringResource(2131886377),
                color = if (isPowerSaving) Highlight else Color.White.copy(alpha = 0.4f),
                isSmallScreen = isSmallScreen,
                onClick = { viewModel.togglePowerSaving() }
            )

            ActionButton(
                icon = Icons.Filled.Share,
                label = stringResource(2131888079),
                color = Color.White,
                isSmallScreen = isSmallScreen,
                onClick = { viewModel.share() }
            )

            // Without premium this button shows a lock and dim white, but it stays enabled.
            // onPremiumClick receives the pre-resolved message together with the current premium
            // and recording flags.
            ActionButton(
                icon = if (!isPremium) Icons.Filled.Lock else Icons.Filled.WorkspacePremium,
                label = stringResource(2131888058),
                color = if (!isPremium) Color.White.copy(alpha = 0.3f) else Color.White,
                isSmallScreen = isSmallScreen,
                onClick = { viewModel.onPremiumClick(premiumMessage, isPremium, isRecording) }
            )

            // Only an updateState value that is an UpdateAvailable instance lights the red badge
            // dot on the settings button.
            val hasUpdate = viewModel.updateState.collectAsState().value is UpdateAvailable
            ActionButton(
                icon = Icons.Filled.Settings,
                label = stringResource(2131888078),
                color = Color.White,
                showBadge = hasUpdate,
                isSmallScreen = isSmallScreen,
                onClick = { viewModel.openSettings() }
            )
        }

        // Status line, only on larger screens
        if (!isSmallScreen) {
            // In the status row, a recording takes precedence over burst progress. The
            // auto-capture status is added after whichever of the two is shown, or alone if
            // neither is.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (isRecording) {
                    Spacer(
                        Modifier
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(Danger, RectangleShape)
                    )
                    // The time is split with integer division. For example, elapsedMillis =
                    // 3,725,400 gives totalSeconds 3725, which is hours 1, minutes 2, seconds 5
                    // and shows "1:02:05". 125,000 ms has no hours and shows "02:05".
                    // String.format uses the default locale.
                    val totalSeconds = elapsedMillis / 1000
                    val hours = totalSeconds / 3600
                    val minutes = totalSeconds % 3600 / 60
                    val seconds = totalSeconds % 60
                    val elapsedText = if (hours > 0L) {
                        String.format("%d:%02d:%02d", hours, minutes, seconds)
                    } else {
                        String.format("%02d:%02d", minutes, seconds)
                    }
                    Text(
                        text = stringResource(2131887882, elapsedText),
                        color = Color.White,
                        style = MaterialTheme.typography.labelSmall.copy(
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace
                        )
                    )
                    // A size of zero hides the text. The thresholds are powers of 1024: 512 shows
                    // "512B", 5,242,880 shows "5.0MB", and anything from 1073741824 up uses two
                    // decimals in GB.
                    if (recordedBytes > 0L) {
                        val bytes = recordedBytes
                        val sizeText = if (bytes < 1024L) {
                            "${bytes}B"
                        } else if (bytes < 1048576L) {
                            String.format("%.1fKB", bytes / 1024.0)
                        } else if (bytes < 1073741824L) {
                            String.format("%.1fMB", bytes / 1048576.0)
                        } else {
                            String.format("%.2fGB", bytes / 1073741824.0)
                        }
                        Text(
                            text = sizeText,
                            color = Color.White.copy(alpha = 0.5f),
                            style = MaterialTheme.typography.labelSmall.copy(
                                fontSize = 10.sp,
                                fontFamily = FontFamily.Monospace
                            )
                        )
                    }
                } else if (isBurstActive) {
                    // Captured shots are the progress fraction times burstCount, truncated by
                    // toInt. So 0.5 × 10 gives 5 and 0.33 × 10 gives 3. Once progress reaches 1.0
                    // or more, the dot turns Success and the text shows the total instead.
                    val burstProgress by viewModel.burstProgress.collectAsState()
                    val totalShots by viewModel.burstCount.collectAsState()
                    val capturedShots = (burstProgress * totalShots).toInt()
                    val isDone = burstProgress >= 1.0f
                    Spacer(
                        Modifier
                            .size(6.dp)
                            .clip(CircleShape)
                            .background(if (isDone) Success else Accent)
                    )
                    val burstText = if (isDone) {
                        stringResource(2131887891, totalShots)
                    } else {
                        stringResource(2131887889, capturedShots)
                    }
                    Text(
                        text = burstText,
                        color = Accent.copy(alpha = 0.6f),
                        style = MaterialTheme.typography.labelSmall.copy(
                            fontSize = 10.sp,
                            fontFamily = FontFamily.Monospace
                        )
                    )
                }

                // The status text is picked in order. A running countdown comes first, then the
                // idle text (no recording and no burst) chosen by mode, then a count label when
                // autoCaptureCount > 0, and finally a plain active label. The colors follow the
                // same order: Warning, then Highlight at 0.35, then Highlight at 0.7. The text is
                // clickable and calls onAutoCaptureStatusClick.
                if (isAutoCaptureEnabled) {
                    val countdownSeconds by viewModel.countdownSeconds.collectAsState()
                    val statusText = if (countdownSeconds > 0) {
                        "\u23f3 ${countdownSeconds}s"
                    } else if (!isRecording && !isBurstActive) {
                        if (isFullRecording) stringResource(2131886834) else stringResource(2131886835)
                    } else {
                        if (autoCaptureCount > 0) {
                            stringResource(2131886831, autoCaptureCount)
                        } else {
                            stringResource(2131886832)
                        }
                    }
                    val statusColor = if (countdownSeconds > 0) {
                        Warning
                    } else if (!isRecording && !isBurstActive) {
                        Highlight.copy(alpha = 0.35f)
                    } else {
                        Highlight.copy(alpha = 0.7f)
                    }
                    Text(
                        text = statusText,
                        modifier = Modifier.clickable { viewModel.onAutoCaptureStatusClick() },
                        color = statusColor,
                        style = MaterialTheme.typography.labelSmall.copy(
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Medium
                        )
                    )
                }
            }
        }
    }
}

/**
 * selected becomes the IconButton enabled flag. When disabled, the content uses color.copy(alpha =
 * 0.3f), which sets the alpha to 0.3 rather than scaling the existing alpha. Label font size
 * shrinks with length: 10 or more characters use 7.sp, 7 to 9 use 8.sp, shorter ones use 9.sp.
 */
@Composable
fun ActionButton(
    icon: ImageVector,
    label: String,
    color: Color,
    selected: Boolean = true,
    iconSize: Int = 17,
    showBadge: Boolean = false,
    isSmallScreen: Boolean,
    badgeText: String? = null,
    onClick: () -> Unit
) {
    // Longer labels get a smaller font so they fit under the icon
    val fontSize = if (label.length >= 10) 7.sp else if (label.length >= 7) 8.sp else 9.sp

    // Only the minimum width is fixed, so a wide label can widen the button, while the height
    // stays fixed at 48 or 52 dp.
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .widthIn(min = if (isSmallScreen) 44.dp else 56.dp)
            .height(if (isSmallScreen) 48.dp else 52.dp),
        enabled = selected,
        colors = IconButtonDefaults.iconButtonColors(
            contentColor = color,
            disabledContentColor = color.copy(alpha = 0.3f)
        )
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Box(contentAlignment = Alignment.Center) {
                // The label is always used as the content description, so accessibility services
                // read it even when a small screen hides the visible text.
                Icon(imageVector = icon, contentDescription = label, modifier = Modifier.size(iconSize.dp))
                // The badge is a 6 dp Danger-colored circle pinned to the top end of the icon box,
                // on top of the icon.
                if (showBadge) {
                    Spacer(
                        Modifier
                            .align(Alignment.TopEnd)
                            .size(6.dp)
                            .clip(CircleShape)
                            .background(Danger)
                    )
                }
            }
            // Text appears on large screens, or on any screen when badgeText is given, and
            // badgeText then replaces the label. maxLines = 1 keeps every button to one line of
            // text.
            if (!isSmallScreen || badgeText != null) {
                Text(text = badgeText ?: label, fontSize = fontSize, maxLines = 1)
            }
        }
    }
}
