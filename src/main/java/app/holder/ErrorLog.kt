package app.holder

import android.util.Log

/** Logs an error line, [prefix] followed by [message], under [tag]. */
object ErrorLog {
    @JvmStatic
    fun report(prefix: String, message: String?, tag: String) {
        Log.e(tag, prefix + message)
    }
}
