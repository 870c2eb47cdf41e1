/*
 * Draws a one-line membership gate tip inside a dialog window, with an optional action button. The
 * title and action are picked from the ordinal of the tip's kind, with ULTRA variants for ordinal
 * 0. Pressing the action dismisses the tip and then runs the caller's primary action.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindowProvider
import app.R
import app.entitlement2.MembershipGateTip
import app.entitlement2.Tier

@Composable
internal fun GateTipContent(
    tip: MembershipGateTip,
    isMember: Boolean,
    onPrimaryAction: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The tip is hosted in a dialog; its window is reached through the view parent.
    val window = (LocalView.current.parent as? DialogWindowProvider)?.window
    // This runs after every successful composition and clears the dialog's dim so the screen
    // behind stays undarkened. When the view is not inside a DialogWindowProvider, window is null
    // and nothing changes.
    SideEffect {
        window?.setDimAmount(0f)
    }
    // The inverse colours set the tip apart from the page. The polite live region makes
    // accessibility services announce the text when it appears, without interrupting current
    // speech.
    Surface(
        modifier = Modifier
            .safeDrawingPadding()
            .padding(horizontal = 16.dp, vertical = 20.dp)
            .widthIn(max = 520.dp)
            .testTag("membership_gate_tip")
            .semantics { liveRegion = LiveRegionMode.Polite },
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.inverseSurface,
        contentColor = MaterialTheme.colorScheme.inverseOnSurface,
        tonalElevation = 3.dp,
        shadowElevation = 6.dp,
    ) {
        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 6.dp, end = 8.dp, bottom = 6.dp)
                .heightIn(min = 48.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The ULTRA tier only changes the strings for ordinal 0; the other kinds use one
            // string whatever the tier.
            val ultra = tip.tier == Tier.ULTRA
            Text(
                text = stringResource(
                    when (tip.kind.ordinal) {
                        0 -> if (ultra) R.string.membership_gate_plan_selection_title_ultra else R.string.membership_gate_plan_selection_title
                        1 -> R.string.membership_gate_login_title
                        2 -> R.string.membership_gate_upgrade_title
                        3 -> R.string.membership_gate_expired_title
                        else -> throw NoWhenBranchMatchedException()
                    }
                ),
                modifier = Modifier.weight(1F),
                style = MaterialTheme.typography.bodyMedium
            )
            // Ordinals 2 and 3 map to null, so those tips show text only and give no action
            // button.
            val actionResId = when (tip.kind.ordinal) {
                0 -> if (ultra) R.string.membership_gate_plan_selection_action_ultra else R.string.membership_gate_plan_selection_action
                1 -> R.string.membership_gate_login_action
                2, 3 -> null
                else -> throw NoWhenBranchMatchedException()
            }
            if (actionResId != null) {
                // The minimum height of 48dp keeps the touch target at the usual accessible size.
                // Members still see the button, but enabled is false for them, so onClick cannot
                // fire.
                TextButton(
                    onClick = {
                        onDismiss()
                        onPrimaryAction()
                    },
                    modifier = Modifier
                        .heightIn(min = 48.dp)
                        .testTag("membership_gate_tip_action"),
                    enabled = !isMember,
                    colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.inversePrimary),
                ) {
                    Text(stringResource(actionResId))
                }
            }
        }
    }
}
