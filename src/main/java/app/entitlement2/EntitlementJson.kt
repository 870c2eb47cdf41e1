package app.entitlement2

import app.ui3.TokenGenerator
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64

/** JSON and URL helpers shared by the account client. */
object EntitlementJson {
    /** Form/URL encoding in UTF-8, as query strings and form bodies need it. */
    fun urlEncode(value: String): String = URLEncoder.encode(value, "UTF-8")

    /** A PKCE pair: a random verifier and its S256 challenge (unpadded base64url of its SHA-256). */
    fun createPkcePair(): PkcePair {
        val verifier = TokenGenerator.generateToken()
        val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII))
        return PkcePair(verifier, Base64.getUrlEncoder().withoutPadding().encodeToString(digest))
    }
}
