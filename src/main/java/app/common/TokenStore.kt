package app.common

import android.content.SharedPreferences
import app.entitlement2.AccountEndpoint
import app.entitlement2.CachedAccessToken
import app.entitlement2.ErasureState
import app.entitlement2.GrantStatus
import app.entitlement2.Region
import app.entitlement2.OAuthTokenResponse
import app.entitlement2.StoredToken
import org.json.JSONObject

/**
 * The signed-in account's stored session: refresh token, account, region and endpoint, the access
 * token with its expiry, the key that goes with the current refresh token, and the tombstone marker
 * of a session that could not be erased, and a signed-out session whose refresh token still waits
 * to be revoked (pending). All of it is one JSON entry under [key] in [preferences].
 */
class TokenStore(val preferences: SharedPreferences, val key: String, private val endpoint: AccountEndpoint) {
    @Volatile private var record: JSONObject? = null

    private fun current(): JSONObject =
        record ?: (preferences.getString(key, null)?.let { runCatching { JSONObject(it) }.getOrNull() } ?: JSONObject())
            .also { record = it }

    private fun write(update: JSONObject.() -> Unit): Boolean {
        val next = JSONObject(current().toString()).apply(update)
        if (!preferences.edit().putString(key, next.toString()).commit()) return false
        record = next
        return true
    }

    /** Reads the stored session again from [preferences]. */
    fun load(): StoredToken? {
        record = null
        return storedToken()
    }

    fun loadStoredToken(): StoredToken? = storedToken()

    fun storedToken(): StoredToken? = current().optJSONObject("session")?.let(::tokenOf)

    private fun tokenOf(json: JSONObject): StoredToken? {
        val refreshToken = json.optString("refresh_token").ifEmpty { return null }
        val accountId = json.optString("account_id").ifEmpty { return null }
        val region = Region.values().firstOrNull { it.code == json.optString("region") } ?: return null
        return StoredToken(refreshToken, accountId, region, json.optString("endpoint_authority").ifEmpty { null })
    }

    private fun jsonOf(token: StoredToken): JSONObject = JSONObject()
        .put("refresh_token", token.refreshToken)
        .put("account_id", token.accountId)
        .put("region", token.region.code)
        .put("endpoint_authority", token.endpointAuthority ?: JSONObject.NULL)

    /** Stores a new session for this store's endpoint with its access token. */
    fun storeSession(refreshToken: String, accountId: String, accessToken: String, response: OAuthTokenResponse) {
        val session = StoredToken(refreshToken, accountId, endpoint.region, endpoint.apiBaseUrl)
        val expiresAt = System.currentTimeMillis() + (response.expiresIn ?: 0).coerceAtLeast(0) * 1000L
        check(write {
            put("session", jsonOf(session))
            put("access_token", accessToken)
            put("access_expires_at", expiresAt)
            remove("marker")
        }) { "token store write failed" }
    }

    /** Drops the stored session of [accountId] (any session when null); true when one was dropped. */
    fun discardToken(accountId: String?): Boolean {
        val stored = storedToken() ?: return false
        if (accountId != null && stored.accountId != accountId) return false
        return write {
            remove("session")
            remove("access_token")
            remove("access_expires_at")
        }
    }

    /** True while the stored session has an access token that has not expired. */
    fun hasValidToken(): Boolean {
        if (storedToken() == null) return false
        val json = current()
        return json.optString("access_token").isNotEmpty() && json.optLong("access_expires_at") > System.currentTimeMillis()
    }

    /** The stored access token, when it belongs to the session of [refreshToken]. */
    fun cachedAccessToken(refreshToken: String): CachedAccessToken? {
        if (storedToken()?.refreshToken != refreshToken) return null
        val json = current()
        val accessToken = json.optString("access_token").ifEmpty { return null }
        return CachedAccessToken(accessToken, json.optLong("access_expires_at"))
    }

    fun applyAccessToken(token: CachedAccessToken) {
        check(write {
            put("access_token", token.accessToken)
            put("access_expires_at", token.expiresAtEpochMillis)
        }) { "token store write failed" }
    }

    /** The signed-out session whose refresh token still waits to be revoked at the server. */
    fun pendingToken(): StoredToken? = current().optJSONObject("pending")?.let(::tokenOf)

    fun clearPendingToken() {
        write { remove("pending") }
    }

    /** The token that decides the endpoint while a revocation is pending. */
    fun activeToken(): StoredToken? = pendingToken()

    fun grantStatus(): GrantStatus = when {
        current().optString("marker") == "revoked" -> GrantStatus.REVOKED
        current().has("pending") -> GrantStatus.PENDING
        else -> GrantStatus.NONE
    }

    /** True once the stored session is gone from memory, so nothing of it can be used any more. */
    fun isCached(): Boolean = record != null && storedToken() == null

    /**
     * Erases the stored session. When the erased state can't be committed the session is only
     * dropped from memory: TOMBSTONED, and the caller writes the marker.
     */
    fun persist(): ErasureState {
        val marker = current().optString("marker").ifEmpty { null }
        val cleared = JSONObject().apply {
            if (marker != null) put("marker", marker)
            current().optJSONObject("pending")?.let { put("pending", it) }
        }
        if (preferences.edit().putString(key, cleared.toString()).commit()) {
            record = cleared
            return ErasureState.CLEARED
        }
        record = cleared
        return ErasureState.TOMBSTONED
    }

    fun writeMarker(reason: String): Boolean = write { put("marker", reason) }

    fun setExpiry(token: String?, expiresAtMs: Long, displayProof: String?) {
        write {
            if (token != null) put("access_token", token) else remove("access_token")
            put("access_expires_at", expiresAtMs)
            put("display_proof", displayProof ?: JSONObject.NULL)
        }
    }

    /** The key stored for [refreshToken]; null when the stored key belongs to another refresh token. */
    fun readToken(refreshToken: String): String? {
        val json = current()
        if (json.optString("key_refresh_token") != refreshToken) return null
        return json.optString("refresh_key").ifEmpty { null }
    }

    fun writeToken(value: String, refreshToken: String): Boolean = write {
        put("key_refresh_token", refreshToken)
        put("refresh_key", value)
    }
}
