/*
 * Composable row content for an onboarding button that shows a single-line, 15sp semibold label
 * chosen by kind.
 */
package app.onboarding

import com.brariria.capturestudio.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.material.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class ButtonLabelContent(
    val kind: Int
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Only kind 5 gets the onboarding_next string; every other value falls back to
        // onboarding_start.
        val label = if (kind == 5) stringResource(R.string.onboarding_next) else stringResource(R.string.onboarding_start)
        Text(text = label,
            fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}
