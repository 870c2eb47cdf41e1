/*
 * Groups FaqItem entries under a String id, an Int title and an ImageVector icon.
 */
package app.faq

import androidx.compose.ui.graphics.vector.ImageVector

data class FaqSection(
    val id: String,
    val title: Int,
    val icon: ImageVector,
    val items: List<FaqItem>
)
