package app.common

import android.content.SharedPreferences
import app.entitlement2.ErasureState
import app.entitlement2.GrantStatus
import app.entitlement2.Region
import app.entitlement2.StoredToken
import org.json.JSONObject

/**
 * The signed-in account's stored session: refresh token, account, region and endpoint, the access
 * token with its expiry, the key that goes with the current refresh token, and the tombstone marker
 * of a session that could not be erased. All of it is one JSON entry under [key] in [preferences].
 * A grant that is being exchanged stays in memory as the active token until it is stored.
 */
class TokenStore(val preferences: SharedPreferences, val key: String) {
    @Volatile private var record: JSONObject? = null
    @Volatile private var active: StoredToken? = null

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

    fun storedToken(): StoredToken? {
        val json = current()
        val refreshToken = json.optString("refresh_token").ifEmpty { return null }
        val accountId = json.optString("account_id").ifEmpty { return null }
        val region = Region.values().firstOrNull { it.code == json.optString("region") } ?: return null
        return StoredToken(refreshToken, accountId, region, json.optString("endpoint_authority").ifEmpty { null })
    }

    /** The grant being exchanged; only read while [grantStatus] is not NONE. */
    fun activeToken(): StoredToken? = active

    fun grantStatus(): GrantStatus = when {
        current().optString("marker") == "revoked" -> GrantStatus.REVOKED
        active != null -> GrantStatus.PENDING
        else -> GrantStatus.NONE
    }

    /** True once the stored session is gone from memory, so nothing of it can be used any more. */
    fun isCached(): Boolean = record != null && storedToken() == null && active == null

    /**
     * Erases the stored session. When the erased state can't be committed the session is only
     * dropped from memory: TOMBSTONED, and the caller writes the marker.
     */
    fun persist(): ErasureState {
        active = null
        val marker = current().optString("marker").ifEmpty { null }
        val cleared = JSONObject().apply { if (marker != null) put("marker", marker) }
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
            put("access_token", token ?: JSONObject.NULL)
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
