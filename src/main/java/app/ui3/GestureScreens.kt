/*
 * Builds a two-page gesture tutorial overlay in Compose. Page 0 shows a title over three icon
 * cards, and page 1 shows a title over two rows of two option tiles. AnimatedGestureSheet holds
 * the only page state, an int index, and picks between a dimmed full-screen tablet layout and a
 * bottom-card phone layout from its fill flag. Both layouts receive the index and an onSelect
 * callback that writes it back, so page changes travel up to that state and recompose down. Every
 * leaf takes a compact flag that scales spacing, widths, icon sizes and text styles: true on
 * phone, false on tablet.
 */
package app.ui3

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.AspectRatio
import androidx.compose.material.icons.filled.BrightnessMedium
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.SwipeUp
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.material.icons.filled.ZoomOutMap
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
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
import app.appearance.ColorDefaults
import app.ui.dialog.SheetComposables.LocalBoldTextEnabled
import app.ui.dialog.SheetComposables.ResolveBoldTextShape as adaptEnterTransition
import app.ui.dialog.SheetComposables.ResolveBoldTextExit as adaptExitTransition

/**
 * Stateless composables grouped in one object; the only remembered state lives in
 * AnimatedGestureSheet and the phone page's interaction source.
 */
object GestureScreens {
    /**
     * Tinted tile with an icon above centred text. The background comes before padding, so the
     * tint covers the padding, and the width comes after it, so it sets the content width: a
     * non-compact tile is 160 + 2×20 = 200dp wide, and a compact one is 84 + 2×8 = 100dp.
     */
    @Composable
    fun GestureCard(icon: ImageVector, text: String, compact: Boolean) {
        Column(
            modifier = Modifier
                .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
                .padding(if (compact) 8.dp else 20.dp)
                .width(if (compact) 84.dp else 160.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null contentDescription marks the icon as decorative, so the text below carries
            // the meaning for accessibility.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(if (compact) 20.dp else 36.dp),
                tint = ColorDefaults.accent
            )
            Spacer(modifier = Modifier.height(if (compact) 4.dp else 10.dp))
            // maxLines = 3 caps the height of every card in the row; any longer text is cut at the
            // third line.
            Text(
                text = text,
                color = Color.White,
                textAlign = TextAlign.Center,
                maxLines = 3,
                style = if (compact) MaterialTheme.typography.labelSmall else MaterialTheme.typography.bodySmall
            )
        }
    }

    /**
     * Content of page 0: an accent title above one row of three GestureCards, with 8dp gaps in
     * compact mode and 32dp otherwise.
     */
    @Composable
    fun navigationModeGroup(compact: Boolean) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(2131887529),
                color = ColorDefaults.accent,
                textAlign = TextAlign.Center,
                style = if (compact) MaterialTheme.typography.titleMedium else MaterialTheme.typography.headlineMedium
            )
            // The condition is written negated here (!compact gives 48dp) but gives the same split
            // as elsewhere: 8dp compact, 48dp full, so the full row is 3×200 + 2×48 = 696dp wide.
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(if (!compact) 48.dp else 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                GestureCard(
                    icon = Icons.Filled.Fullscreen,
                    text = stringResource(2131887517),
                    compact = compact
                )
                GestureCard(
                    icon = Icons.Filled.AspectRatio,
                    text = stringResource(2131887518),
                    compact = compact
                )
                GestureCard(
                    icon = Icons.Filled.ZoomOutMap,
                    text = stringResource(2131887519),
                    compact = compact
                )
            }
        }
    }

    /**
     * Content of page 1: an accent title above two rows, each holding two gestureOptionRow tiles.
     * Both rows use the same spacing, so the 2×2 grid lines up.
     */
    @Composable
    fun gestureGuideGroup(compact: Boolean) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(2131887538),
                color = ColorDefaults.accent,
                textAlign = TextAlign.Center,
                style = if (compact) MaterialTheme.typography.titleMedium else MaterialTheme.typography.headlineMedium
            )
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 64.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The title and description strings come from separate resource IDs.
                gestureOptionRow(
                    icon = Icons.Filled.BrightnessMedium,
                    title = stringResource(2131887522),
                    description = stringResource(2131887521),
                    compact = compact
                )
                gestureOptionRow(
                    icon = Icons.AutoMirrored.Filled.VolumeUp,
                    title = stringResource(2131887531),
                    description = stringResource(2131887530),
                    compact = compact
                )
            }
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 64.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                gestureOptionRow(
                    icon = Icons.Filled.TouchApp,
                    title = stringResource(2131887535),
                    description = stringResource(2131887536),
                    compact = compact
                )
                gestureOptionRow(
                    icon = Icons.Filled.SwipeUp,
                    title = stringResource(2131887526),
                    description = stringResource(2131887527),
                    compact = compact
                )
            }
        }
    }

    /**
     * Like GestureCard but with a title plus a grey description, and a compact width of 96dp
     * instead of 84dp, so a compact row is 2×(96 + 16) + 8 = 232dp. The description has no
     * maxLines, so tiles can differ in height; the parent Row centres them vertically.
     */
    @Composable
    fun gestureOptionRow(icon: ImageVector, title: String, description: String, compact: Boolean) {
        Column(
            modifier = Modifier
                .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
                .padding(if (compact) 8.dp else 20.dp)
                .width(if (compact) 96.dp else 160.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(if (compact) 20.dp else 36.dp),
                tint = ColorDefaults.accent
            )
            Spacer(modifier = Modifier.height(if (compact) 4.dp else 8.dp))
            Text(
                text = title,
                color = Color.White,
                textAlign = TextAlign.Center,
                style = if (compact) MaterialTheme.typography.labelMedium else MaterialTheme.typography.labelLarge
            )
            Spacer(modifier = Modifier.height(if (compact) 2.dp else 4.dp))
            Text(
                text = description,
                color = Color.LightGray,
                textAlign = TextAlign.Center,
                style = if (compact) MaterialTheme.typography.labelSmall else MaterialTheme.typography.bodySmall
            )
        }
    }

    /**
     * Shows or hides the tutorial with AnimatedVisibility on visible. The caller's modifier
     * applies to the visibility container. fraction reaches only the phone layout, as extra bottom
     * padding in dp, and is ignored when fill is true.
     */
    @Composable
    fun AnimatedGestureSheet(
        visible: Boolean,
        onDismiss: () -> Unit,
        modifier: Modifier,
        fill: Boolean,
        fraction: Float
    ) {
        // The page restarts at the first one once the sheet has finished hiding.
        val visible_ = remember { mutableIntStateOf(0) }
        // The fade transitions are passed through adaptEnterTransition and adaptExitTransition
        // from SheetComposables before use.
        AnimatedVisibility(
            visible = visible,
            modifier = modifier,
            enter = adaptEnterTransition(fadeIn()),
            exit = adaptExitTransition(fadeOut())
        ) {
            // This effect sits inside the AnimatedVisibility content, so onDispose runs only when
            // that content leaves composition after the exit animation. Resetting on visible
            // turning false instead would switch the page while it is still fading out.
            DisposableEffect(Unit) {
                onDispose { visible_.intValue = 0 }
            }
            // visible_ is remembered outside this branch, so a change of fill while shown keeps
            // the current page.
            if (fill) {
                gesturePagerTablet(
                    index = visible_.intValue,
                    onSelect = { visible_.intValue = it },
                    onDismiss = onDismiss
                )
            } else {
                gesturePhonePage(
                    index = visible_.intValue,
                    onSelect = { visible_.intValue = it },
                    onDismiss = onDismiss,
                    bottomPadding = fraction
                )
            }
        }
    }

    /**
     * Draws one dot per page. The selected dot is 8dp in the accent colour and the others are 6dp
     * at 30% white. Tapping a dot calls onSelect with its position. An index outside 0..1
     * highlights no dot.
     */
    @Composable
    fun pageIndicator(index: Int, onSelect: (Int) -> Unit) {
        // spacing serves as both the gap between dots and the selected dot's size.
        val spacing = 8f
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(spacing.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // hashCode is just the dot's position, 0 or 1, matching the two pages.
            repeat(2) { hashCode ->
                Box(
                    modifier = Modifier
                        .size(if (hashCode == index) spacing.dp else 6.dp)
                        .background(
                            if (hashCode == index) ColorDefaults.accent else Color.White.copy(alpha = 0.3f),
                            CircleShape
                        )
                        .clickable { onSelect(hashCode) }
                )
            }
        }
    }

    /**
     * Phone layout: a full-screen Box with an invisible tap layer and a rounded card anchored at
     * the bottom centre. LocalBoldTextEnabled is read once here and captured by transitionSpec.
     */
    @Composable
    fun gesturePhonePage(index: Int, onSelect: (Int) -> Unit, onDismiss: () -> Unit, bottomPadding: Float) {
        val booleanValue = LocalBoldTextEnabled.current
        // Children are stacked in order, so the tap layer is declared first to sit beneath the
        // card. indication = null suppresses any ripple across the whole screen.
        Box(modifier = Modifier.fillMaxSize()) {
            // Tapping outside the card dismisses the sheet.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { onDismiss() }
                    )
            )
            // The outer padding is 12dp on each side, with the bottom raised by bottomPadding,
            // e.g. 56f gives 68dp. The width is then capped at 340dp. clip and background follow,
            // so the dark fill gets rounded corners, and the 14/12dp inner padding keeps content
            // off the card edge.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = (12f + bottomPadding).dp)
                    .widthIn(max = 340.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0xE6141414))
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Page switches animate with a fade only when booleanValue is true; otherwise the
                // pages slide horizontally while fading.
                AnimatedContent(
                    targetState = index,
                    transitionSpec = {
                        if (booleanValue) {
                            fadeIn() togetherWith fadeOut()
                        } else {
                            // For 0→1, direction is 1: the new page enters from +width (the right)
                            // and the old one leaves toward -width (the left). For 1→0, direction
                            // is -1 and both directions flip. Equal states take -1.
                            val direction = if (targetState > initialState) 1 else -1
                            (slideInHorizontally { width -> width * direction } + fadeIn()) togetherWith
                                (slideOutHorizontally { width -> -width * direction } + fadeOut())
                        }
                    },
                    label = "gesture_page_phone"
                ) { page ->
                    if (page == 0) navigationModeGroup(compact = true) else gestureGuideGroup(compact = true)
                }
                // Page 0 maps to navigationModeGroup, and any other value maps to
                // gestureGuideGroup.
                Spacer(modifier = Modifier.height(10.dp))
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The weighted spacer pushes Skip to the right edge, leaving the dots on the
                    // left.
                    pageIndicator(index, onSelect)
                    Spacer(modifier = Modifier.weight(1f))
                    // Skip ends the tutorial from either page through the same onDismiss as a tap
                    // outside the card.
                    TextButton(onClick = { onDismiss() }) {
                        Text(text = "Skip")
                    }
                }
            }
        }
    }

    /**
     * Tablet layout: a 70% black scrim fills the screen with centred content in 48dp padding.
     * There is no tap-outside layer, so onDismiss is reached here only through gestureStepButtons.
     */
    @Composable
    fun gesturePagerTablet(index: Int, onSelect: (Int) -> Unit, onDismiss: () -> Unit) {
        val booleanValue = LocalBoldTextEnabled.current
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.7f)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.padding(48.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Same transition rule as the phone page; the distinct label only tells the two
                // AnimatedContent instances apart in tooling.
                AnimatedContent(
                    targetState = index,
                    transitionSpec = {
                        if (booleanValue) {
                            fadeIn() togetherWith fadeOut()
                        } else {
                            val direction = if (targetState > initialState) 1 else -1
                            (slideInHorizontally { width -> width * direction } + fadeIn()) togetherWith
                                (slideOutHorizontally { width -> -width * direction } + fadeOut())
                        }
                    },
                    label = "gesture_page_tablet"
                ) { page ->
                    if (page == 0) navigationModeGroup(compact = false) else gestureGuideGroup(compact = false)
                }
                Spacer(modifier = Modifier.height(24.dp))
                // The indicator and buttons both write through the same onSelect, so tapping a dot
                // and pressing Next or Back update one index.
                pageIndicator(index, onSelect)
                gestureStepButtons(index, onSelect, onDismiss)
            }
        }
    }

    /**
     * Index 0 shows Next, which selects page 1. Any other index shows Done, which dismisses, plus
     * Back, which returns to page 0. Adding a page means changing this branch, the repeat(2) in
     * pageIndicator and the page == 0 choice in both layouts.
     */
    @Composable
    fun gestureStepButtons(index: Int, onSelect: (Int) -> Unit, onDismiss: () -> Unit) {
        val isFirst = index == 0
        if (isFirst) {
            Button(
                onClick = { onSelect(1) },
                modifier = Modifier.width(160.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = ColorDefaults.accent)
            ) {
                Text(text = "Next")
            }
        } else {
            Button(
                onClick = { onDismiss() },
                modifier = Modifier.width(160.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = ColorDefaults.accent)
            ) {
                Text(text = "Done")
            }
            // Keeps a 4dp gap between Done and Back; the first page has no second button.
            Spacer(modifier = Modifier.height(4.dp))
            TextButton(onClick = { onSelect(0) }) {
                Text(text = "Back")
            }
        }
    }
}
