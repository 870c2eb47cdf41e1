package app.review

import android.content.SharedPreferences

/**
 * Lazily hands out the preferences that the review prompt keys (install date, launch count, last
 * prompted version, next eligible time) are kept in. [variant] is the id the callers create it
 * with.
 */
class ReviewStore(val prefs: SharedPreferences, val variant: Int) : Lazy<SharedPreferences> {
    override val value: SharedPreferences
        get() = prefs

    override fun isInitialized(): Boolean = true
}
