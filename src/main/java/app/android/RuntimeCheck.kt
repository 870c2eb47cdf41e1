package app.android

/**
 * The gate every crash report passes: the user's crash-reporting consent, and a Firebase app that
 * is initialized in this process.
 */
object RuntimeCheck {
    @JvmStatic
    fun isAllowed(consent: Boolean, firebaseReady: Boolean): Boolean = consent && firebaseReady
}
