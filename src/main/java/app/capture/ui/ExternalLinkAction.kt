/*
 * Turns an action id into an outside action using the given context. Ids 0, 2, 3 and 4 open web
 * pages with a view intent, 1 shares the log file, and any other id opens this app's system
 * details screen. Ids 0 to 4 run inside try blocks that discard any exception.
 */
package app.capture.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.capture.FileLogger
import app.ui3.shareLogFile

class ExternalLinkAction(
    private val context: Context,
    private val actionId: Int,
) : () -> Unit {
    override fun invoke() {
        with(context) {
            when (actionId) {
                0 -> {
                    try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/zh/privacy#diagnostic-data"))) } catch (_: Exception) { }
                }
                1 -> {
                    try {
                        val logFile = FileLogger.logFile
                        // Shares only when a log file is set and exists on disk.
                        if (logFile != null && logFile.exists()) shareLogFile(this@with, logFile)
                    } catch (_: Exception) { }
                }
                2 -> {
                    // The first locale's tag is lowercased and matched. For example, "zh-Hans-CN"
                    // becomes "zh-hans-cn" and picks the regional host, and so does "zh-CN";
                    // "zh-TW", "en-US" or an empty tag fall to the default host.
                    val tag = resources.configuration.locales[0]?.toLanguageTag() ?: ""
                    val name = tag.lowercase()
                    val prefix = when {
                        name.startsWith("zh-hans") || name == "zh-cn" -> "https://app-cn.example"
                        else -> "https://app.example"
                    }
                    val url = "$prefix/privacy"
                    try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } catch (_: Exception) { }
                }
                3 -> {
                    try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/pro"))) } catch (_: Exception) { }
                }
                4 -> {
                    try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/changelog"))) } catch (_: Throwable) { }
                }
                else -> { startActivity(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))) }
            }
        }
    }
}
