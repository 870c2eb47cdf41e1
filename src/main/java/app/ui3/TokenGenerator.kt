package app.ui3

import java.security.SecureRandom
import java.util.Base64

/** Random URL-safe tokens for the OAuth state and nonce. */
object TokenGenerator {
    private val random = SecureRandom()

    /** 32 random bytes as 43 unpadded base64url characters. */
    fun generateToken(): String {
        val bytes = ByteArray(32)
        random.nextBytes(bytes)
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    }
}
