package app.ui2

/**
 * Routes text-field changes to a [PrefsState] setter chosen by [colorMode]:
 *   - 0 → [PrefsState.setReceiveHost], keeping only ASCII digits and dots
 *   - 1, 3 → [PrefsState.setReceivePort]
 *   - 2 and others → [PrefsState.setLabel]
 */
internal class NumericInputHandler(
    private val prefsState: PrefsState,
    private val colorMode: Int
) : (String) -> Unit {
    override operator fun invoke(newValue: String) {
        when (colorMode) {
            // Drops everything but digits and dots, e.g. "192.168.a1" becomes "192.168.1", before
            // b7.h_2.R(15, ...) is applied.
            0 -> {
                // Keep only ASCII digits and dots
                val sanitized = buildString {
                    for (ch in newValue) {
                        if (ch in '0'..'9' || ch == '.') append(ch)
                    }
                }
                prefsState.setReceiveHost(b7.h_2.R(15, sanitized))
            }
            // Modes 1 and 3 store the text unfiltered.
            1 -> prefsState.setReceivePort(newValue)
            2 -> prefsState.setLabel(newValue)
            3 -> prefsState.setReceivePort(newValue)
            else -> prefsState.setLabel(newValue)
        }
    }
}
