/*
 * Builds the form for an OAuth refresh-token grant and posts it to oauth/refresh through
 * StoreAccountApi, returning the token response.
 */
package app.entitlement2

import com.brariria.capturestudio.entitlement.StoreAccountApi

internal class TokenRefreshCall(private val client: StoreAccountApi,
                                private val refreshToken: String,
                                private val rotationNonce: String?,
                                private val deviceId: String?) {

    fun invoke(): OAuthTokenResponse {
        val form = buildMap<String, String> {

            put("grant_type", "refresh_token")
            put("refresh_token", refreshToken)
            put("client_id", "YOUR_OAUTH_CLIENT_ID")
            // The nonce is sent only if RefreshTokens.isValidToken accepts it; the device id is
            // trimmed and dropped when blank.
            rotationNonce?.takeIf(RefreshTokens::isValidToken)?.let { put("rotation_nonce", it) }
            deviceId?.trim()?.takeIf(String::isNotEmpty)?.let { put("device_id", it) }
        }
        return client.postForm("oauth/refresh", form,
            15000)
    }
}
