/*
 * Builds the three-step guide card from a fixed list of step icons and texts. A composable picks
 * one entry by index and shows its icon, title and body, three page dots and a Next or Done
 * button. The step index drives everything: it selects the entry, the highlighted dot and whether
 * the button finishes the guide. The caller owns the index and changes it through the callbacks.
 */
package app.capture.ui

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
import androidx.compose.material.icons.filled.Tune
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
import app.ui.icons.highlightActiveIcon
import com.brariria.capturestudio.R

/**
 * Orange accent shared by the step icon tint and the active page dot.
 */
val highlightColor = Color(0xFFFF6B00)

/**
 * List order sets the step index: 0, 1 and 2 map to these entries, and StepperContent assumes
 * exactly three.
 */
val steps = listOf(
    StepperStep(highlightActiveIcon, R.string.capture_stepper_step1_title, R.string.capture_stepper_step1_body),
    StepperStep(Icons.Filled.Tune, R.string.capture_stepper_step2_title, R.string.capture_stepper_step2_body),
    StepperStep(Icons.Filled.SaveAlt, R.string.capture_stepper_step3_title, R.string.capture_stepper_step3_body),
)

/**
 * Renders one of the three guide steps with its page dots.
 * The top-end link runs [tertiary]; the button runs [secondary] on the last step and [primary] before it.
 */
@Composable
fun StepperContent(
    step: Int,
    primary: () -> Any?,
    secondary: () -> Any?,
    tertiary: () -> Any?,
    modifier: Modifier = Modifier,
) {
    // Clamping keeps the lookup in bounds: step -1 shows entry 0 and step 5 shows entry 2. The
    // dots below still compare against the raw step, so neither of those values highlights any
    // dot.
    val currentStep = steps[step.coerceIn(0, 2)]
    // Uses >= rather than == so any step past 2, such as 5, still counts as last and shows Done.
    val isLast = step >= 2

    // Padding before the background acts as an outer margin and padding after it as inner spacing,
    // and the card is capped at 340dp wide.
    Box(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .widthIn(max = 340.dp)
            .background(Color(0xFF1A1A1A).copy(alpha = 0.95f), RoundedCornerShape(12.dp))
            .padding(20.dp),
    ) {
        // Box stacks its children, so this text sits over the top-end corner of the Column rather
        // than pushing it down.
        Text(
            text = stringResource(R.string.capture_stepper_heading),
            modifier = Modifier.align(Alignment.TopEnd).clickable { tertiary() },
            color = Color.White.copy(alpha = 0.5f),
            fontSize = 13.sp,
        )

        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                imageVector = currentStep.icon,
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = highlightColor,
            )
            Spacer(modifier = Modifier.height(12.dp))

            Text(
                text = stringResource(currentStep.titleRes),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(modifier = Modifier.height(6.dp))

            Text(
                text = stringResource(currentStep.bodyRes),
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 13.sp,
            )
            Spacer(modifier = Modifier.height(16.dp))

            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Page dots; the current step is highlighted.
                repeat(3) { index ->
                    Box(
                        modifier = Modifier
                            .size(6.dp)
                            .clip(CircleShape)
                            .background(if (index == step) highlightColor else Color.White.copy(alpha = 0.3f)),
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))

                // The click handler and the label below both read isLast, so the button text
                // always matches the callback it runs.
                Button(
                    onClick = {
                        if (isLast) {
                            secondary()
                        } else {
                            primary()
                        }
                    },
                ) {
                    Text(
                        text = stringResource(
                            if (isLast) R.string.capture_stepper_done else R.string.capture_stepper_next
                        ),
                    )
                }
            }
        }
    }
}
