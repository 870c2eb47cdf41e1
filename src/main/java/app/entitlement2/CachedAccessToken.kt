package app.entitlement2

/** An access token together with the epoch millis at which it expires. */
data class CachedAccessToken(val accessToken: String, val expiresAtEpochMillis: Long)
