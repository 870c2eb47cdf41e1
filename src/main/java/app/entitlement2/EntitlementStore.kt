package app.entitlement2

import android.content.Context
import android.content.SharedPreferences

abstract class EntitlementStore {
    companion object {
        /**
         * Loaded lazily, once, on first access, then shared by every caller.
         */
        private val config by lazy { AccountProfileConfiguration.load() }

        fun getConfig() = config

        fun getPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(config.storage.preferencesName, Context.MODE_PRIVATE)
        }
    }
}
