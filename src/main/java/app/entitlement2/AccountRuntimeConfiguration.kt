package app.entitlement2

import app.ui3.RegionResolver

internal data class AccountRuntimeConfiguration(
    val environment: Environment2,
    val globalApiBaseUrl: String,
    val cnApiBaseUrl: String?,
    val credentialNamespace: String,
    val storage: AccountStorageNames,
) {
    fun resolveRegion(globalUrl: String, cnUrl: String): Region {
        // Staging always resolves to GLOBAL, ignoring both URLs.
        if (environment == Environment2.STAGING) return Region.GLOBAL
        return RegionResolver.resolveRegion(globalUrl, cnUrl, null, null)
    }

    companion object {
        /**
         * Region, bearer account meta and legal agreement all share the "brariria_prefs" file name,
         * so their keys share one store.
         */
        val PRODUCTION_CONFIG = AccountStorageNames(
            regionPreferenceKey = "account.region.preference",
            regionPrefsName = "brariria_prefs",
            authPrefsName = "user-data",
            bearerAccountMetaPrefsName = "brariria_prefs",
            appBackStatePrefsName = "brariria_capture_auth_refresh",
            loginFlightsPrefsName = "brariria_auth_flights",
            browserLoginPrefsName = "brariria_capture_browser_login",
            legalAgreementPrefsName = "brariria_prefs",
            directPurchaseFlightPrefsName = "brariria_capture_direct_purchase_flight",
            playPurchaseIntentFamily = "play_purchase_intent_v1",
            playPurchaseTerminalPrefsName = "play_purchase_intent.terminal",
        )

        /**
         * Every name differs from production so staging never reads or overwrites production data;
         * the terminal name places its suffix before ".terminal".
         */
        val STAGING_CONFIG = AccountStorageNames(
            regionPreferenceKey = "account.region.preference.staging",
            regionPrefsName = "brariria_prefs_staging",
            authPrefsName = "user-data-staging",
            bearerAccountMetaPrefsName = "brariria_prefs_staging",
            appBackStatePrefsName = "brariria_capture_auth_refresh_staging",
            loginFlightsPrefsName = "brariria_auth_flights_staging",
            browserLoginPrefsName = "brariria_capture_browser_login_staging",
            legalAgreementPrefsName = "brariria_prefs_staging",
            directPurchaseFlightPrefsName = "brariria_capture_direct_purchase_flight_staging",
            playPurchaseIntentFamily = "play_purchase_intent_v1_staging",
            playPurchaseTerminalPrefsName = "play_purchase_intent_staging.terminal",
        )
    }
}
