/*
 * Composables for a multi-step first-run flow: a bottom navigation bar with a dot indicator and
 * action buttons, plus one body composable per step. Every step body is wrapped in StepScaffold,
 * which gives a scrollable, padded column with a test tag. The caller owns the current step index
 * and moves it in response to the navigation callbacks, since the bar keeps no state. On the last
 * step, Skip is replaced by Start (onComplete) and Next becomes the tour button (onTour).
 * FinishStep hands its button clicks to CaptureViewModel.
 */
package app.ui3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.capture2.CaptureViewModel

@Composable
fun OnboardingNavigation(
    stepIndex: Int,
    stepCount: Int,
    compact: Boolean,
    onPrevious: () -> Unit,
    onSkipStep: () -> Unit,
    onNext: () -> Unit,
    onTour: () -> Unit,
    onComplete: () -> Unit,
) {
    // True only when stepIndex equals stepCount - 1; with stepCount 4 that is index 3. An index
    // outside 0 until stepCount makes no step last and highlights no dot.
    val lastStep = stepIndex == stepCount - 1
    // Compact mode lowers the button minimum height from 48dp to 40dp and also tightens the bar's
    // vertical padding and spacing below.
    val buttonHeight = if (compact) 40.dp else 48.dp
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceContainerHigh)
                .border(1.dp, MaterialTheme.colorScheme.outlineVariant)
                .padding(
                    horizontal = 16.dp,
                    vertical = if (compact) 6.dp else 10.dp,
                ),
        verticalArrangement = Arrangement.spacedBy(if (compact) 4.dp else 8.dp),
    ) {
        // Step indicator: the current step is drawn as a larger, highlighted dot.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Draws one dot per step. With stepCount 4 and stepIndex 1, the second dot is 8dp in
            // primary and the other three are 6dp in outline.
            repeat(stepCount) { index ->
                Spacer(
                    modifier =
                        Modifier
                            .padding(horizontal = 3.dp)
                            .size(if (index == stepIndex) 8.dp else 6.dp)
                            .clip(CircleShape)
                            .background(if (index == stepIndex) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline),
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Previous is hidden on the first step. The weighted spacer still keeps the remaining
            // buttons against the right edge.
            if (stepIndex > 0) {
                TextButton(
                    onClick = onPrevious,
                    modifier = Modifier.heightIn(min = buttonHeight),
                ) {
                    Text(stringResource(R.string.onboarding_previous))
                }
            }
            // weight(1f) takes all leftover width, so the Skip/Start and primary buttons stay
            // right-aligned whether or not Previous is shown.
            Spacer(modifier = Modifier.weight(1f))
            // Before the last step the secondary action skips the step. On the last step it
            // becomes an outlined Start button that calls onComplete.
            if (!lastStep) {
                TextButton(
                    onClick = onSkipStep,
                    modifier = Modifier.heightIn(min = buttonHeight).testTag("firstrun_skip_step"),
                ) {
                    Text(stringResource(R.string.firstrun_skip_step))
                }
            } else {
                OutlinedButton(
                    onClick = onComplete,
                    modifier = Modifier.heightIn(min = buttonHeight).testTag("onboarding_start"),
                ) {
                    Text(stringResource(R.string.onboarding_start))
                }
            }
            // The callback, test tag and label all switch together on lastStep, so tests find
            // "onboarding_next" before the last step and "firstrun_tour" on it.
            Button(
                onClick = if (lastStep) onTour else onNext,
                modifier = Modifier.heightIn(min = buttonHeight).testTag(if (lastStep) "firstrun_tour" else "onboarding_next"),
                shape = RoundedCornerShape(14.dp),
            ) {
                Text(stringResource(if (lastStep) R.string.firstrun_tour else R.string.onboarding_next))
            }
        }
    }
}

@Composable
fun ConnectStep() {
    // The tag passed to StepScaffold is applied as a test tag on the step's content column.
    StepScaffold("firstrun_step_connect") {
        GuideDiagram()
    }
}

@Composable
fun EntriesStep(compact: Boolean) {
    StepScaffold("firstrun_step_entries") {
        // The compact flag is passed through unchanged.
        VideoHelpScreen(compact)
    }
}

@Composable
fun MembershipStep() {
    StepScaffold("firstrun_step_membership") {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Three fixed rows, shown in the order listed.
            IconLabelRow(Icons.Filled.Check, R.string.firstrun_membership_free_trial)
            IconLabelRow(Icons.Filled.Star, R.string.firstrun_membership_preview)
            IconLabelRow(Icons.Filled.Person, R.string.firstrun_membership_role)
        }
    }
}

@Composable
fun FinishStep(viewModel: CaptureViewModel) {
    // The step has no state of its own: one button asks the view model to request the permission,
    // and the other asks it to open the app settings screen.
    StepScaffold("firstrun_step_finish") {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            StepHeader(titleRes = R.string.firstrun_screen_perms)
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                TextButton(onClick = { viewModel.requestPermission() }) {
                    Text(stringResource(R.string.perm_request))
                }
                TextButton(onClick = { viewModel.openAppSettings() }) {
                    Text(stringResource(R.string.perm_grant))
                }
            }
        }
    }
}

@Composable
fun WelcomeUpgradeStep() {
    StepScaffold("firstrun_step_welcome_upgrade") {
        StepHeader(titleRes = R.string.guide_upgrade_title)
    }
}

@Composable
fun GuideDiagram() {
    // Read once here and passed to every DiagramOption, so the selected option's fill and border
    // use the same colour.
    val accent = MaterialTheme.colorScheme.primary
    Row(
        modifier = Modifier.fillMaxWidth().testTag("guide_diagram"),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // String resource ids of the three source options; the middle one is highlighted.
        DiagramOption(accent, 2131887433, false)
        // Options and labels alternate, giving option, HDMI, highlighted option, USB‑C, option.
        DiagramLabel("HDMI")
        DiagramOption(accent, 2131887431, true)
        DiagramLabel("USB‑C")
        DiagramOption(accent, 2131887432, false)
    }
}

@Composable
fun DiagramOption(
    accent: Color,
    labelRes: Int,
    selected: Boolean,
) {
    // A selected option gets an accent fill at 14% alpha and an accent border. An unselected one
    // gets the surface fill and an outlineVariant border. The border is 1.5dp in both cases.
    Surface(
        shape = RoundedCornerShape(8.dp),
        color = if (selected) accent.copy(alpha = 0.14f) else MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.5.dp, if (!selected) MaterialTheme.colorScheme.outlineVariant else accent),
    ) {
        Text(stringResource(labelRes))
    }
}

@Composable
fun DiagramLabel(text: String) {
    Column(
        modifier = Modifier.padding(horizontal = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        // A literal dashed string drawn under the label as a connector between the options.
        Text("- - - -", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
    }
}

@Composable
fun StepHeader(
    titleRes: Int,
    subtitleRes: Int? = null,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = stringResource(titleRes),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
        )
        // subtitleRes defaults to null, and in that case only the title is shown.
        if (subtitleRes != null) {
            Text(
                text = stringResource(subtitleRes),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp,
            )
        }
    }
}

@Composable
fun IconLabelRow(
    icon: ImageVector,
    labelRes: Int,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        val tint = MaterialTheme.colorScheme.primary
        // contentDescription is null, so accessibility services skip the icon and only the label
        // text is read.
        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = tint)
        // Top alignment with weight(1f) lets a long label wrap within the remaining width while
        // the icon stays beside its first line.
        Text(
            text = stringResource(labelRes),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp,
            modifier = Modifier.weight(1f),
        )
    }
}

@Composable
fun StepScaffold(
    contentResName: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Padding comes after verticalScroll in the chain, so it scrolls together with the content
    // instead of staying fixed around it.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(vertical = 20.dp, horizontal = 20.dp)
                .testTag(contentResName),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Content runs in ColumnScope, so step bodies can use column modifiers and get the 14dp
        // spacing between children.
        content()
    }
}
