/*
 * Holds a refresh token with its account, region and optional endpoint authority.
 */
package app.entitlement2

data class StoredToken(
    val refreshToken: String,
    val accountId: String,
    val region: Region,
    val endpointAuthority: String?,
)
