/*
 * Provides two Function0 click actions, and which one runs depends on the constructor. The
 * (context, viewModel, state) order gives kind 0, which opens the URI held in state in an external
 * viewer. The (viewModel, context, state) order gives kind 1, which enables the external display,
 * shows a toast that depends on the cast status, and hides the state flag when a cast is
 * connected.
 */
package app.onboarding

import com.brariria.capturestudio.R
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.capture.CaptureVerifier
import app.capture2.CaptureViewModel

/** Открывает сохранённую миниатюру (kind 0) или включает внешний дисплей (kind 1). */
class OpenThumbnailAction private constructor(
    val kind: Int,
    val viewModel: CaptureViewModel,
    val context: Context,
    val state: MutableState<*>
) : Function0<Unit> {

    constructor(viewModel: CaptureViewModel, context: Context, state: MutableState<*>) : this(1, viewModel, context, state)

    constructor(context: Context, viewModel: CaptureViewModel, state: MutableState<*>) : this(0, viewModel, context, state)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val stateVar = state as MutableState<Uri?>
                val uri = stateVar.value
                if (uri != null) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            val type = context.contentResolver.getType(uri)
                            setDataAndType(uri, type ?: "image/*")
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        }
                        context.startActivity(intent)
                    } catch (_: Exception) {
                    }
                }
                // The saved thumbnail is cleared even when the URI was null or opening it failed.
                viewModel.savedThumbnail.set(null)
            }
            else -> {
                viewModel.setExternalDisplayEnabled(true)
                val castConnected = CaptureVerifier.isCastConnected(context)
                val msgId = if (castConnected) R.string.guide_stop_show_external else R.string.guide_stop_show_external_screen_cast
                val toastMsg = context.getString(msgId)
                viewModel.showToast(toastMsg)
                // Only a connected cast sets the state to false; without one the state is left
                // unchanged and a different message is shown.
                if (castConnected) {
                    val visState = state as MutableState<Boolean>
                    visState.value = false
                }
            }
        }
    }
}
