package app.i18n

import app.sync.AccountKey
import app.sync.AccountKeyValue
import app.sync.DeviceKeyValue2
import app.sync.UserDataUiState

object LanguageSelection {
    /**
     * The change that picking [language] makes: the device's language, or the account's once the
     * account is known and its first pull is done (null until then).
     */
    fun changeFor(state: UserDataUiState, language: String): AccountKey? {
        if (!state.accountScoped) return DeviceKeyValue2(language)
        val context = state.context ?: return null
        return if (state.initialPullComplete) AccountKeyValue(context, language) else null
    }
}
