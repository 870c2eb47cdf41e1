package core

/** Opens the authorize page and waits for the code that comes back through the sign-in callback. */
interface TokenService {
    /** The code of the callback, or null when the login was closed without one. */
    suspend fun awaitCode(authorizeUrl: String): String?
}
