/*
 * Read-only properties give each HUD role a Material icon. Each getter reads the Icons property on
 * every access and keeps no icon of its own. Pairs such as mutedIcon and unmutedIcon, or pauseIcon
 * and resumeIcon, let a control swap icons between two states.
 */
package app.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Flare
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material.icons.filled.HighlightOff
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.TrackChanges
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.ui.graphics.vector.ImageVector

// Icons of the capture HUD's buttons and status rows, taken from the Material icon set.

val recordIcon: ImageVector get() = Icons.Filled.FiberManualRecord
val stopRecordingIcon: ImageVector get() = Icons.Filled.Stop
val pauseIcon: ImageVector get() = Icons.Filled.Pause
val resumeIcon: ImageVector get() = Icons.Filled.PlayArrow
/**
 * The AutoMirrored volume icons flip in right-to-left layouts, unlike the other filled icons here.
 */
val mutedIcon: ImageVector get() = Icons.AutoMirrored.Filled.VolumeOff
val unmutedIcon: ImageVector get() = Icons.AutoMirrored.Filled.VolumeUp
/**
 * Each of the three highlight states, from off through scanning to active, gets its own distinct
 * icon.
 */
val highlightOffIcon: ImageVector get() = Icons.Filled.HighlightOff
val highlightScanIcon: ImageVector get() = Icons.Filled.TrackChanges
val highlightActiveIcon: ImageVector get() = Icons.Filled.AutoAwesome
val modeSwitchIcon: ImageVector get() = Icons.Filled.SwapHoriz
val adjustIcon: ImageVector get() = Icons.Filled.Tune
val lightStudioIcon: ImageVector get() = Icons.Filled.Flare
val doneEditingIcon: ImageVector get() = Icons.Filled.Check
val videoSourceIcon: ImageVector get() = Icons.Filled.Videocam
/**
 * This is the filled variant, unlike the outlined AccountCircle cached in
 * app.ui.AccountCircleIcon.
 */
val accountIcon: ImageVector get() = Icons.Filled.AccountCircle
val settingsIcon: ImageVector get() = Icons.Filled.Settings
val exitIcon: ImageVector get() = Icons.Filled.FullscreenExit
val lockIcon: ImageVector get() = Icons.Filled.Lock
/**
 * This is the only outlined icon in the set; every other one comes from the Filled or
 * AutoMirrored.Filled groups.
 */
val pinOutlineIcon: ImageVector get() = Icons.Outlined.PushPin
val hiddenIcon: ImageVector get() = Icons.Filled.VisibilityOff
