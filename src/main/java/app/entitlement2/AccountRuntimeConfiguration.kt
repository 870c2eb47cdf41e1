/*
 * Holds one environment's account settings (API base URLs, a credential namespace and the storage
 * names) and picks the service region. Staging always resolves to the global region, while every
 * other environment defers to RegionResolver with the two given URLs and two null arguments. Two
 * preset storage-name sets are provided, one for production and one for staging.
 */
package app.entitlement2

import app.ui3.RegionResolver

internal data class AccountRuntimeConfiguration(
    val environment: Environment2,
    val globalApiBaseUrl: String,
    val cnApiBaseUrl: String?,
    val credentialNamespace: String,
    val storage: AccountStorageNames,
) {
    /**
     * Uses only the URLs passed in, not this object's globalApiBaseUrl or cnApiBaseUrl fields.
     */
    fun resolveRegion(globalUrl: String, cnUrl: String): Region {
        if (environment == Environment2.STAGING) return Region.GLOBAL
        return RegionResolver.resolveRegion(globalUrl, cnUrl, null, null)
    }

    companion object {
        /**
         * Passed in AccountStorageNames' parameter order. Account state, tokens and direct
         * purchases all share the "brariria_prefs" file name, so their keys share one store.
         */
        val PRODUCTION_CONFIG = AccountStorageNames(
            "account.region.preference",
            "brariria_prefs",
            "user-data",
            "brariria_prefs",
            "brariria_capture_auth_refresh",
            "brariria_auth_flights",
            "brariria_capture_browser_login",
            "brariria_prefs",
            "brariria_capture_direct_purchase_flight",
            "play_purchase_intent_v1",
            "play_purchase_intent.terminal",
        )

        /**
         * Mirrors production entry by entry with a staging marker added, and the staging prefs
         * name is shared by the same three positions.
         */
        val STAGING_CONFIG = AccountStorageNames(
            "account.region.preference.staging",
            "brariria_prefs_staging",
            "user-data-staging",
            "brariria_prefs_staging",
            "brariria_capture_auth_refresh_staging",
            "brariria_auth_flights_staging",
            "brariria_capture_browser_login_staging",
            "brariria_prefs_staging",
            "brariria_capture_direct_purchase_flight_staging",
            "play_purchase_intent_v1_staging",
            "play_purchase_intent_staging.terminal",
        )
    }
}
