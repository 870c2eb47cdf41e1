/*
 * Picks the language tag in this order: an account-scoped stored preference other than "zh", then
 * the normalized device locale, then "system". A result of "zh-Hans" is returned as "zh".
 */
package app.capture

import app.sync.UserDataUiState

internal fun resolveLanguage(device: String, state: UserDataUiState): String {
    // For example, a stored "zh" is skipped, and a device value that normalizes to "zh-Hans"
    // returns "zh".
    val appLanguage = state.takeIf(UserDataUiState::accountScoped)
        ?.preferences
        ?.get("language")
        ?.let { raw ->
            (raw as? String)?.takeIf { it != "zh" }?.normalizeLocale()
        }
    val stored = appLanguage ?: device.normalizeLocale() ?: "system"
    return if (stored == "zh-Hans") "zh" else stored
}
