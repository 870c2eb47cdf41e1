/*
 * Index 0 shows TipsSection, and any other value, negatives included, shows ExtraInfoSection.
 */
package app.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ModifiedContent(index: Int, modifier: Modifier, ) {
    when (index) {
        0 -> TipsSection(modifier = modifier, )
        else -> ExtraInfoSection(modifier = modifier, )
    }
}
