/*
 * Builds a capture information dialog by reading the view model's flows as Compose state, running
 * two CaptureUtils evaluations and turning their results into a coloured headline, a description
 * and a status section. The readiness result from evaluateFormats is computed first because
 * evaluateCardProfile (through hasAdvertisedFourK) and describeFormat both consume it. infoSection
 * and emptyLabel are layout helpers used in the dialog body. A separate AlertDialog appears while
 * deviceProfileState holds a profile, and confirming it calls applyDeviceProfile before clearing
 * that state.
 */
package app.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.appearance.ColorDefaults
import app.capture2.CaptureViewModel
import app.capture3.CaptureReadiness
import app.capture3.CaptureUtils
import app.capture.DeviceProfile
import app.capture3.ExperienceReason
import app.capture3.ExperienceTier
import java.util.Locale

@Composable
fun showInfoDialog(
    viewModel: CaptureViewModel,
    onDismiss: () -> Unit,
) {
    // Each collectAsState subscribes this composable to its flow, so every new emission recomposes
    // the dialog and recomputes all the derived values below.
    val size1State       = viewModel.autoStopFlow.collectAsState()
    val size2State       = viewModel.deviceCapabilityB.collectAsState()
    val formatsState     = viewModel.deviceCapabilityC.collectAsState()
    val actualSizeState  = viewModel.actualVideoSizeFlow.collectAsState()
    val sizeFpsState     = viewModel.deviceCapabilityD.collectAsState()
    val torchState       = viewModel.deviceCapabilityG.collectAsState()
    val recordingState   = viewModel.isTorchOn.collectAsState()
    val zoomState        = viewModel.screenSizeState.collectAsState()
    val profileState     = viewModel.sceneInfoState.collectAsState()
    val connectionState3 = viewModel.connectionPhase.collectAsState()
    val batteryState     = viewModel.errorEvents2.collectAsState()
    val rtmpState        = viewModel.connectionStateValue.collectAsState()
    val usbState         = viewModel.batteryLevelFlow.collectAsState()
    val modeState        = viewModel.zebraSettings.collectAsState()
    val extrasState      = viewModel.statusDetails.collectAsState()

    // Profile awaiting confirmation; a non-null value shows the confirmation dialog.
    val deviceProfileState = remember { mutableStateOf<DeviceProfile?>(null) }
    val estimatedFpsState = remember { mutableStateOf(false) }

    // Arguments are positional. The recording and actual-size values go through safe calls, so
    // when they are missing the call receives null rather than failing.
    val readiness = CaptureUtils.evaluateFormats(
        size1State.value,
        recordingState.value?.profileId,
        torchState.value,
        actualSizeState.value?.width,
        actualSizeState.value?.height,
        zoomState.value.lowRamDevice,
    )
    // Formats as width×height using the multiplication sign, or "-" when no size has been emitted
    // yet.
    val advertised = size2State.value?.let { "${it.width}\u00d7${it.height}" } ?: "-"
    val actual = actualSizeState.value?.let { "${it.width}\u00d7${it.height}" } ?: "-"
    // Locale.US keeps a dot as the decimal separator whatever the device locale is. For example,
    // 29.97 renders as "30.0".
    val fps = "%.1f".format(Locale.US, sizeFpsState.value)

    // Determine 4K tier and label
    val advertisedMaxDesc = readiness.advertisedMaxWidth?.let { w ->
        readiness.advertisedMaxHeight?.let { h -> "${w.toInt()}x${h.toInt()}" }
    }

    val hostCapability = zoomState.value

    val cardPolicy = profileState.value
    // True only when the policy allows the 4K30 probe and that probe is not debug-only. For
    // example, allow=true with debugOnly=true gives false.
    val zebraStable = cardPolicy.allowFourK30Probe && !cardPolicy.debugOnlyProbe
    val mmapAdvertised = batteryState.value
    // Exact string match, so any other value, including null, gives false.
    val unstableBonus = usbState.value == "verified_60"
    val experience = CaptureUtils.evaluateCardProfile(
        hostCapability,
        recordingState.value?.profileId,
        readiness.hasAdvertisedFourK,
        zebraStable,
        mmapAdvertised,
        unstableBonus,
    )
    val fourKTier = experience.tier

    // This when has no else branch, so it must cover every tier. HD_OR_LOWER and DEVICE_BLOCKED_HD
    // share the warning colour.
    val tierColor = when (fourKTier) {
        ExperienceTier.VERIFIED_240 -> Color.White.copy(alpha = 0.72f)
        ExperienceTier.VERIFIED_60 -> ColorDefaults.success
        ExperienceTier.VERIFIED_30 -> ColorDefaults.accent
        ExperienceTier.HD_OR_LOWER,
        ExperienceTier.DEVICE_BLOCKED_HD -> ColorDefaults.warning
    }
    // stringResource must run during composition, so the label is resolved here for the tier
    // chosen above.
    val tierLabel = stringResource(
        when (fourKTier) {
            ExperienceTier.VERIFIED_240 -> 2131886419
            ExperienceTier.VERIFIED_60 -> 2131886418
            ExperienceTier.VERIFIED_30 -> 2131886416
            ExperienceTier.HD_OR_LOWER -> 2131886422
            ExperienceTier.DEVICE_BLOCKED_HD -> 2131886423
        }
    )
    val description: String = describeFormat(experience.reason, readiness)
    // Branches on the verdict's ordinal position, not its name, so reordering those constants
    // changes which text appears. Positions 1 and 2 show the actual size, 3 shows the advertised
    // size, and any higher position throws.
    val status = when (readiness.truthVerdict.ordinal) {
        0 -> stringResource(2131886408)
        1, 2 -> stringResource(2131886398, actual, fps)
        3 -> stringResource(2131886399, advertised, fps)
        else -> throw NoWhenBranchMatchedException()
    }

    // Dismissal only forwards to onDismiss; the caller decides whether this composable stays in
    // composition.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = true),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(20.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = tierLabel,
                color = tierColor,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                text = description,
                style = MaterialTheme.typography.bodyMedium,
            )
            infoSection(status) {
                // Null whenever no advertised maximum width or height is known; the placeholder label keeps
                // the section from being empty.
                if (advertisedMaxDesc != null) {
                    Text(
                        text = advertisedMaxDesc,
                        style = MaterialTheme.typography.bodySmall,
                    )
                } else {
                    emptyLabel()
                }
            }
        }
    }

    // Reading the state's value subscribes this composable. Setting it to null from either button
    // or from an outside dismissal removes the AlertDialog on the next recomposition.
    val profile = deviceProfileState.value
    if (profile != null) {
        AlertDialog(
            onDismissRequest = { deviceProfileState.value = null },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.applyDeviceProfile(profile)
                    deviceProfileState.value = null
                }) {
                    // Confirming applies the profile first and then clears the pending state.
                    // Clearing it closes the dialog.
                    Text(stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { deviceProfileState.value = null }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(profile.name) },
            text = { Text(profile.description) },
        )
    }
}

/**
 * Bordered accent badge that stands in for content when a section has nothing to show.
 */
@Composable
fun emptyLabel() {
    Text(
        text = stringResource(2131886404),
        modifier = Modifier
            .border(1.dp, ColorDefaults.accent.copy(alpha = 0.7f), RoundedCornerShape(5.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp),
        color = ColorDefaults.accent,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelSmall,
    )
}

/**
 * Draws a tinted, rounded card with a bold title above the caller's content. Because the content
 * runs in ColumnScope, callers can use column-specific modifiers, and its children are spaced 7dp
 * apart.
 */
@Composable
fun infoSection(
    title: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(14.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(7.dp),
    ) {
        Text(
            text = title,
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge.copy(fontSize = 13.sp),
        )
        content()
    }
}

/**
 * Must be composable because it resolves strings with stringResource. Only VERIFICATION_REQUIRED
 * and AUTOFOCUS_MAPPED use the advertised size. They pick the formatted string when that size is
 * known and the plain string otherwise.
 */
@Composable
fun describeFormat(reason: ExperienceReason, readiness: CaptureReadiness): String {
    val width = readiness.advertisedMaxWidth
    val height = readiness.advertisedMaxHeight
    // Needs both dimensions; if either is null the result is null. toInt truncates, so 3840.0 and
    // 2160.0 give "3840×2160".
    val advertisedDesc = if (width != null && height != null) "${width.toInt()}\u00d7${height.toInt()}" else null
    // This when has no else branch, so every ExperienceReason must map to a string here.
    return when (reason) {
        ExperienceReason.VERIFIED_MOTION -> stringResource(2131886432)
        ExperienceReason.VERIFIED_30 -> stringResource(2131886429)
        ExperienceReason.VERIFICATION_REQUIRED -> {
            if (advertisedDesc != null)
                stringResource(2131886428, advertisedDesc)
            else stringResource(2131886427)
        }
        ExperienceReason.AUTOFOCUS_MAPPED -> {
            if (advertisedDesc != null)
                stringResource(2131886431, advertisedDesc)
            else stringResource(2131886430)
        }
        ExperienceReason.LEGACY_STRICT_LOCK -> stringResource(2131886434)
        ExperienceReason.NO_ADVERTISED_4K -> stringResource(2131886435)
        ExperienceReason.UNSUPPORTED_4K_HOST -> stringResource(2131886433)
        ExperienceReason.APP_PROFILE_BLOCKED -> stringResource(2131886436)
        ExperienceReason.DEVICE_BLOCKED -> stringResource(2131886437)
    }
}
