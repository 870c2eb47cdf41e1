package app.director

import app.ui3.sanitizeTitle

/**
 * DirectorWindow.normalized calls withProcessedContent, so normalized text windows carry sanitized
 * content.
 */
data class DirectorText(
    /** Text content */
    val content: String = "",
    /** Text color */
    val color: TextColor = TextColor.WHITE,
    /** Badge style */
    val plate: BadgeStyle = BadgeStyle.DARK,
    /** Whether text is bold */
    val bold: Boolean = true
) {
    /** returns copy of text with sanitized content. */
    fun withProcessedContent(): DirectorText = copy(content = sanitizeTitle(content))
}
