package app.appearance

/**
 * The app's light/dark setting: follow the system, or always light or dark. [key] is the value
 * stored under "preferredAppearance" and in the account's "theme" setting.
 */
enum class AppearanceMode(val key: String) {
    SYSTEM("system"),
    LIGHT("light"),
    DARK("dark");

    companion object {
        /** The mode stored as [key]; a missing or unknown key follows the system. */
        @JvmStatic
        fun fromKey(key: String?): AppearanceMode =
            entries.firstOrNull { it.key.equals(key, ignoreCase = true) } ?: SYSTEM
    }
}

/** The appearance to apply, and whether it comes from a live source rather than the cache. */
data class AppearanceResolution(val appearance: AppearanceMode, val live: Boolean)
