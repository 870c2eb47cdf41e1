/*
 * Writes timestamped, level-tagged lines to a file set on this singleton, or to Android's Log when
 * none is set. Because write is synchronized, the shared date formatter, trimming and appends are
 * serialized.
 */
package app.capture

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileLogger {
    var logFile: File? = null
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    @Synchronized
    fun write(level: String, tag: String?, msg: String) {
        val f = logFile
        if (f == null) {
            // 无文件输出，直接走标准 Log
            Log.println(if (level.equals("E") || level.equals("F")) Log.ERROR else Log.DEBUG, tag, msg)
            return
        }
        try {
            // 日志文件大小限制 5MB，超过截断
            if (f.exists() && f.length() > 5 * 1024 * 1024) {
                // A file over 5 MB is cut to its last 1,048,576 characters, not bytes, so it may
                // start mid-line. The new entry is then appended.
                val lines = f.readText().takeLast(1024 * 1024)
                f.writeText(lines)
            }
            val time = dateFormat.format(Date())
            f.appendText("$time ${level}/[build.77010dea branch:HEAD] $tag: $msg\n")
        } catch (e: Exception) {
            Log.w("FileLogger", "write failed: ${e.message}")
        }
    }

    fun info(tag: String?, msg: String) = write("I", tag, msg)
    fun warn(tag: String?, msg: String) = write("W", tag, msg)
    fun error(tag: String?, msg: String) = write("E", tag, msg)
}
