package app.prefs

import app.settings.resolveClockFormat
import app.settings.resolveHudLayout
import app.sync.UserDataUiState

/** The values the settings screen shows as chosen: the account's when account-scoped, else the device's. */
object SummaryText {
    /** "compact" or "comfortable", from the account's "hud_density" or the device preference. */
    fun resolveHudDensity(state: UserDataUiState, preference: String): String =
        resolveHudLayout(if (state.accountScoped) state.preferences["hud_density"] as? String else preference)

    /** "12h", "24h" or "system", from the account's "time_format" or the device preference. */
    fun resolveTimeFormat(state: UserDataUiState, preference: String): String =
        resolveClockFormat(if (state.accountScoped) state.preferences["time_format"] as? String else preference) ?: "system"
}
