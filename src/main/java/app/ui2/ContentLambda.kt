/*
 * Renders one of several small first-run and subscription UI fragments, chosen by variant, with
 * darkTheme swapping icons, strings, tints and a badge. Most variants emit composables straight
 * into the caller's layout scope, ignore the receiver and return Unit. Variant 8 is the only
 * branch that builds nothing: it takes the receiver as a Modifier and returns it with the
 * feature-row styling chained on. Variant 6 builds the feature list by constructing a fresh
 * instance with variant 8 inside Modifier.composed for each row, so the two branches depend on
 * each other.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material.icons.filled.Public
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.DarkIcon
import app.ui.FirstIcon
import app.ui.FirstRunPageHeader
import app.ui.FourthIcon
import app.ui.LightIcon
import app.ui.SecondIcon
import app.ui.ThirdIcon

/**
 * Button contents, the first-run feature list and the feature-row modifier,
 * selected by [variant]. Variant 8 returns a [Modifier], all others emit UI.
 */
class ContentLambda(
    val darkTheme: Boolean,
    val variant: Int,
) {
    /**
     * The receiver is read only by variant 8, which returns a Modifier; every other branch falls
     * through to Unit, so callers of those variants discard the result.
     */
    @Composable
    operator fun invoke(receiver: Any): Any {
        when (variant) {
            0 -> {
                // The icon is decorative, with no content description and a fixed 18dp size; in
                // dark theme it gets a fixed ARGB tint instead of onSurface.
                Icon(
                    imageVector = if (darkTheme) {
                        Icons.Filled.ChatBubbleOutline
                    } else {
                        Icons.Filled.Public
                    },
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = if (darkTheme) Color(0xFF07883D) else MaterialTheme.colorScheme.onSurface,
                )
                // A 6dp gap separates icon and label; the else branch repeats this layout.
                Spacer(modifier = Modifier.width(6.dp))
                // Capped at one line with an ellipsis, so a long translation cannot grow the
                // height of the surrounding content.
                Text(
                    text = stringResource(if (darkTheme) R.string.card_text_2 else R.string.card_text_6),
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            // Variants 1 to 5 and 7 differ only in which resource pair they choose and in text
            // styling; darkTheme selects the first resource of each pair.
            1 -> {
                Text(
                    text = stringResource(
                        if (darkTheme) R.string.price_card_text_3 else R.string.price_card_text_5,
                    ),
                )
            }
            2 -> {
                Text(
                    text = stringResource(
                        if (darkTheme) R.string.subs_text_1 else R.string.subs_text_2,
                    ),
                )
            }
            // The only text branch with its own color and weight, so it reads as an accent title.
            3 -> {
                Text(
                    text = stringResource(
                        if (darkTheme) R.string.custom_palette_toast_title_4 else R.string.custom_palette_toast_title_5,
                    ),
                    color = AccentColor,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            4 -> {
                Text(
                    text = stringResource(
                        if (darkTheme) R.string.subscription_dialog_message_5 else R.string.subscription_dialog_message_6,
                    ),
                )
            }
            5 -> {
                Text(
                    text = stringResource(
                        if (darkTheme) R.string.subscription_dialog_title_4 else R.string.subscription_dialog_title_3,
                    ),
                    maxLines = 1,
                )
            }
            6 -> {
                // Both header strings are passed as raw resource integers rather than R constants.
                FirstRunPageHeader(2131887458, 2131887450)
                // Each entry: icon, (title, description) and whether the badge may be shown.
                val features = listOf(
                    Triple(FirstIcon(), Pair(2131887454, 2131887453), true),
                    Triple(SecondIcon(), Pair(2131887457, 2131887456), false),
                    Triple(ThirdIcon(), Pair(2131887449, 2131887448), true),
                    Triple(FourthIcon(), Pair(2131887452, 2131887451), true),
                )
                // Destructures each Triple into icon, the nested title/description Pair and the
                // badge flag.
                for ((icon, texts, showBadge) in features) {
                    val (headerRes, descRes) = texts
                    // Modifier.composed delays building the row modifier until composition,
                    // because variant 8 reads MaterialTheme colors, which need a composable
                    // context. The nested instance is built with darkTheme false, so the row
                    // border always takes the outlineVariant branch.
                    Row(
                        modifier = Modifier.composed { ContentLambda(false, 8)(this) as Modifier },
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // A 36dp tile with 10dp rounded corners behind a 20dp icon leaves 8dp of
                        // primary-tinted background, at 12% alpha, on each side.
                        Box(
                            modifier = Modifier
                                .size(36.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)),
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                imageVector = icon,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = MaterialTheme.colorScheme.primary,
                            )
                        }
                        // weight(1f) comes from the enclosing Row's scope: the text column takes
                        // whatever width is left after the 36dp tile and the 12dp spacing.
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    text = stringResource(headerRes),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                                // The badge shows only when both the theme flag and the entry's
                                // flag are true; for the second entry it never appears.
                                if (darkTheme && showBadge) {
                                    Text(
                                        text = stringResource(R.string.subscription_plans_badge_1),
                                        modifier = Modifier
                                            .border(
                                                width = 1.dp,
                                                color = MaterialTheme.colorScheme.primary.copy(alpha = 0.6f),
                                                shape = CircleShape,
                                            )
                                            .padding(horizontal = 7.dp, vertical = 1.dp),
                                        color = MaterialTheme.colorScheme.primary,
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.SemiBold,
                                    )
                                }
                            }
                            Text(
                                text = stringResource(descRes),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 13.sp,
                            )
                        }
                    }
                }
            }
            7 -> {
                Text(
                    text = stringResource(
                        if (darkTheme) R.string.settings_button_subscription_3 else R.string.settings_button_subscription_5,
                    ),
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                )
            }
            // The cast throws ClassCastException if the receiver is not a Modifier. Order matters
            // here: fillMaxWidth sizes the row first, the background fills the rounded shape, the
            // border is drawn over it, and the trailing 14dp padding insets only the content.
            8 ->
                return (receiver as Modifier)
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surfaceContainer, RoundedCornerShape(14.dp))
                    .border(
                        width = 1.dp,
                        color = if (darkTheme) {
                            MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)
                        } else {
                            MaterialTheme.colorScheme.outlineVariant
                        },
                        shape = RoundedCornerShape(14.dp),
                    )
                    .padding(14.dp)
            else -> {
                // Any variant outside 0 to 8, negatives included, lands here and shows the
                // theme-dependent icon and label.
                Icon(
                    imageVector = if (darkTheme) {
                        LightIcon()
                    } else {
                        DarkIcon()
                    },
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                )
                Spacer(modifier = Modifier.width(6.dp))
                // Both labels use raw resource integers, each chosen by darkTheme.
                Text(
                    text = if (darkTheme) stringResource(2131890364) else stringResource(2131890359),
                )
            }
        }
        // Reached by every branch except 8, which returns early with its Modifier.
        return Unit
    }
}
