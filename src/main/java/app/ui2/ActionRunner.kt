/*
 * Runs one of five no-argument actions chosen by mode, each reading or writing a shared
 * MutableState: starting a preview load, sharing a GIF file, toggling telemetry, toggling crash
 * reporting, or sharing any content URI for modes other than 0 to 3. Toggles flip the Boolean in
 * state, then persist or apply it; shares read a File or Uri from state, skip null, and only log
 * failures.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import app.diagnose.CrashReportingController
import app.entitlement2.AppPreferences
import app.lut.LutLoadTask
import app.lut.PreviewController
import com.brariria.capturestudio.BraririaApp
import com.brariria.capturestudio.R
import kotlinx.coroutines.launch
import java.io.File

class ActionRunner(
    val context: Context,
    val state: MutableState<Any?>,
    val mode: Int,
) : () -> Any {
    /**
     * The two-argument form fixes mode at 1, the GIF share, with the arguments in reverse order.
     */
    constructor(state: MutableState<Any?>, context: Context) : this(context, state, 1)

    override fun invoke(): Any {
        when (mode) {
            0 -> {
                // state is cleared to false on every call, even when a load is already running.
                state.value = false
                // Starts a new load unless one is already in progress.
                val uiState = PreviewController.uiState
                if (!uiState.value.isLoading) {
                    // The request counter grows only when a new load actually starts; repeated
                    // calls while loading are ignored.
                    PreviewController.loadRequestCount += 1L
                    uiState.value = uiState.value.copy(isLoading = true, statusRes = 2131888191)
                    val applicationContext = context.applicationContext
                    // The task receives the application context rather than the caller's context.
                    PreviewController.scope.launch(block = LutLoadTask(applicationContext, null))
                }
            }
            1 -> {
                val file = state.value as File?
                if (file != null) {
                    try {
                        // The authority must be the package name plus .fileprovider; a file
                        // outside the configured provider paths makes this throw, which the catch
                        // below logs.
                        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
                        context.startActivity(
                            Intent.createChooser(
                                Intent(Intent.ACTION_SEND).apply {
                                    type = "image/gif"
                                    putExtra(Intent.EXTRA_STREAM, uri)
                                    // The read grant lets the receiving app open the content URI.
                                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                },
                                context.getString(R.string.share_gif),
                            ),
                        )
                    } catch (e: Exception) {
                        Log.e("GifEditor", "Share GIF failed: ${e.message}")
                    }
                }
            }
            2 -> {
                val next = !(state.value as Boolean)
                state.value = next
                // The new value is written after state changes; apply() saves it asynchronously.
                AppPreferences.get(context).edit().putBoolean("telemetry_enabled", next).apply()
            }
            3 -> {
                // The old value is captured first, since the branch below depends on it.
                val enabled = state.value as Boolean
                val next = !enabled
                state.value = next
                CrashReportingController.setReportingEnabled(context, next)
                // Crash reporting starts only when switching from off to on. It is skipped unless
                // the application is a BraririaApp.
                if (!enabled) {
                    (context.applicationContext as? BraririaApp)?.startCrashReportingIfConsented()
                }
            }
            else -> {
                val uri = state.value as Uri?
                if (uri != null) {
                    try {
                        context.startActivity(
                            Intent.createChooser(
                                Intent(Intent.ACTION_SEND).apply {
                                    type = context.contentResolver.getType(uri) ?: "*/*"
                                    putExtra(Intent.EXTRA_STREAM, uri)
                                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                },
                                null,
                            ),
                        )
                    } catch (e: Exception) {
                        Log.e("ActionRunner", "Share failed: ${e.message}")
                    }
                }
            }
        }
        return Unit
    }
}
