/*
 * Most members are composable lambdas with a RowScope receiver, the shape of a Material button's
 * content slot, and each of those draws one string resource as Text with its own color, weight or
 * alpha. They read no shared state, so any of them can be passed to any button and invoked in any
 * order. FooterRight is the exception: it needs a BoxWithConstraintsScope receiver, reads the
 * incoming maxWidth and picks a stacked or side-by-side layout for ExtraInfoSection and
 * TipsSection.
 */
package app.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.capture.ui2.G6

// Contents of the app's buttons and text buttons, plus the adaptive info/tips layout
object ButtonContent {

    /**
     * Bold comes from copying the theme's bodyLarge style, so size and line height still follow
     * MaterialTheme and only the weight is overridden.
     */
    val Default: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131887334),
            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
        )
    }

    val HelpCircle: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131886757),
        )
    }

    val Settings: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131887867),
        )
    }

    /**
     * CaptureWeb is full white at SemiBold, while CaptureDesktop below is white at 0.6 alpha with
     * the default weight.
     */
    val CaptureWeb: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131887349),
            color = Color.White,
            fontWeight = FontWeight.SemiBold
        )
    }

    val CaptureDesktop: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131887350),
            color = Color.White.copy(alpha = 0.6f)
        )
    }

    val StopCapture: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131887426),
            color = Color.White
        )
    }

    val PickPackage: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131887424),
        )
    }

    val SelectRegion: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131887425)
        )
    }

    val GroundTruth: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131887149),
            color = Color.White
        )
    }

    val StatusBadge: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131887158),
            color = Color.White.copy(alpha = 0.7f)
        )
    }

    /**
     * The text is held to one line at 15sp, and with no overflow argument anything past that line
     * is clipped, which is Text's default.
     */
    val FooterLeft: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131887205),
            color = Color.White.copy(alpha = 0.75f),
            fontSize = 15.sp,
            maxLines = 1
        )
    }

    // Icon followed by a label
    val IconLabel: @Composable RowScope.() -> Unit = {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The null contentDescription makes accessibility services treat the icon as
            // decorative, so the Text beside it carries the meaning.
            Icon(
                imageVector = G6.a(),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color.White
            )
            Text(
                text = stringResource(2131887192),
                color = Color.White,
                fontWeight = FontWeight.SemiBold
            )
        }
    }

    /**
     * This has the same styling as CaptureWeb and differs only in the resource it shows.
     */
    val EmphasizedLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131887202),
            color = Color.White,
            fontWeight = FontWeight.SemiBold
        )
    }

    // Stacks the sections on narrow screens, places them side by side otherwise
    val FooterRight: @Composable BoxWithConstraintsScope.() -> Unit = {
        val isNarrow = maxWidth.value.toInt() < 480
        if (isNarrow) {
            // maxWidth is in dp and truncated by toInt(), so 479.9dp counts as narrow and exactly
            // 480dp does not. An unbounded width is infinite, becomes Int.MAX_VALUE and takes the
            // side-by-side branch. Here each section fills the width, stacked with 12dp between
            // them.
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                ExtraInfoSection(modifier = Modifier.fillMaxWidth(), )
                TipsSection(modifier = Modifier.fillMaxWidth(), )
            }
        } else {
            // Both sections get weight(1f), so they split the width left after the 12dp gap
            // evenly. For example, at 600dp each gets 294dp.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                ExtraInfoSection(modifier = Modifier.weight(1f))
                TipsSection(modifier = Modifier.weight(1f))
            }
        }
    }

    val FAB_Capture: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131888193),
        )
    }

    val FAB_Scan: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131888194),
        )
    }

    /**
     * This uses the same resource as FAB_Capture, and FAB_BottomNavigationScan likewise repeats
     * FAB_Scan's, so editing one string changes both labels.
     */
    val FAB_BottomNavigationCapture: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131888193),
        )
    }

    val FAB_BottomNavigationScan: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131888194),
        )
    }

    val Card: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131888206)
        )
    }

    val PlainButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131888196)
        )
    }
}
