/*
 * Exposes a lazily built shared configuration and opens the account-state preferences file that it
 * names.
 */
package app.entitlement2

import android.content.Context
import android.content.SharedPreferences
import app.capture.ValueProvider

abstract class EntitlementStore {
    companion object {
        /**
         * Built once on first access; the cast throws if the provider returns another type.
         */
        private val config = lazy { ValueProvider(16).invoke() as AccountRuntimeConfiguration }

        internal fun getConfig() = config.value

        fun getPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(getConfig().storage.accountStatePrefsName, Context.MODE_PRIVATE)
        }
    }
}
