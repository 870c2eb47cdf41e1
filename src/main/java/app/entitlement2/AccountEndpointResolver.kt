/*
 * Turns a region into an AccountEndpoint by picking the configured base URL and requiring a
 * parseable HTTPS URI with a host and no user info; for CN the host must be mainland-api.example
 * or a subdomain of it.
 */
package app.entitlement2

import java.net.URI

internal class AccountEndpointResolver(
    private val globalApiBaseUrl: String,
    private val cnApiBaseUrl: String?,
) {
    fun resolve(region: Region): AccountEndpoint {
        val rawUrl = when (region) {
            Region.GLOBAL -> globalApiBaseUrl
            // An unconfigured CN URL throws IllegalStateException, as does an unparseable URL,
            // while failed require checks throw IllegalArgumentException.
            Region.CN -> cnApiBaseUrl ?: error("CN account endpoint is not configured")
        }
        val uri = runCatching { URI(rawUrl) }.getOrNull()
            ?: throw IllegalStateException("Account endpoint must be a valid HTTPS URL")
        require(uri.scheme.equals("https", ignoreCase = true) && !uri.host.isNullOrBlank() && uri.userInfo == null) {
            "Account endpoint must be a valid HTTPS URL"
        }
        if (region == Region.CN) {
        val host = uri.host.lowercase()
            require(host == "mainland-api.example" || host.endsWith(".mainland-api.example")) {
                "CN account endpoint must be hosted on mainland-api.example"
            }
        }
        return AccountEndpoint(apiBaseUrl = rawUrl.trimEnd('/'), region = region)
    }
}
