/*
 * Builds a gesture onboarding overlay in Compose that fades in and out and walks the user through
 * two pages. drawAnimatedContent owns the page index and passes its value and a setter lambda down
 * to either the phone or the tablet layout, based on the compact flag. Both layouts cross-fade
 * page content keyed on that index and show a two-dot indicator. The phone layout offers dismiss
 * and skip through OnboardingNavigator. The tablet layout moves between pages with buttons and
 * ends with finish. The tile helpers share one look, and compact shrinks their padding, widths,
 * icons and type.
 */
package app.capture.ui2

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.SwipeUp
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.capture.ui.OnboardingNavigator
import app.capture.ui.ToolbarStyleKeys
import app.theme.AccentColor

/**
 * Draws one tile: a translucent rounded background, a tinted icon and a centered label. Padding is
 * applied before width, so the fixed width is the inner width: the full tile is 84 + 2×8 = 100 dp
 * when compact and 160 + 2×20 = 200 dp otherwise.
 */
@Composable
fun drawNavItem(icon: ImageVector, label: String, compact: Boolean) {
    Column(
        modifier = Modifier
            .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
            .padding(if (compact) 8.dp else 20.dp)
            .width(if (compact) 84.dp else 160.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(if (compact) 20.dp else 36.dp),
            tint = AccentColor
        )
        Spacer(Modifier.height(if (compact) 4.dp else 10.dp))
        // Compact tiles use the smaller label style so the text fits the 84 dp inner width.
        val textStyle = if (compact) MaterialTheme.typography.labelSmall else MaterialTheme.typography.bodySmall
        // maxLines caps the label at three lines, and the default overflow clips anything longer.
        Text(
            text = label,
            color = Color.White,
            textAlign = TextAlign.Center,
            maxLines = 3,
            style = textStyle
        )
    }
}

/**
 * Draws a header followed by one row of three drawNavItem tiles. With 100 dp tiles and 8 dp gaps,
 * the compact row is 3×100 + 2×8 = 316 dp wide; otherwise it is 3×200 + 2×48 = 696 dp.
 */
@Composable
fun drawGestureOptions(compact: Boolean) {
    Column(
        verticalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val headerText = stringResource(2131886695)
        val headerStyle = if (compact) MaterialTheme.typography.titleMedium else MaterialTheme.typography.headlineMedium
        Text(
            text = headerText,
            color = AccentColor,
            textAlign = TextAlign.Center,
            style = headerStyle
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The first tile uses a fixed Fullscreen icon, while the other two take icons from
            // secondModeIcon and thirdModeIcon.
            drawNavItem(Icons.Filled.Fullscreen, stringResource(2131886683), compact)
            drawNavItem(secondModeIcon, stringResource(2131886684), compact)
            drawNavItem(thirdModeIcon, stringResource(2131886685), compact)
        }
    }
}

/**
 * Draws a header and two rows of two drawIconLabelRow tiles each, so four hints in a 2×2 grid.
 * Each compact tile is 96 + 16 = 112 dp, so a compact row is 112×2 + 8 = 232 dp; otherwise it is
 * 200×2 + 64 = 464 dp.
 */
@Composable
fun drawGestureHints(compact: Boolean) {
    Column(
        verticalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val headerText = stringResource(2131886704)
        val headerStyle = if (compact) MaterialTheme.typography.titleMedium else MaterialTheme.typography.headlineMedium
        Text(
            text = headerText,
            color = AccentColor,
            textAlign = TextAlign.Center,
            style = headerStyle
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 64.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            drawIconLabelRow(firstHintIcon, stringResource(2131886688), stringResource(2131886687), compact)
            drawIconLabelRow(secondHintIcon, stringResource(2131886697), stringResource(2131886696), compact)
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 64.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            drawIconLabelRow(Icons.Filled.TouchApp, stringResource(2131886701), stringResource(2131886702), compact)
            drawIconLabelRow(Icons.Filled.SwipeUp, stringResource(2131886692), stringResource(2131886693), compact)
        }
    }
}

/**
 * Stacks an icon, a white label and a gray description vertically inside the same translucent
 * rounded tile as drawNavItem. It is slightly wider when compact (96 dp inner) to fit two lines of
 * text.
 */
@Composable
fun drawIconLabelRow(icon: ImageVector, label: String, description: String, compact: Boolean) {
    Column(
        modifier = Modifier
            .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
            .padding(if (compact) 8.dp else 20.dp)
            .width(if (compact) 96.dp else 160.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(if (compact) 20.dp else 36.dp),
            tint = AccentColor
        )
        // The spacer sizes differ from drawNavItem because this tile holds two texts instead of
        // one.
        Spacer(Modifier.height(if (compact) 4.dp else 8.dp))
        val labelStyle = if (compact) MaterialTheme.typography.labelMedium else MaterialTheme.typography.labelLarge
        Text(
            text = label,
            color = Color.White,
            textAlign = TextAlign.Center,
            style = labelStyle
        )
        Spacer(Modifier.height(if (compact) 2.dp else 4.dp))
        val descStyle = if (compact) MaterialTheme.typography.labelSmall else MaterialTheme.typography.bodySmall
        // Unlike drawNavItem, neither text here sets maxLines, so long descriptions make the tile
        // taller.
        Text(
            text = description,
            color = Color.Gray,
            textAlign = TextAlign.Center,
            style = descStyle
        )
    }
}

@Composable
fun drawAnimatedContent(
    visible: Boolean,
    navigator: OnboardingNavigator,
    modifier: Modifier = Modifier,
    compact: Boolean
) {
    // The page index restarts from the first page whenever visibility changes
    val pageState = remember(visible) { mutableIntStateOf(0) }
    // The content is composed only while visible or fading out. Together with remember(visible),
    // each time the overlay is shown again it starts on page 0.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // Both branches get the same state read and setter, so a page change in either layout
        // writes pageState and recomposes this function with the new index.
        if (compact) {
            drawPhoneGestureLayout(pageState.intValue, { pageState.intValue = it }, navigator)
        } else {
            drawTabletGestureLayout(pageState.intValue, { pageState.intValue = it }, navigator)
        }
    }
}

/**
 * Always draws exactly two dots. The dot equal to page is 8 dp and accent-colored, and the other
 * is 6 dp and dim; a page outside 0..1 highlights neither. RoundedCornerShape(50) means 50 percent
 * corners, which makes each dot a circle.
 */
@Composable
fun drawPageIndicator(page: Int, onPageChange: (Int) -> Unit) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        for (i in 0 until 2) {
            val size = if (i == page) 8.dp else 6.dp
            val color = if (i == page) AccentColor else Color.White.copy(alpha = 0.3f)
            Box(
                modifier = Modifier
                    .size(size)
                    .background(
                        color = color,
                        shape = RoundedCornerShape(50)
                    )
            )
        }
    }
}

/**
 * Shows a card pinned to the bottom of the screen over a full-screen tap target that calls
 * navigator.dismiss(), with no ripple because indication is null.
 */
@Composable
fun drawPhoneGestureLayout(page: Int, onPageChange: (Int) -> Unit, navigator: OnboardingNavigator) {
    // The full-screen clickable box is declared first, so the card that follows draws on top of
    // it.
    Box(modifier = Modifier.fillMaxSize()) {
        // Tapping outside the card, without ripple
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { navigator.dismiss() }
        )
        // Padding before widthIn acts as an outer margin. The card is at most 340 dp wide, and
        // clip runs before background so the dark fill follows the 16 dp rounded corners.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(12.dp)
                .widthIn(max = 340.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Color(0xE6141414))
                .padding(horizontal = 14.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A new page value fades the old content out while the new one fades in. The
            // page-specific composable comes from ToolbarStyleKeys.phonePageContent, which
            // receives the target page.
            AnimatedContent(
                targetState = page,
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "gesture_page_phone",
                content = ToolbarStyleKeys.phonePageContent
            )
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                drawPageIndicator(page, onPageChange)
                // The weighted spacer takes the leftover width, pushing the skip button to the
                // right end of the row.
                Spacer(Modifier.weight(1f))
                // Here the only way forward is skip or dismiss; the phone layout has no next or
                // finish button.
                TextButton(
                    onClick = { navigator.skip() },
                    content = ToolbarStyleKeys.phoneTextButtonContent
                )
            }
        }
    }
}

/**
 * Centers the pager over a 70 percent black scrim. The scrim has no click handler, so this layout
 * is left only through the buttons in drawNavigationButtons.
 */
@Composable
fun drawTabletGestureLayout(page: Int, onPageChange: (Int) -> Unit, navigator: OnboardingNavigator) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.7f)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(48.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Same cross-fade as the phone layout, but the content comes from
            // ToolbarStyleKeys.tabletPageContent.
            AnimatedContent(
                targetState = page,
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "gesture_page_tablet",
                content = ToolbarStyleKeys.tabletPageContent
            )
            Spacer(Modifier.height(24.dp))
            drawPageIndicator(page, onPageChange)
            // The buttons stack under the indicator because they are emitted directly into the
            // surrounding Column.
            drawNavigationButtons(page, onPageChange, navigator)
        }
    }
}

/**
 * On page 0 it shows one button that sets the page to 1. On any other page it shows a finish
 * button and a text button that returns to page 0. For example, on page 1, pressing back calls
 * onPageChange(0), the indicator highlights the first dot, and the next button returns.
 */
@Composable
fun drawNavigationButtons(page: Int, onPageChange: (Int) -> Unit, navigator: OnboardingNavigator) {
    if (page == 0) {
        Button(
            onClick = { onPageChange(1) },
            modifier = Modifier.width(160.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AccentColor),
            content = ToolbarStyleKeys.firstPageButtonContent
        )
    } else {
        Button(
            onClick = { navigator.finish() },
            modifier = Modifier.width(160.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AccentColor),
            content = ToolbarStyleKeys.lastPageButtonContent
        )
        // Only the second branch adds this gap, separating the finish button from the back text
        // button.
        Spacer(Modifier.height(4.dp))
        TextButton(
            onClick = { onPageChange(0) },
            content = ToolbarStyleKeys.lastPageTextButtonContent
        )
    }
}
