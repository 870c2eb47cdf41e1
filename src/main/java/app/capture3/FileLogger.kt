package app.capture3

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * File-based logger that appends to [_logFile] once it is set and falls back to logcat before.
 *
 * Format:
 * <timestamp> <level>/[<build>] <tag>: <message>
 */
object FileLogger {
    /**
     * Until this is set, every write goes to logcat.
     */
    lateinit var _logFile: File
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    fun info(tag: String?, msg: String) = writeLog("I", tag, msg)
    fun warn(tag: String?, msg: String) = writeLog("W", tag, msg)
    fun error(tag: String?, msg: String) = writeLog("E", tag, msg)

    /**
     * Synchronized because SimpleDateFormat is not thread-safe and because rotation and appending
     * must not interleave.
     */
    @Synchronized
    private fun writeLog(level: String, tag: String?, message: String) {
        if (!::_logFile.isInitialized) {
            // Fallback to logcat if not initialized
            Log.println(if (level == "E" || level == "F") Log.ERROR else Log.DEBUG, tag, message)
            return
        }

        try {
            // Rotate if > 5MB: keep only the last 1M characters
            if (_logFile.exists() && _logFile.length() > 5 * 1024 * 1024) {
                val text = _logFile.readText()
                _logFile.writeText(text.takeLast(1024 * 1024))
            }

            val ts = dateFormat.format(Date())
            _logFile.appendText("$ts $level/[build.7f9d53c12 branch:HEAD] $tag: $message\n")
        } catch (e: Exception) {
            // Don't crash on logging failure
            Log.w("FileLogger", "write failed: ${e.message}")
        }
    }
}
