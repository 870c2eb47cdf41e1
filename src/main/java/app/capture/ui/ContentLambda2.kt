/*
 * Chooses one of three section renderers by the integer sectionTitle and casts the untyped content
 * to the type that renderer takes: an ImageVector for 0, a Modifier for 1, and a list of
 * ExpandableSectionItem otherwise.
 */
package app.capture.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.capture.ui2.ExpandableSection
import app.capture.ui2.showTitledSection
import app.diagnose.ExpandableSectionItem

/**
 * A content value of the wrong type for the chosen index fails at the cast with a
 * ClassCastException, and so does null.
 */
@Suppress("UNCHECKED_CAST")
@Composable
private fun ContentLambda2(
    title: String,
    text: String,
    color: Color,
    content: Any?,
    sectionTitle: Int
) { when (sectionTitle){
        0 -> showTitledSection(
            content as ImageVector,
            color,
            title,
            text
        )
        1 -> renderStatRow(
            title,
            text,
            color,
            content as Modifier
        )
        else -> ExpandableSection(title,
            text,
            content as List<ExpandableSectionItem>,
            color
        )
    }
}
