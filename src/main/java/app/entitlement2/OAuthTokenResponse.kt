/*
 * Token result in which only the access token is non-null by type.
 */
package app.entitlement2

data class OAuthTokenResponse(val accessToken: String, val refreshToken: String?, val idToken: String?, val expiresIn: Int?, val accountId: String?)
