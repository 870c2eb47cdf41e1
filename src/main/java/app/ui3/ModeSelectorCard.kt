/*
 * Renders a capture mode picker with two options, a title row with an explanatory dialog, and a
 * status line beneath it. The card asks EnhancementSettings to set up the mode once per context,
 * then follows modeFlow, so the highlighted option and the status text follow the stored mode.
 * Whether an option can be picked, and which status message is shown, both depend on the hasImage
 * flag and on EnhancementSettings.supportsFeature().
 */
package app.ui3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.enhance.EnhancementMode
import app.enhance.EnhancementSettings
import app.ui2.ActionRunner2

@Composable
fun ModeSelectorCard(
    hasImage: Boolean,
    modifier: Modifier = Modifier,
    accentColor: Color = S.y0_2.a.current.s
) {
    val context = LocalContext.current
    // LaunchedEffect keyed on context runs initMode only when the context changes, not on every
    // recomposition. It runs after composition, so the first frame shows whatever value modeFlow
    // already holds.
    LaunchedEffect(context) { EnhancementSettings.initMode(context) }
    val current by EnhancementSettings.modeFlow.collectAsState()
    // supportsFeature is called on each recomposition but is not observed, so a change in its
    // result only appears when something else recomposes the card.
    val ok = EnhancementSettings.supportsFeature()
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.capture_mode),
                color = accentColor,
                style = S.F3.a.current.n
            )
            // The StringBuilder puts the original label and its description on separate lines,
            // then a blank line, then the enhanced label. The enhanced description and the brief
            // terms text are passed alongside it, with "\n" and " " as the separators given
            // between them.
            AlertDialog(
                title = stringResource(R.string.capture_mode),
                body = android.support.v4.media.session.a_2.t(
                    StringBuilder()
                        .append(stringResource(R.string.capture_mode_original))
                        .append("\n")
                        .append(stringResource(R.string.capture_mode_original_desc))
                        .append("\n\n")
                        .append(stringResource(R.string.capture_mode_enhanced)),
                    "\n",
                    stringResource(R.string.capture_mode_enhanced_desc),
                    " ",
                    stringResource(R.string.ai_terms_brief)
                ),
                color = accentColor
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The list order fixes the left-to-right order of the two buttons, and each pair ties
            // a mode to its label resource.
            val sections = listOf(
                Pair(EnhancementMode.ORIGINAL, R.string.capture_mode_original),
                Pair(EnhancementMode.ENHANCED, R.string.capture_mode_enhanced)
            )
            // Worked cases for the enabled flag: with hasImage false and ok false, ORIGINAL is
            // enabled and ENHANCED is not. With hasImage true, both are disabled whatever ok is.
            // With hasImage false and ok true, both are enabled.
            sections.forEach { (capture, wearableDataEndpoint3) ->
                val wearableDataEndpoint = current == capture
                // Locked while an image is present; without feature support only the original mode can be picked
                val listFiles = !hasImage && (ok || capture == EnhancementMode.ORIGINAL)
                // remember keyed on context and capture keeps one ActionRunner2 per button, and it
                // is rebuilt only when either key changes.
                S.v0_2.c(
                    wearableDataEndpoint,
                    remember(context, capture) { ActionRunner2(15, context, capture) },
                    { Text(stringResource(wearableDataEndpoint3)) },
                    Modifier.weight(1f),
                    listFiles
                )
            }
        }
        // The branch order sets the priority. Lack of support wins over the locked state, so with
        // ok false and hasImage true the unavailable message is shown. Only when both checks pass
        // does the current mode pick the description, and the enhanced text is joined to the terms
        // with a space.
        val text = when {
            !ok -> stringResource(R.string.capture_mode_unavailable)
            hasImage -> stringResource(R.string.capture_mode_locked)
            current == EnhancementMode.ENHANCED -> "${stringResource(R.string.capture_mode_enhanced_desc)} ${stringResource(R.string.ai_terms_brief)}"
            else -> stringResource(R.string.capture_mode_original_desc)
        }
        Text(
            text = text,
            color = accentColor,
            style = S.F3.a.current.l_2
        )
    }
}
