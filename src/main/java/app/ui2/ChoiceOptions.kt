/*
 * Renders a three-step guide card: a fixed list of steps, each pairing an icon with two string
 * resources, and a composable that shows the step picked by an index. The caller owns that index
 * and moves it forward when onNext fires. The card keeps no state of its own, so each
 * recomposition rebuilds it from selectedIndex alone. One accent color is shared by the step icon
 * and the current indicator dot.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SaveAlt
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.FirstStepIcon
import app.ui.SecondStepIcon

public object ChoiceOptions {
    /**
     * The order here is the step order, and the list size drives both the clamping in showOptions
     * and the dot count, so adding an entry adds a dot and changes which step counts as last.
     */
    public val options: List<GuideStep> = listOf(
        GuideStep(FirstStepIcon.get(), 2131887688, 2131887687),
        GuideStep(SecondStepIcon.get(), 2131887690, 2131887689),
        GuideStep(Icons.Filled.SaveAlt, 2131887692, 2131887691)
    )

    /**
     * Accent used for the step icon tint and the active indicator dot.
     */
    public val selectedColor: Color = Color(0xFFFF6B00)

    /**
     * The skip label calls onSkip, and each button press calls exactly one of onNext or
     * onComplete, depending on whether the index is on the last step.
     */
    @Composable
    @JvmStatic
    public fun showOptions(
        selectedIndex: Int,
        onNext: () -> Unit,
        onComplete: () -> Unit,
        onSkip: () -> Unit,
        modifier: Modifier = Modifier
    ) {
        // Clamped only for this lookup, so an out-of-range index still draws a real step: 5 shows
        // the third step and -1 shows the first.
        var guide: GuideStep = ChoiceOptions.options.get(
            selectedIndex.coerceIn(0, ChoiceOptions.options.size - 1)
        )
        // Uses the raw index rather than the clamped one, so any index of 2 or more counts as last
        // and the button calls onComplete. The dots below also compare the raw index, so with 5 or
        // -1 no dot is highlighted.
        var isLastStep: Boolean = (selectedIndex >= ChoiceOptions.options.size - 1)

        // The 16 dp outer padding comes before widthIn, so the 340 dp cap applies inside it. The
        // rounded background is drawn before the 20 dp inner padding, so that padding sits inside
        // the panel.
        Box(
            modifier = modifier
                .padding(horizontal = 16.dp)
                .widthIn(max = 340.dp)
                .background(Color(0xFF1A1A1A).copy(alpha = 0.95f), RoundedCornerShape(12.dp))
                .padding(20.dp),
            contentAlignment = Alignment.TopStart,
            content = {
                Text(
                    text = stringResource(2131887686),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .clickable { onSkip() },
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 13.sp
                )
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    content = {
                        Icon(
                            imageVector = guide.icon,
                            contentDescription = null,
                            modifier = Modifier.size(36.dp),
                            tint = ChoiceOptions.selectedColor
                        )
                        Spacer(Modifier.height(12.dp))
                        Text(
                            text = stringResource(guide.titleRes),
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(Modifier.height(6.dp))
                        Text(
                            text = stringResource(guide.descriptionRes),
                            color = Color.White.copy(alpha = 0.7f),
                            fontSize = 13.sp
                        )
                        Spacer(Modifier.height(16.dp))
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            content = {
                                // One indicator dot per step, the current one highlighted
                                for (i in 0 until ChoiceOptions.options.size) {
                                    // Each dot is a 6 dp circle, with clip applied before
                                    // background so the fill comes out round.
                                    Box(
                                        modifier = Modifier
                                            .size(6.dp)
                                            .clip(CircleShape)
                                            .background(
                                                if (i == selectedIndex) ChoiceOptions.selectedColor else Color.White.copy(alpha = 0.3f)
                                            )
                                    )
                                }
                                Spacer(Modifier.width(12.dp))
                                // The last step completes the guide, the others advance it
                                Button(
                                    onClick = { if (isLastStep) onComplete() else onNext() },
                                    content = { GuideButtonLabel(isLastStep) }
                                )
                            }
                        )
                    }
                )
            }
        )
    }
}
