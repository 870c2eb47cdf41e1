/*
 * Keeps a refresh token in a TokenStore, reusing a stored value that fits the pattern or else
 * writing a random one and keeping it only if it reads back unchanged; a null store gives null or
 * does nothing.
 */
package app.entitlement2

import android.content.SharedPreferences
import app.common.TokenStore
import java.security.SecureRandom
import java.util.Base64

object RefreshTokens {
    val tokenPattern = Regex("^[A-Za-z0-9_-]{32,128}$")

    fun clearStoredToken(store: TokenStore?) {
        if (store == null) return
        // Failures are swallowed, and commit writes synchronously.
        runCatching { (store.preferences as SharedPreferences).edit().remove(store.key as String).commit() }
    }

    fun isValidToken(token: String?): Boolean = token != null && tokenPattern.matches(token)

    fun getOrCreateRefreshToken(store: TokenStore?, refreshToken: String): String? {
        if (store == null) return null
        val existing = runCatching { store.readToken(refreshToken) }.getOrNull()
        if (existing != null && isValidToken(existing)) return existing
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        // 32 random bytes encode to 43 URL-safe unpadded characters, inside the pattern's 32 to
        // 128 range.
        val generated = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
        if (!isValidToken(generated)) return null
        // An exception or any result other than true counts as a failed write.
        val written = runCatching { store.writeToken(generated, refreshToken) }.getOrElse { return null } == true
        if (!written) return null
        // Confirm the generated value was actually persisted.
        val readBack = runCatching { store.readToken(refreshToken) }.getOrNull()
        return if (readBack == generated) generated else null
    }
}
