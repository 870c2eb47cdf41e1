package app.entitlement2

import android.content.Context
import android.content.SharedPreferences

abstract class EntitlementStore {
    companion object {
        /**
         * Loaded lazily, once, on first access, then shared by every caller.
         */
        private val config = lazy { AccountProfileConfiguration.load() }

        fun getConfig() = config.value

        fun getPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(getConfig().storage.preferencesName, Context.MODE_PRIVATE)
        }
    }
}
