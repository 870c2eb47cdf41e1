/*
 * Renders a preset's name in one of two looks chosen by an integer: kind 0 wraps a single-line
 * caption-styled text in a padded, centered box, and every other kind shows the name as default
 * text.
 */
package app.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.enhance.NamedPreset

/**
 * Shows a preset's name; kind 0 draws it as a padded single line,
 * any other kind as plain text.
 */
class ComposeContent2(val style: NamedPreset, val kind: Int) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> Box(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                contentAlignment = Alignment.Center,
            ) {
                // One line at most keeps long names from making the padded box taller.
                Text(
                    style.name,
                    style = MaterialTheme.typography.caption,
                    maxLines = 1,
                )
            }
            else -> Text(style.name)
        }
    }

}
