/*
 * Draws a scrollable, fixed-width dialog panel for 4K certification as a Compose content object
 * built from many state holders and values. Reading those MutableState values during composition
 * makes the panel recompose when they change. The panel shows a header and an evidence section,
 * then either a progress bar while the probe stage is RUNNING or two probe buttons with enablement
 * rules. Below that come an optional 4K action, a toggle that expands three detail sections, a
 * stage-specific result line and a closing action. Button clicks go through StateLambda,
 * CaptureViewModelAction or the supplied onAction.
 */
package app.ui2

import android.util.Size
import app.capture2.CaptureViewModel
import app.capture.CaptureViewModelAction
import app.capture3.FourKExperience
import app.capture3.CaptureCardCompatibilityPolicy
import app.capture3.CaptureReadiness
import app.capture3.CertificationState
import app.capture3.DeviceProbeStatus
import app.capture3.FourKCertificationState
import app.capture3.ProbeReadiness
import app.capture3.ProbeStage
import app.capture3.HostCapability
import app.components.HeaderBadge
import app.components.Section
import app.ui2.ColorKeys
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton

/**
 * All inputs come in through the constructor, and the object is invoked as a composable, so one
 * instance renders whatever the state holders contain at each recomposition.
 */
class PurchaseScreenContent(
    val state: MutableState<CertificationState>,
    val experience: FourKExperience,
    val viewModel: CaptureViewModel,
    val title: String,
    val onAction: () -> Unit,
    val readiness: CaptureReadiness,
    val usbName: String,
    val deviceName: String,
    val loading: MutableState<Boolean>,
    val flagState: MutableState<Boolean>,
    val policy: MutableState<CaptureCardCompatibilityPolicy>,
    val hostState: MutableState<android.util.Size?>,
    val sizeOverride: String,
    val statusColor: Color,
    val label: String,
    val probeStatusState: MutableState<DeviceProbeStatus>,
    val errorState: MutableState<Boolean>,
    val extraState: MutableState<Boolean>,
    val capabilityState: MutableState<HostCapability>,
    val cardState: MutableState<Boolean>,
    val sizeState: MutableState<Size?>,
    val bodyState: MutableState<Boolean>,
    val hintState: MutableState<Boolean>,
    val sessionName: String,
) {
    @Composable
    operator fun invoke() {
        val white = Color.White
        // Width is clamped to the 320–560 dp range and fills what is available. Height takes 92%
        // of the parent but stops at 700 dp, so on a 1000 dp tall parent it is 700 dp, not 920.
        Box(
            modifier = Modifier
                .widthIn(min = 320.dp, max = 560.dp)
                .fillMaxWidth(1.0f)
                .heightIn(max = 700.dp)
                .fillMaxHeight(0.92f)
                .background(ColorKeys.panel, RoundedCornerShape(16.dp))
                .border(1.dp, white.copy(alpha = 0.09f), RoundedCornerShape(16.dp))
                .padding(20.dp)
        ) {
            // Vertical scrolling keeps the optional detail sections reachable when they push the
            // content past the capped height.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(2131886446),
                        modifier = Modifier.weight(1.0f),
                        color = white,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleLarge,
                    )
                    HeaderBadge()
                }
                Text(
                    text = stringResource(2131886443),
                    color = white.copy(alpha = 0.68f),
                    style = MaterialTheme.typography.bodySmall,
                )
                Section(stringResource(2131886403)) {
                    // EvidenceCardBody is built and invoked right away inside the section slot, so
                    // it composes as part of this panel.
                    EvidenceCardBody(readiness, usbName, title, deviceName, loading, flagState, policy, hostState)()
                }
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        text = sizeOverride,
                        color = statusColor,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Text(
                        text = label,
                        color = white.copy(alpha = 0.66f),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Text(
                    text = stringResource(2131886440),
                    color = ColorKeys.info,
                    style = MaterialTheme.typography.bodySmall,
                )
                Text(
                    text = stringResource(2131886425),
                    color = white.copy(alpha = 0.62f),
                    style = MaterialTheme.typography.bodySmall,
                )
                // This read subscribes the panel to the state, so a stage change swaps the
                // progress bar and the buttons.
                val status = state.value
                if (status.stage == ProbeStage.RUNNING) {
                    // Passing a lambda instead of a value lets the indicator read the progress
                    // itself. The lambda is remembered per state holder and is rebuilt only if a
                    // different holder is passed.
                    val progress = remember(state) { { state.value.progress } }
                    LinearProgressIndicator(
                        progress = progress,
                        modifier = Modifier.fillMaxWidth(1.0f),
                        color = ColorKeys.accent,
                    )
                    // Progress is scaled to a whole percentage by truncation, so 0.376 shows 37
                    // and 0.999 shows 99.
                    Text(
                        text = stringResource(2131889344, (state.value.progress * 100).toInt()),
                        color = ColorKeys.accent,
                        style = MaterialTheme.typography.labelMedium,
                    )
                } else {
                    val flag = flagState.value
                    val certification = experience.certificationState
                    // Only these four certification states count as certifiable; any other state
                    // disables the first button and shows the hint text further down.
                    val certifiable = certification == FourKCertificationState.MANUAL_ONLY ||
                        certification == FourKCertificationState.READY_TO_VERIFY ||
                        certification == FourKCertificationState.VERIFIED_4K30 ||
                        certification == FourKCertificationState.VERIFIED_4K60
                    // The first button needs all of these: the flag, a certifiable state, a
                    // probe-capable device and the runtime-probe readiness.
                    val canRunProbe = flag && certifiable &&
                        probeStatusState.value.let {
                            it.probeCapable && it.readiness == ProbeReadiness.READY_FOR_RUNTIME_PROBE
                        }
                    val primaryModifier = Modifier.fillMaxWidth(1.0f)
                    val primaryColors = ButtonDefaults.buttonColors(containerColor = ColorKeys.accent)
                    // remember has no keys here, so the StateLambda built with the first
                    // errorState is kept across recompositions.
                    val primaryClick = remember { StateLambda(20, errorState) }
                    Button(
                        onClick = primaryClick,
                        modifier = primaryModifier,
                        enabled = canRunProbe,
                        colors = primaryColors,
                        content = PurchaseScreenButtons.primaryActionContent,
                    )
                    // The second button ignores the certification state. Instead it needs
                    // extraState and a supported host capability, on top of the flag and the same
                    // probe-readiness checks.
                    val canRunSecondProbe = flagState.value && extraState.value && capabilityState.value.supported &&
                        probeStatusState.value.let {
                            it.probeCapable && it.readiness == ProbeReadiness.READY_FOR_RUNTIME_PROBE
                        }
                    val secondaryModifier = Modifier.fillMaxWidth(1.0f)
                    val secondaryColors = ButtonDefaults.buttonColors(containerColor = ColorKeys.accent)
                    val secondaryClick = remember { StateLambda(21, errorState) }
                    Button(
                        onClick = secondaryClick,
                        modifier = secondaryModifier,
                        enabled = canRunSecondProbe,
                        colors = secondaryColors,
                        content = PurchaseScreenButtons.secondaryActionContent,
                    )
                    // The hint appears only outside the RUNNING stage, because it sits in the same
                    // branch as the buttons.
                    if (!certifiable) {
                        Text(
                            text = stringResource(2131886406),
                            color = white.copy(alpha = 0.62f),
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
                // 3840 px is the 4K UHD frame width
                if (cardState.value || (sizeState.value?.width ?: 0) >= 3840) {
                    // The action is shown when cardState is true or the reported width reaches
                    // 3840. A null size counts as width 0, so it does not show the action. The
                    // action is rebuilt only when viewModel changes.
                    val fourKClick = remember(viewModel) { CaptureViewModelAction(viewModel, 29) }
                    TextButton(
                        onClick = fourKClick,
                        content = PurchaseScreenButtons.fourKActionContent,
                    )
                }
                // The same bodyState holder drives the toggle's label and whether the three detail
                // sections below are shown.
                val toggleClick = remember { StateLambda(22, bodyState) }
                TextButton(onClick = toggleClick) {
                    StateLabel(3, bodyState)()
                }
                // These sections compose only while bodyState is true, so their contents leave
                // composition when the panel is collapsed.
                if (bodyState.value) {
                    Section(stringResource(2131886451)) {
                        ReadinessSectionBody(readiness, 2)()
                    }
                    Section(stringResource(2131886421)) {
                        CapabilitySectionBody(readiness, probeStatusState, hintState, hostState, 1)()
                    }
                    Section(stringResource(2131886456)) {
                        SessionSectionBody(2, sessionName, readiness)()
                    }
                }
                // The match is on enum position, not on constant names. Ordinals 0 and 1 and any
                // above 4 show no line, and reordering ProbeStage changes which message appears.
                when (state.value.stage.ordinal) {
                    2 -> Text(text = stringResource(2131889342, title), color = ColorKeys.info)
                    3 -> Text(text = stringResource(2131889340), color = ColorKeys.alert)
                    4 -> Text(text = stringResource(2131889341), color = ColorKeys.confirm)
                }
                HorizontalDivider(color = white.copy(alpha = 0.12f))
                // Aligned to the end of the column; clicking it calls the caller's onAction
                // directly.
                TextButton(
                    onClick = onAction,
                    modifier = Modifier.align(Alignment.End),
                    content = PurchaseScreenButtons.endActionContent,
                )
                // Adds a small gap below the last button so it does not touch the scroll edge.
                Spacer(modifier = Modifier.height(2.dp))
            }
        }
    }
}
