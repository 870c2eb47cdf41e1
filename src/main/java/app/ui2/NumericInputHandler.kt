package app.ui2

/**
 * Routes text-field changes to a [PrefsState] setter chosen by [colorMode]:
 *   - 0 → [PrefsState.receiveHost], keeping only ASCII digits and dots
 *   - 1, 3 → [PrefsState.receivePort]
 *   - 2 and others → [PrefsState.label]
 */
internal class NumericInputHandler(
    private val prefsState: PrefsState,
    private val colorMode: Int
) : (String) -> Unit {
    override operator fun invoke(newValue: String) {
        when (colorMode) {
            // Drops everything but digits and dots, e.g. "192.168.a1" becomes "192.168.1", before
            // the first 15 characters are kept.
            0 -> {
                // Keep only ASCII digits and dots
                val sanitized = buildString {
                    for (ch in newValue) {
                        if (ch in '0'..'9' || ch == '.') append(ch)
                    }
                }
                prefsState.receiveHost = sanitized.take(15)
            }
            // Modes 1 and 3 store the text unfiltered.
            1 -> prefsState.receivePort = newValue
            2 -> prefsState.label = newValue
            3 -> prefsState.receivePort = newValue
            else -> prefsState.label = newValue
        }
    }
}
