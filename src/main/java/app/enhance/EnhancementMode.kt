package app.enhance

/**
 * Whether the preview and recording show the original picture or the enhanced output; key is the
 * value stored under "mode".
 */
enum class EnhancementMode(val key: String) {
    ORIGINAL("original"),
    ENHANCED("enhanced"),
}
